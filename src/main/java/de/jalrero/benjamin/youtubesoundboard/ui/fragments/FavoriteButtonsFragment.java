/*
 * Shows favorite sounds, read through a CursorLoader from the favorites content URI, as a
 * three-column grid of buttons. The adapter starts with no files and is filled in onLoadFinished
 * once the cursor has been turned into files; an empty result also shows a placeholder text. The
 * loader is restarted in onStart, whenever a RECEIVE_LIST_RESET local broadcast arrives while
 * started, and after a favorite is removed here. Long presses open an OptionsDialog whose
 * callbacks remove the favorite, set a ringtone or share a cached copy.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.ButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.FavoriteButtonAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.OptionsDialog;

import java.io.File;

public class FavoriteButtonsFragment extends Fragment implements ButtonAdapter.ButtonAdapterLongClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Action that other screens broadcast through LocalBroadcastManager to make this list reload;
     * CustomButtonsFragment sends it after adding a favorite.
     */
    public static final String RECEIVE_LIST_RESET = "favoriteReset";
    /**
     * Id of this loader in the activity's support loader manager, distinct from the LOADER_ID 1
     * declared by YoutuberListFragment.
     */
    public static final int LOADER_ID = 2;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private FavoriteButtonAdapter mAdapter;
    private TextView mPlaceholderNoFavs;
    /**
     * Restarting instead of initialising runs a fresh query rather than handing back the last
     * cursor, so rows inserted since the previous load appear.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("FavoritesLoader", "Restart loader");
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID, null, FavoriteButtonsFragment.this);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_favorite_buttons, container, false);

        mPlaceholderNoFavs = root.findViewById(R.id.fragment_favorite_buttons_placeholder_no_favorites);
        mRecyclerView = root.findViewById(R.id.fragment_favorite_buttons_recycler_view);
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        // A null file array leaves the grid empty until the first load completes.
        mAdapter = new FavoriteButtonAdapter(getContext(), null, this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries all columns and all rows in the provider's default order;
        // Utils.convertCursorToFiles decides how each row becomes a file.
        return new CursorLoader(getContext(),YoutuberContract.FavoritesEntry.CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves both the placeholder and the grid exactly as they were.
        if (data != null) {
            if (data.getCount() == 0) {
                mPlaceholderNoFavs.setVisibility(View.VISIBLE);
            } else {
                mPlaceholderNoFavs.setVisibility(View.GONE);
            }
            // This runs even for an empty cursor, so the buttons of favorites that were just
            // removed disappear from the grid.
            File[] files = Utils.convertCursorToFiles(data);
            mAdapter.updateSoundFiles(files);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting on every start reloads favorites that changed while the fragment was stopped,
        // when the receiver was unregistered and could not hear the broadcast.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(RECEIVE_LIST_RESET));
        getActivity().getSupportLoaderManager().restartLoader(LOADER_ID,null,FavoriteButtonsFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stopMediaPlayer();
        // Pairs with the registration in onStart, so each start leaves exactly one registration of
        // this receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onLongClick(final File file) {
        Bundle args = new Bundle();
        // The favorites type is passed to OptionsDialog, unlike the custom type used for custom
        // sounds.
        args.putInt(OptionsDialog.BUNDLE_ARGS_TYPE, OptionsDialog.DIALOG_TYPE_FAVORITES);
        new OptionsDialog()
                .withArgs(args)
                .withListener(new OptionsDialog.OptionsDialogListener() {
                    @Override
                    public void onFavoriteClicked() {
                        Utils.removeFavorite(getContext(),file);
                        // The loader is restarted directly here because removal sends no
                        // broadcast.
                        getActivity().getSupportLoaderManager().restartLoader(FavoriteButtonsFragment.LOADER_ID,null,FavoriteButtonsFragment.this);
                    }

                    @Override
                    public void onRingtoneClicked() {
                        Utils.setAsRingtone(getContext(),file);
                    }

                    @Override
                    public void onShareClicked() {
                        Utils.shareSound(getContext(), file);
                    }

                    @Override
                    public void onRemoveClicked() {
                    }
                }).show(getChildFragmentManager(),"Optionsdialog");
    }
}
