/*
 * Downloads one URL to a local file on a background thread, retrying after errors, and reports
 * progress and the final result through overridable hooks. doInBackground runs downloadFile,
 * values passed to publishProgress reach onDownloadProgress, and the Boolean result reaches
 * onDownloadComplete on the main thread. The cancelled flag is polled between steps and inside the
 * copy loop to stop early.
 */
package tutu;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SdkLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
    Context context;
    String url = "";
    String savePath = "";
    /**
     * Set from outside to stop the download; each check breaks out of the current attempt and also
     * out of the retry loop.
     */
    boolean cancelled = false;
    /**
     * Holds the message of the last exception or of a failed size check.
     */
    String errorMessage = "";

    long startOffset = 0;

    public FileDownloadTask(Context context, String imgUrl, String path) {
        // Concatenating with an empty string turns a null URL or path into the text "null" rather
        // than a null reference.
        url = "" + imgUrl;
        savePath = "" + path;
        this.context = context;
    }

    /**
     * Makes up to five attempts. Only an exception leads to another attempt, after a three second
     * pause; a finished copy ends the loop whether or not its size check passed, and returns that
     * check's result.
     */
    protected Boolean downloadFile(String... strings) {
        boolean retval = false;
        long st = System.currentTimeMillis();

        int retry = 0;      // 已重试的次数
        do {
            try {
                SdkLog.logDebug("url: " + url);
                SdkLog.logDebug("save to: " + savePath);

                SdkLog.logDebug("start...");
                URL uurl = new URL(url);
                File f = new File(savePath);

                // The target is deleted and recreated before each attempt, so skip normally starts
                // at zero.
                if (f.exists()) {
                    f.delete();
                }

                File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                if (!f.exists()) {
                    f.createNewFile();
                }

                long skip = f.length();
                HttpURLConnection conn = (HttpURLConnection) uurl.openConnection();
                // Both the connect step and each read time out.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Referer", uurl.toString());
                conn.setRequestProperty("User-Agent", "FNSDK3.1.2.0");
                conn.connect();
                int total = conn.getContentLength();

                if (cancelled) {
                    break;
                }

                SdkLog.logDebug("exist len: " + skip);
                SdkLog.logDebug("total len: " + total);

                // 如果前面已经下载好了的，直接成功退出
                if (total > 0 && skip == total) {
                    publishProgress(100, total, total);
                    return true;
                }

                if (cancelled) {
                    break;
                }

                // A local file longer than the server's length cannot be a prefix of it, so it is
                // emptied and the copy restarts at offset zero.
                if (total > 0 && skip > total) {
                    SdkLog.logDebug("len err, start > total");
                    new File(f.toString()).delete();
                    new File(f.toString()).createNewFile();
                    skip = 0;
                }

                InputStream in = conn.getInputStream();
                int currLen = (int) skip;
                byte[] buf = new byte[4096];
                long lasttime = System.currentTimeMillis();

                if (cancelled) {
                    break;
                }

                // Writing starts at skip, so bytes already on disk are kept and new data is
                // appended after them.
                RandomAccessFile outf = new RandomAccessFile(f, "rw");
                outf.seek(skip);

                while (true) {
                    int len = in.read(buf);
                    currLen += len;
                    // Percentage of bytes read so far, for example 2048 of 4096 gives 50. Progress
                    // is published at most once per second, as (percent, bytes read, total).
                    int progress = (int) ((float) currLen / total * 100);
                    if (cancelled) {
                        break;
                    }

                    // A read of zero or fewer bytes marks the end of the stream; a final 100
                    // percent update is sent before leaving.
                    if (len <= 0) {
                        publishProgress(100, currLen, total);
                        break;
                    }
                    if (System.currentTimeMillis() - lasttime >= 1000) {
                        lasttime = System.currentTimeMillis();
                        publishProgress(progress, currLen, total);
                    }

                    outf.write(buf, 0, len);

                    if (cancelled) {
                        break;
                    }
                }

                // 下载完毕，校验一下
                if (outf.length() == total) {
                    // The attempt succeeds only if the file length equals the content length the
                    // server reported.
                    retval = true;
                } else {
                    errorMessage = "下载校验大小失败";
                }

                if (in != null) {
                    in.close();
                }

                if (outf != null) {
                    outf.close();
                }

                conn.disconnect();
                SdkLog.logDebug("download " + (System.currentTimeMillis() - st) + "ms");
                break;
            } catch (MalformedURLException e) {
                errorMessage = e.getMessage();
            } catch (IOException e) {
                errorMessage = e.getMessage();
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }

            // 如果出错，尝试重新下载
            retry++;
            // No pause follows the fifth failure, since the loop is about to end.
            if (retry < 5) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) { }
            }
        } while (retry < 5 && !cancelled);
        return retval;
    }

    protected void onDownloadProgress(Integer... values) { }
    protected void onDownloadComplete(Boolean result) { }
    @Override
    protected Boolean doInBackground(String... strings) { return downloadFile(strings); }
    @Override
    protected void onProgressUpdate(Integer... values) { onDownloadProgress(values); }
    @Override
    protected void onPostExecute(Boolean result) { onDownloadComplete(result); }
}
