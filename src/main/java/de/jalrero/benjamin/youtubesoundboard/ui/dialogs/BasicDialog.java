/*
 * Supplies a shared two-button dialog to its subclasses. onCreateDialog inflates one layout and
 * wires both buttons to a single click handler. It then asks the subclass for the button labels
 * and body text through the two abstract hooks. A caller attaches a BasicDialogListener before
 * showing the dialog; a click reports BUTTON_ONE or BUTTON_TWO to it, and the dialog then
 * dismisses itself.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;

/**
 * The BasicDialog is the parent for the following dialogs:
 * - Deleting
 * - Downloading
 * - Failing
 * - Updating
 */

public abstract class BasicDialog extends AppCompatDialogFragment {
    /**
     * These values are handed to onButtonClick; what each one means depends on the labels the
     * subclass gives the buttons.
     */
    public static final int BUTTON_ONE = 1;
    public static final int BUTTON_TWO = 2;

    private BasicDialogListener basicDialogListener;
    /**
     * Assigned in onCreateDialog, so these are null until the dialog is first built.
     */
    protected Button buttonOne;
    protected Button buttonTwo;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialogRoot = LayoutInflater.from(getContext()).inflate(R.layout.dialog_basic, null);
        buttonOne = dialogRoot.findViewById(R.id.dialog_basic_button_1);
        buttonTwo = dialogRoot.findViewById(R.id.dialog_basic_button_2);
        buttonOne.setOnClickListener(listener);
        buttonTwo.setOnClickListener(listener);
        // Runs after both lookups, so the hook receives the buttons already found in the layout;
        // it runs inside onCreateDialog, while the fragment has a context.
        setButtonText(buttonOne, buttonTwo);

        TextView mainText = dialogRoot.findViewById(R.id.dialog_main_text);
        mainText.setText(setMainText());

        builder.setView(dialogRoot);

        return builder.create();
    }

    /**
     * Each click reports the button, then closes the dialog. A dialog recreated by the system, for
     * example after a rotation, has no listener and only closes.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (basicDialogListener == null) {
                dismiss();
                return;
            }
            switch (v.getId()) {
                case R.id.dialog_basic_button_1:
                    basicDialogListener.onButtonClick(BUTTON_ONE);
                    dismiss();
                    break;
                case R.id.dialog_basic_button_2:
                    basicDialogListener.onButtonClick(BUTTON_TWO);
                    dismiss();
                default:
                    break;
            }
        }
    };

    public void setButtonListener(BasicDialogListener listener) {
        this.basicDialogListener = listener;
    }

    /**
     * Same as setButtonListener but returns this, so creating the dialog and wiring its listener
     * can be chained in one expression.
     */
    public BasicDialog withButtonListener(BasicDialogListener listener) {
        this.basicDialogListener = listener;
        return this;
    }

    /**
     * Returns the body text for dialog_main_text; it is called once each time onCreateDialog runs.
     */
    protected abstract String setMainText();

    protected abstract void setButtonText(Button buttonOne, Button buttonTwo);

    public interface BasicDialogListener {
        void onButtonClick(int button);
    }
}
