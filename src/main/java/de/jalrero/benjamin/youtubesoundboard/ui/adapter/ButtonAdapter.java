/*
 * Base RecyclerView adapter for rows of sound files, played through one shared MediaPlayer. A tap
 * that a ButtonViewHolder routes here either stops the playing row or starts another row through
 * playButton. playButton first stops the player and clears every play flag. The per-position flags
 * in mPlayingButtons drive onBindViewHolder, which calls the subclass bind and then its play or
 * pause hook. Subclasses supply the holder and those three hooks; long presses hand the row's file
 * to an optional listener.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.ui.SoundButton;

import java.io.File;
import java.io.IOException;

public abstract class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected File[] soundFiles;

    protected ButtonAdapterLongClickListener longClickListener;

    /**
     * Null when nothing is playing. stopMediaPlayer and the IOException path both reset it to
     * null, so playButton builds a fresh player each time.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Play state keyed by adapter position; a missing key reads as false, so rows never tapped
     * show as paused.
     */
    private SparseBooleanArray mPlayingButtons = new SparseBooleanArray();

    public ButtonAdapter(Context context, @Nullable File[] soundFiles, ButtonAdapterLongClickListener longClickListener) {
        this.mContext = context;
        this.soundFiles = soundFiles;
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the whole array and rebinds every row; mPlayingButtons is left unchanged, and its
     * keys are positions, not files.
     */
    public void updateFiles(File[] files) {
        this.soundFiles = files;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(new ButtonClickListener() {
            @Override
            public void onButtonClick(int position, View caller) {
                // The tapped row is already playing: stop the player, clear its flag and switch
                // its icon directly on the tapped view.
                if (mPlayingButtons.get(position)) {//استاپ کنش
                    stopMediaPlayer();
                    mPlayingButtons.put(position, false);
                    ((SoundButton) caller.findViewById(R.id.list_item_sound_button_button)).pause();
                } else {//پلی کنش
                    // playButton clears all flags first, so this row's flag must be set after it
                    // returns.
                    playButton(position);
                    mPlayingButtons.put(position, true);
                    ((SoundButton) caller.findViewById(R.id.list_item_sound_button_button)).play();
                }
            }

            @Override
            public void onButtonLongClick(int position) {
                // The listener is optional; without one a long press does nothing here, though the
                // holder still consumes it.
                if (longClickListener != null)
                    longClickListener.onLongClick(soundFiles[position]);
            }
        });
    }

    protected abstract ButtonViewHolder getViewHolder(ButtonClickListener clickListener);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind(holder, position);

        // Every bind resets the holder from the flag, so a recycled view never keeps another row's
        // play icon.
        if (mPlayingButtons.get(position)) {
            playHolder(holder);
        } else
            pauseHolder(holder);
    }

    protected abstract void bind(RecyclerView.ViewHolder holder, int position);

    protected abstract void playHolder(RecyclerView.ViewHolder holder);

    protected abstract void pauseHolder(RecyclerView.ViewHolder holder);

    @Override
    public int getItemCount() {
        // A null array, which the constructor accepts, counts as an empty list.
        return this.soundFiles == null ? 0 : soundFiles.length;
    }

    /**
     * Plays the file at position from the start. stopMediaPlayer runs just before and leaves
     * mMediaPlayer null, so the null check always passes and a new player is built. prepare blocks
     * the calling thread until the file is ready. When playback ends, the completion listener
     * releases the player and clears this row's flag, and that rebind resets its icon.
     */
    protected void playButton(final int position) {
        //If you want and should stop the current Song to play the new one
        stopMediaPlayer();
        stopEveryButton();

        // stopEveryButton changes only the flags, so this rebind is what turns the previously
        // playing row back to paused.
        notifyDataSetChanged();
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(soundFiles[position].getAbsolutePath());

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopMediaPlayer();
                        stopButton(position);
                    }
                });

                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A player that could not be prepared is not kept, so the next stop has nothing to
                // stop.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

    }

    public void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Clears one row's flag and rebinds all rows so that its icon updates.
     */
    protected void stopButton(int position) {
        mPlayingButtons.put(position, false);
        notifyDataSetChanged();
    }

    /**
     * Sets every stored key to false instead of removing it, without notifying; playButton rebinds
     * right after calling this.
     */
    protected void stopEveryButton() {
        for (int i = 0; i < mPlayingButtons.size(); i++) {
            int key = mPlayingButtons.keyAt(i);
            mPlayingButtons.put(key, false);
        }
    }

    public interface ButtonAdapterLongClickListener {
        public void onLongClick(File file);
    }
}
