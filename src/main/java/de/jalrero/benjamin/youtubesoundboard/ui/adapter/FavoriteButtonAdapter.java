/*
 * Shows sound files taken from any folder in the favorite row layout. Each row is titled with the
 * file name cut at its first dot and subtitled with the name of the folder holding the file. The
 * play and pause hooks only switch the row's SoundButton icon; the MediaPlayer and the play flags
 * stay in ButtonAdapter.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import de.jalrero.benjamin.youtubesoundboard.R;

import java.io.File;

public class FavoriteButtonAdapter extends ButtonAdapter {

    public FavoriteButtonAdapter(Context context, @Nullable File[] soundFiles, ButtonAdapterLongClickListener longClickListener) {
        super(context, soundFiles, longClickListener);
    }

    /**
     * Same effect as updateFiles in ButtonAdapter: it swaps the array and rebinds every row.
     */
    public void updateSoundFiles(File[] soundFiles) {
        this.soundFiles = soundFiles;
        notifyDataSetChanged();
    }

    protected ButtonViewHolder getViewHolder(ButtonClickListener listener) {
        // Inflated with a null parent, so the RecyclerView's layout parameters are not applied to
        // the row root.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_favorite_button, null);
        return new FavoriteViewHolder(v, listener);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        String name = soundFiles[position].getName();
        // Cuts the name at the first dot, so "clip.v2.mp3" shows "clip"; a name without a dot
        // is shown whole.
        if (name.contains(".")) name = name.substring(0, name.indexOf("."));
        // The subtitle is the containing folder's name; for example, a file at
        // some/dir/Name/clip.mp3 gets the subtitle Name.
        String youtuber = soundFiles[position].getParentFile().getName();

        ((FavoriteViewHolder) holder).mTitle.setText(name);
        ((FavoriteViewHolder) holder).mPosition = position;
        ((FavoriteViewHolder) holder).mSubtitle.setText(youtuber);
    }

    @Override
    protected void playHolder(RecyclerView.ViewHolder holder) {
        ((FavoriteViewHolder) holder).mButton.play();
    }

    @Override
    protected void pauseHolder(RecyclerView.ViewHolder holder) {
        ((FavoriteViewHolder) holder).mButton.pause();
    }
}
