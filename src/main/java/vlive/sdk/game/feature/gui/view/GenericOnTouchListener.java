package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Raises the soft keyboard for whichever field is touched.
 */
public class GenericOnTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so the view's own touch handling does not run: the
        // touched box is focused here, as the keyboard attaches only to a focused view.
        view.requestFocus();
        showKeyboard(view);
        return true;
    }

    private void showKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
