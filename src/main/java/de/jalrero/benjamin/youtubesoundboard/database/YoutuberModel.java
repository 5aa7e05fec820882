/*
 * Keeps one youtuber's name, sound count and install state in memory, and turns the state number
 * into a localized label. State codes come from the nested State constants, and the label lookup
 * needs a Context to read string resources.
 */
package de.jalrero.benjamin.youtubesoundboard.database;

import android.content.Context;

import de.jalrero.benjamin.youtubesoundboard.R;

/**
 * Youtuber model to hold data of a Youtuber entry in db
 */
public class YoutuberModel {

    private String mYoutuberName;
    private int mYoutuberSoundCount;
    private int mYoutuberState;

    public YoutuberModel(String youtuberName, int youtuberSoundCount, int youtuberState) {
        mYoutuberName = youtuberName;
        mYoutuberSoundCount = youtuberSoundCount;
        mYoutuberState = youtuberState;
    }

    public String getYoutuberName() {
        return mYoutuberName;
    }

    public void setYoutuberName(String youtuberName) {
        mYoutuberName = youtuberName;
    }

    public int getYoutuberSoundCount() {
        return mYoutuberSoundCount;
    }

    public void setYoutuberSoundCount(int youtuberSoundCount) {
        mYoutuberSoundCount = youtuberSoundCount;
    }

    public int getYoutuberState() {
        return mYoutuberState;
    }

    /**
     * Maps each State code to its string resource; for example, 4 (AVAILABLE) gives
     * R.string.youtuber_state_available. Any value outside 1 to 6 falls through the switch and
     * returns null, so callers must handle null.
     */
    public String getYoutuberStateAsString(Context context) {
        switch (mYoutuberState) {
            case State.NOT_INSTALLED:
                return context.getString(R.string.youtuber_state_not_installed);
            case State.DOWNLOADING:
                return context.getString(R.string.youtuber_state_downloading);
            case State.INSTALLING:
                return context.getString(R.string.youtuber_state_installing);
            case State.AVAILABLE:
                return context.getString(R.string.youtuber_state_available);
            case State.UPDATETABLE:
                return context.getString(R.string.youtuber_state_updatable);
            case State.FAILED:
                return context.getString(R.string.youtuber_state_failed);
        }

        return null;
    }

    public void setYoutuberState(int mYoutuberState) {
        this.mYoutuberState = mYoutuberState;
    }

    /**
     * Codes 1 to 6 for the install lifecycle; the setter accepts any int, so only these values get
     * a label from getYoutuberStateAsString.
     */
    public interface State {
        int NOT_INSTALLED = 1;
        int DOWNLOADING = 2;
        int INSTALLING = 3;
        int AVAILABLE = 4;
        int UPDATETABLE = 5;
        int FAILED = 6;
    }
}
