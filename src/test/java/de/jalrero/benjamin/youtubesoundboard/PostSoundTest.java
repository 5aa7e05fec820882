/*
 * Drives PostSoundActivity under Robolectric against a SoundServer started over a temporary
 * folder, and judges each outcome by what appears in that folder. setUp starts the server, builds
 * the activity and fills title, link and time, so every test begins with a complete form; tearDown
 * stops the server again. One test submits and reads the first line of suggestions.txt as JSON;
 * the other empties the link and expects a snackbar warning and no file.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.startServer;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.jalrero.benjamin.youtubesoundboard.ui.activities.PostSoundActivity;

import soundserver.SoundServer;

import java.io.File;
import java.nio.file.Files;

/** Suggesting a sound from the menu's PostSoundActivity. */
@RunWith(RobolectricTestRunner.class)
public class PostSoundTest {

    /**
     * A new folder for each test, so a suggestions.txt written in one test can never exist at the
     * start of another; its root is handed to the server.
     */
    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    private SoundServer server;
    private PostSoundActivity activity;
    private File suggestions;

    @Before
    public void setUp() throws Exception {
        server = startServer(serverFolder.getRoot());
        // Only the path is built here; both tests look at whether the file comes into existence.
        suggestions = new File(serverFolder.getRoot(), "suggestions.txt");
        activity = Robolectric.setupActivity(PostSoundActivity.class);
        ((EditText) activity.findViewById(R.id.activity_new_sound_title)).setText("Laugh");
        ((EditText) activity.findViewById(R.id.activity_new_sound_link)).setText("https://video.example/1");
        ((EditText) activity.findViewById(R.id.activity_new_sound_time)).setText("1:23");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void suggestionReachesTheServer() throws Exception {
        activity.findViewById(R.id.activity_new_sound_submit).performClick();

        // The activity is already finishing while the send may still be under way, so the file is
        // polled for rather than read at once.
        assertTrue(activity.isFinishing());
        waitFor("the suggestion", suggestions::exists);
        JSONObject json = new JSONObject(Files.readAllLines(suggestions.toPath()).get(0));
        assertEquals("Laugh", json.getString("soundtitle"));
        assertEquals("https://video.example/1", json.getString("videolink"));
        assertEquals("1:23", json.getString("timeinvideo"));
        // The form leaves the message blank and it still arrives as an empty string; getString
        // throws if the key is absent, so a dropped key would fail here too.
        assertEquals("", json.getString("message"));
    }

    @Test
    public void emptyRequiredFieldWarnsAndSendsNothing() throws Exception {
        ((EditText) activity.findViewById(R.id.activity_new_sound_link)).setText("");
        activity.findViewById(R.id.activity_new_sound_submit).performClick();

        waitFor("the warning", () -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Please fill in title, link and time", text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        assertFalse(activity.isFinishing());
        // Absence cannot be waited for, so a short pause gives any stray request time to arrive
        // before the check.
        Thread.sleep(300);
        assertFalse(suggestions.exists());
    }
}
