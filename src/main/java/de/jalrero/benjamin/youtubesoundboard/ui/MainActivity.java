/*
 * Builds the main screen: a toolbar, a three-tab ViewPager filled by MainPagerAdapter, and a
 * floating add button that opens CreateSoundActivity. A page-change listener links the pager to
 * the button, scaling it out on the first two tabs and back in on the third. The tab layout
 * mirrors the pager and gets an icon for each tab. The options menu opens the settings, post-sound
 * and FAQ screens. Each time the activity is created, it asks Utils whether the repeating alarm is
 * running and schedules a daily one if it is not.
 */
package de.jalrero.benjamin.youtubesoundboard.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.Utils;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.CreateSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.FaqActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.PostSoundActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.SettingsActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.adapter.MainPagerAdapter;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        TabLayout tabLayout = findViewById(R.id.activity_main_tab_layout);
        ViewPager viewPager = findViewById(R.id.activity_main_view_pager);
        // Declared final because both the click listener and the page-change listener capture it.
        final FloatingActionButton floatingAddButton = findViewById(R.id.activity_main_add_button);

        floatingAddButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CreateSoundActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        // Setup of the view pager
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The listener fires only when the selection changes, not for the page shown at startup,
        // so the button starts in whatever state the layout gives it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Positions follow the tab order set below: tabs 0 and 1 hide the button and
                    // tab 2 shows it.
                    case 0:
                        animateAddButtonOut(floatingAddButton);
                        break;
                    case 1:
                        animateAddButtonOut(floatingAddButton);
                        break;
                    case 2:
                        animateAddButtonIn(floatingAddButton);
                    default:
                        break;
                }
            }
        });

        // Set up of the tab layout
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has created them from the adapter, so these
        // calls must come after it; they expect the adapter to supply at least three pages.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_person);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_favorite);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_create);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.light_100));

        // Makes the toolbar the action bar, so the menu from onCreateOptionsMenu is shown in it.
        setSupportActionBar(toolbar);

        // The daily alarm is set up only when Utils reports none running; either way the result is
        // logged at error level.
        if (Utils.isAlarmRunning(this)) {
            Log.e("Alarm", "Running");
        } else {
            Log.e("Alarm", "Not running");
            Utils.setupRepeatingAlarm(this, AlarmManager.INTERVAL_DAY);
        }
    }

    /**
     * Brings the add button back into view
     */
    private void animateAddButtonIn(FloatingActionButton button) {
        // The button must be made visible first, because animateAddButtonOut leaves it GONE.
        button.setVisibility(View.VISIBLE);
        // Scales back to full size over 200 ms; setListener(null) clears the hiding listener left
        // by animateAddButtonOut, because the view's animator keeps its listener between
        // animations and would otherwise hide the button again when this animation ends.
        button.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    /**
     * Scales the add button out and hides it
     */
    private void animateAddButtonOut(final FloatingActionButton button) {
        // Skips the animation when the button is already hidden, so moving between tabs 0 and 1
        // does not replay it.
        if(button.getVisibility() == View.VISIBLE) {
            button.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The button is hidden only after the scale-down ends, so the shrink
                            // stays visible; GONE also removes it from layout.
                            button.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items fall through to return true; unknown ids go to the superclass.
        switch(item.getItemId()) {
            case R.id.menu_action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_action_post_sound:
                Intent postIntent = new Intent(this, PostSoundActivity.class);
                startActivity(postIntent);
                break;
            case R.id.menu_action_faq:
                Intent faqIntent = new Intent(this, FaqActivity.class);
                startActivity(faqIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
