/*
 * Turns BasicDialog into a failure prompt: BUTTON_ONE is labelled cancel and BUTTON_TWO retry, the
 * reverse of the delete and download prompts, so retry arrives as BUTTON_TWO.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.widget.Button;

import de.jalrero.benjamin.youtubesoundboard.R;

public class FailedDialog extends BasicDialog {

    @Override
    protected String setMainText() {
        return getContext().getString(R.string.dialog_failed_main_text);
    }

    @Override
    protected void setButtonText(Button buttonOne, Button buttonTwo) {
        buttonOne.setText(getContext().getString(R.string.dialog_failed_cancel));
        buttonTwo.setText(getContext().getString(R.string.dialog_failed_retry));
    }
}
