/*
 * Lets a caller build a TextWatcher by writing only onTextChanged, because the other two callbacks
 * default to doing nothing.
 */
package vlive.sdk.game.feature.gui.help;

import android.text.Editable;
import android.text.TextWatcher;

public interface ITextWatcher extends TextWatcher {
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    void onTextChanged(CharSequence s, int start, int before, int count);

    default void afterTextChanged(Editable s) {

    }
}
