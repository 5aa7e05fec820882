/*
 * Holds one sound row's title and SoundButton and forwards taps and long presses on the whole row
 * to a ButtonClickListener. The position it reports is mPosition, which the adapter's bind must
 * set on every bind. Otherwise a recycled holder would report the row it showed before.
 * onLongClick returns true, so the press is consumed.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.ui.SoundButton;

public class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
    protected TextView mTitle;
    protected SoundButton mButton;

    protected int mPosition;

    private ButtonClickListener listener;

    public ButtonViewHolder(View itemView, ButtonClickListener clickListener) {
        super(itemView);

        mTitle = itemView.findViewById(R.id.list_item_sound_button_title);
        mButton = itemView.findViewById(R.id.list_item_sound_button_button);
        listener = clickListener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onButtonClick(mPosition,v);
    }

    @Override
    public boolean onLongClick(View v) {
        listener.onButtonLongClick(mPosition);
        return true;
    }
}
