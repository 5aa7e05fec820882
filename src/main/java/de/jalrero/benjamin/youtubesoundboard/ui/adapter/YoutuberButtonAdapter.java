/*
 * Shows sound files in the plain sound row layout using ButtonViewHolder, titling each row with
 * the file name cut at its first dot. Playback and click routing come from ButtonAdapter. The play
 * and pause hooks only switch the row's SoundButton icon.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import de.jalrero.benjamin.youtubesoundboard.R;

import java.io.File;

public class YoutuberButtonAdapter extends ButtonAdapter {

    public YoutuberButtonAdapter(Context context, File[] soundFiles, ButtonAdapterLongClickListener longClickListener) {
        super(context, soundFiles, longClickListener);
    }

    protected ButtonViewHolder getViewHolder(ButtonClickListener listener) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_sound_button, null);
        return new ButtonViewHolder(v, listener);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        String name = soundFiles[position].getName();
        // Drops everything from the first dot on; a name with no dot is shown whole.
        if (name.contains(".")) name = name.substring(0, name.indexOf("."));

        ((ButtonViewHolder) holder).mTitle.setText(name);
        ((ButtonViewHolder) holder).mPosition = position;
    }

    @Override
    protected void playHolder(RecyclerView.ViewHolder holder) {
        ((ButtonViewHolder) holder).mButton.play();
    }

    @Override
    protected void pauseHolder(RecyclerView.ViewHolder holder) {
        ((ButtonViewHolder) holder).mButton.pause();
    }

}
