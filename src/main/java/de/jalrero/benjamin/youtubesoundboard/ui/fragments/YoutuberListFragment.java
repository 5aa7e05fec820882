/*
 * Lists the known youtubers from the youtuber content provider, sorted by name ignoring case, and
 * lets the user filter, download, open or delete them. Loaded rows are copied into a static list
 * shared by all instances, so a recreated view reuses them in onViewCreated instead of fetching
 * again through Utils.updateYoutuberList. Every adapter update passes a Filter built from two
 * flags kept in shared preferences (read in onCreateView, written in onStop) plus a search keyword
 * from the toolbar SearchView. A click acts on the model's numeric state, and a long click offers
 * deletion; setToDownloadFailed and notifiyAdapter are public entry points for other code.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.Filter;
import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberModel;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.DetailActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.YoutuberListAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.BasicDialog;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.DeleteDialog;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.DownloadDialog;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.FailedDialog;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class YoutuberListFragment extends Fragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        YoutuberListAdapter.YoutuberListClickListener,
        SearchView.OnQueryTextListener {

    private static final String TAG = YoutuberListFragment.class.getSimpleName();
    /**
     * Static, so it outlives any single fragment instance and is shared by all of them; while it
     * is null no load has finished yet, which makes onViewCreated start a fetch.
     */
    static private List<YoutuberModel> mYoutuberList;

    /**
     * Loader id under which the loader manager asks onCreateLoader for the CursorLoader below.
     */
    public static final int LOADER_ID = 1;

    private RecyclerView mRecyclerView;

    private TextView mDownloadFailedText;
    /**
     * The two filter flags both default to true, so every youtuber is listed before the user has
     * toggled anything.
     */
    private boolean mShowInstalled;
    private boolean mShowNotInstalled;
    /**
     * Re-read from preferences on every click and long click, so a changed setting takes effect
     * without recreating the view.
     */
    private boolean mShowDialogs;
    private ProgressBar mProgressBar;

    private YoutuberListAdapter mListAdapter;

    /**
     * Assigned in onCreateView; the click handlers read the show-dialogs flag from it, so they
     * depend on the view having been created.
     */
    private SharedPreferences preferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_youtuber_list,container,false);

        mDownloadFailedText = root.findViewById(R.id.fragment_youtuber_list_download_failed);
        mProgressBar = root.findViewById(R.id.fragment_youtuber_list_progress_bar);
        mRecyclerView = root.findViewById(R.id.fragment_youtuber_list_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mListAdapter = new YoutuberListAdapter(getContext(),this);
        mRecyclerView.setAdapter(mListAdapter);

        preferences = getContext().getSharedPreferences(getContext().getString(R.string.prefs_key),Context.MODE_PRIVATE);
        mShowInstalled = preferences.getBoolean(getContext().getString(R.string.prefs_filter_installed),true);
        mShowNotInstalled = preferences.getBoolean(getContext().getString(R.string.prefs_filter_not_installed),true);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_youtuber_list,menu);

        // The check marks start from the saved flags so the menu matches the list's current
        // filtering.
        menu.findItem(R.id.menu_action_filter_installed).setChecked(mShowInstalled);
        menu.findItem(R.id.menu_action_filter_not_installed).setChecked(mShowNotInstalled);

        SearchView sv = (SearchView) menu.findItem(R.id.action_search).getActionView();
        sv.setOnQueryTextListener(this);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing because onQueryTextChange already filters on every keystroke;
        // returning true consumes the event.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A new Filter is built for each change from the current flags and the typed text, so
        // clearing the field filters with an empty keyword.
        mListAdapter.filterDataList(
                new Filter()
                        .setShowInstalled(mShowInstalled)
                        .setShowNotInstalled(mShowNotInstalled)
                        .withKeyWord(newText));
        return true;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saved on every stop so the flags survive restarts; apply writes to disk asynchronously.
        SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.prefs_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.prefs_filter_installed),mShowInstalled);
        editor.putBoolean(getString(R.string.prefs_filter_not_installed), mShowNotInstalled);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_filter_installed :
                // The flag always follows the check mark: a checked item becomes unchecked and its
                // flag false, and the reverse.
                if (item.isChecked()) {
                    item.setChecked(false);
                    mShowInstalled = false;
                } else {
                    item.setChecked(true);
                    mShowInstalled = true;
                }

                // The keyword is reset to empty here, so after toggling a filter any text still in
                // the SearchView is not applied until that text changes again.
                mListAdapter
                        .filterDataList(
                                new Filter()
                                        .withKeyWord("")
                                        .setShowInstalled(mShowInstalled)
                                        .setShowNotInstalled(mShowNotInstalled));

                return true;

            case R.id.menu_action_filter_not_installed :
                if (item.isChecked()) {
                    item.setChecked(false);
                    mShowNotInstalled = false;
                } else {
                    item.setChecked(true);
                    mShowNotInstalled = true;
                }

                mListAdapter
                        .filterDataList(
                                new Filter()
                                        .withKeyWord("")
                                        .setShowInstalled(mShowInstalled)
                                        .setShowNotInstalled(mShowNotInstalled));

                return true;

        }
        // Other items, such as the search action, get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onYoutuberClicked(final YoutuberModel model) {
        mShowDialogs = preferences.getBoolean(getContext().getString(R.string.prefs_show_dialogs),true);
        // Only these four states are handled here; a click on any other state does nothing.
        switch (model.getYoutuberState()) {

            case YoutuberModel.State.NOT_INSTALLED :
                if (mShowDialogs) {
                    new DownloadDialog()
                            .withButtonListener(new BasicDialog.BasicDialogListener() {
                                @Override
                                public void onButtonClick(int button) {
                                    switch (button) {
                                        case BasicDialog.BUTTON_ONE:
                                            // Button one starts the download; any other button just
                                            // closes the dialog.
                                            Utils.downloadYoutuberFiles(getContext(), model, YoutuberListFragment.this);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show(getChildFragmentManager(), "Downloaddialog");
                } else {
                    // With dialogs disabled, the download starts immediately without asking.
                    Utils.downloadYoutuberFiles(getContext(), model, this);
                }
                break;

            case YoutuberModel.State.AVAILABLE :
                // DetailActivity receives only the youtuber's name, under its BUNDLE_ARGS_NAME
                // extra.
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra(DetailActivity.BUNDLE_ARGS_NAME, model.getYoutuberName());
                startActivity(intent);
                break;

            case YoutuberModel.State.UPDATETABLE :
                if (mShowDialogs) {
                    new UpdateDialog()
                            .withButtonListener(new BasicDialog.BasicDialogListener() {
                                @Override
                                public void onButtonClick(int button) {
                                    Log.v(TAG, String.valueOf(button));
                                    if (button == BasicDialog.BUTTON_ONE) {
                                        Utils.downloadYoutuberFiles(getContext(), model, YoutuberListFragment.this);
                                    }
                                }
                            })
                            .show(getChildFragmentManager(), "Updatedialog");
                } else {
                    Utils.downloadYoutuberFiles(getContext(), model, this);
                }
                break;

            case YoutuberModel.State.FAILED :
                if (mShowDialogs) {
                    new FailedDialog()
                            .withButtonListener(new BasicDialog.BasicDialogListener() {
                                @Override
                                public void onButtonClick(int button) {
                                    switch (button) {
                                        // In the failure dialog the download is started by button
                                        // two, not by button one as in the download dialog.
                                        case BasicDialog.BUTTON_TWO:
                                            Utils.downloadYoutuberFiles(getContext(), model, YoutuberListFragment.this);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .show(getChildFragmentManager(), "Faileddialog");
                } else {
                    Utils.downloadYoutuberFiles(getContext(), model, this);
                }
                break;

        }
    }

    /**
     * Redraws every row from the adapter's current data, without reloading from the provider or
     * filtering again.
     */
    public void notifiyAdapter() {
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onYoutuberLongClicked(final YoutuberModel model) {
        mShowDialogs = preferences.getBoolean(getContext().getString(R.string.prefs_show_dialogs),true);
        // Only these three states can be deleted; long clicks on any other state are ignored.
        if (model.getYoutuberState() == YoutuberModel.State.AVAILABLE
                || model.getYoutuberState() == YoutuberModel.State.DOWNLOADING
                || model.getYoutuberState() == YoutuberModel.State.INSTALLING) {
            if (mShowDialogs) {
                new DeleteDialog()
                        .withButtonListener(new BasicDialog.BasicDialogListener() {
                            @Override
                            public void onButtonClick(int button) {
                                switch (button) {
                                    case BasicDialog.BUTTON_ONE:
                                        // The youtuber's sounds are removed from favorites by name
                                        // before the youtuber itself is deleted.
                                        Utils.removeSoundsFromFavorites(getContext(), model.getYoutuberName());
                                        Utils.deleteYoutuber(getContext(), model, YoutuberListFragment.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show(getChildFragmentManager(), "Deletedialog");
            } else {
                Utils.removeSoundsFromFavorites(getContext(), model.getYoutuberName());
                Utils.deleteYoutuber(getContext(), model ,this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reusing the static list skips both the fetch and the loading spinner when the view is
        // recreated, for example after a rotation.
        if (mYoutuberList != null) {
            mListAdapter.updateList(mYoutuberList,new Filter().withKeyWord("").setShowInstalled(mShowInstalled).setShowNotInstalled(mShowNotInstalled));
            mProgressBar.setVisibility(View.GONE);
        } else {
            // With no list loaded yet, the fetch starts here and the spinner from the layout stays
            // visible until data arrives or setToDownloadFailed hides it.
            Utils.updateYoutuberList(getContext(),this);
        }
    }

    /**
     * Hides the spinner and shows the failure text plus a Snackbar that stays until dismissed; its
     * Retry action shows the spinner again, hides the text and repeats the fetch.
     */
    public void setToDownloadFailed() {
        mProgressBar.setVisibility(View.GONE);
        mDownloadFailedText.setVisibility(View.VISIBLE);
        Snackbar.make(mRecyclerView, getString(R.string.download_failed_snackbar), Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mDownloadFailedText.setVisibility(View.GONE);
                        Utils.updateYoutuberList(getContext(), YoutuberListFragment.this);
                    }
                })
                .show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // COLLATE NOCASE puts "alpha" before "Beta"; plain SQLite ordering compares bytes and
        // would place "Beta" first, because uppercase letters sort before lowercase ones.
        return new CursorLoader(getContext(), YoutuberContract.YoutuberEntry.CONTENT_URI,
                null,
                null,
                null,
                "name COLLATE NOCASE");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null, closed or empty cursor is only logged, leaving the static list, the adapter and
        // a visible spinner unchanged. The loader hands its closed cursor over again on restart.
        if (data != null && !data.isClosed() && data.getCount() > 0) {
            List<YoutuberModel> youtuberList = new ArrayList<>();
            while (data.moveToNext()) {
                // Column indices are looked up by name on every row; getColumnIndex returns -1
                // when a column is missing.
                int idxName = data.getColumnIndex("name");
                int idxSoundCount = data.getColumnIndex("soundcount");
                int idxState = data.getColumnIndex("state");

                YoutuberModel model = new YoutuberModel(data.getString(idxName),data.getInt(idxSoundCount),data.getInt(idxState));
                youtuberList.add(model);
            }
            Log.v(TAG,"Finished loading of youtuber models");
            // The static list is created on the first successful load and is cleared and refilled
            // in place after that.
            if (mYoutuberList == null) {
                mYoutuberList = new ArrayList<>();
            } else {
                mYoutuberList.clear();
            }
            mYoutuberList.addAll(youtuberList);
            mProgressBar.setVisibility(View.GONE);
            Filter filter = new Filter().withKeyWord("").setShowInstalled(mShowInstalled).setShowNotInstalled(mShowNotInstalled);
            // The adapter receives the local list, not the static one, with the keyword reset to
            // empty and the current installed flags.
            mListAdapter.updateList(youtuberList,filter);
            data.close();
        } else {
            Log.v(TAG,"No data to read");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
