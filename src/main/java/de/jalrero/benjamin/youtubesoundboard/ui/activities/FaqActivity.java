/*
 * Inflates the FAQ layout and makes its toolbar the action bar with an up arrow;
 * setSupportActionBar has to run before getSupportActionBar, because the up arrow is set on the
 * bar it installs.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import de.jalrero.benjamin.youtubesoundboard.R;

/**
 * Shows the frequently asked questions and their answers.
 */
public class FaqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = findViewById(R.id.activity_faq_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
