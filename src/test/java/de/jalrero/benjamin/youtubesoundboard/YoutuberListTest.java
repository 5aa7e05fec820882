/*
 * Tests how MainActivity's youtubers list is filled: from a SoundServer started over a temporary
 * folder, from youtubers already stored, and from a bare HttpServer bound to serverPort(). setUp
 * calls forgetLoadedYoutubers before every test, and tearDown stops the server only if a test
 * started one. The other tests cover coming back from DetailActivity, the delete dialog across a
 * recreation, a reply without length that is not JSON, and the failure message with its Retry
 * action.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.addYoutuber;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.forgetLoadedYoutubers;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.serverPort;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.startServer;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.DetailActivity;

import soundserver.SoundServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class YoutuberListTest {

    /**
     * Each subfolder of this root becomes one youtuber in the server's list; every test gets a new
     * folder.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    /**
     * Null unless a test starts it, hence the check in tearDown.
     */
    private SoundServer server;

    @Before
    public void setUp() {
        forgetLoadedYoutubers();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void firstStartFetchesStoresAndShowsTheListSortedByName() throws Exception {
        // Alpha's folder is written after zeta's and holds two sounds; the list must still put
        // Alpha first, and uppercase A sorts before lowercase z both with and without regard to
        // case.
        writeSound(new File(serverFolder.getRoot(), "zeta"), "one.wav");
        writeSound(new File(serverFolder.getRoot(), "Alpha"), "one.wav");
        writeSound(new File(serverFolder.getRoot(), "Alpha"), "two.wav");
        server = startServer(serverFolder.getRoot());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
        // Two rows, one per folder, not one per sound.
        waitFor("the fetched list", () -> list.getAdapter().getItemCount() == 2);

        assertEquals("Alpha", text(row(list, 0), R.id.list_item_youtuber_name));
        assertEquals("Not installed", text(row(list, 0), R.id.list_item_youtuber_state));
        assertEquals("zeta", text(row(list, 1), R.id.list_item_youtuber_name));
        // The stored state 1 goes with the Not installed label shown for Alpha.
        assertEquals(1, Utils.getYoutuberState(activity, "Alpha"));
        // Fetching also creates a local folder for each youtuber, including one with a single
        // sound.
        assertTrue(Utils.getYoutuberDir(activity, "zeta").isDirectory());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_youtuber_list_progress_bar).getVisibility());
    }

    @Test
    public void filledDatabaseIsShownWithoutAskingTheServer() {
        // No server is started in this test, so the row can only come from the database.
        addYoutuber("Stored", 3, 4);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
        waitFor("the stored list", () -> list.getAdapter().getItemCount() == 1);

        assertEquals("Available", text(row(list, 0), R.id.list_item_youtuber_state));
    }

    @Test
    public void listIsStillShownAfterComingBackFromAnotherScreen() {
        addYoutuber("Stored", 3, 4);
        addYoutuber("Wiped", 2, 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.fragment_youtuber_list_recycler_view);
        waitFor("the stored list", () -> list.getAdapter().getItemCount() == 2);
        // Long-pressing the second row, Wiped, opens the delete dialog; its first button deletes,
        // after which Wiped's stored state is 1.
        row(list, 1).performLongClick();
        waitFor("the delete dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_basic_button_1).performClick();
        waitFor("the deleted youtuber", () -> Utils.getYoutuberState(context(), "Wiped") == 1);

        // Clicking a row starts DetailActivity; the activity is then run through pause, stop,
        // restart and resume as on coming back from it.
        row(list, 0).performClick();
        assertEquals(DetailActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().restart().resume();

        // Checked without waiting: both rows are there at once, and Wiped keeps its row with the
        // Not installed label.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Stored", text(row(list, 0), R.id.list_item_youtuber_name));
        assertEquals("Available", text(row(list, 0), R.id.list_item_youtuber_state));
        assertEquals("Not installed", text(row(list, 1), R.id.list_item_youtuber_state));
    }

    @Test
    public void deleteDialogShownAgainAfterARotationOnlyCloses() {
        addYoutuber("Stored", 3, 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.fragment_youtuber_list_recycler_view);
        waitFor("the stored list", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performLongClick();
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The activity is rebuilt while the delete dialog is open; the dialog shown afterwards
        // only closes on its first button, and Stored keeps state 4.
        controller.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_basic_button_1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, Utils.getYoutuberState(context(), "Stored"));
    }

    @Test
    public void listWithoutALengthIsReadAndAListThatIsNotJsonCountsAsFailed() throws Exception {
        // Held in an array so the handler lambda reads the value the test swaps in before Retry.
        String[] reply = {"not a list"};
        // Bound on loopback to serverPort(); no SoundServer is started in this test, so nothing
        // else holds the port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", serverPort()), 0);
        chunked.createContext("/", exchange -> {
            // Length 0 makes the reply chunked, with no content length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(reply[0].getBytes());
            exchange.close();
        });
        chunked.start();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View failed = activity.findViewById(R.id.fragment_youtuber_list_download_failed);
            // Both the failure text and the snackbar's action must be there before the action can
            // be clicked.
            waitFor("the failure text", () -> failed.getVisibility() == View.VISIBLE
                    && activity.findViewById(android.support.design.R.id.snackbar_action) != null);

            // A JSON array with one youtuber; Retry fetches again and this reply is read into the
            // list.
            reply[0] = "[{\"youtubername\":\"Chunked\",\"youtubersoundcount\":1}]";
            activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
            RecyclerView list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
            waitFor("the list after Retry", () -> list.getAdapter().getItemCount() == 1);
            assertEquals("Chunked", text(row(list, 0), R.id.list_item_youtuber_name));
        } finally {
            // Stopped even when an assertion fails, so the port is free again for later tests.
            chunked.stop(0);
        }
    }

    @Test
    public void unreachableServerShowsFailureAndRetryFetchesAgain() throws Exception {
        // No server is running yet, so the first fetch fails.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View failed = activity.findViewById(R.id.fragment_youtuber_list_download_failed);
        waitFor("the failure text", () -> failed.getVisibility() == View.VISIBLE
                && activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        assertEquals("No connection to the server", text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));

        writeSound(new File(serverFolder.getRoot(), "Later"), "one.wav");
        // Started only after the failure, so the Retry below is the first fetch that reaches it.
        server = startServer(serverFolder.getRoot());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();

        RecyclerView list = activity.findViewById(R.id.fragment_youtuber_list_recycler_view);
        waitFor("the list after Retry", () -> list.getAdapter().getItemCount() == 1);
        // A successful Retry hides the failure text again.
        assertEquals(View.GONE, failed.getVisibility());
    }
}
