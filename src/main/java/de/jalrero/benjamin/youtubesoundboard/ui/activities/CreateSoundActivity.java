/*
 * Records a short sound from the microphone into a temporary file in the app's custom sounds
 * directory, lets the user play it back, and saves it under a typed title. A four-step state in
 * mRecordState drives the record button: DEFAULT starts recording, RECORDING stops it, and DONE
 * and PLAY toggle playback. setImageStates changes the icon and locks taps for 700 ms after each
 * change. The title watcher and the record button both update mReadyToSafeSound, which the check
 * button needs before it renames the file to the title. Leaving by back or up, or destroying the
 * screen, deletes the temporary file.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.ui.dialogs.ExitDialog;

import java.io.File;
import java.io.IOException;

public class CreateSoundActivity extends AppCompatActivity {
    /**
     * Set once in onCreate to "recordingfile.mp3" in the custom directory; the recorder, the
     * player, the delete calls and the save rename all use this one path.
     */
    private File mRecordingFile;
    /**
     * Non-null only while a recording runs; startRecording on failure and stopRecording set it
     * back to null, so a repeated stop does nothing.
     */
    private MediaRecorder mMediaRecorder;
    private ImageView mRecordView;
    private FrameLayout mRecordButton;
    private TextView mTaskText;
    private ProgressBar mProgressView;
    private ImageView mCheckerView;
    /**
     * Posts the delayed runnable that unlocks the record button after a state change.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * Non-null only during playback; stopPlaying and a failed start set it back to null.
     */
    private MediaPlayer mMediaPlayer;
    private View mCircleView;
    /**
     * Holds one of the RecordState values and is changed only through setImageStates.
     */
    private int mRecordState=RecordState.DEFAULT;
    /**
     * False for 700 ms after each setImageStates call; taps in RECORDING, DONE and PLAY are
     * ignored while it is false.
     */
    private boolean mReadyForNextStep=true;
    /**
     * True only when a finished recording exists and the title is non-empty; the check button
     * saves only then.
     */
    private boolean mReadyToSafeSound=false;
    private EditText mTitleText;
    /**
     * Set by beforeTextChanged so that onTextChanged can tell the edit that turns an empty title
     * into a non-empty one from later edits.
     */
    private boolean mLengthWasNull=false;
    /**
     * Read from shared preferences, defaulting to true; decides whether back and up ask through
     * ExitDialog before discarding the recording.
     */
    private boolean mShowDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sound);
        Toolbar toolbar = findViewById(R.id.activity_create_sound_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mShowDialogs=getSharedPreferences(getString(R.string.prefs_key),
                Context.MODE_PRIVATE).getBoolean(getString(R.string.prefs_show_dialogs),true);
        mTitleText=findViewById(R.id.activity_new_custom_sound_title_text);
        mTitleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(mTitleText.getText().toString().length()==0)
                    mLengthWasNull=true;
                else
                    mLengthWasNull=false;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing "a" into an empty title after a recording is done finds
                // mLengthWasNull true, so the circle turns blue and task 3 shows; typing "b" next
                // only sets mReadyToSafeSound again without animating. With no finished recording,
                // the first character shows task 2 instead.
                if(mTitleText.getText().toString().length()>0) {
                    if(mRecordState==RecordState.DONE||mRecordState==RecordState.PLAY)
                    {
                        if(mLengthWasNull) {
                            animateToBlueCircle();
                            updateTaskText(3);
                        }
                        mReadyToSafeSound=true;
                    }
                    else if(mLengthWasNull)
                        updateTaskText(2);
                }
                else {
                    // Clearing the title shows task 1 and, if saving was possible, turns the check
                    // back into the red circle.
                    updateTaskText(1);
                    if (mReadyToSafeSound)
                        animateToRedCircle();
                    mReadyToSafeSound=false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTaskText=findViewById(R.id.activity_new_custom_sound_task_text);
        mCheckerView=findViewById(R.id.activity_new_custom_sound_checker);
        mCircleView=findViewById(R.id.activity_new_custom_sound_circle);
        mProgressView=findViewById(R.id.activity_new_custom_sound_progressbar);
        // Both drawables get the primary color, because the bar spins while recording and then
        // becomes a full determinate bar once recording stops.
        mProgressView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);
        mProgressView.getProgressDrawable().setColorFilter(ContextCompat.getColor(this,R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);
        mRecordView=findViewById(R.id.activity_new_custom_sound_record_view);
        mRecordButton=findViewById(R.id.activity_new_custom_sound_record_button);
        // new File only builds the path; nothing is created on disk here.
        mRecordingFile=createRecordingFile(getCustomFilesDir(this),"recordingfile");

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one step: DEFAULT to RECORDING, RECORDING to DONE, then DONE and
                // PLAY back and forth; no case leads from DONE back to DEFAULT, so a second
                // recording is not offered.
                switch (mRecordState)
                {
                    case RecordState.DEFAULT:
                        startRecording(mRecordingFile);
                        // A recorder that could not start is dropped, and the button stays at
                        // record.
                        if(mMediaRecorder!=null)
                            setImageStates(RecordState.RECORDING);
                        break;
                    case RecordState.RECORDING:
                        // A tap within 700 ms of starting is ignored, as in the other steps, so the
                        // recorder keeps running and the sound is not marked ready.
                        if(!mReadyForNextStep)
                            break;
                        if(mTitleText.getText().toString().length()>0) {
                            mReadyToSafeSound=true;
                            animateToBlueCircle();
                            updateTaskText(3);
                        }
                        else {
                            mReadyToSafeSound=false;
                            updateTaskText(1);
                        }
                        // The spinning bar shown while recording becomes a full bar at 100 of 100
                        // to mark the recording as finished.
                        mProgressView.setIndeterminate(false);
                        mProgressView.setMax(100);
                        mProgressView.setProgress(100);
                        stopRecording();
                        setImageStates(RecordState.DONE);
                        break;
                    case RecordState.DONE:
                        // If the player cannot prepare, startPlaying leaves mMediaPlayer null and
                        // the button stays on play.
                        if(mReadyForNextStep) {
                            startPlaying();
                            if(mMediaPlayer!=null)
                                setImageStates(RecordState.PLAY);
                        }
                        break;
                    case RecordState.PLAY:
                        if(mReadyForNextStep) {
                            stopPlaying();
                            setImageStates(RecordState.DONE);
                        }
                        break;
                }
            }
        });

        mCheckerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mReadyToSafeSound) {
                    // The typed title becomes the file name as is, with ".mp3" added. A title that
                    // leads out of the directory, or a failed rename, keeps the screen and the
                    // recording.
                    File directory=getCustomFilesDir(CreateSoundActivity.this);
                    File newName=new File(directory,
                            mTitleText.getText().toString()+".mp3");
                    // For example, the title "a/b" gives a parent of directory/a, which is not
                    // equal to directory, so nothing is renamed.
                    if(newName.getParentFile().equals(directory)&&mRecordingFile.renameTo(newName))
                        finish();
                }

            }
        });

    }

    /**
     * The up arrow: with dialogs on, ExitDialog asks first, and only its exit choice deletes the
     * recording and navigates to the parent screen, while cancel leaves everything as is. Other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mShowDialogs) {
                    ExitDialog exitDialog = new ExitDialog();
                    exitDialog.setExitDialogListener(new ExitDialog.ExitDialogListener() {
                        @Override
                        public void onExit() {
                            deleteCustomSoundFile();
                            NavUtils.navigateUpFromSameTask(CreateSoundActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    exitDialog.show(getSupportFragmentManager(), "exitDialog");
                }
                else
                {
                    deleteCustomSoundFile();
                    NavUtils.navigateUpFromSameTask(CreateSoundActivity.this);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder and player are released and the temporary recording is removed when the
        // screen goes away, not when it only stops; after a successful save the recording no
        // longer exists under its old name, so nothing is deleted.
        stopRecording();
        stopPlaying();
        deleteCustomSoundFile();
    }

    /**
     * Works like the up arrow but finishes the screen instead of navigating to the parent; with
     * dialogs off the recording is deleted at once.
     */
    @Override
    public void onBackPressed() {
        if(mShowDialogs) {
            ExitDialog exitDialog = new ExitDialog();
            exitDialog.setExitDialogListener(new ExitDialog.ExitDialogListener() {
                @Override
                public void onExit() {
                    deleteCustomSoundFile();
                    CreateSoundActivity.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });
            exitDialog.show(getSupportFragmentManager(), "exitdialog");
        }
        else
        {
            deleteCustomSoundFile();
            CreateSoundActivity.this.finish();
        }

    }

    /**
     * Task 1 is shown while the title is empty, task 2 when a title exists but no recording is
     * finished, and task 3 when both are present; any other value changes nothing.
     */
    private void updateTaskText(int task) {
        switch (task) {
            case 1:
                animateTextIn(mTaskText, getString(R.string.new_custom_sound_text_task_one));
                break;
            case 2:
                animateTextIn(mTaskText, getString(R.string.new_custom_sound_text_task_two));
                break;
            case 3:
                animateTextIn(mTaskText, getString(R.string.new_custom_sound_text_task_three));
                break;
        }
    }

    /**
     * Fades the view out over 100 ms, swaps the text when that ends, and fades it back in over 100
     * ms.
     */
    private void animateTextIn(final TextView textView, final String newText) {
        textView.animate()
                .alpha(0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        textView.setText(newText);
                        // The listener is cleared because the view's animator keeps it for the
                        // next animation; left set, the end of the fade-in would run this callback
                        // again and start the fade once more.
                        textView.animate()
                                .alpha(1)
                                .setDuration(100)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
    }

    /**
     * Does nothing when the file is absent, as after a save or when no recording was ever made.
     */
    private void deleteCustomSoundFile() {
        if (mRecordingFile.exists()) {
            mRecordingFile.delete();
        }
    }

    private File createRecordingFile(File directory, String title) {

        // Joins the directory with the title plus ".mp3"; for example, "recordingfile" gives
        // <directory>/recordingfile.mp3.
        return new File(directory, title + ".mp3");
    }

    private void startRecording(File file) {
        // A new recorder is made for each recording, and the setters follow the order
        // MediaRecorder requires: source, then output format, then encoder and output file, then
        // prepare before start.
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Samples at 44.1 kHz and encodes AAC at 96 kbit/s in an MPEG-4 container.
        mMediaRecorder.setAudioSamplingRate(44100);
        mMediaRecorder.setAudioEncodingBitRate(96000);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Throwable t) {
            t.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void stopRecording() {
        if (mMediaRecorder != null) {
            // stop() completes the output file before release frees the recorder; resetting to
            // null makes a second call do nothing, since onDestroy calls this in every state.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void startPlaying() {
        // A new player is created for each playback and always plays mRecordingFile from its
        // start.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mRecordingFile.getAbsolutePath());
            // When the sound ends by itself, the player is released and the button returns to
            // play, which also starts a new 700 ms lock.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                    setImageStates(RecordState.DONE);
                }
            });
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void stopPlaying() {
        // Does nothing without an active player, so both onDestroy and the PLAY tap can call it.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Fades the check view out in 100 ms and swaps its icon to a check, then fades it in after a
     * 400 ms delay. Meanwhile the circle shrinks horizontally to nothing in 200 ms, takes the blue
     * background and grows back in 200 ms, so the icon returns as the 400 ms flip ends.
     */
    private void animateToBlueCircle() {
        mCheckerView.animate()
                .alpha(0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mCheckerView.setImageResource(R.drawable.ic_check);
                        mCheckerView.animate()
                                .alpha(1)
                                .setDuration(100)
                                .setStartDelay(400)
                                .setListener(null)
                                .start();
                        mCircleView.animate()
                                .scaleX(0)
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        mCircleView.setBackgroundResource(R.drawable.circle_blue);
                                        mCircleView.animate()
                                                .scaleX(1)
                                                .setDuration(200)
                                                .setListener(null)
                                                .start();

                                    }
                                })
                                .start();

                    }
                })
                .start();

    }

    /**
     * Runs the same sequence as animateToBlueCircle with the close icon and a red background; it
     * is called when the title is cleared after saving had become possible.
     */
    private void animateToRedCircle() {
        mCheckerView.animate()
                .alpha(0)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mCheckerView.setImageResource(R.drawable.ic_close);
                        mCheckerView.animate()
                                .alpha(1)
                                .setDuration(100)
                                .setStartDelay(400)
                                .setListener(null)
                                .start();
                        mCircleView.animate()
                                .scaleX(0)
                                .setDuration(200)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        mCircleView.setBackgroundResource(R.drawable.circle_red);
                                        mCircleView.animate()
                                                .scaleX(1)
                                                .setDuration(200)
                                                .setListener(null)
                                                .start();

                                    }
                                })
                                .start();

                    }
                })
                .start();
    }

    /**
     * Returns the named subdirectory of the app's internal files directory and creates it if
     * missing. The result of mkdir is ignored, so the File is returned even when creation fails.
     * Being static, it needs only a Context.
     */
    public static File getCustomFilesDir(Context context) {
        File filesDir = new File(context.getFilesDir(), context.getString(R.string.custom_files_dir));
        filesDir.mkdir();
        return filesDir;
    }

    /**
     * Int constants for the record button's steps, compared in switch statements; the values only
     * need to be distinct.
     */
    private interface RecordState
    {
        int DEFAULT=1;
        int RECORDING=2;
        int DONE=3;
        int PLAY=4;
    }


    private void setImageStates(int state)
    {
        // Each state change locks the button; the posted runnable reopens it 700 ms later.
        mReadyForNextStep=false;
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReadyForNextStep=true;
            }
        }, 700);
            mRecordState=state;
        // Only DEFAULT and RECORDING touch the progress bar, so DONE and PLAY keep the full bar
        // left by stopping.
        switch (state)
        {
            case RecordState.DEFAULT:
                mRecordView.setImageResource(R.drawable.ic_fiber_manual_record);
                mProgressView.setVisibility(View.INVISIBLE);
                mProgressView.setIndeterminate(false);
                break;
            case RecordState.RECORDING:
                mProgressView.setVisibility(View.VISIBLE);
                mProgressView.setIndeterminate(true);
                mRecordView.setImageResource(R.drawable.ic_stop);
                break;
            case RecordState.DONE:
                mRecordView.setImageResource(R.drawable.ic_play_arrow);
                break;
            case RecordState.PLAY:
                mRecordView.setImageResource(R.drawable.ic_stop);
                break;
        }
    }

}
