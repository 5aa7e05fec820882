/*
 * Builds a POST request whose body is a JSON object describing a suggested sound, tagged by a
 * content-type header.
 */
package de.jalrero.benjamin.youtubesoundboard.networking;

import android.content.Context;
import android.support.annotation.Nullable;

import de.jalrero.benjamin.youtubesoundboard.networking.basic.BasicNetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle network requests for submitting new sounds
 */

public class PostNewSoundRequest extends BasicNetworkRequest {

    public PostNewSoundRequest(Context context, String soundTitle, String videoLink, String timeInVideo, @Nullable String message) {
        super(context, Method.POST);

        JSONObject json = new JSONObject();
        try {
            json.put("soundtitle", soundTitle);
            json.put("videolink", videoLink);
            json.put("timeinvideo", timeInVideo);
            // A null message leaves the key out of the JSON instead of sending it with a null
            // value.
            if (message != null) {
                json.put("message", message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        super.addData(json.toString().getBytes());
        super.addHeader("content-type", "newsound");
    }
}
