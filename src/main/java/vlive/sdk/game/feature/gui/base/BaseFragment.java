/*
 * Base fragment that builds its UI through a BindingView subclass and runs a fixed setup sequence.
 * onCreateView asks createBinding for the layout id, inflates it and hands the root to the
 * binding. onViewCreated then applies the orientation hook, initView and initAction in that order,
 * and onDestroyView drops the binding. The class also owns one countdown timer, cancelled on
 * destroy, and reads and writes the shared static Constant.OrientationPortrait flag. Its helpers
 * cover text binding, error display, password toggling, a birthday picker, contact masking and
 * clickable terms and policy links.
 */
package vlive.sdk.game.feature.gui.base;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.help.ITextWatcher;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public abstract class BaseFragment<T extends BindingView> extends Fragment implements IEnvironmentSdk {
    /**
     * Only one timer exists per fragment; startCountDownTimer cancels any previous one before
     * creating another.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set to true on the first tick rather than at start. onFinish leaves it unchanged, so only
     * clearCountDownTimer sets it back to false.
     */
    public boolean mCountDownTimerIsRunning = false;
    /**
     * Null before onCreateView and after onDestroyView, so subclasses may use it only while the
     * view exists.
     */
    protected T binding;

    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void clearCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mCountDownTimerIsRunning = false;
        }
    }

    protected Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(requireContext(), resId);
    }

    protected Integer getColorContent(@ColorRes int resId) {
        return ContextCompat.getColor(requireContext(), resId);
    }


    protected void bindLogo(ImageView imgLogoVplay) {
        imgLogoVplay.setVisibility(Constant.isShowLogo ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Either callback may be null. For example, 60000 ms with a 1000 ms interval delivers the
     * remaining milliseconds about once a second, then runs onFinishRun.
     */
    protected void startCountDownTimer(long timerMilli, long countDownInterval, Consumer<Long> onTick, Runnable onFinishRun) {
        clearCountDownTimer();
        mCountDownTimer = new CountDownTimer(timerMilli, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTimerIsRunning = true;
                if (onTick != null) {
                    onTick.accept(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (onFinishRun != null) {
                    onFinishRun.run();
                }
            }
        }.start();
    }

    /**
     * Seeds the picker from the Calendar that AppDateTimeFormatter.getDayDefault returns for
     * dateString. Calendar.MONTH and the picker both count months from zero, so no offset is
     * applied either way. Picking 5 March 2000 writes "05/03/2000", and the max date set to now
     * blocks future dates.
     */
    protected void showDialogDate(String dateString, TextView tvBirthday) {
        Calendar dateForBirthDate = AppDateTimeFormatter.getDayDefault(dateString);
        int day = dateForBirthDate.get(Calendar.DAY_OF_MONTH);
        int month = dateForBirthDate.get(Calendar.MONTH);
        int year = dateForBirthDate.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), ((datePicker, selectedYear, monthOfYear, dayOfMonth) -> {
            dateForBirthDate.set(Calendar.YEAR, selectedYear);
            dateForBirthDate.set(Calendar.MONTH, monthOfYear);
            dateForBirthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date dateFinish = dateForBirthDate.getTime();
            tvBirthday.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dateFinish));
        }), year, month, day);
        Calendar calendarNow = Calendar.getInstance(Locale.getDefault());
        datePickerDialog.getDatePicker().setMaxDate(calendarNow.getTimeInMillis());
        datePickerDialog.show();
    }


    /**
     * Records the new orientation in the shared static flag so fragments created later start in
     * the same layout through bindOrientation. Orientation values other than landscape or portrait
     * change nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == ORIENTATION_LANDSCAPE) {
            Constant.OrientationPortrait = false;
            rotateLandscape();
        } else if (newConfig.orientation == ORIENTATION_PORTRAIT) {
            Constant.OrientationPortrait = true;
            rotatePortrait();
        }
    }

    /**
     * Scales by screen density and truncates. For example, 16 dp at density 2.625 gives 42 px.
     */
    protected int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Cancels the timer so its tick and finish callbacks stop once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        clearCountDownTimer();
        super.onDestroy();
    }


    /**
     * Empty by default. Subclasses override it to adjust views, and it runs both from
     * onViewCreated and on configuration changes.
     */
    protected void rotateLandscape() {
    }

    protected void rotatePortrait() {
    }

    protected void showLoading() {
        DialogExt.getInstance().showLoading();
    }

    protected void hideLoading() {
        DialogExt.getInstance().hideLoading();
    }

    /**
     * A null or empty value leaves the field's current text as it is, instead of wiping a default.
     */
    protected void bindTextIfNeed(EditText editText, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        editText.setText(text);
    }

    protected void bindTextIfNeed(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Adds a new listener on every call, so binding the same field twice reports each change
     * twice.
     */
    protected void bindTextChange(EditText editText, Consumer<String> onTextChangeConsumer) {
        editText.addTextChangedListener(new ITextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChangeConsumer.accept(s.toString());
            }
        });
    }

    protected void bindTextChange(TextView textView, Consumer<String> onTextChangeConsumer) {
        textView.addTextChangedListener(new ITextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChangeConsumer.accept(s.toString());
            }
        });
    }

    /**
     * Compares against the shared PasswordTransformationMethod instance. Masked text is revealed
     * with the inactive icon; otherwise the text is masked with the active icon. The cursor is
     * then moved to the end of the text.
     */
    protected void bindShowOrHidePassword(EditText editText, ImageView imgVisibilityPassword) {
        imgVisibilityPassword.setOnClickListener(view -> {
            if (editText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                editText.setTransformationMethod(null);
                imgVisibilityPassword.setImageResource(R.drawable.ic_show_password_inactive);
            } else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imgVisibilityPassword.setImageResource(R.drawable.ic_show_password_active);
            }
            editText.setSelection(editText.getText().length());
        });
    }

    protected void showTextError(TextView textView, String error) {
        textView.setText(error);
        textView.setVisibility(View.VISIBLE);
    }

    protected void hideTextError(TextView textView) {
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    protected abstract void initView();

    protected abstract void initAction();

    /**
     * The binding must exist first because it supplies the layout id. setRootView runs bindViews,
     * so the view fields are ready before onViewCreated calls initView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = createBinding();
        View rootView = inflater.inflate(binding.getContentLayoutId(), container, false);
        binding.setRootView(rootView);
        return rootView;
    }

    protected abstract T createBinding();

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Any failure while building or launching the tab is printed and swallowed, so callers get no
     * signal when nothing opens.
     */
    public void openCustomTabs(String privacyPolicyUrl) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(requireContext(), Uri.parse(privacyPolicyUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first occurrence of each phrase in the full message, greys the whole text, and
     * makes both phrases bold and clickable. The message resource must contain both phrases:
     * indexOf would return -1 and setSpan would then throw. LinkMovementMethod routes taps to the
     * spans, and the transparent highlight hides the press colour.
     */
    public void bindTermsAndPolicyText(TextView textView) {
        String fullText = getString(R.string.text_message_policy);
        String termsText = getString(R.string.text_terms);
        String policyText = getString(R.string.text_policy);
        SpannableString spannableString = new SpannableString(fullText);
        int termsStartIndex = fullText.indexOf(termsText);
        int termsEndIndex = termsStartIndex + termsText.length();
        int policyStartIndex = fullText.indexOf(policyText);
        int policyEndIndex = policyStartIndex + policyText.length();
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTabs("https://sdk-portal.example/term-of-service");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(requireContext(), R.color.color_0065));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTabs("https://sdk-portal.example/privacy-policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(requireContext(), R.color.color_0065));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_7F7F)), 0, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(termsClickableSpan, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(policyClickableSpan, policyStartIndex, policyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), policyStartIndex, policyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Swaps in the error background. hideBackgroundError restores the normal drawable.
     */
    protected void setBackgroundError(View linBackground) {
        linBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_edit_text_error));
    }

    protected void hideBackgroundError(View linBackground) {
        linBackground.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_edit_text));
    }

    /**
     * Orientation hooks run before initView so that view setup sees the layout for the current
     * orientation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindOrientation();
        initView();
        initAction();
    }

    /**
     * Reads the flag that onConfigurationChanged keeps current and calls exactly one rotation
     * hook.
     */
    private void bindOrientation() {
        if (Constant.OrientationPortrait) {
            rotatePortrait();
        } else {
            rotateLandscape();
        }
    }

    protected String maskEmail(String email) {
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return email;
        }
        // The limit keeps the empty domain of an address that ends in "@".
        String[] parts = email.split("@", 2);
        String namePart = parts[0];
        String domainPart = parts[1];
        if (namePart.length() <= 4) {
            return "****@" + domainPart;
        } else {
            return "****" + namePart.substring(4) + "@" + domainPart;
        }
    }


    /**
     * Strips non-digits, then keeps the first four and last three digits. For example,
     * "0912-345-678" becomes "0912 xxx 678". Input is returned unchanged when it has fewer than
     * seven characters or fewer than seven digits, so "+1 (23) 45" passes through as is.
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }

        StringBuilder sb = new StringBuilder();

        String cleanedPhone = phone.replaceAll("\\D", "");
        if (cleanedPhone.length() < 7) {
            return phone;
        }

        String prefix = cleanedPhone.substring(0, 4);
        String suffix = cleanedPhone.substring(cleanedPhone.length() - 3);

        sb.append(prefix).append(" ").append("xxx").append(" ").append(suffix);

        return sb.toString();
    }

    /**
     * Releases the binding so its views are not held beyond the view's lifetime; code running
     * after this must not touch binding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
