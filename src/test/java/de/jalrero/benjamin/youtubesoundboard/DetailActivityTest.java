/*
 * Drives DetailActivity for a youtuber named Echo, whose sounds are files written into that
 * youtuber's directory before the activity is built. Rows are laid out by the row helper and
 * clicked directly. Playback is read from the adapter's private MediaPlayer field and from each
 * row's SoundButton. Robolectric's shadow player reports STARTED while playing and END once the
 * player has been released.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.SoundButton;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.DetailActivity;

import java.io.File;

/** A youtuber's sounds: the grid that DetailActivity shows and plays. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static boolean playing(RecyclerView grid, int position) {
        return ((SoundButton) row(grid, position).findViewById(R.id.list_item_sound_button_button)).isPlaying();
    }

    /**
     * Reads the adapter's private player by reflection; it is null when no sound is playing, as
     * the second click below shows.
     */
    private static MediaPlayer player(RecyclerView grid) {
        return ReflectionHelpers.getField(grid.getAdapter(), "mMediaPlayer");
    }

    @Test
    public void gridPlaysOneSoundAtATimeAndStopsWhenLeaving() throws Exception {
        File dir = Utils.getYoutuberDir(context(), "Echo");
        writeSound(dir, "hello.wav");
        writeSound(dir, "bye.wav");
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(context(), DetailActivity.class).putExtra(DetailActivity.BUNDLE_ARGS_NAME, "Echo")).setup();
        RecyclerView grid = controller.get().findViewById(R.id.activity_detail_recycler_view);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The order of the listed files is not fixed, so row 0 may hold either sound; the test
        // goes on with whichever title it finds.
        String title = text(row(grid, 0), R.id.list_item_sound_button_title);
        assertTrue(title.equals("hello") || title.equals("bye"));

        row(grid, 0).performClick();
        MediaPlayer first = player(grid);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // The title is the file name without its extension: the title hello plays hello.wav from
        // the youtuber's directory.
        assertEquals(DataSource.toDataSource(new File(dir, title + ".wav").getAbsolutePath()), shadowOf(first).getDataSource());
        assertTrue(playing(grid, 0));

        // A click on the row that is playing stops it and drops the player instead of starting it
        // again.
        row(grid, 0).performClick();
        assertNull(player(grid));
        assertFalse(playing(grid, 0));

        row(grid, 0).performClick();
        first = player(grid);
        // Starting another row releases the first player before the new one starts, so one sound
        // plays at a time.
        row(grid, 1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertFalse(playing(grid, 0));
        assertTrue(playing(grid, 1));

        MediaPlayer second = player(grid);
        // Pausing the screen releases the player that is still playing.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /**
     * A file named hello with no extension is made a favorite; the detail grid and the favorites
     * tab both have to show the whole name. The favorites tab loads in the background, hence the
     * wait.
     */
    @Test
    public void soundWithoutADotInItsNameIsListedWholeHereAndInFavorites() throws Exception {
        Utils.insertFavorite(context(), writeSound(Utils.getYoutuberDir(context(), "Echo"), "hello"));
        RecyclerView grid = Robolectric.buildActivity(DetailActivity.class, new Intent(context(), DetailActivity.class)
                .putExtra(DetailActivity.BUNDLE_ARGS_NAME, "Echo")).setup().get().findViewById(R.id.activity_detail_recycler_view);
        assertEquals("hello", text(row(grid, 0), R.id.list_item_sound_button_title));

        RecyclerView favorites = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.fragment_favorite_buttons_recycler_view);
        waitFor("the favorite", () -> favorites.getAdapter().getItemCount() == 1);
        assertEquals("hello", text(row(favorites, 0), R.id.list_item_sound_button_title));
    }
}
