/*
 * Moves focus along a chain of single-character boxes as text changes. A box that gains text hands
 * focus to the next box, and a box that becomes empty keeps focus. Each change is then forwarded
 * to an optional ITextWatcher.
 */
package vlive.sdk.game.feature.gui.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import vlive.sdk.game.feature.gui.help.ITextWatcher;

public class GenericTextWatcherListener implements TextWatcher {
    private final EditText previous;
    private final EditText current;
    private final EditText next;
    private final ITextWatcher iTextWatcher;

    public GenericTextWatcherListener(EditText previous,
                                      EditText current,
                                      EditText next,
                                      ITextWatcher iTextWatcher) {
        this.previous = previous;
        this.current = current;
        this.next = next;
        this.iTextWatcher = iTextWatcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: typing 7 into box two gives a non-empty s, so box three gets focus; in the last
        // box next is null, so focus stays put.
        if (TextUtils.isEmpty(s)) {
            if (this.current != null) this.current.requestFocus();
        } else {
            if (next != null) next.requestFocus();
        }
        // The callback runs after the focus move, so it already sees focus on the next box.
        if (iTextWatcher != null)
            iTextWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
