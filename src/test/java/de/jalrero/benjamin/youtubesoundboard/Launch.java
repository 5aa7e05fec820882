/*
 * Opens MainActivity, waits on the main looper while the app loads, then walks the window's view
 * tree depth first from the decor view, printing each visible text. It ends with the titles of the
 * toolbar menu's items, in their order.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;

/**
 * The start: opens MainActivity on the Robolectric host, lets it load for a few seconds and
 * prints the texts the main screen shows and its menu. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Each round runs what the worker threads have posted to the main looper and then sleeps;
        // 150 rounds of 20 ms come to about three seconds.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Main screen:");
        print(activity.getWindow().getDecorView());
        Menu menu = ((Toolbar) activity.findViewById(R.id.activity_main_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
    }

    private static void print(View view) {
        // A view that is not visible, or has no part on screen, is skipped together with all its
        // children, so the texts of pages off screen are not printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
