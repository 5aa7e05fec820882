/*
 * Shows the sound files stored in the custom-sounds directory as a three-column grid of buttons
 * and offers actions on a long press. onCreateView builds the adapter from a listing of that
 * directory. onStart refreshes it from a new listing so sounds added elsewhere appear, and onStop
 * halts playback. A long press opens an OptionsDialog whose callbacks add the file to favorites
 * and broadcast so the favorites list reloads, set it as ringtone, share a cached copy, or delete
 * the file and list the directory again.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.CreateSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.ButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.YoutuberButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.OptionsDialog;

import java.io.File;

public class CustomButtonsFragment extends Fragment implements ButtonAdapter.ButtonAdapterLongClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private YoutuberButtonAdapter mAdapter;
    /**
     * Read from shared preferences (default true) only when the view is created; while false, long
     * presses do nothing at all.
     */
    private boolean mShowDialogs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_custom_buttons, container, false);

        final File[] customSounds = CreateSoundActivity.getCustomFilesDir(getContext()).listFiles();
        mShowDialogs = getContext().getSharedPreferences(getContext().getString(R.string.prefs_key),Context.MODE_PRIVATE).getBoolean(getContext().getString(R.string.prefs_show_dialogs),true);

        mRecyclerView = root.findViewById(R.id.fragment_custom_buttons_recycler_view);
        // Three buttons per row.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mAdapter = new YoutuberButtonAdapter(getContext(), customSounds, this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listing again here picks up files created or removed while the fragment was stopped,
        // because the listing taken in onCreateView is never refreshed by itself.
        mAdapter.updateFiles(CreateSoundActivity.getCustomFilesDir(getContext()).listFiles());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any sound still playing so audio does not continue once the fragment is no longer
        // started.
        mAdapter.stopMediaPlayer();
    }

    @Override
    public void onLongClick(final File file) {
        if (mShowDialogs) {
            Bundle args = new Bundle();
            // The type selects which OptionsDialog variant is shown; the favorites fragment
            // passes DIALOG_TYPE_FAVORITES instead.
            args.putInt(OptionsDialog.BUNDLE_ARGS_TYPE, OptionsDialog.DIALOG_TYPE_CUSTOM);
            new OptionsDialog()
                    .withArgs(args)
                    .withListener(new OptionsDialog.OptionsDialogListener() {
                        @Override
                        public void onFavoriteClicked() {
                            Utils.insertFavorite(getContext(), file);
                            // Tells FavoriteButtonsFragment to restart its loader; it only
                            // receives this between its onStart and onStop, and otherwise reloads
                            // anyway on its next onStart.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(FavoriteButtonsFragment.RECEIVE_LIST_RESET));
                        }

                        @Override
                        public void onRingtoneClicked() {
                            Utils.setAsRingtone(getContext(), file);
                        }

                        @Override
                        public void onShareClicked() {
                            Utils.shareSound(getContext(), file);
                        }

                        @Override
                        public void onRemoveClicked() {
                            // After deleting, the whole directory is listed again instead of
                            // removing one item, so the grid matches what is on disk.
                            if (file.exists()) {
                                file.delete();
                                mAdapter.updateFiles(CreateSoundActivity.getCustomFilesDir(getContext()).listFiles());
                            }
                        }
                    }).show(getChildFragmentManager(), "Optionsdialog");
        }
    }
}
