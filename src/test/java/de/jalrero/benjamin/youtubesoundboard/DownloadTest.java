/*
 * Exercises the youtubers tab of MainActivity against a fresh SoundServer on an empty temporary
 * folder, into which each test writes the sounds it needs. Each test stores exactly one youtuber,
 * opens the list, taps its row and presses a dialog button, then polls the stored state until it
 * changes. The states these tests rely on are 1 with Download offered, 4 shown as Available, 5
 * with Update offered, and 6 shown as Download failed with Retry on the second button.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.addYoutuber;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.forgetLoadedYoutubers;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.startServer;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.turnOff;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;

import soundserver.SoundServer;

import java.io.File;

/** Downloading, retrying and updating a youtuber's sounds from the youtubers tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private SoundServer server;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Must run before openList, or the grid would show the list loaded by an earlier test.
        forgetLoadedYoutubers();
        server = startServer(serverFolder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
        // The list loads off the main thread; a count of 1 means the single stored youtuber has
        // arrived.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 1);
    }

    private Button tapAndGetDialogButton(int id) {
        row(list, 0).performClick();
        // The dialog appears after the click has been handled, so the button is looked up only
        // once the dialog is showing.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    private void waitForState(String name, int state) {
        waitFor("state " + state, () -> Utils.getYoutuberState(context(), name) == state);
    }

    @Test
    public void downloadUnpacksTheSoundsAndMakesThemAvailable() throws Exception {
        writeSound(new File(serverFolder.getRoot(), "Echo"), "hello.wav");
        writeSound(new File(serverFolder.getRoot(), "Echo"), "bye.wav");
        addYoutuber("Echo", 2, 1);
        openList();

        Button download = tapAndGetDialogButton(R.id.dialog_basic_button_1);
        assertEquals("Download", download.getText().toString());
        download.performClick();

        waitForState("Echo", 4);
        // Two files afterwards, matching the two sounds on the server.
        assertEquals(2, Utils.getYoutuberDir(context(), "Echo").list().length);
        waitFor("the label", () -> text(row(list, 0), R.id.list_item_youtuber_state).equals("Available"));
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // The server has no folder named Missing, so the first download fails and the state
        // becomes 6.
        addYoutuber("Missing", 1, 1);
        openList();
        tapAndGetDialogButton(R.id.dialog_basic_button_1).performClick();
        waitForState("Missing", 6);
        waitFor("the label", () -> text(row(list, 0), R.id.list_item_youtuber_state).equals("Download failed"));

        // The sound now exists on the server, so the retry from the second dialog button can
        // succeed.
        writeSound(new File(serverFolder.getRoot(), "Missing"), "found.wav");
        Button retry = tapAndGetDialogButton(R.id.dialog_basic_button_2);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        waitForState("Missing", 4);
    }

    @Test
    public void updateDialogFetchesTheSoundsAgain() throws Exception {
        addYoutuber("Echo", 2, 5);
        // The local old.wav plus old.wav and new.wav on the server should leave two files in the
        // directory once the update finishes.
        writeSound(Utils.getYoutuberDir(context(), "Echo"), "old.wav");
        writeSound(new File(serverFolder.getRoot(), "Echo"), "old.wav");
        writeSound(new File(serverFolder.getRoot(), "Echo"), "new.wav");
        openList();

        Button update = tapAndGetDialogButton(R.id.dialog_basic_button_1);
        assertEquals("Update", update.getText().toString());
        update.performClick();

        waitForState("Echo", 4);
        assertEquals(2, Utils.getYoutuberDir(context(), "Echo").list().length);
    }

    @Test
    public void withoutDialogsAnUpdatableYoutuberIsFetchedStraightAway() throws Exception {
        // With dialogs off, tapping a row in state 5 starts the update at once, with no dialog to
        // confirm.
        turnOff(R.string.prefs_show_dialogs);
        addYoutuber("Echo", 1, 5);
        writeSound(new File(serverFolder.getRoot(), "Echo"), "new.wav");
        openList();

        row(list, 0).performClick();

        waitForState("Echo", 4);
        assertEquals(1, Utils.getYoutuberDir(context(), "Echo").list().length);
    }
}
