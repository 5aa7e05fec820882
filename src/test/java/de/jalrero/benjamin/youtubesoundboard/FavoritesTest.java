/*
 * Drives the favorites tab and the youtubers tab of MainActivity, with sound files written
 * straight into youtuber directories and favorites inserted through Utils. What the tab has loaded
 * is read from its grid, and what is stored is counted through the favorites content provider.
 * Long presses open an options dialog whose buttons are then clicked. Each step waits by polling
 * the main looper, because lists and dialogs update after background work.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.addYoutuber;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.forgetLoadedYoutubers;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.share;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.FavoriteButtonsFragment;

import java.io.File;

/** The favorites tab, and deleting a youtuber's sounds from the youtubers tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Clears the youtuber list kept from earlier tests, so the youtubers tab loads only what
        // this test stores.
        forgetLoadedYoutubers();
    }

    private Dialog longPress(View row) {
        row.performLongClick();
        // Hands back the dialog only once it is showing.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private int favoriteCount() {
        // Counts every row the provider returns for the favorites URI, with no selection.
        Cursor cursor = context().getContentResolver().query(YoutuberContract.FavoritesEntry.CONTENT_URI, null, null, null, null);
        return cursor.getCount();
    }

    @Test
    public void favoritesTabReloadsOnBroadcastAndAfterUnfavorite() throws Exception {
        // The sound gets a file in Echo's directory but no youtuber row, and the tab still lists
        // it under the folder's name.
        File sound = writeSound(Utils.getYoutuberDir(context(), "Echo"), "hello.wav");
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.activity_main_view_pager)).setCurrentItem(1);
        // Page 1 is the favorites tab; with no favorites its placeholder shows in place of the
        // grid.
        View placeholder = activity.findViewById(R.id.fragment_favorite_buttons_placeholder_no_favorites);
        RecyclerView grid = activity.findViewById(R.id.fragment_favorite_buttons_recycler_view);
        waitFor("the placeholder", () -> placeholder.getVisibility() == View.VISIBLE);

        Utils.insertFavorite(activity, sound);
        // The tab is told to reload by the RECEIVE_LIST_RESET broadcast, which is sent after the
        // insert.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(FavoriteButtonsFragment.RECEIVE_LIST_RESET));
        waitFor("the favorite", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals("hello", text(row(grid, 0), R.id.list_item_sound_button_title));
        // The title is the file name without .wav, and the subtitle is the name of the folder the
        // file lies in.
        assertEquals("Echo", text(row(grid, 0), R.id.list_item_sound_button_subtitle));

        // Sharing has to hand out a content URI from the FileProvider, not a file path.
        Intent share = share(activity, longPress(row(grid, 0)).findViewById(R.id.dialog_action_share));
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        Dialog options = longPress(row(grid, 0));
        assertEquals("Remove from favorites", text(options.getWindow().getDecorView(), R.id.dialog_action_favorite));
        // Unfavoriting from the dialog updates both the grid and the provider with no broadcast,
        // and the placeholder returns once the grid is empty.
        options.findViewById(R.id.dialog_action_favorite).performClick();
        waitFor("the empty grid", () -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(0, favoriteCount());
    }

    @Test
    public void deletingAYoutuberRemovesItsFilesAndFavorites() throws Exception {
        // Only Echo has a youtuber row, so the list holds one entry, while the favorites tab holds
        // the sounds of both Echo and Beep.
        addYoutuber("Echo", 1, 4);
        File sound = writeSound(Utils.getYoutuberDir(context(), "Echo"), "hello.wav");
        File other = writeSound(Utils.getYoutuberDir(context(), "Beep"), "beep.wav");
        Utils.insertFavorite(context(), sound);
        Utils.insertFavorite(context(), other);
        activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
        RecyclerView favorites = activity.findViewById(R.id.fragment_favorite_buttons_recycler_view);
        waitFor("the lists", () -> list.getAdapter().getItemCount() == 1 && favorites.getAdapter().getItemCount() == 2);

        Dialog dialog = longPress(row(list, 0));
        assertEquals("Delete", text(dialog.getWindow().getDecorView(), R.id.dialog_basic_button_1));
        dialog.findViewById(R.id.dialog_basic_button_1).performClick();

        // Deleting sets Echo back to state 1 and drops Echo's favorite; Beep's file and favorite
        // stay, so one favorite is left.
        waitFor("the deletion", () -> Utils.getYoutuberState(context(), "Echo") == 1
                && favorites.getAdapter().getItemCount() == 1);
        assertFalse(sound.exists());
        assertTrue(other.exists());
        assertEquals(1, favoriteCount());
        waitFor("the label", () -> text(row(list, 0), R.id.list_item_youtuber_state).equals("Not installed"));
    }
}
