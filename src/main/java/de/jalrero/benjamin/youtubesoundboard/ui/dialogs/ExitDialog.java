/*
 * Shows a leave-or-cancel prompt built from the dialog_exit layout, with two text views acting as
 * buttons. Both views share one click handler. That handler forwards each click to the
 * ExitDialogListener set through setExitDialogListener before showing, and then dismisses the
 * dialog.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;

public class ExitDialog extends AppCompatDialogFragment {

    private ExitDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit, null);
        // Plain TextViews serve as buttons, since any view accepts a click listener.
        TextView buttonLeave = root.findViewById(R.id.dialog_exit_button_leave);
        TextView buttonCancel = root.findViewById(R.id.dialog_exit_button_cancel);

        buttonLeave.setOnClickListener(onClickListener);
        buttonCancel.setOnClickListener(onClickListener);

        builder.setView(root);

        // No title and no AlertDialog buttons are set; the inflated view supplies all the content.
        return builder.create();
    }

    /**
     * Each click reports to mListener and then dismisses. A dialog recreated by the system, for
     * example after a rotation, has no listener and only closes. Ids other than the two buttons
     * are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                dismiss();
                return;
            }
            switch (v.getId()) {
                case R.id.dialog_exit_button_leave:
                    mListener.onExit();
                    dismiss();
                    break;
                case R.id.dialog_exit_button_cancel:
                    mListener.onCancel();
                    dismiss();
                    break;
            }
        }
    };

    public void setExitDialogListener(ExitDialogListener listener) {
        mListener = listener;
    }

    /**
     * onExit is reported for the leave view and onCancel for the cancel view; closing the dialog
     * any other way, such as with the back key, reports neither.
     */
    public interface ExitDialogListener {
        void onExit();
        void onCancel();
    }
}
