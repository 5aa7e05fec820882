/*
 * Reacts to a broadcast by checking a shared-preferences flag and, when it is on, starting a
 * FetchYoutuberRequest whose listener logs progress and failure and stores the returned data.
 * pContext is final so the anonymous listener can still reach it for the database insert once the
 * bytes arrive.
 */
package de.jalrero.benjamin.youtubesoundboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.jalrero.benjamin.youtubesoundboard.networking.FetchYoutuberRequest;
import de.jalrero.benjamin.youtubesoundboard.networking.basic.RequestListenerAdapter;

import org.json.JSONArray;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context pContext, Intent pIntent) {

        // The flag defaults to true, so background updates run until the preference is explicitly
        // stored as false.
        if (pContext.getSharedPreferences(pContext.getString(R.string.prefs_key), Context.MODE_PRIVATE).getBoolean(pContext.getString(R.string.prefs_updates_on), true)) {


            Log.v("Alarm", "Received!");
            // A failure only logs an error; nothing is retried here.
            new FetchYoutuberRequest(pContext, new RequestListenerAdapter() {
                @Override
                public void onDownloadStarted() {
                    super.onDownloadStarted();
                    Log.v("AlarmReceiver", "Started background update");
                }

                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    Log.e("AlarmReceiver", "Failed background update");
                }

                @Override
                public void returnData(byte[] pBytes) {
                    Log.v("AlarmReceiver", "Insert data into database");
                    // Data is written to the local database here; the third argument is passed as
                    // null.
                    // A list that is not JSON is left out, as a failed update would be.
                    JSONArray array = Utils.convertToJSONArray(pBytes);
                    if (array != null) {
                        Utils.insertIntoDatabase(pContext, array, null);
                    }
                }
            }).start();
        }


    }
}
