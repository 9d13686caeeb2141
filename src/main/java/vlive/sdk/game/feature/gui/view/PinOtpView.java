/*
 * Six-box entry for a one-time code, built on a ConstraintLayout. Each constructor inflates the
 * same layout into this view, and once inflation finishes the six EditTexts are found and wired.
 * Touch, key and text-watcher listeners chain the boxes, so typing advances focus and backspace on
 * an empty box steps back. Every text change clears the error look and reports the joined code to
 * the listener set through setOnOtpCompleteListener. showError, hideError and clearOtp let the
 * caller mark, reset or restart entry.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import vlive.sdk.game.R;

public class PinOtpView extends androidx.constraintlayout.widget.ConstraintLayout {
    private EditText number1;
    private EditText number2;
    private EditText number3;
    private EditText number4;
    private EditText number5;
    private EditText number6;
    /**
     * Null until setOnOtpCompleteListener is called; until then onOtpChange skips the callback.
     */
    private OnTextChange onTextChange;

    public PinOtpView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
    }

    public PinOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
    }

    public PinOtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
    }

    public void setOnOtpCompleteListener(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    @Override
    protected void onFinishInflate() {
        // The lookups and listener wiring happen here, after this view's children exist; the six
        // fields stay null before this, so the public methods must not be called earlier.
        super.onFinishInflate();
        initView();
        initAction();

    }

    /**
     * Called from every box's watcher, so the listener gets the current code after each change,
     * including a partial one such as 12 after two digits.
     */
    private void onOtpChange() {
        String otp = getOtp();
        if (onTextChange != null) onTextChange.onOtpChange(otp);
    }

    private void initView() {
        number1 = findViewById(R.id.edit_text_otp_number_1);
        number2 = findViewById(R.id.edit_text_otp_number_2);
        number3 = findViewById(R.id.edit_text_otp_number_3);
        number4 = findViewById(R.id.edit_text_otp_number_4);
        number5 = findViewById(R.id.edit_text_otp_number_5);
        number6 = findViewById(R.id.edit_text_otp_number_6);
    }

    /**
     * Joins the boxes in order, and empty boxes add nothing: if only the first two hold 4 and 9,
     * the result is 49. The string has six characters only if each box holds exactly one.
     */
    public String getOtp() {
        String otp = "";
        otp += number1.getText().toString();
        otp += number2.getText().toString();
        otp += number3.getText().toString();
        otp += number4.getText().toString();
        otp += number5.getText().toString();
        otp += number6.getText().toString();
        return otp;
    }

    public void showError() {
        number1.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number2.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number3.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number4.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number5.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number6.setBackgroundResource(R.drawable.bgr_pin_otp_error);
    }

    public void hideError() {
        hideErrorEditText(number1);
        hideErrorEditText(number2);
        hideErrorEditText(number3);
        hideErrorEditText(number4);
        hideErrorEditText(number5);
        hideErrorEditText(number6);
    }

    /**
     * Restores the normal look, picking the focus or non-focus background by whether this box
     * holds focus right now.
     */
    private void hideErrorEditText(View view) {
        if (view.isFocused()) view.setBackgroundResource(R.drawable.bgr_pin_otp_focus);
        else
            view.setBackgroundResource(R.drawable.bgr_pin_otp_non_focus);
    }

    /**
     * Each setText can fire that box's watcher, which calls hideError and reports the shrinking
     * code, so clearing may produce several callbacks before focus returns to the first box.
     */
    public void clearOtp() {
        number1.setText("");
        number2.setText("");
        number3.setText("");
        number4.setText("");
        number5.setText("");
        number6.setText("");
        requestFocusFirst();
    }

    public void requestFocusFirst() {
        // Posted so that focus, error reset and keyboard run after the work already queued.
        // hideError comes after the focus move, so the first box gets the focus background.
        getRootView().post(() -> {
            number1.requestFocus();
            hideError();
            showKeyboard(number1);
        });
    }

    private void showKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void initAction() {
        // Each box gets its own touch listener, which consumes the touch, focuses the box and
        // opens the keyboard.
        number1.setOnTouchListener(new GenericOnTouchListener());
        number2.setOnTouchListener(new GenericOnTouchListener());
        number3.setOnTouchListener(new GenericOnTouchListener());
        number4.setOnTouchListener(new GenericOnTouchListener());
        number5.setOnTouchListener(new GenericOnTouchListener());
        number6.setOnTouchListener(new GenericOnTouchListener());


        // Links each box to its neighbours; the first box has no previous one, so backspace there
        // never steps back.
        number1.setOnKeyListener(new GenericOnKeyListener(null, number1, number2));
        number2.setOnKeyListener(new GenericOnKeyListener(number1, number2, number3));
        number3.setOnKeyListener(new GenericOnKeyListener(number2, number3, number4));
        number4.setOnKeyListener(new GenericOnKeyListener(number3, number4, number5));
        number5.setOnKeyListener(new GenericOnKeyListener(number4, number5, number6));
        number6.setOnKeyListener(new GenericOnKeyListener(number5, number6, null));

        // Uses the same neighbours; the last box has no next one, so focus stays on it after the
        // sixth digit.
        number1.addTextChangedListener(new GenericTextWatcherListener(null, number1, number2, (s, start, before, count) -> {
            hideError();
            onOtpChange();
        }));
        number2.addTextChangedListener(new GenericTextWatcherListener(number1, number2, number3, ((s, start, before, count) -> {
            hideError();
            onOtpChange();
        })));
        number3.addTextChangedListener(new GenericTextWatcherListener(number2, number3, number4, ((s, start, before, count) -> {
            hideError();
            onOtpChange();
        })));
        number4.addTextChangedListener(new GenericTextWatcherListener(number3, number4, number5, ((s, start, before, count) -> {
            hideError();
            onOtpChange();
        })));
        number5.addTextChangedListener(new GenericTextWatcherListener(number4, number5, number6, ((s, start, before, count) -> {
            hideError();
            onOtpChange();
        })));
        number6.addTextChangedListener(new GenericTextWatcherListener(number5, number6, null, ((s, start, before, count) -> {
            hideError();
            onOtpChange();
        })));
    }

    /**
     * Called after every text change in any box, not only once all six are filled.
     */
    public interface OnTextChange {
        void onOtpChange(String otp);
    }
}
