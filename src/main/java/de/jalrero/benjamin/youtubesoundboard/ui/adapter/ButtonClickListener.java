/*
 * Callback from a ButtonViewHolder to its adapter carrying the row position, plus the tapped view
 * on a click.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.view.View;

public interface ButtonClickListener {

    public void onButtonClick(int position, View view);

    public void onButtonLongClick(int position);

}
