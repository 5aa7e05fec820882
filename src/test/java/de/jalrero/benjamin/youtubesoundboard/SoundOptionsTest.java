/*
 * Long-presses the first sound of the youtuber Echo in DetailActivity and checks the options
 * dialog that appears: favourite, ringtone and share, and what the dialog does after the activity
 * is recreated. setUp writes hello.wav into Echo's folder and then builds the activity with Echo's
 * name as extra. options() opens a new dialog on each call and checks its favourite label and
 * hidden delete item, and chooseOption clicks one item of it. MediaStoreProvider is registered
 * under the media authority only in the ringtone test, which then reads the values it kept.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.share;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.DetailActivity;

import java.io.File;

/** The options that a long press on a youtuber's sound offers. */
@RunWith(RobolectricTestRunner.class)
public class SoundOptionsTest {

    /** The device's media store, which the host lacks: it takes the ringtone's row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can read the last inserted values without a handle on the provider
         * instance; it is only ever set by insert.
         */
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // The returned Uri ends in /7, which the ringtone test expects at the end of the
            // system ringtone setting.
            return Uri.withAppendedPath(uri, "7");
        }

        @Override
        public String getType(Uri uri) {
            // Answers audio/mp3 for any Uri.
            return "audio/mp3";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are served and nothing is deleted or updated; only insert is used.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;
    private File sound;

    @Before
    public void setUp() throws Exception {
        // Written before the activity is set up, so the grid's first row is this sound.
        sound = writeSound(Utils.getYoutuberDir(context(), "Echo"), "hello.wav");
        // The name extra selects Echo, whose folder holds the sound written above.
        controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(context(), DetailActivity.class).putExtra(DetailActivity.BUNDLE_ARGS_NAME, "Echo")).setup();
        activity = controller.get();
    }

    private void chooseOption(int id) {
        options().findViewById(id).performClick();
    }

    /**
     * Each call long-presses row 0 and checks the dialog before returning it: the favourite item
     * offers adding, and delete is GONE for this sound.
     */
    private Dialog options() {
        RecyclerView grid = activity.findViewById(R.id.activity_detail_recycler_view);
        row(grid, 0).performLongClick();
        // The dialog may appear only after the long click has been handled, so it is polled for.
        waitFor("the options", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Add to favorites", text(dialog.getWindow().getDecorView(), R.id.dialog_action_favorite));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_action_delete).getVisibility());
        return dialog;
    }

    @Test
    public void optionsShownAgainAfterARotationOnlyClose() {
        row(activity.findViewById(R.id.activity_detail_recycler_view), 0).performLongClick();
        waitFor("the options", () -> ShadowDialog.getLatestDialog() != null);
        // The activity is destroyed and rebuilt while the dialog is open; the latest dialog
        // afterwards is the one shown again.
        controller.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // After the recreation the favourite item only closes the dialog: the favorites table
        // stays empty.
        dialog.findViewById(R.id.dialog_action_favorite).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, context().getContentResolver().query(YoutuberContract.FavoritesEntry.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void favoriteStoresTheFile() {
        // Adding a favourite stores the sound's path; convertCursorToFiles turns the rows back
        // into files, and the first must be hello.wav.
        chooseOption(R.id.dialog_action_favorite);

        Cursor favorites = context().getContentResolver().query(YoutuberContract.FavoritesEntry.CONTENT_URI, null, null, null, null);
        assertEquals(sound.getAbsolutePath(), Utils.convertCursorToFiles(favorites)[0].getAbsolutePath());
        waitFor("the snackbar", () -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Added to favorites", text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    @Test
    public void ringtoneIsACachedCopyInTheMediaStore() {
        // Registered under the authority media, so the ringtone's insert reaches
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        chooseOption(R.id.dialog_action_ringtone);

        // The ringtone setting is written after the click returns, so it is polled for.
        waitFor("the ringtone", () -> Settings.System.getString(context().getContentResolver(), Settings.System.RINGTONE) != null);
        assertTrue(Settings.System.getString(context().getContentResolver(), Settings.System.RINGTONE).endsWith("/7"));
        // The media store row points to sharesound.mp3 in the external cache, not to hello.wav,
        // and equal lengths show the copy is complete.
        File cached = new File(context().getExternalCacheDir(), "sharesound.mp3");
        assertEquals(cached.getAbsolutePath(), MediaStoreProvider.inserted.getAsString("_data"));
        assertEquals(sound.length(), cached.length());
    }

    @Test
    public void shareOffersTheCachedCopy() {
        Intent share = share(activity, options().findViewById(R.id.dialog_action_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Querying the shared Uri gives one row whose display name is the cached copy's and whose
        // size equals the original sound's length.
        Cursor shared = context().getContentResolver().query(stream, null, null, null, null);
        shared.moveToFirst();
        assertEquals("sharesound.mp3", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(sound.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
    }
}
