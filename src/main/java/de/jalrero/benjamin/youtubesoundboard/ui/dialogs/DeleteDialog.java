/*
 * Turns BasicDialog into a delete prompt: BUTTON_ONE is labelled delete and BUTTON_TWO cancel, so
 * a listener should treat BUTTON_ONE as the confirming choice.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.widget.Button;

import de.jalrero.benjamin.youtubesoundboard.R;

public class DeleteDialog extends BasicDialog {

    @Override
    protected String setMainText() {
        return getContext().getString(R.string.dialog_delete_main_text);
    }

    @Override
    protected void setButtonText(Button buttonOne, Button buttonTwo) {
        buttonOne.setText(getContext().getString(R.string.dialog_delete_delete));
        buttonTwo.setText(getContext().getString(R.string.dialog_delete_cancel));
    }
}
