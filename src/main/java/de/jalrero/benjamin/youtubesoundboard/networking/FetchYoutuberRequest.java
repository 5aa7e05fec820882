package de.jalrero.benjamin.youtubesoundboard.networking;

import android.content.Context;
import android.util.Log;

import de.jalrero.benjamin.youtubesoundboard.networking.basic.BasicNetworkRequest;
import de.jalrero.benjamin.youtubesoundboard.networking.basic.RequestListenerAdapter;

/**
 * Class to handle networking requests for fetching the Youtuber list from the server
 */

public class FetchYoutuberRequest extends BasicNetworkRequest {

    private static final String TAG = "Youtuber list download " + Thread.currentThread().getName();
    /**
     * Static, so it reflects any FetchYoutuberRequest instance, not only this one.
     */
    private static volatile boolean mRequestRunning = false;

    public FetchYoutuberRequest(Context context, RequestListenerAdapter listener) {
        super(context, Method.GET);

        super.addHeader("content-type", "filelist");
        super.addListener(listener);
    }

    public static boolean isRequestRunning() {
        return mRequestRunning;
    }

    @Override
    public synchronized void start() {
        // The flag is set before the thread starts, so a request that ends at once still clears
        // it in run().
        mRequestRunning = true;
        super.start();

        Log.v(TAG, "Started request");
    }

    @Override
    public void run() {
        // Cleared once the base run ends, whether it succeeded, failed or threw.
        try {
            super.run();
        } finally {
            mRequestRunning = false;
        }

        Log.v(TAG, "Finished request");
    }
}
