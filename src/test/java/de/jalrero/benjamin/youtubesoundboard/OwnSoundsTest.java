/*
 * Drives CreateSoundActivity, which records into a file named recordingfile.mp3 in the own-sounds
 * folder, and the own-sounds tab of MainActivity, which lists that folder. The tests create the
 * recording file themselves after tapping record. They read the screen's state from the drawable
 * resource shown on the record view: ic_fiber_manual_record before any recording, ic_stop while
 * recording or playing, and ic_play_arrow once stopped. Most taps go through tapRecordButton,
 * which advances the main looper by 700 ms so that anything the tap schedules runs before the next
 * check.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.share;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.turnOff;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.CreateSoundActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Recording an own sound in CreateSoundActivity, and the own-sounds tab. */
@RunWith(RobolectricTestRunner.class)
public class OwnSoundsTest {

    /** A microphone that cannot be used, as without the permission to record. */
    @Implements(MediaRecorder.class)
    public static class UnusableMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            throw new IllegalStateException("no microphone");
        }
    }

    /**
     * Set by startRecording or by a test itself and then used by the helpers, so a test sets them
     * before calling those.
     */
    private ActivityController<CreateSoundActivity> controller;
    private CreateSoundActivity activity;
    private File recording;

    private void startRecording() throws Exception {
        controller = Robolectric.buildActivity(CreateSoundActivity.class).setup();
        activity = controller.get();
        tapRecordButton();
        // The host's MediaRecorder writes nothing: the test writes what the microphone would.
        recording = writeSound(CreateSoundActivity.getCustomFilesDir(activity), "recordingfile.mp3");
    }

    private void tapRecordButton() {
        activity.findViewById(R.id.activity_new_custom_sound_record_button).performClick();
        // Moves the main looper's clock forward by 700 ms, running whatever the click scheduled
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private int recordImage() {
        ImageView view = activity.findViewById(R.id.activity_new_custom_sound_record_view);
        // The resource id that the record image's drawable was created from, which is how the
        // tests tell the screen's state.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private RecyclerView ownSoundsTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.activity_main_view_pager)).setCurrentItem(2);
        // Page 2 is the own-sounds tab; idling lets the page switch settle before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.fragment_custom_buttons_recycler_view);
    }

    @Test
    public void recordedSoundIsSavedUnderItsTitleAndListed() throws Exception {
        startRecording();
        // Record, stop, play, stop: ic_stop after starting, ic_play_arrow after stopping, ic_stop
        // again while playing, and the last tap ends playback.
        assertEquals(R.drawable.ic_stop, recordImage());
        tapRecordButton();
        assertEquals(R.drawable.ic_play_arrow, recordImage());
        tapRecordButton();
        assertEquals(R.drawable.ic_stop, recordImage());
        tapRecordButton();

        ((EditText) activity.findViewById(R.id.activity_new_custom_sound_title_text)).setText("laugh");
        // A second passes on the main looper's clock before the checker is read, giving the title
        // check time to show ic_check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView checker = activity.findViewById(R.id.activity_new_custom_sound_checker);
        assertEquals(R.drawable.ic_check, shadowOf(checker.getDrawable()).getCreatedFromResId());
        checker.performClick();

        assertTrue(activity.isFinishing());
        // After the save, no file is left under the recording's name, and a new MainActivity lists
        // one sound called laugh.
        assertFalse(recording.exists());
        RecyclerView grid = ownSoundsTab(Robolectric.setupActivity(MainActivity.class));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("laugh", text(row(grid, 0), R.id.list_item_sound_button_title));
    }

    @Test
    public void recordingOutlastsAStopAndGoesWithTheScreen() throws Exception {
        startRecording();
        tapRecordButton();
        // A full stop and restart of the screen must not delete the recording; destroying it does,
        // as shown below.
        controller.pause().stop().restart().resume();
        assertTrue(recording.exists());

        tapRecordButton();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        // Destroying the screen releases the player that is playing the recording, so it reaches
        // END, and deletes the file.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(recording.exists());
    }

    @Test
    public void saveNeedsAStoppedRecordingAndATitleThatStaysInTheFolder() throws Exception {
        // The file is written before the activity is created, so whether the save goes through
        // depends on the record state and the title.
        recording = writeSound(CreateSoundActivity.getCustomFilesDir(context()), "recordingfile.mp3");
        activity = Robolectric.buildActivity(CreateSoundActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.activity_new_custom_sound_title_text);
        View checker = activity.findViewById(R.id.activity_new_custom_sound_checker);
        title.setText("laugh");
        // The two clicks and the checker press come with no main-looper time between them, and the
        // screen has to stay open.
        activity.findViewById(R.id.activity_new_custom_sound_record_button).performClick();
        activity.findViewById(R.id.activity_new_custom_sound_record_button).performClick();
        checker.performClick();
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        tapRecordButton();
        // Playing this file now throws an IOException from the shadow player, so the next tap
        // cannot start playback and the image stays ic_play_arrow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording.getAbsolutePath()), new IOException("unreadable"));
        tapRecordButton();
        assertEquals(R.drawable.ic_play_arrow, recordImage());

        // A title with a slash would not stay in the own-sounds folder, so saving is refused and
        // the recording is kept.
        title.setText("AC/DC");
        checker.performClick();
        assertFalse(activity.isFinishing());
        assertTrue(recording.exists());
    }

    @Test
    @Config(shadows = UnusableMicrophone.class)
    public void recordButtonStaysWhenTheMicrophoneFails() {
        // With the shadow microphone failing in prepare, the tap leaves the image at
        // ic_fiber_manual_record.
        activity = Robolectric.buildActivity(CreateSoundActivity.class).setup().get();
        tapRecordButton();
        assertEquals(R.drawable.ic_fiber_manual_record, recordImage());
    }

    @Test
    public void backAsksFirstAndLeavingDeletesTheRecording() throws Exception {
        startRecording();

        // Back asks first: idling shows the exit dialog while the recording still exists, and the
        // leave button deletes it and finishes the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(recording.exists());
        dialog.findViewById(R.id.dialog_exit_button_leave).performClick();

        assertFalse(recording.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upWithoutDialogsDeletesTheRecordingAndGoesToTheMainScreen() throws Exception {
        turnOff(R.string.prefs_show_dialogs);
        startRecording();

        // android.R.id.home is the Up arrow; with dialogs off it deletes the recording at once,
        // and the parent activity is MainActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertFalse(recording.exists());
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void ownSoundOptionsFavoriteAndDelete() throws Exception {
        File dir = CreateSoundActivity.getCustomFilesDir(context());
        File laugh = writeSound(dir, "laugh.mp3");
        writeSound(dir, "cry.mp3");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = ownSoundsTab(main);
        RecyclerView favorites = main.findViewById(R.id.fragment_favorite_buttons_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Files are listed in no fixed order, so the row holding laugh is found by its title.
        int position = text(row(grid, 0), R.id.list_item_sound_button_title).equals("laugh") ? 0 : 1;

        row(grid, position).performLongClick();
        // Each long press is followed by idling, so the options dialog is showing before its
        // buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_favorite).performClick();
        waitFor("the favorite", () -> favorites.getAdapter().getItemCount() == 1);
        // A favorited own sound has custom as its subtitle in the favorites tab.
        assertEquals("custom", text(row(favorites, 0), R.id.list_item_sound_button_subtitle));

        row(grid, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = share(main, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_share));
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        row(grid, position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_delete);
        // The delete action is visible in the options for own sounds; clicking it removes the
        // file, and the grid drops to the one remaining sound, cry.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertFalse(laugh.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("cry", text(row(grid, 0), R.id.list_item_sound_button_title));
    }
}
