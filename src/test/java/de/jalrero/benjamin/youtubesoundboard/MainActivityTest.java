/*
 * Opens MainActivity and FaqActivity on the Robolectric host and checks how they are set up, which
 * activities the add button and the menu start, and the repeating update alarm. Started activities
 * are taken from the shadow activity's queue one per call, so each check has to follow exactly one
 * action that starts an activity.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.CreateSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.FaqActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.PostSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the interval of the first alarm the shadow AlarmManager holds; the tests expect that
     * to be the app's update alarm.
     */
    private static long alarmInterval() {
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms().get(0).getIntervalMs();
    }

    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithThreeTabsMenuAddButtonAndAlarm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TabLayout tabs = activity.findViewById(R.id.activity_main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Youtubers", tabs.getTabAt(0).getText());
        assertNotNull(tabs.getTabAt(2).getIcon());
        assertTrue(Utils.isAlarmRunning(activity));
        assertEquals(AlarmManager.INTERVAL_DAY, alarmInterval());

        View addButton = activity.findViewById(R.id.activity_main_add_button);
        // The add button is hidden on the first page and shows on page 2, the own-sounds tab;
        // idling the main looper lets the page change take effect before the check.
        assertEquals(View.GONE, addButton.getVisibility());
        ((ViewPager) activity.findViewById(R.id.activity_main_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, addButton.getVisibility());
        addButton.performClick();
        assertEquals(CreateSoundActivity.class.getName(), started(activity));

        // Each menu id is handed straight to onOptionsItemSelected as a RoboMenuItem, without
        // opening the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_settings));
        assertEquals(SettingsActivity.class.getName(), started(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_post_sound));
        assertEquals(PostSoundActivity.class.getName(), started(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_faq));
        assertEquals(FaqActivity.class.getName(), started(activity));
    }

    @Test
    public void existingAlarmIsLeftAsItIs() {
        // An alarm set up beforehand with a half-day interval must survive MainActivity's start,
        // which otherwise schedules a daily one, as the first test shows.
        Utils.setupRepeatingAlarm(context(), AlarmManager.INTERVAL_HALF_DAY);

        Robolectric.setupActivity(MainActivity.class);

        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarmInterval());
    }

    @Test
    public void faqShowsQuestionsAndAnswers() {
        FaqActivity faq = Robolectric.setupActivity(FaqActivity.class);

        // Only the start of the FAQ text is checked: its first question.
        assertTrue(text(faq.getWindow().getDecorView(), R.id.activity_faq_text).startsWith("Where do the sounds come from?"));
    }
}
