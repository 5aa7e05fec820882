package de.jalrero.benjamin.youtubesoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.FaqActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.PostSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithThreeTabsMenuAndAlarm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TabLayout tabs = activity.findViewById(R.id.activity_main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Youtubers", tabs.getTabAt(0).getText());
        assertNotNull(tabs.getTabAt(2).getIcon());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_add_button).getVisibility());
        assertTrue(Utils.isAlarmRunning(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_post_sound));
        assertEquals(PostSoundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_faq));
        assertEquals(FaqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
