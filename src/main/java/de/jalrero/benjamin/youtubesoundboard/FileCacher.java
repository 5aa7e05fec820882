/*
 * Copies one given file into a fixed-name file in the app's external cache directory on its own
 * thread, then hands the copy to an optional listener. Build it with a context and a source file,
 * attach a listener through withListener before start(), and the copy happens in run().
 */
package de.jalrero.benjamin.youtubesoundboard;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCacher extends Thread {

    private static final String TAG = FileCacher.class.getSimpleName();
    private File file;
    private Context context;
    private FileCacheListener listener;

    public FileCacher(Context pContext, File pFile) {
        this.context = pContext;
        this.file = pFile;
    }

    public FileCacher withListener(FileCacheListener pListener) {
        this.listener = pListener;
        return this;
    }

    @Override
    public void run() {
        // Thrown inside run(), so it surfaces on this worker thread rather than to whoever called
        // start().
        if (context == null || file == null)
            throw new IllegalArgumentException("Context or file is null");

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            // The name is fixed, so each copy overwrites the previous one and two cachers running
            // together write to the same file.
            File cacheOutputFile = new File(context.getExternalCacheDir(), "sharesound.mp3");
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new BufferedOutputStream(new FileOutputStream(cacheOutputFile));
            int i;
            // Copies one byte per call; the buffered streams keep this from touching the disk for
            // every byte.
            while ((i = bis.read()) != -1) {
                bos.write(i);
            }
            // Flushed before notifying so the listener sees the full content even though close()
            // only runs later in finally.
            bos.flush();
            // Reached only when every read and write succeeded; on IOException the catch runs and
            // the listener is never called.
            if (listener != null)
                listener.OnFileCopyied(cacheOutputFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams are closed in separate try blocks so a failure closing the input still
            // lets the output close.
            if (bis != null)
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * Called on the cacher's own thread, not the thread that started it.
     */
    public interface FileCacheListener {
        public void OnFileCopyied(File pCacheFile);
    }
}
