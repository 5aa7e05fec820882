package de.jalrero.benjamin.youtubesoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.YoutuberListFragment;

import soundserver.SoundServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the app's background threads, its data and the sound server. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The youtuber list is kept in a static field across screens; each test starts without it. */
    static void forgetLoadedYoutubers() {
        ReflectionHelpers.setStaticField(YoutuberListFragment.class, "mYoutuberList", null);
    }

    /** The port of the server that the app reaches. */
    static int serverPort() throws IOException {
        return new URL(context().getString(R.string.server_url)).getPort();
    }

    static SoundServer startServer(File folder) throws IOException {
        return new SoundServer(folder, serverPort());
    }

    /** Writes a sound file and tells the host's MediaPlayer that it can be played. */
    static File writeSound(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    static void addYoutuber(String name, int soundCount, int state) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("soundcount", soundCount);
        values.put("state", state);
        context().getContentResolver().insert(YoutuberContract.YoutuberEntry.CONTENT_URI, values);
        Utils.createDirectory(name, context());
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences(context().getString(R.string.prefs_key), Context.MODE_PRIVATE);
    }

    static void turnOff(int preferenceKey) {
        preferences().edit().putBoolean(context().getString(preferenceKey), false).commit();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a share action and returns the intent that the share chooser is given. */
    static Intent share(Activity activity, View shareAction) {
        // FileProvider keeps the folders that it found first, and each test has folders of its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        shareAction.performClick();
        waitFor("the chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
