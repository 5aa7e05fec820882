package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.widget.Button;

import de.jalrero.benjamin.youtubesoundboard.R;

/**
 * Button one starts the update, and button two is the label read from dialog_update_next.
 */
public class UpdateDialog extends BasicDialog {

    @Override
    protected String setMainText() {
        return getContext().getString(R.string.dialog_update_main_text);
    }

    @Override
    protected void setButtonText(Button buttonOne, Button buttonTwo) {
        buttonOne.setText(getContext().getString(R.string.dialog_update_update));
        buttonTwo.setText(getContext().getString(R.string.dialog_update_next));
    }
}
