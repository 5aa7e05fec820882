/*
 * Keeps the on-device sound collections of each youtuber in step with the remote list and the
 * app's content provider, and offers favorite, ringtone and share helpers. A fetched JSON list
 * flows through convertToJSONArray into insertIntoDatabase, which creates one directory per
 * youtuber, inserts new rows, flags rows that have more sounds on the server, and posts a
 * notification. A download moves a youtuber through DOWNLOADING, INSTALLING and then AVAILABLE or
 * FAILED, and its zip archive is unpacked by extract into that youtuber's directory. Provider
 * writes queued here share one single-thread executor, so they run one after another in the order
 * they were submitted. Fragment and loader calls are posted to the main-looper handler.
 */
package de.jalrero.benjamin.youtubesoundboard;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract.FavoritesEntry;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract.YoutuberEntry;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberModel;
import de.jalrero.benjamin.youtubesoundboard.networking.DownloadSoundFileRequest;
import de.jalrero.benjamin.youtubesoundboard.networking.FetchYoutuberRequest;
import de.jalrero.benjamin.youtubesoundboard.networking.basic.RequestListenerAdapter;
import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.activities.DetailActivity;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.FavoriteButtonsFragment;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.YoutuberListFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * One worker thread runs every task submitted here, one at a time and in submission order, so
     * two state updates queued for the same youtuber are applied in the order they were queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; executor tasks and request callbacks post fragment, adapter and
     * loader calls through it so that UI work runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns true only when the youtuber's directory was absent before this call, and
     * insertIntoDatabase takes that true as the sign of a new youtuber; a first call for a given
     * name returns true and every later call returns false.
     */
    public static boolean createDirectory(String youtuberName, Context context){
        String filePath = context.getString(R.string.files_dir);
        File mainDir = new File(context.getFilesDir(), filePath);
        // File.mkdir does not create missing parents, so the shared main directory is made first;
        // when it already exists the call has no effect.
        mainDir.mkdir();

        File file = new File(mainDir, youtuberName);

        boolean created;
        if(file.exists()){
            created = false;
        }else{
            file.mkdir();
            created = true;
        }
        return created;
    }

    /**
     * Returns null when the bytes are not a JSON array, and callers test for that null; the bytes
     * are decoded with the platform default charset.
     */
    public static JSONArray convertToJSONArray(byte[] data){
        JSONArray array = null;
        try {
            array = new JSONArray(new String(data));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Processes the list in one pass: a youtuber whose directory is created now is queued as a
     * NOT_INSTALLED row, while an AVAILABLE youtuber with fewer files on disk than the server
     * count is updated to UPDATETABLE right away. The queued new rows are written together by a
     * single bulkInsert after the loop.
     */
    public static void insertIntoDatabase(Context context, JSONArray response, @Nullable final YoutuberListFragment fragmentToUpdate){
        Vector<ContentValues> values = new Vector<>();

        int counterNew = 0;
        int counterUpdate = 0;
        try {
            for(int i = 0; i < response.length(); i++){
                JSONObject youtuber = response.getJSONObject(i);
                final String name = youtuber.getString("youtubername");

                if(createDirectory(name, context)){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", name);
                    contentValues.put("soundcount", youtuber.getInt("youtubersoundcount"));
                    contentValues.put("state", YoutuberModel.State.NOT_INSTALLED);
                    values.add(contentValues);

                    counterNew++;

                    Log.v("Converting response", "Found new youtuber " + name);
                }else if (getYoutuberState(context, name) == YoutuberModel.State.AVAILABLE) {
                    int soundcount = youtuber.getInt("youtubersoundcount");
                    int filecount = getFileCount(name, context);
                    // For example, a server count of 12 against 10 files in the directory marks
                    // the youtuber as updatable, while 10 against 10 leaves the row unchanged.
                    if(soundcount > filecount){
                        counterUpdate++;
                        Log.v("Converting response", "Found updatetable youtuber");
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("state", YoutuberModel.State.UPDATETABLE);
                        context.getContentResolver().update(YoutuberEntry.CONTENT_URI.buildUpon().appendPath(name).build(), contentValues, null, null);
                    }
                }
            }

            // Only one notification is posted per run, and new youtubers take precedence: with 3
            // new and 2 updatable the text reports 3 new. Ids 1 and 2 are separate, so each kind
            // replaces only its own earlier notification.
            if(counterNew > 0){
                notifyUser(context, String.valueOf(counterNew) + " " + context.getString(R.string.notification_new_youtuber), null, true, 1);
            }else if(counterUpdate > 0){
                notifyUser(context, String.valueOf(counterUpdate) + " " + context.getString(R.string.notification_update_youtuber), null, true, 2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the catch, so if a malformed entry stops the loop with a JSONException,
        // the rows collected before it are still inserted.
        context.getContentResolver().bulkInsert(YoutuberEntry.CONTENT_URI, values.toArray(new ContentValues[values.size()]));

        if(fragmentToUpdate != null){
            // Restarting the loader makes the list fragment query the provider again, so it picks
            // up the rows that bulkInsert has just written.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fragmentToUpdate.getActivity().getSupportLoaderManager().restartLoader(YoutuberListFragment.LOADER_ID, null, fragmentToUpdate);
                }
            });
        }
        Log.v("Converting response", "Inserted data into database");
    }
    /**
     * FLAG_NO_CREATE returns null instead of creating an intent when none matches. The receiver
     * class and request code 0 here are the same as in setupRepeatingAlarm, so this tests for the
     * alarm that method schedules.
     */
    public static boolean isAlarmRunning(Context context){
        return (PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * An interval of -1 means the stored preference is used, which defaults to one day when unset.
     */
    public static void setupRepeatingAlarm(Context context, long intervall){
        if(intervall == -1){
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.prefs_key), Context.MODE_PRIVATE);
            intervall = preferences.getLong(context.getString(R.string.prefs_update_intervall), AlarmManager.INTERVAL_DAY);
        }
        Log.e("Intervall", String.valueOf(intervall));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Cancelling the matching PendingIntent first means that calling this again replaces the
        // schedule instead of adding a second alarm.
        alarmManager.cancel(pintent);
        // The first delivery is one interval from now, for example about 24 hours with the
        // default. ELAPSED_REALTIME does not wake a sleeping device, and the inexact variant lets
        // the system shift deliveries.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervall, intervall, pintent);
    }

    /**
     * Returns before the provider is changed; the update is queued behind any earlier executor
     * task.
     */
    public static void updateYoutuberState(Context context, String name, int state){
        executor.submit(new UpdateYoutuberStateRunnable(context, name, state));
    }

    /**
     * Captures the name and state when it is created, so the value written is the one passed to
     * updateYoutuberState, even if the model changes later.
     */
    private static class UpdateYoutuberStateRunnable implements Runnable {
        private Context context;
        private String name;
        private int state;

        public UpdateYoutuberStateRunnable(Context context, String name, int state){
            this.context = context;
            this.name = name;
            this.state = state;
        }
        @Override
        public void run() {
            ContentValues values = new ContentValues();
            values.put("state", state);
            context.getContentResolver().update(YoutuberEntry.CONTENT_URI.buildUpon().appendPath(name).build(), values, null, null);
        }
    }

    /**
     * Returns true when the youtuber table query yields zero rows; UpdateYoutuberListRunnable uses
     * this to choose between a network fetch and a reload from the database.
     */
    public static boolean isDatabaseEmpty(Context context){
        Cursor cursor = context.getContentResolver().query(YoutuberEntry.CONTENT_URI, null, null, null, null, null);

        boolean retval = false;

        if(cursor.getCount() > 0){
            cursor.close();

        }else{
            cursor.close();
            retval = true;
        }
        return retval;
    }

    /**
     * A later call with the same id replaces the shown notification instead of adding one.
     * Auto-cancel removes it when tapped, and bigText is used only when non-null, as the expanded
     * text.
     */
    public static void notifyUser(Context context, String text, @Nullable String bigText, boolean goToActivity, int id){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_music_note)
                .setContentTitle("YoutubeSoundboard")
                .setContentText(text);

        if(bigText != null){
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }
        if(goToActivity) {
            Intent resultIntent = new Intent(context, MainActivity.class);
            PendingIntent pintent = PendingIntent.getActivity(context, 0, resultIntent, 0);
            builder.setContentIntent(pintent);
        }
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, builder.build());
    }

    /**
     * The absolute path is the key for a favorite: removeFavorite and RemoveSoundsRunnable delete
     * by appending that same path to the favorites URI. The snackbar appears only when the context
     * is a DetailActivity.
     */
    public static void insertFavorite(Context context, File file){
        ContentValues values = new ContentValues();
        values.put("filepath", file.getAbsolutePath());

        context.getContentResolver().insert(FavoritesEntry.CONTENT_URI, values);

        if(context instanceof DetailActivity){
            Snackbar.make(((DetailActivity)context).getSnackbarView(), context.getString(R.string.dialog_action_favorite_success), Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void removeFavorite(Context context, File file){
        String filePath = file.getAbsolutePath();

        context.getContentResolver().delete(FavoritesEntry.CONTENT_URI.buildUpon().appendPath(filePath).build(), null, null);
    }

    /**
     * Queued on the shared executor, so it runs after any provider updates that were submitted
     * before it.
     */
    public static void removeSoundsFromFavorites(Context context, String name){
        executor.submit(new RemoveSoundsRunnable(context, name));
    }

    private static class RemoveSoundsRunnable implements Runnable{
        private Context mContext;
        private String mName;

        public RemoveSoundsRunnable(Context context, String name){
            this.mContext = context;
            this.mName = name;
        }

        @Override
        public void run() {
            Cursor cursor = mContext.getContentResolver().query(FavoritesEntry.CONTENT_URI, null, null, null, null);

            // A null or empty cursor skips the loop, but the reset broadcast below is still sent.
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){

                    int idxFilepath = cursor.getColumnIndex("filepath");
                    String filepath = cursor.getString(idxFilepath);

                    File tempFile = new File(filepath);
                    // The youtuber is read from the name of the file's parent directory: a stored
                    // path such as files_dir/Name/sound.mp3 yields Name, matching the directory
                    // layout used by getYoutuberDir.
                    String youtuberName = tempFile.getParentFile().getName();

                    Log.v("YoutuberName", youtuberName);

                    if(youtuberName.equals(mName)){
                        mContext.getContentResolver().delete(FavoritesEntry.CONTENT_URI.buildUpon().appendPath(filepath).build(), null, null);
                        Log.v(mName, "Deleted a favorite");
                    }
                }
            }
            if(cursor != null){
                cursor.close();
            }
            // Sent on every run, even when nothing was deleted, so the favorites fragment always
            // rebuilds its list after this task.
            Intent intent = new Intent(FavoriteButtonsFragment.RECEIVE_LIST_RESET);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Reads from the cursor's current position to its end and leaves it open, so the caller keeps
     * ownership of closing it; rows before the current position are not included.
     */
    public static File[] convertCursorToFiles(Cursor cursor){
        List<File> fileList = new ArrayList<>();
        while(cursor.moveToNext()){
            int idxFilePath = cursor.getColumnIndex("filepath");
            fileList.add(new File(cursor.getString(idxFilePath)));
        }
        return fileList.toArray(new File[fileList.size()]);
    }

    /**
     * With an empty table the list is fetched from the network and inserted. Otherwise the
     * fragment's loader is restarted, so the list comes from the database and no network request
     * is made.
     */
    public static void updateYoutuberList(Context context, @Nullable YoutuberListFragment listFragment){
        executor.submit(new UpdateYoutuberListRunnable(context, listFragment));
    }

    private static class UpdateYoutuberListRunnable implements Runnable{
        private final static String TAG = UpdateYoutuberListRunnable.class.getSimpleName();

        private Context context;
        private YoutuberListFragment listFragment;

        public UpdateYoutuberListRunnable(Context context, @Nullable YoutuberListFragment listFragment){
            this.context = context;
            this.listFragment = listFragment;
        }

        @Override
        public void run() {
            if(isDatabaseEmpty(context)){
                Log.v(TAG, "update from network");
                // Skips the fetch while another list request is running, so two concurrent fetches
                // cannot each bulk-insert the same youtubers.
                if(!FetchYoutuberRequest.isRequestRunning()){
                    new FetchYoutuberRequest(context, new RequestListenerAdapter(){
                        @Override
                        public void onDownloadFailed(){
                            super.onDownloadFailed();
                            Log.e(TAG, "List download failed");
                            if(listFragment != null){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listFragment.setToDownloadFailed();
                                    }
                                });
                            }
                        }

                        @Override
                        public void returnData(byte[] data) {
                            // A list that is not JSON counts as a failed download.
                            JSONArray array = convertToJSONArray(data);
                            // Passing listFragment on lets insertIntoDatabase restart its loader
                            // once the rows have been inserted.
                            if(array == null){
                                onDownloadFailed();
                            }else{
                                insertIntoDatabase(context, array, listFragment);
                            }
                        }
                    }).start();
                }else{
                    Log.e(TAG, "Request already running");
                }
            }else{
                Log.v(TAG, "update from database");
                if(listFragment != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listFragment.getActivity().getSupportLoaderManager().restartLoader(YoutuberListFragment.LOADER_ID, null, listFragment);
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts to the main thread because the callers run on the executor or in request callbacks.
     */
    private static void notifyAdapter(final YoutuberListFragment listFragment){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listFragment.notifiyAdapter();
            }
        });
    }

    /**
     * Each callback first sets the in-memory model state and refreshes the adapter, then queues
     * the provider write. This keeps the visible list current even before the row is updated. A
     * successful download goes DOWNLOADING, INSTALLING, and then AVAILABLE or FAILED, the last of
     * which is set in convertDataToFiles.
     */
    public static void downloadYoutuberFiles(final Context context, final YoutuberModel model, @Nullable final YoutuberListFragment listFragment){
        new DownloadSoundFileRequest(context, model.getYoutuberName(), new RequestListenerAdapter(){
            @Override
            public void onDownloadStarted(){
                super.onDownloadStarted();
                model.setYoutuberState(YoutuberModel.State.DOWNLOADING);
                if(listFragment != null){
                    notifyAdapter(listFragment);
                }
                updateYoutuberState(context, model.getYoutuberName(), YoutuberModel.State.DOWNLOADING);
            }

            @Override
            public void onDownloadFailed(){
                super.onDownloadFailed();
                model.setYoutuberState(YoutuberModel.State.FAILED);
                if(listFragment != null){
                    notifyAdapter(listFragment);
                }
                updateYoutuberState(context, model.getYoutuberName(), YoutuberModel.State.FAILED);
            }

            @Override
            public void onDownloadFinished(){
                super.onDownloadFinished();
                model.setYoutuberState(YoutuberModel.State.INSTALLING);
                if(listFragment != null){
                    notifyAdapter(listFragment);
                }
                updateYoutuberState(context, model.getYoutuberName(), YoutuberModel.State.INSTALLING);
            }

            @Override
            public void returnData(byte[] data) {
                super.returnData(data);
                // convertDataToFiles has already set the final state on the model, so the adapter
                // refresh after it shows AVAILABLE or FAILED.
                convertDataToFiles(context, data, model);
                if(listFragment != null){
                    notifyAdapter(listFragment);
                }
            }
        }).start();
    }

    /**
     * Runs on the shared executor, after any queued state updates for this youtuber.
     */
    public static void deleteYoutuber(Context context, YoutuberModel model, @Nullable YoutuberListFragment listFragment){
        executor.submit(new DeleteYoutuberRunnable(context, listFragment, model));
    }

    private static class DeleteYoutuberRunnable implements Runnable{
        private final static String TAG = DeleteYoutuberRunnable.class.getSimpleName();

        private Context context;
        private YoutuberListFragment listFragment;
        private YoutuberModel model;

        public DeleteYoutuberRunnable(Context context, @Nullable YoutuberListFragment listFragment, YoutuberModel model){
            this.context = context;
            this.listFragment = listFragment;
            this.model = model;
        }

        @Override
        public void run() {
            Log.v(TAG, "Delete" + model.getYoutuberName());
            // Only the files inside the directory are removed and the directory itself stays, so
            // createDirectory returns false for this name later, and a relisted youtuber is not
            // reported as new again.
            File youtuberDir = new File(context.getFilesDir().getAbsolutePath() + "/" +
                    context.getString(R.string.files_dir) + "/" +
                    model.getYoutuberName());
            // listFiles returns null when the directory is missing; the resulting exception is
            // caught, and the state is still reset below.
            try{
                File[] files = youtuberDir.listFiles();
                for(File f : files){
                    f.delete();
                    Log.v(TAG, "Deleted file");
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            model.setYoutuberState(YoutuberModel.State.NOT_INSTALLED);
            // Submitted from inside an executor task, so the provider update runs only after this
            // task has returned.
            updateYoutuberState(context, model.getYoutuberName(), YoutuberModel.State.NOT_INSTALLED);

            if(listFragment != null){
                notifyAdapter(listFragment);
            }
        }
    }

    /**
     * The archive is written into the youtuber's directory, unpacked beside itself, and then
     * deleted. Deleting it keeps the zip out of the file count that getFileCount compares with the
     * server sound count.
     */
    private static void convertDataToFiles(Context context, byte[] data, YoutuberModel model){
        File youtuberDir = new File(context.getFilesDir().getAbsolutePath() + "/" +
                context.getString(R.string.files_dir) + "/" + model.getYoutuberName());

        File file = new File(youtuberDir, "youtuber_compressed.zip");

        copy(data, file);
        // A download that cannot be unpacked ends as failed, not as available.
        int state = extract(file) ? YoutuberModel.State.AVAILABLE : YoutuberModel.State.FAILED;
        file.delete();

        model.setYoutuberState(state);
        updateYoutuberState(context, model.getYoutuberName(), state);
    }

    public static File getYoutuberDir(Context context, String youtuberName){
        return new File(context.getFilesDir().getAbsolutePath() + "/" +
                context.getString(R.string.files_dir) + "/" +
                youtuberName);
    }

    /**
     * Writes each entry into the archive's own directory and returns true once every entry has
     * been handled, including entries skipped as outside that directory. On any IOException it
     * returns false, and entries already written stay on disk.
     */
    public static boolean extract(File file){
        ZipFile zipFile = null;
        BufferedInputStream dataIn = null;
        BufferedOutputStream fileOut = null;
        try {
            zipFile = new ZipFile(file);
            String targetDirPath = file.getParentFile().getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = entries.nextElement();
                Log.v("SoundName", entry.getName());

                File target = new File(file.getParentFile().getAbsolutePath() + "/" + entry.getName());
                // The canonical path resolves parts such as "..", so an entry named ../other.mp3
                // in directory Name resolves to a sibling of Name and is skipped. The appended
                // separator stops a sibling directory such as Name2 from passing the prefix test.
                if(!target.getCanonicalPath().startsWith(targetDirPath + File.separator)){
                    Log.e("SoundName", "Skipping entry outside target directory: " + entry.getName());
                    continue;
                }

                dataIn = new BufferedInputStream(zipFile.getInputStream(entry));
                fileOut = new BufferedOutputStream(new FileOutputStream(target));

                int c;
                // Copies one byte at a time; the buffered streams keep this from becoming one
                // system call per byte.
                while ((c = dataIn.read()) != -1) {
                    fileOut.write(c);
                }
                fileOut.flush();
                fileOut.close();
                dataIn.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null){
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The listener receives the copy made by FileCacher, not the original file. A MediaStore row
     * pointing at that copy is inserted, and its URI is set as the default for TYPE_ALL, which
     * covers ringtone, notification and alarm sounds. Any failure in these steps is only logged.
     */
    public static void setAsRingtone(final Context context, File file){
        new FileCacher(context, file).withListener(new FileCacher.FileCacheListener() {
            @Override
            public void OnFileCopyied(File soundfile) {
                try {
                    Log.v("Ringtones","Attempt new ringtone setting");
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, soundfile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, "SoundboardKlingelton");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, soundfile.length());
                    values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundfile.getAbsolutePath());
                    Uri newUri = context.getContentResolver().insert(uri, values);

                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALL, newUri);

                    Log.v("Ringtones", "Set as ringtone");
                    if(context instanceof DetailActivity){
                        Snackbar.make(((DetailActivity)context).getSnackbarView(), context.getString(R.string.dialog_action_ringtone_success), Snackbar.LENGTH_SHORT).show();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Copies the file into the external cache first and opens the share chooser with a content URI
     * of the copy, not with the private original.
     */
    public static void shareSound(final Context context, File file){
        new FileCacher(context, file).withListener(new FileCacher.FileCacheListener() {
            @Override
            public void OnFileCopyied(File soundfile) {
                Log.v("File", "Copyied");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The authority must match a FileProvider declared under the package name followed
                // by .fileprovider. The read grant lets the chosen app open the content URI
                // without access to the file path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", soundfile));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("audio/*");
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.dialog_action_share)));
            }
        }).start();
    }

    /**
     * Overwrites the target file. An IOException is only logged, which can leave a partial file;
     * for a download, extract then fails to read it and the youtuber ends as FAILED.
     */
    public static void copy(byte[] data, File file){
        ByteArrayInputStream dataIn = null;
        BufferedOutputStream fileOut = null;
        try {
            fileOut = new BufferedOutputStream(new FileOutputStream(file));

            dataIn = new ByteArrayInputStream(data);

            int c;
            while ((c = dataIn.read()) != -1) {
                fileOut.write(c);
            }
            fileOut.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (fileOut != null){
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts every entry in the youtuber's directory, files and subdirectories alike, and returns
     * 0 when the directory is absent. As a side effect it creates the main directory if that is
     * missing.
     */
    public static int getFileCount(String youtuberName, Context context){
        String filePath = context.getString(R.string.files_dir);
        File mainDir = new File(context.getFilesDir(), filePath);
        mainDir.mkdir();

        File file = new File(mainDir, youtuberName);

        int filecount = 0;
        if(file.exists()){
            filecount = file.listFiles().length;
        }
        return filecount;
    }
    /**
     * Returns -1 when there is no row for the name or the cursor is null. No state constant
     * checked in insertIntoDatabase equals -1, so a youtuber with no row is never treated as
     * AVAILABLE.
     */
    public static int getYoutuberState(Context context, String youtuberName){
        String[] projection = {"_id", "state"};

        Cursor cursor = context.getContentResolver().query(YoutuberEntry.CONTENT_URI.buildUpon().appendPath(youtuberName).build(), projection, null, null, null);

        int state = -1;
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            int idxState = cursor.getColumnIndex("state");

            state = cursor.getInt(idxState);
            Log.v("Getting Youtuberstate", String.valueOf(state));
        }
        if(cursor != null){
            cursor.close();
        }

        return state;
    }
}
