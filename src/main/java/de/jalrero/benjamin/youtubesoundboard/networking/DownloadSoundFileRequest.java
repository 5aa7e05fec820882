/*
 * Builds a GET request for one youtuber's sound archive: the headers carry the request kind and
 * the youtuber name, and the given listener is registered on the base request.
 */
package de.jalrero.benjamin.youtubesoundboard.networking;

import android.content.Context;

import de.jalrero.benjamin.youtubesoundboard.networking.basic.BasicNetworkRequest;
import de.jalrero.benjamin.youtubesoundboard.networking.basic.RequestListenerAdapter;

public class DownloadSoundFileRequest extends BasicNetworkRequest {

    private static final String TAG = "Youtuber sound file download " + Thread.currentThread().getName();


    public DownloadSoundFileRequest(Context context, String youtuberName, RequestListenerAdapter listener) {
        super(context, Method.GET);

        super.addHeader("content-type", "soundzip");
        super.addHeader("youtuber", youtuberName);
        super.addListener(listener);
    }
}
