/*
 * Shows the settings screen and keeps it in step with the shared preferences file named by
 * prefs_key. onCreate copies the two checkbox states and the stored update interval into the
 * views. While updates are off, it dims the interval row and makes it unclickable. Tapping the row
 * opens UpdateCountDialog, and its choice reaches safePreference, which stores the interval at
 * once and then calls Utils.setupRepeatingAlarm. The checkbox states are written only in onStop,
 * so code reading those keys sees a toggle only after the screen stops.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.activities;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.UpdateCountDialog;

public class SettingsActivity extends AppCompatActivity {

    private AppCompatCheckBox mUpdateCheckBox;

    private AppCompatCheckBox mDialogCheckBox;

    /**
     * Label for the chosen interval. onCreate sets it from the stored value and safePreference
     * sets it from the dialog's choice.
     */
    private TextView mUpdateCountText;

    /**
     * Row that opens the interval dialog; it carries clickListener only while mUpdateCheckBox is
     * checked.
     */
    private View mUpdateCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.activity_settings_toolbar);
        mDialogCheckBox = findViewById(R.id.activity_settings_dialogs_checkbox);
        mUpdateCheckBox = findViewById(R.id.activity_settings_update_checkbox);
        mUpdateCountText = findViewById(R.id.activity_settings_update_count_text);
        mUpdateCountView = findViewById(R.id.activity_settings_update_count);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences preferences = getSharedPreferences(getString(R.string.prefs_key), MODE_PRIVATE);

        // Both switches read as on when the file has no value yet, as on a first launch.
        mUpdateCheckBox.setChecked(preferences.getBoolean(getString(R.string.prefs_updates_on), true));
        mDialogCheckBox.setChecked(preferences.getBoolean(getString(R.string.prefs_show_dialogs), true));

        // Sets the row's first state by hand, because the change listener is attached only after
        // setChecked and so does not fire for these initial values.
        if (mUpdateCheckBox.isChecked()) {
            mUpdateCountView.setOnClickListener(clickListener);
        } else {
            mUpdateCountView.setAlpha(0.3f);
        }

        // A toggle only enables or dims the row here; the checked state itself is saved later, in
        // onStop.
        mUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mUpdateCountView.setOnClickListener(clickListener);
                    mUpdateCountView.setAlpha(1f);
                } else {
                    mUpdateCountView.setOnClickListener(null);
                    mUpdateCountView.setAlpha(0.3f);
                }
            }
        });

        // -1 is the fallback when nothing is stored; it matches no case below, so the label keeps
        // its layout text.
        long intervall = preferences.getLong(getString(R.string.prefs_update_intervall), -1);
        // The long is narrowed to int for the switch, and the stored intervals fit: a week is
        // 86,400,000 times 7, or 604,800,000 ms, below the int maximum of 2,147,483,647.
        switch ((int) intervall) {
            case (int) AlarmManager.INTERVAL_DAY:
                mUpdateCountText.setText(getString(R.string.settings_update_count_day));
                break;
            case (int) AlarmManager.INTERVAL_HALF_DAY:
                mUpdateCountText.setText(getString(R.string.settings_update_count_half_day));
                break;
            // The cast binds before the multiply, so this is (int) INTERVAL_DAY times 3, giving
            // 259,200,000, the same value safePreference stores for THREE_DAYS.
            case (int) AlarmManager.INTERVAL_DAY * 3:
                mUpdateCountText.setText(getString(R.string.settings_update_count_view_days));
                break;
            case (int) AlarmManager.INTERVAL_DAY * 7:
                mUpdateCountText.setText(getString(R.string.settings_update_count_week));
                break;
        }
    }

    /**
     * One shared instance, so onCreate and the checkbox listener can attach and detach the same
     * listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new UpdateCountDialog().withListener(new UpdateCountDialog.UpdateCountDialogListener() {
                @Override
                public void onUpdateCount(int count) {
                    safePreference(count);
                }
            }).show(getSupportFragmentManager(), "UpdateCountdialog");
        }
    };

    /**
     * Stores the interval for the dialog option count and updates the label to match. apply
     * changes the in-memory preferences at once and writes to disk in the background.
     * setupRepeatingAlarm runs afterwards even when count matched no case.
     */
    private void safePreference(int count) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.prefs_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Maps the dialog's option to an interval; any other value writes nothing and leaves the
        // label as it was.
        switch (count) {
            case UpdateCountDialog.HALF_DAY:
                editor.putLong(getString(R.string.prefs_update_intervall), AlarmManager.INTERVAL_HALF_DAY);
                mUpdateCountText.setText(getString(R.string.settings_update_count_half_day));
                break;
            case UpdateCountDialog.DAY:
                editor.putLong(getString(R.string.prefs_update_intervall), AlarmManager.INTERVAL_DAY);
                mUpdateCountText.setText(getString(R.string.settings_update_count_day));
                break;
            case UpdateCountDialog.THREE_DAYS:
                editor.putLong(getString(R.string.prefs_update_intervall), AlarmManager.INTERVAL_DAY * 3);
                mUpdateCountText.setText(getString(R.string.settings_update_count_view_days));
                break;
            case UpdateCountDialog.WEEK:
                editor.putLong(getString(R.string.prefs_update_intervall), AlarmManager.INTERVAL_DAY * 7);
                mUpdateCountText.setText(getString(R.string.settings_update_count_week));
                break;
        }
        editor.apply();
        Utils.setupRepeatingAlarm(this, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both checkbox states are persisted here rather than on each toggle, so the stored values
        // reflect what the screen last showed.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.prefs_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(getString(R.string.prefs_show_dialogs), mDialogCheckBox.isChecked());
        editor.putBoolean(getString(R.string.prefs_updates_on), mUpdateCheckBox.isChecked());

        editor.apply();
    }
}
