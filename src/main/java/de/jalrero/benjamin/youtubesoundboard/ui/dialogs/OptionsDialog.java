/*
 * Shows a list of actions on an item: share, favorite, ringtone and delete. The layout is fixed,
 * but the favorite label and whether delete shows depend on an int type read from the fragment
 * arguments under BUNDLE_ARGS_TYPE. Callers chain withArgs and withListener before showing.
 * onCreateDialog wires all four views to one click handler. That handler maps the view id to an
 * OptionsDialogListener callback and then dismisses.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;

/**
 * The OptionsDialog contains different options depending on the type passed in its arguments.
 * Having 3 different types:
 * - DIALOG_TYPE_DEFAULT
 * - DIALOG_TYPE_FAVORITES
 * - DIALOG_TYPE_CUSTOM
 */

public class OptionsDialog extends AppCompatDialogFragment {
    public static final int DIALOG_TYPE_DEFAULT = 1;
    public static final int DIALOG_TYPE_FAVORITES = 2;
    public static final int DIALOG_TYPE_CUSTOM = 3;
    /**
     * The bundle given to withArgs should hold one of the DIALOG_TYPE values under this key.
     */
    public static final String BUNDLE_ARGS_TYPE = "dialogType";

    /**
     * These are looked up afresh each time onCreateDialog runs.
     */
    private TextView mButtonFavorite;
    private TextView mButtonRingtone;
    private TextView mButtonShare;
    private TextView mButtonDelete;

    private OptionsDialogListener mListener;

    public OptionsDialog withListener(OptionsDialogListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Stores the bundle as fragment arguments, which the framework keeps when it recreates the
     * fragment, unlike mListener.
     */
    public OptionsDialog withArgs(Bundle args) {
        this.setArguments(args);
        return this;
    }


    /**
     * Every known action reports to mListener and then dismisses. A dialog recreated by the system,
     * for example after a rotation, has no listener and only closes. Unknown ids are only logged.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                dismiss();
                return;
            }
            switch(v.getId()) {
                case R.id.dialog_action_share:
                    mListener.onShareClicked();
                    dismiss();
                    break;
                case R.id.dialog_action_favorite:
                    mListener.onFavoriteClicked();
                    dismiss();
                    break;
                case R.id.dialog_action_ringtone:
                    mListener.onRingtoneClicked();
                    dismiss();
                    break;
                case R.id.dialog_action_delete:
                    mListener.onRemoveClicked();
                    dismiss();
                    break;
                default:
                    Log.e("Dialog", "Button not defined");
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflated with a null parent, so the AlertDialog, not the inflater, places the root view.
        View dialogRoot = LayoutInflater.from(getContext()).inflate(R.layout.dialog_options, null);

        mButtonFavorite = dialogRoot.findViewById(R.id.dialog_action_favorite);
        mButtonRingtone = dialogRoot.findViewById(R.id.dialog_action_ringtone);
        mButtonShare = dialogRoot.findViewById(R.id.dialog_action_share);
        mButtonDelete = dialogRoot.findViewById(R.id.dialog_action_delete);

        mButtonShare.setOnClickListener(clickListener);
        mButtonRingtone.setOnClickListener(clickListener);
        mButtonFavorite.setOnClickListener(clickListener);
        mButtonDelete.setOnClickListener(clickListener);

        // A missing key yields -1, which matches no case, so the favorite label and delete
        // visibility stay as the layout defines them. For example, type 2 sets the unfavorite
        // label, and type 3 keeps the favorite label and also shows the delete view.
        switch(getArguments().getInt(BUNDLE_ARGS_TYPE, -1)) {
            case DIALOG_TYPE_DEFAULT:
                mButtonFavorite.setText(getContext().getString(R.string.dialog_action_favorite));
                break;
            case DIALOG_TYPE_FAVORITES:
                mButtonFavorite.setText(getContext().getString(R.string.dialog_action_unfavorite));
                break;
            case DIALOG_TYPE_CUSTOM:
                mButtonFavorite.setText(getContext().getString(R.string.dialog_action_favorite));
                // Only the custom type touches delete visibility; the other types leave it as
                // inflated.
                mButtonDelete.setVisibility(View.VISIBLE);
                break;
        }

        builder.setView(dialogRoot);

        return builder.create();
    }

    /**
     * There is one callback per action view, and each is followed by dismissal, so a listener need
     * not close the dialog itself.
     */
    public interface OptionsDialogListener {
        void onFavoriteClicked();

        void onRemoveClicked();

        void onRingtoneClicked();

        void onShareClicked();
    }
}
