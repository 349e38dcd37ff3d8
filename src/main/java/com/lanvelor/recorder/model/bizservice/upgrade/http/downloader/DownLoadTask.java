/*
 * Runs the HTTP GET of one url on a background thread, streams the body into targetFile and turns
 * the result into listener calls on the main thread. Progress goes through publishProgress as a
 * pair (total, done), where a done of -1 marks the start. onProgressUpdate splits those two cases,
 * and onPostExecute picks success or failure from the returned status.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.http.downloader;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into the target file, reporting start, progress and the result on the main thread.
 */
public class DownLoadTask extends AsyncTask<String, Integer, Integer> {

    private final File targetFile;
    private final DownLoader.DownLoaderListener listener;

    public DownLoadTask(File targetFile, DownLoader.DownLoaderListener listener) {
        this.targetFile = targetFile;
        this.listener = listener;
    }

    /**
     * Returns the HTTP status, or -1 when the connection failed.
     */
    @Override
    protected Integer doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            int code = connection.getResponseCode();
            // Any status other than 200 skips the file write and reaches onFailed unchanged.
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            // This is -1 when the length is unknown, and it is passed to the listener as is.
            int total = connection.getContentLength();
            publishProgress(total, -1);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int done = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // With full 8192-byte reads of a 20000-byte body, this reports 8192, then
                    // 16384, then 20000.
                    publishProgress(total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            return code;
        } catch (IOException e) {
            // A connection or stream failure becomes -1, which onFailed receives as the code.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The second value is negative only for the start marker.
        if (values[1] < 0) {
            listener.onStart(values[0]);
        } else {
            listener.onProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (code == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(targetFile);
        } else {
            listener.onFailed(code, targetFile);
        }
    }
}
