/*
 * Exercises SettingsActivity's update-interval dialog and its two checkboxes, checking what lands
 * in the shared preferences, in the alarm schedule and in a newly set-up activity. The interval
 * test picks the weekly option and expects the stored value, the shown label and the repeating
 * alarm all to equal seven days. The checkbox test shows that clicks alone store nothing, that the
 * values are written once the activity is paused and stopped, and that an unchecked update box
 * dims the interval row and leaves it without a click action, also after reopening.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.preferences;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.jalrero.benjamin.youtubesoundboard.ui.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void pickedIntervalIsStoredShownAndScheduled() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        View root = activity.getWindow().getDecorView();
        // Before any choice the label reads Once a day.
        assertEquals("Once a day", text(root, R.id.activity_settings_update_count_text));

        activity.findViewById(R.id.activity_settings_update_count).performClick();
        // The dialog is shown through the main looper, so the looper is run until idle before the
        // latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_count_week).performClick();

        // The default of -1 makes a missing key fail; INTERVAL_DAY * 7 is 86,400,000 ms times 7,
        // that is 604,800,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, preferences().getLong(context().getString(R.string.prefs_update_intervall), -1));
        assertEquals("Once a week", text(root, R.id.activity_settings_update_count_text));
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The first scheduled alarm repeats weekly, so picking an interval also reschedules and
        // does not only store it.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, shadowOf(alarmManager).getScheduledAlarms().get(0).getIntervalMs());
        // A second activity must read the weekly choice back from storage.
        assertEquals("Once a week", text(Robolectric.setupActivity(SettingsActivity.class).getWindow().getDecorView(),
                R.id.activity_settings_update_count_text));
    }

    @Test
    public void checkboxesAreSavedOnLeavingAndTheIntervalRowIsOffWithUpdates() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        AppCompatCheckBox dialogs = controller.get().findViewById(R.id.activity_settings_dialogs_checkbox);
        AppCompatCheckBox updates = controller.get().findViewById(R.id.activity_settings_update_checkbox);
        View row = controller.get().findViewById(R.id.activity_settings_update_count);
        assertTrue(dialogs.isChecked() && updates.isChecked());

        dialogs.performClick();
        updates.performClick();
        // Unchecking updates dims the interval row to alpha 0.3 at once.
        assertEquals(0.3f, row.getAlpha(), 0.001f);
        // performClick returns true only when a click listener ran, so false shows the row has
        // none while updates are off.
        assertFalse(row.performClick());
        // The clicks alone have stored nothing yet.
        assertTrue(preferences().getAll().isEmpty());
        // Pausing and stopping is what writes the values checked below.
        controller.pause().stop();

        // A default of true makes these checks pass only if false was really stored.
        assertFalse(preferences().getBoolean(context().getString(R.string.prefs_show_dialogs), true));
        assertFalse(preferences().getBoolean(context().getString(R.string.prefs_updates_on), true));
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((AppCompatCheckBox) again.findViewById(R.id.activity_settings_update_checkbox)).isChecked());
        // A new activity restores the dimmed, unclickable row from the stored value, not only
        // after a click.
        assertEquals(0.3f, again.findViewById(R.id.activity_settings_update_count).getAlpha(), 0.001f);
        assertFalse(again.findViewById(R.id.activity_settings_update_count).performClick());
    }
}
