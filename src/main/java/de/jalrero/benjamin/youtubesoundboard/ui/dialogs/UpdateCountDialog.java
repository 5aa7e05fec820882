/*
 * Lets the user pick one of four options from the dialog_update_count layout and reports the
 * choice as an int code. The four option views share one click handler. That handler maps each
 * view id to HALF_DAY, DAY, THREE_DAYS or WEEK and passes it to the UpdateCountDialogListener set
 * with withListener. The dialog then dismisses.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import de.jalrero.benjamin.youtubesoundboard.R;

public class UpdateCountDialog extends AppCompatDialogFragment {
    /**
     * These codes, 0 to 3, are passed to onUpdateCount; for example, a click on the
     * dialog_update_count_view_days view reports THREE_DAYS, which is 2.
     */
    public static final int HALF_DAY = 0;
    public static final int DAY = 1;
    public static final int THREE_DAYS = 2;
    public static final int WEEK = 3;

    private UpdateCountDialogListener listener;

    /**
     * A dialog recreated by the system, for example after a rotation, has no listener and only
     * closes. Ids other than the four options are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                dismiss();
                return;
            }
            switch (v.getId()) {
                case R.id.dialog_update_count_hald_day:
                    listener.onUpdateCount(HALF_DAY);
                    dismiss();
                    break;
                case R.id.dialog_update_count_day:
                    listener.onUpdateCount(DAY);
                    dismiss();
                    break;
                case R.id.dialog_update_count_view_days:
                    listener.onUpdateCount(THREE_DAYS);
                    dismiss();
                    break;
                case R.id.dialog_update_count_week:
                    listener.onUpdateCount(WEEK);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Returns this for chaining; the listener is held only in this field.
     */
    public UpdateCountDialog withListener(UpdateCountDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_count, null);

        // No references to the views are kept; the click handler tells them apart only by id.
        root.findViewById(R.id.dialog_update_count_hald_day).setOnClickListener(clickListener);
        root.findViewById(R.id.dialog_update_count_day).setOnClickListener(clickListener);
        root.findViewById(R.id.dialog_update_count_view_days).setOnClickListener(clickListener);
        root.findViewById(R.id.dialog_update_count_week).setOnClickListener(clickListener);

        builder.setView(root);
        return builder.create();
    }

    /**
     * Receives one of the four constants above, at most once per dialog, since each reported click
     * is followed by dismissal.
     */
    public interface UpdateCountDialogListener {
        void onUpdateCount(int option);
    }
}
