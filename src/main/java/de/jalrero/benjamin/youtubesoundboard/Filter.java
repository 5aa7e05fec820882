/*
 * Holds search criteria set through chained setters and applies them to a list of YoutuberModel,
 * returning a filtered copy. withKeyWord must be called before apply, since the keyword is
 * lowercased for every entry; an empty keyword keeps every name.
 */
package de.jalrero.benjamin.youtubesoundboard;

import android.util.Log;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Filter {

    private static final String TAG = Filter.class.getSimpleName();
    private String mSearchKey;
    /**
     * Both flags start true, so by default no entry is dropped for its state.
     */
    private boolean mShowInstalled = true;
    private boolean mShowNotInstalled = true;

    public Filter withKeyWord(String pKeyWord) {
        this.mSearchKey = pKeyWord;
        return this;
    }


    public Filter setShowInstalled(boolean pShowInstalled) {
        this.mShowInstalled = pShowInstalled;
        return this;
    }

    public Filter setShowNotInstalled(boolean pShowNotInstalled) {
        this.mShowNotInstalled = pShowNotInstalled;
        return this;
    }

    public List<YoutuberModel> apply(List<YoutuberModel> pYoutuberList) {
        // Filtering works on a copy, so the caller's list keeps all its entries.
        List<YoutuberModel> tempList = new ArrayList<>();
        tempList.addAll(pYoutuberList);
        Iterator<YoutuberModel> iter = tempList.iterator();
        while (iter.hasNext()) {
            YoutuberModel youtuber = iter.next();
            // Case-insensitive substring match: key "Ben" and name "benjamin" become "ben" and
            // "benjamin", which contains it, so the entry stays.
            if (!youtuber.getYoutuberName().toLowerCase().contains(mSearchKey.toLowerCase())) {
                Log.v(TAG, "Removed due to keyword missing");
                iter.remove();
            }else if(youtuber.getYoutuberState() == YoutuberModel.State.AVAILABLE && !mShowInstalled){
                Log.v(TAG, "Removed due to being installed");
                iter.remove();
            } else if (youtuber.getYoutuberState() == YoutuberModel.State.NOT_INSTALLED && !mShowNotInstalled) {
                Log.v(TAG, "Removed due to not being installed");
                iter.remove();
            }

        }
        return tempList;
    }
}
