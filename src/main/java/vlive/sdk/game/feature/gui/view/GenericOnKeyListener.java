/*
 * Handles backspace across a chain of single-character boxes. When the key goes down on an empty
 * box that has a previous box, that previous box is emptied and focused.
 */
package vlive.sdk.game.feature.gui.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class GenericOnKeyListener implements View.OnKeyListener {


    private final EditText previous;
    private final EditText current;
    private final EditText next;

    public GenericOnKeyListener(EditText previous, EditText current, EditText next) {
        this.previous = previous;
        this.current = current;
        this.next = next;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // The first box has no previous box, so backspace there is left to normal editing.
                if (previous == null) {
                    return false;
                } else if (current.getText().length() > 0) {
                    return false;
                } else {
                    // Backspace on an empty field clears the previous one and moves focus back
                    previous.setText("");
                    previous.requestFocus();
                    return false;
                }
            }
        }
        // Every path returns false, so the key is never consumed and the box's own delete handling
        // still runs.
        return false;
    }
}
