/*
 * Lists YoutuberModel entries, and the rows always come from a filtered copy rather than the full
 * list. updateList replaces the full list and, when given a Filter, recomputes the shown list from
 * it. filterDataList recomputes the shown list from the stored full list alone. A click passes
 * from the nested holder's position to the model at that index of the shown list and then to the
 * outer YoutuberListClickListener. Until some filter has been applied, the shown list is empty and
 * no rows appear.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalrero.benjamin.youtubesoundboard.Filter;
import de.jalrero.benjamin.youtubesoundboard.R;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberModel;

import java.util.ArrayList;
import java.util.List;

public class YoutuberListAdapter extends RecyclerView.Adapter<YoutuberListAdapter.YoutuberViewHolder> {

    /**
     * The full data last passed to updateList, copied element by element so that later filters can
     * rerun against it.
     */
    private List<YoutuberModel> mYoutuberModelList = new ArrayList<>();
    /**
     * The list the RecyclerView shows; item count, binding and click lookups all index into it.
     */
    private List<YoutuberModel> mFilteredModelList = new ArrayList<>();

    private YoutuberListClickListener mClickListener;

    private Context mContext;

    public YoutuberListAdapter(Context context, YoutuberListClickListener listClickListener) {
        mContext = context;
        mClickListener = listClickListener;
    }

    public void updateList(List<YoutuberModel> list, @Nullable Filter filter) {
        this.mYoutuberModelList.clear();
        this.mYoutuberModelList.addAll(list);

        // With a null filter the shown list keeps the result of the previous filter, even though
        // the full list just changed.
        if (filter != null) this.mFilteredModelList = filter.apply(mYoutuberModelList);

        this.notifyDataSetChanged();
    }

    public void filterDataList(Filter filter) {
        mFilteredModelList = filter.apply(mYoutuberModelList);
        notifyDataSetChanged();
    }

    @Override
    public YoutuberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_youtuber, null);

        return new YoutuberViewHolder(v, new YoutuberViewHolder.OnYoutuberClickListener() {
            @Override
            public void onYoutuberClick(int position) {
                // The position indexes the filtered list, the same list onBindViewHolder read.
                mClickListener.onYoutuberClicked(mFilteredModelList.get(position));
            }

            @Override
            public void onYoutuberLongClick(int position) {
                mClickListener.onYoutuberLongClicked(mFilteredModelList.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(YoutuberViewHolder holder, int position) {
        YoutuberModel model = this.mFilteredModelList.get(position);

        holder.mYoutuberName.setText(model.getYoutuberName());
        holder.mYoutuberState.setText(model.getYoutuberStateAsString(mContext));
        // Stored so the holder's clicks can report which filtered entry they stand for.
        holder.mPosition = position;
    }

    @Override
    public int getItemCount() {
        return mFilteredModelList.size();
    }

    public static class YoutuberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        protected TextView mYoutuberName;
        protected TextView mYoutuberState;

        protected int mPosition;

        private OnYoutuberClickListener mListener;

        public YoutuberViewHolder(View v, OnYoutuberClickListener listener) {
            super(v);

            mYoutuberName = v.findViewById(R.id.list_item_youtuber_name);
            mYoutuberState = v.findViewById(R.id.list_item_youtuber_state);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onYoutuberClick(mPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            mListener.onYoutuberLongClick(mPosition);
            // Returning true consumes the long press so that no plain click follows it.
            return true;
        }

        /**
         * Carries a position from holder to adapter; the adapter turns it into a model for
         * YoutuberListClickListener.
         */
        protected interface OnYoutuberClickListener {
            public void onYoutuberClick(int position);

            public void onYoutuberLongClick(int position);
        }
    }

    public interface YoutuberListClickListener {

        public void onYoutuberClicked(YoutuberModel youtuberModel);

        public void onYoutuberLongClicked(YoutuberModel youtuberModel);
    }

}
