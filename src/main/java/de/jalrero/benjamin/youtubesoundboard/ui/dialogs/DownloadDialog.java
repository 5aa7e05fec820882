/*
 * Turns BasicDialog into a download prompt: BUTTON_ONE is labelled download and BUTTON_TWO cancel,
 * so a listener should treat BUTTON_ONE as the confirming choice.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.widget.Button;

import de.jalrero.benjamin.youtubesoundboard.R;

public class DownloadDialog extends BasicDialog {

    @Override
    protected String setMainText() {
        return getContext().getString(R.string.dialog_download_main_text);
    }

    @Override
    protected void setButtonText(Button buttonOne, Button buttonTwo) {
        buttonOne.setText(getContext().getString(R.string.dialog_download_download));
        buttonTwo.setText(getContext().getString(R.string.dialog_download_cancel));
    }
}
