package vlive.sdk.game.feature.gui.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import vlive.sdk.game.feature.gui.help.ITextWatcher;

/**
 * Moves focus along a chain of single-character fields as (previous, this, next), then forwards
 * the change.
 */
public class GenericTextWatcherListener implements TextWatcher {
    private final EditText start;
    private final EditText mid;
    private final EditText end;
    private final ITextWatcher iTextWatcher;

    public GenericTextWatcherListener(EditText start,
                                      EditText mid,
                                      EditText end,
                                      ITextWatcher iTextWatcher) {
        this.start = start;
        this.mid = mid;
        this.end = end;
        this.iTextWatcher = iTextWatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptied text keeps focus on this field; any text moves focus to the next field, if there
        // is one.
        if (TextUtils.isEmpty(s)) {
            if (this.mid != null) this.mid.requestFocus();
        } else {
            if (end != null) end.requestFocus();
        }
        // Here start is the int parameter, which hides the field of the same name.
        if (iTextWatcher != null)
            iTextWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
