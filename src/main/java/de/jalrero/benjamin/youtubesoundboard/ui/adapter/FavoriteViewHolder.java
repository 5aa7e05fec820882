/*
 * Sound row holder with an extra subtitle TextView, which FavoriteButtonAdapter fills with the
 * file's folder name.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.view.View;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.R;

public class FavoriteViewHolder extends ButtonViewHolder {

    protected TextView mSubtitle;

    public FavoriteViewHolder(View itemView, ButtonClickListener clickListener) {
        super(itemView, clickListener);

        mSubtitle = itemView.findViewById(R.id.list_item_sound_button_subtitle);
    }
}
