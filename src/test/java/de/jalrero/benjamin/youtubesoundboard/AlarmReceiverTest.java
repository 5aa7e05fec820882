/*
 * Checks the background update that AlarmReceiver starts against a local SoundServer whose folder
 * holds one subfolder per youtuber, each with that youtuber's sound files. Each test calls
 * onReceive directly and then polls the notification manager and the stored youtuber states,
 * because the work finishes on other threads. The server is started before each test and stopped
 * after it, so every test sees the same two youtubers: Echo with two sounds and Beep with one.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.addYoutuber;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.startServer;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.turnOff;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.writeSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soundserver.SoundServer;

import java.io.File;

/** The background update that the repeating alarm starts. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private SoundServer server;

    @Before
    public void setUp() throws Exception {
        writeSound(new File(serverFolder.getRoot(), "Echo"), "hello.wav");
        writeSound(new File(serverFolder.getRoot(), "Echo"), "bye.wav");
        writeSound(new File(serverFolder.getRoot(), "Beep"), "beep.wav");
        server = startServer(serverFolder.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null while nothing is posted under the id, which lets waitFor poll it; id 1 carries
     * the count of new youtubers and id 2 the count of youtubers with new sounds.
     */
    private String notificationText(int id) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    @Test
    public void newYoutubersAreStoredAndNotified() {
        new AlarmReceiver().onReceive(context(), new Intent());

        waitFor("the notification", () -> notificationText(1) != null);
        assertEquals("2 new youtubers are available", notificationText(1));
        assertEquals(1, Utils.getYoutuberState(context(), "Echo"));
        assertEquals(1, Utils.getYoutuberState(context(), "Beep"));
    }

    @Test
    public void installedYoutuberWithMoreSoundsOnTheServerBecomesUpdatable() throws Exception {
        // Echo is stored with one sound against two on the server and Beep with one against one,
        // both in state 4; only Echo is expected to move to state 5, so the notification counts 1.
        addYoutuber("Echo", 1, 4);
        addYoutuber("Beep", 1, 4);
        writeSound(Utils.getYoutuberDir(context(), "Echo"), "hello.wav");
        writeSound(Utils.getYoutuberDir(context(), "Beep"), "beep.wav");

        new AlarmReceiver().onReceive(context(), new Intent());

        waitFor("the notification", () -> notificationText(2) != null);
        assertEquals("1 youtubers have new sounds", notificationText(2));
        assertEquals(5, Utils.getYoutuberState(context(), "Echo"));
        assertEquals(4, Utils.getYoutuberState(context(), "Beep"));
    }

    @Test
    public void withUpdatesOffNothingIsFetched() throws Exception {
        turnOff(R.string.prefs_updates_on);

        new AlarmReceiver().onReceive(context(), new Intent());

        // There is no event to wait for when nothing should happen, so a fixed pause gives any
        // wrongly started work time to show before the checks.
        Thread.sleep(500);
        assertTrue(Utils.isDatabaseEmpty(context()));
        assertEquals(null, notificationText(1));
    }
}
