/*
 * Collects a title, a video link, a time in the video and an optional message, and sends them as a
 * new sound suggestion through PostNewSoundRequest. The submit button checks that the first three
 * fields are non-empty, starts the request and closes the screen without waiting for a reply.
 * Otherwise a short Snackbar warning appears and the form stays.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.networking.PostNewSoundRequest;

public class PostSoundActivity extends AppCompatActivity {
    private EditText mTitle;
    private EditText mLink;
    private EditText mTime;
    private EditText mMessage;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_sound);
        mTitle=findViewById(R.id.activity_new_sound_title);
        mLink=findViewById(R.id.activity_new_sound_link);
        mTime=findViewById(R.id.activity_new_sound_time);
        mMessage=findViewById(R.id.activity_new_sound_message);
        mSubmit=findViewById(R.id.activity_new_sound_submit);

        Toolbar toolbar = findViewById(R.id.activity_post_sound_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String soundTitle=mTitle.getText().toString(),
                videoLink=mLink.getText().toString(),
                timeInVideo=mTime.getText().toString(),
                message=mMessage.getText().toString();
                // The message is not checked, so an empty message is still sent; for example,
                // title "x", link "y" and time "1:00" pass, while an empty time shows the warning.
                if(soundTitle!=null&&soundTitle.length()>0
                        &&videoLink!=null&&videoLink.length()>0
                        &&timeInVideo!=null&&timeInVideo.length()>0) {
                    PostNewSoundRequest postRequest = new PostNewSoundRequest(PostSoundActivity.this,
                            soundTitle, videoLink, timeInVideo, message);
                            postRequest.start();
                    // finish runs right after start, so the outcome of the request is not shown on
                    // this screen.
                    finish();
                }
                else
                {
                    Snackbar.make(view,getString(R.string.new_sound_warning),Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }



}
