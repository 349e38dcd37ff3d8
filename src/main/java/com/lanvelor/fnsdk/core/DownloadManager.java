/*
 * Downloads files over HTTP into a local cache on a shared pool of five background threads,
 * resuming partial files and refusing a second fetch of a URL that is still in flight. The
 * download overloads pick a target path. They answer at once through the SdkCallback when the file
 * already exists or the URL is already running. Otherwise they record the URL in downloadPaths and
 * start a task. DownloadTask writes into a temporary file beside the target and retries failed
 * attempts. On the main thread it then removes the URL from downloadPaths and renames the temp
 * file into place.
 */
package com.lanvelor.fnsdk.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager
{
    /**
     * Shared by every task started through executeTask. On API levels that accept a custom
     * executor, at most five downloads or wait tasks run at once.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Only one dialog exists at a time. It is kept until dismissProgress clears it, so a later
     * showProgress with another context reuses the old dialog.
     */
    private static ProgressDialog progressDialog;
    /**
     * Keys are md5(url) and values are the chosen save path; an entry means that URL is being
     * downloaded. Entries are added in download and removed in DownloadTask.onPostExecute.
     */
    private static Map<String, String> downloadPaths = new LinkedHashMap();

    public DownloadManager()
    {
    }

    /**
     * Hides the dialog if it is showing and always drops the reference, so the next showProgress
     * builds a fresh dialog from its context.
     */
    public static void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showProgress(Context context)
    {
        showProgress(context, "");
    }

    /**
     * Creates the dialog only on first use, then updates its message and shows it. Because it is
     * cancelable, the user can close it with the back button.
     */
    public static void showProgress(Context context, String msg)
    {
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * executeOnExecutor exists from API level 11, so newer devices use the shared pool. If that
     * call throws, or on older devices, the task falls back to AsyncTask's default execute.
     */
    private static <T extends Object, T1 extends Object, T2 extends Object> void executeTask(AsyncTask<T, T1, T2> task, T ... params)
    {
        if(android.os.Build.VERSION.SDK_INT > 10)
        {
            try
            {
                task.executeOnExecutor(executor, params);
            }
            catch(Throwable e)
            {
                task.execute(params);
            }
        }
        else
        {
            task.execute(params);
        }
    }

    public static void download(String url)
    {
        download(url, null, null);
    }

    public static void download(String url, SdkCallback callback)
    {
        download(url, null, callback);
    }

    public static void download(String url, String savePath)
    {
        download(url, savePath, null);
    }

    /**
     * Reports code 0 with a savePath entry in rt on success, or code 1 with a message on failure.
     * Nothing is reported when callback is null.
     */
    public static void download(String url, String savePath, SdkCallback callback)
    {
        SsjjFNParams rt = new SsjjFNParams();

        if(isEmpty(url))
        {
            if(callback != null)
            {
                callback.onCallback(1, "url为空", rt);
            }
            return;
        }

        // With no explicit path, the path is derived from the URL. An explicit path that already
        // holds a file ends the request as a success without any network use.
        if(isEmpty(savePath))
        {
            savePath = getSavePath(url);
        }
        else
        if(isLocalFileExists(savePath))
        {

            logInfo("已下载, 取消下载: "+url);
            if(callback != null)
            {
                rt.add("savePath", savePath);
                callback.onCallback(0, "下载成功", rt);
            }
            return;
        }

        SdkLog.logDebug("download savePath: "+savePath);

        // This checks the path derived from the URL, not a caller-given savePath, and reports that
        // derived path on success.
        if(isDownloaded(url))
        {

            logInfo("已下载, 取消下载: "+url);
            if(callback != null)
            {
                rt.add("savePath", getSavePath(url));
                callback.onCallback(0, "下载成功", rt);
            }
        }
        else if(isDownloading(url))
        {

            // A second request for a URL whose task has not finished is rejected with code 1, not
            // queued, so its callback never receives the file.
            logInfo("正在下载, 取消重复请求: "+url);
            if(callback != null)
            {
                callback.onCallback(1, "正在下载, 取消重复请求", rt);
            }
        }
        else
        {
            // Registering before the task starts means a repeated call sees the URL as downloading
            // straight away.
            saveDownloadPath(url, savePath);
            executeTask(new FileDownloadCallback(url, savePath, callback, rt), new String[0]);
        }
    }

    /**
     * Starts one download per URL. Each gets a DownloadLatchCallback holding slot i of paths and
     * errors plus the latch. A DownloadWaitTask then receives the latch, the arrays and the
     * original callback. A null or empty list is only logged and the callback is not called. A URL
     * listed twice has its second download rejected as already in progress, so that slot gets a
     * code 1 result.
     */
    public static void downloadAll(List<String> urls, SdkCallback callback)
    {
        if(urls == null)
        {
            SdkLog.logError("urls is null!");
            return;
        }
        int size = urls.size();
        if(size == 0)
        {
            SdkLog.logError("urls is empty!");
            return;
        }
        String[] paths = new String[size];
        int[] errors = new int[size];

        // One count per URL, matching the number of DownloadLatchCallback instances created below.
        CountDownLatch countDownLatch = new CountDownLatch(size);

        for(int i = 0; i < size; i++)
        {
            String url = urls.get(i);
            download(url, new DownloadLatchCallback(paths, i, errors, countDownLatch));
        }

        executeTask(new DownloadWaitTask(countDownLatch, callback, size, errors, urls, paths), new Void[0]);
    }

    private static void saveDownloadPath(String url, String savePath)
    {
        String md5 = md5(url);
        downloadPaths.put(md5, savePath);
    }

    public static boolean isHttpUrl(String url)
    {
        return !isEmpty(url) &&
                (url.startsWith("http")
                || url.startsWith("https"));
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if MD5 is unavailable.
     */
    public static String md5(String src)
    {

        try
        {
            MessageDigest md5;
            md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            byte[] md = md5.digest();

            StringBuffer buffer = new StringBuffer("");
            for(int i = 0; i < md.length; ++i)
            {
                // Java bytes are signed, so adding 256 maps them to 0..255, and values below 16
                // get a leading zero. Byte -1 becomes 255 and "ff"; byte 10 becomes "0a".
                int j = md[i];
                if(j < 0)
                {
                    j += 256;
                }
                if(j < 16)
                {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(j));

            }
            return buffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds game_cache/p<subchannel>_<md5 of url>.0 under external storage when it is mounted, or
     * under the data directory otherwise. For sub-channel 7 the file name is p7_<md5>.0. Returns
     * null for an empty URL.
     */
    private static String getSavePath(String url)
    {
        if(isEmpty(url))
        {
            return null;
        }

        String dir;
        String prefix = "p"+SdkInfo.getSubChannel()+"_";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            dir = Environment.getExternalStorageDirectory()+"/"+"game_cache/"+prefix+md5(url)+".0";
        }
        else
        {
            dir = Environment.getDataDirectory()+"/"+"game_cache/"+prefix+md5(url)+".0";
        }
        return dir;
    }

    private static void removeDownloadPath(String url)
    {
        String md5 = md5(url);
        downloadPaths.remove(md5);
    }

    /**
     * True only when a file exists at the URL-derived path; that file's size or completeness is
     * not checked.
     */
    private static boolean isDownloaded(String url)
    {
        String savePath = getSavePath(url);

        return !isEmpty(savePath) && new File(savePath).exists();
    }

    private static boolean isLocalFileExists(String savePath)
    {
        if(isEmpty(savePath))
        {
            return false;
        }
        return new File(savePath).exists();
    }

    private static boolean isDownloading(String url)
    {
        String md5 = md5(url);
        return downloadPaths.containsKey(md5);
    }

    /**
     * One download run. doInBackground performs doDownload on a worker thread, progress reaches
     * onProgress on the main thread, and onPostExecute turns the Boolean result into onSuccess or
     * onError. Subclasses supply those three callbacks.
     */
    abstract static class DownloadTask
        extends AsyncTask<String, Integer, Boolean>
    {
        String url = "";
        String savePath = "";
        String tempPath = "";
        /**
         * Checked between steps of doDownload and in onPostExecute. Once it is true, the read and
         * retry loops stop and neither onSuccess nor onError is called.
         */
        boolean cancelled = false;
        String error = "";
        long timestamp = 0;
        /**
         * A positive value is used as the expected size instead of asking the server. The
         * constructor sets it to 0, so the size is fetched unless it is changed afterwards.
         */
        int lengthHint = 0;

        public DownloadTask(String url, String savePath)
        {
            // Appending an empty string keeps the fields non-null; a null argument becomes the
            // text null.
            this.url = url+"";
            this.savePath = savePath+"";
            lengthHint = 0;
        }

        /**
         * Makes up to five attempts, pausing one second after each exception. Returns true when
         * the temp file holds the whole body or the expected size is unknown.
         */
        protected Boolean doDownload(String ... params)
        {
            int retryCount = 0;
            boolean rt = false;
            do
            {
                try
                {
                    logInfo("start download, url: " +url);

                    URL fileUrl = new URL(url);

                    File file = new File(savePath);

                    // Any earlier final file is removed so the rename in onPostExecute can put the
                    // new one in place.
                    if(file.exists())
                    {
                        file.delete();
                    }

                    File parentPath = file.getParentFile();

                    if (parentPath != null && !parentPath.exists()) {
                        parentPath.mkdirs();
                    }

                    // The temp file sits in the target's directory and is named from the URL hash,
                    // so an interrupted download of the same URL resumes from it.
                    tempPath = parentPath.getAbsolutePath()+"/"+md5(url)+".down"+".temp";
                    File tempFile = new File(tempPath);

                    logInfo("save temp to: "+tempPath);

                    File[] children = parentPath.listFiles();
                    if(children != null)
                    {
                        for(File child : children)
                        {
                            // Deletes other temp files older than seven days (604,800,000 ms,
                            // which still fits in an int) and keeps the current URL's temp file.
                            if(child.getName().endsWith(".down"+".temp")
                                    && !child.getName().endsWith(tempFile.getName())
                                    && Math.abs(System.currentTimeMillis() - child.lastModified()) > 7 * 24*3600*1000)
                            {
                                logInfo("del downtemp: "+child);
                                child.delete();
                            }
                        }
                    }

                    if(!tempFile.exists())
                    {
                        tempFile.createNewFile();
                    }

                    // Bytes already saved by an earlier attempt or run; writing resumes at this
                    // offset.
                    long completeSize = tempFile.length();
                    int totalSize = 0;

                    totalSize = fetchContentLength(url, lengthHint);

                    String range = "bytes="+completeSize + "-" + totalSize;
                    HttpURLConnection httpConnection = (HttpURLConnection) fileUrl.openConnection();
                    httpConnection.setConnectTimeout(5000);
                    httpConnection.setReadTimeout(5000);
                    httpConnection.setRequestProperty("Referer", fileUrl.toString());

                    // A range is requested only when both sizes are known and positive. With 300
                    // bytes saved of 1000, the header value is bytes=300-1000.
                    if(completeSize > 0 && totalSize > 0)
                    {

                        httpConnection.setRequestProperty("RANGE", range);
                    }

                    httpConnection.connect();

                    if(cancelled){break;}
                    // A temp file that already matches the expected size counts as complete, and
                    // the body is not read.
                    if(totalSize > 0 && completeSize == totalSize)
                    {
                        publishProgress(100, totalSize, totalSize);
                        rt = true;
                        break;
                    }

                    if(cancelled){break;}

                    // The partial data is discarded and the download restarts from byte 0 in two
                    // cases: the temp file is larger than expected, or the server did not answer
                    // 206 Partial Content. For example, 300 bytes saved followed by a 200 response
                    // truncates the file and writes the full body from the start. The response
                    // code is read only when the size check passes.
                    if (completeSize > 0 && (completeSize > totalSize
                            || httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL))
                    {
                        new File(tempFile.toString()).delete();
                        new File(tempFile.toString()).createNewFile();
                        completeSize = 0;
                    }

                    InputStream is = httpConnection.getInputStream();
                    int loaded = (int) completeSize;
                    byte[] data = new byte[4*1024];

                    long lastTs = System.currentTimeMillis();

                    if(cancelled){break;}
                    int len;
                    int progress;
                    RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
                    raf.seek(completeSize);
                    do
                    {
                        len = is.read(data);
                        loaded += len;

                        // Integer percent of loaded over totalSize; 512,000 of 1,024,000 bytes
                        // gives 50. The value only has meaning when totalSize is positive.
                        progress = (int) ((float)loaded/totalSize*100);

                        if(cancelled){break;}
                        // read returns -1 at end of stream, so the final progress is sent and the
                        // loop exits before writing.
                        if(len <= 0)
                        {
                            publishProgress(100, loaded, totalSize);
                            break;
                        }

                        // Progress is published at most once per second to limit main-thread
                        // updates.
                        if(System.currentTimeMillis() - lastTs >= 1000)
                        {
                            lastTs = System.currentTimeMillis();
                            publishProgress(progress, loaded, totalSize);
                        }

                        raf.write(data, 0, len);

                    }while(!cancelled);

                    // The file length must match the expected size; when that size is zero or
                    // unknown, the data is accepted as complete.
                    if(raf.length() == totalSize)
                    {
                        rt = true;
                    }
                    else
                    {
                        if(totalSize > 0)
                        {
                            error = "下载校验大小失败: expect "+totalSize+" but down "+raf.length();
                        }
                        else
                        {
                            logInfo("down as succ, but getContentLength = "+totalSize);
                            rt = true;
                        }
                    }
                    if(is != null)
                    {
                        is.close();
                    }
                    if(raf != null)
                    {
                        raf.close();
                    }
                    httpConnection.disconnect();
                    // only a failed attempt is retried
                    break;
                }
                catch(Exception e)
                {
                    // Any exception in an attempt, network or file, records this message for
                    // onError and counts as one retry.
                    error = "下载图片失败, 请检查Url: " + url + ", 是否有效";
                    SdkLog.logError("err: " +error);
                    ++retryCount;
                    if(retryCount < 5)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch(InterruptedException e1)
                        {
                        }
                    }

                }
            }while(retryCount < 5 && !cancelled);
            return rt;
        }

        /**
         * Returns lengthHint when it is positive. Otherwise it opens a separate connection and
         * reads Content-Length, which is -1 when the server omits it and 0 when the connection
         * fails.
         */
        private int fetchContentLength(String url, int lengthHint)
        {

            int rt = lengthHint;
            if(rt > 0) return rt;
            rt = 0;
            HttpURLConnection connection = null;
            try
            {
                URL fileURL = new URL(url);
                connection = (HttpURLConnection) fileURL.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Referer", fileURL.toString());
                connection.connect();
                rt = connection.getContentLength();
                connection.disconnect();
            }
            catch (Exception e)
            {
                logInfo("getLength err: "+e.getClass()+": "+e.getMessage());
            }
            finally
            {
                if(connection != null)
                {
                    try
                    {
                        connection.disconnect();
                    }
                    catch(Exception e)
                    {

                    }
                }
            }

            return rt;

        }

        public abstract void onProgress(int progress, int complete, int total);
        public abstract void onSuccess(String path);
        public abstract void onError(String error);

        @Override
        protected Boolean doInBackground(String... params)
        {
            return doDownload(params);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Removing the entry first lets a new download of the same URL start even after a
            // failure or cancellation.
            removeDownloadPath(url);

            logInfo("release cache: "+url+", cache size: "+downloadPaths.size());

            if(!cancelled)
            {
                // On success the temp file is renamed to savePath. A missing temp file or a failed
                // rename is reported as an error.
                if(result == true && tempPath != null)
                {
                    File src = new File(tempPath);
                    File dst = new File(savePath);
                    if(src.exists())
                    {
                        if(src.renameTo(dst))
                        {
                            onSuccess(savePath);
                        }
                        else
                        {
                            onError("rename " + tempPath + " to " + savePath+" fail!");
                        }
                    }
                    else
                    {
                        onError("not exists " + tempPath);
                    }
                }
                else
                {
                    // Falls back to the text fail when no error message was recorded.
                    onError(!isEmpty(error) ? error : "fail");
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // The values are percent, bytes loaded and total bytes, in the order doDownload
            // publishes them.
            if(values != null && values.length >= 3)
            {
                onProgress(values[0], values[1], values[2]);
            }
        }
    }

    private static boolean isEmpty(String str)
    {
        return (str == null || str.equals(""));
    }

    private static void logInfo(String msg)
    {
        SdkLog.logDebug(msg);
    }
}
