/*
 * Performs one HTTP GET or POST on its own background thread and reports progress through a
 * BasicRequestListener. Callers configure an instance with the chained addHeader, addData and
 * addListener calls, then start the thread, which executes run(). run() checks that a POST has a
 * body, takes the URL from the server_url string resource, opens the connection with a 5-second
 * connect and read timeout, and attaches the headers. It then either writes the body or reads the
 * whole response into memory, calling onDownloadFailed on errors, or onDownloadFinished and then
 * returnData after a successful GET.
 */
package de.jalrero.benjamin.youtubesoundboard.networking.basic;

import android.content.Context;
import android.os.Process;

import de.jalrero.benjamin.youtubesoundboard.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extending Thread ties each instance to one request, because a Thread can be started only once.
 */
public class BasicNetworkRequest extends Thread {
    private static final String TAG = BasicNetworkRequest.class.getSimpleName();
    /**
     * Applied to both the connect phase and the read phase, so each phase gives up after 5000 ms.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLIS = 5000;

    /**
     * The values the constructor's method argument expects; any other value is sent as POST and
     * then fails in the final else branch of run().
     */
    protected interface Method {
        int GET = 0x1;
        int POST = 0x2;
    }

    /**
     * Maps each header name to its values; calling addHeader again with the same name replaces the
     * earlier values rather than adding to them.
     */
    private HashMap<String, List<String>> mHeader = new HashMap<>();
    private Context mContext;
    private URL mUrl;
    private HttpURLConnection mConnection;
    private BasicRequestListener mListener;
    private int mMethod;
    private byte [] mBody;

    public BasicNetworkRequest(Context context, int method) {
        this.mContext = context;
        this.mMethod = method;
    }

    public BasicNetworkRequest addHeader(String key, String... values) {
        mHeader.put(key, Arrays.asList(values));
        return this;
    }

    /**
     * The body is required for POST, and run() reports failure if it is still null; the array
     * reference is stored as given.
     */
    public BasicNetworkRequest addData(byte [] data) {
        this.mBody = data;
        return this;
    }

    public BasicNetworkRequest addListener(BasicRequestListener listener) {
        this.mListener = listener;
        return this;
    }

    private String getMethodAsString() {
        // Every value other than GET maps to "POST".
        return mMethod == Method.GET ? "GET" : "POST";
    }

    /**
     * Joins each header's values with commas into a single request property, so values "a" and "b"
     * become "a,b".
     */
    private void attachHeader(HttpURLConnection connection) {
        for(Map.Entry<String, List<String>> entry : mHeader.entrySet()) {
            StringBuilder sb = new StringBuilder();
            for(String s : entry.getValue()) {
                if(entry.getValue().indexOf(s) != entry.getValue().size() - 1) {
                    sb.append(s + ",");
                } else {
                    sb.append(s);
                }
            }
            connection.setRequestProperty(entry.getKey(), sb.toString());
        }
    }

    @Override
    public void run() {
        // Runs before any network work, so a POST without a body reports failure and ends the
        // thread with an exception before connecting.
        if(mMethod == BasicNetworkRequest.Method.POST && mBody == null) {
            if (mListener != null) mListener.onDownloadFailed();
            throw new NullPointerException("Post request body is null");
        }

        // Lowers this worker thread's priority so the transfer competes less with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            if(mUrl == null) {
                // The server address comes from resources when no URL was set, which is why the
                // request needs a Context.
                mUrl = new URL(mContext.getString(R.string.server_url));
            }
        } catch (MalformedURLException e) {
            if (mListener != null) mListener.onDownloadFailed();
            e.printStackTrace();
        }

        BufferedOutputStream output = null;
        BufferedInputStream input = null;
        ByteArrayOutputStream buffer = null;

        try {
            mConnection = (HttpURLConnection) mUrl.openConnection();
            mConnection.setRequestMethod(getMethodAsString());
            mConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLIS);
            mConnection.setReadTimeout(CONNECTION_TIMEOUT_IN_MILLIS);

            attachHeader(mConnection);

            // setDoOutput has to be set before connect() for getOutputStream to be usable for the
            // POST body.
            if(mMethod == BasicNetworkRequest.Method.POST) {
                mConnection.setDoOutput(true);
            }

            mConnection.connect();

            if(mMethod == BasicNetworkRequest.Method.POST) {
                // Write post body to server; the buffered body is sent once the response is read
                output = new BufferedOutputStream (mConnection.getOutputStream ());
                output.write(mBody);
                output.flush();
                mConnection.getResponseCode();
            } else if(mMethod == BasicNetworkRequest.Method.GET) {
                // Read data from server; a length of -1 means the server did not give one, as with
                // a chunked reply, and the body is read to its end all the same
                if (mConnection.getContentLength() != 0) {
                    input = new BufferedInputStream (mConnection.getInputStream ());
                    buffer = new ByteArrayOutputStream ();
                    if (mListener != null) mListener.onDownloadStarted();

                    // Copies the response one byte at a time into memory, so the full body is held
                    // before the listener receives it.
                    for (int byteChunk; (byteChunk = input.read ()) != -1; ) {
                        buffer.write (byteChunk);
                    }
                    buffer.flush();
                    if (mListener != null) {
                        // onDownloadFinished fires before returnData, so a listener sees
                        // completion first and the bytes second.
                        mListener.onDownloadFinished ();
                        mListener.returnData(buffer.toByteArray());
                    }
                }
            } else {
                if (mListener != null) mListener.onDownloadFailed();
                throw new NullPointerException("Missing request method");
            }

        } catch (IOException ex) {
            // Any I/O error while connecting, writing or reading reports failure; the exception is
            // printed and not rethrown.
            if (mListener != null) mListener.onDownloadFailed();
            ex.printStackTrace();
        } finally {
            // Disconnect the connection and close streams
            if (output != null) {
                try { output.close(); } catch (IOException e) {e.printStackTrace();}
            }
            if (input != null) {
                try { input.close(); } catch (IOException e) {e.printStackTrace();}
            }
            if (buffer != null) {
                try { buffer.close(); } catch (IOException e) {e.printStackTrace();}
            }

            // Runs after the streams are closed, on both the success path and the I/O error path.
            mConnection.disconnect ();
        }
    }
}
