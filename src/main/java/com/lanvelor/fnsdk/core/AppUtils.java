/*
 * Static helpers with no state kept between calls: formatting of times and sizes, storage and
 * network checks, APK install and customer-service intents, MD5 and cipher wrappers, file and
 * asset I/O, device details, and HTTP. Requests share one path: httpRequest URL-encodes parameters
 * through toQuery into a query string or form body, and requestWithBytes builds a multipart body.
 * Both hand off to execute, which posts whenever a body is given and turns status 400 and above,
 * or any I/O failure, into SsjjFNException. File, asset and response reads all go through readAll,
 * which drains and closes the stream it is given.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tutu.LanguageConfig;

public class AppUtils
{
  /**
   * Builds "00:00:<seconds>" and relies on SimpleDateFormat's default lenient parsing to carry
   * surplus seconds into minutes and hours; e.g. 125000 ms gives "00:00:125", which parses and
   * formats as "00:02:05". Milliseconds below a whole second are dropped.
   */
  public static String formatDuration(long millis)
  {
    String time = "00:00:" + (int)(millis / 1000L);
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    Date date = null;
    try
    {
      date = format.parse(time);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    return format.format(date);
  }

  public static String formatSize(long bytes)
  {
    return formatSize(bytes, true);
  }

  public static String formatSize(long bytes, boolean withUnit)
  {
    // Thresholds work on whole kilobytes: 3,500,000 bytes gives kb 3417, above 1024, so 3417 /
    // 1024 prints "3.34MB"; 2048 bytes gives "2KB"; under 1024 bytes kb is 0 and the raw count is
    // shown, e.g. "500B". With withUnit false the same numbers come back without the suffix.
    int kb = (int)(bytes / 1024L);
    if (kb > 1024)
      return String.format(withUnit ? "%.2fMB" : "%.2f", new Object[] { Float.valueOf(kb / 1024.0F) });
    if (kb > 0)
      return new StringBuilder(String.valueOf(kb)).append(withUnit ? "KB" : "").toString();
    return new StringBuilder(String.valueOf(bytes)).append(withUnit ? "B" : "").toString();
  }

  /**
   * Free bytes on primary external storage, or -1 when it is not mounted.
   */
  public static long getAvailableExternalBytes()
  {
    long available = -1L;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    {
      File dir = Environment.getExternalStorageDirectory();
      StatFs statFs = new StatFs(dir.getPath());
      long blockSize = statFs.getBlockSize();
      // Available blocks times block size, both read from the same StatFs snapshot of the storage
      // root.
      available = statFs.getAvailableBlocks() * blockSize;
    }
    return available;
  }

  public static boolean hasEnoughSpace(long bytes)
  {
    // Strictly greater; when storage is unmounted the -1 result makes this false for any
    // non-negative request.
    return getAvailableExternalBytes() > bytes;
  }

  public static void installApk(Context context, String path)
  {
    // Appending "" turns a null path into the text "null", so a null argument reaches the exists
    // check instead of throwing here.
    File file = new File(path + "");
    if (!file.exists())
    {
      SdkLog.logError("installApk err: not found " + path);
      return;
    }
    try
    {
      if (Build.VERSION.SDK_INT >= 24)
      {
        // allow handing a file:// uri to the installer
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        // The empty VmPolicy replaces the process-wide policy and stays in force after this method
        // returns.
        StrictMode.setVmPolicy(policy);
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri = Uri.parse("file://" + file.toString());
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure to start the activity, such as no handler for the intent, falls through to a
      // toast telling the user where the package lies.
      showInstallFailure(context, path);
    }
  }

  public static boolean isWifiConnected(Context context)
  {
    NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI) && (info.isConnected());
  }

  public static boolean isSdCardMounted(Context context)
  {
    // Besides returning false, the unmounted case shows a short toast built from
    // LanguageConfig.noStorageMsg, so callers need a context that can show toasts.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      Toast toast = Toast.makeText(context, LanguageConfig.noStorageMsg + "", Toast.LENGTH_SHORT);
      toast.show();
      return false;
    }
    return true;
  }

  /**
   * Always megabytes with two decimals and no unit, truncated to whole kilobytes first: 1,572,864
   * bytes gives 1536 KB and "1.50".
   */
  public static String toMegabytes(long bytes)
  {
    return String.format("%.2f", new Object[] { Float.valueOf((int)(bytes / 1024L) / 1024.0F) });
  }

  /**
   * Same computation as formatDuration: seconds above 59 roll over into minutes and hours through
   * lenient parsing.
   */
  public static String formatTime(long millis)
  {
    String time = "00:00:" + (int)(millis / 1000L);
    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
    Date date = null;
    try
    {
      date = format.parse(time);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    return format.format(date);
  }

  /**
   * Compares dotted versions part by part and returns a negative, zero or positive value; callers
   * should read only the sign, since numeric parts return their difference, e.g. "1.10" vs "1.2"
   * gives 8. A null version sorts before any non-null one, and two nulls are equal.
   */
  public static int compareVersion(String version1, String version2)
  {
    int result = 1;
    if ((version1 == null) && (version2 == null))
      return 0;
    if ((version1 != null) && (version2 == null))
      return result;
    if ((version1 == null) && (version2 != null))
      return -1;
    // split takes a regex, hence the escaped dot; count then becomes the length of the shorter
    // array so the loop reads only parts both versions have.
    String[] parts1 = version1.split("\\.");
    String[] parts2 = version2.split("\\.");
    int count = parts1.length;
    int otherCount = parts2.length;
    if (count >= otherCount)
      count = otherCount;
    result = 0;
    for (int index = 0; index < count; index++)
    {
      try
      {
        // Numeric parts compare by value, so "01" equals "1"; if either part fails Integer
        // parsing, both are compared as strings, e.g. "0a" vs "0b" gives -1.
        result = Integer.valueOf(parts1[index]).intValue() - Integer.valueOf(parts2[index]).intValue();
      }
      catch (NumberFormatException e)
      {
        // non-numeric parts are compared as text
        result = parts1[index].compareTo(parts2[index]);
      }
      if (result != 0)
        break;
    }
    // When all shared parts are equal the longer version is the greater: "1.2" vs "1.2.0" returns
    // -1 even though the extra part is zero.
    if ((parts1.length != parts2.length) && (result == 0))
    {
      if (parts1.length < parts2.length)
        result = -1;
      else
        result = 1;
    }
    return result;
  }

  public static AlertDialog.Builder createDialogBuilder(Context context)
  {
    AlertDialog.Builder builder = null;
    // The (Context, int) Builder constructor exists only from API 11, so older devices go straight
    // to the plain builder.
    if (Build.VERSION.SDK_INT >= 11)
    {
      try
      {
        // create the nested Builder class with theme 5 through reflection
        for (Class<?> cls : AlertDialog.class.getDeclaredClasses())
        {
          // The first declared nested class whose name ends with Builder is used; if it lacks a
          // (Context, int) constructor, the exception path applies.
          if (cls.getName().endsWith("Builder"))
          {
            builder = (AlertDialog.Builder) cls.getConstructor(Context.class, int.class).newInstance(context, 5);
            break;
          }
        }
      }
      catch (Exception e)
      {
        // falls back to the plain builder below
      }
    }
    return builder == null ? new AlertDialog.Builder(context) : builder;
  }

  public static void openQqService(Activity activity)
  {
    try
    {
      // The deep link carries a fixed account number in its uin parameter; the toast after
      // startActivity is only shown when the launch did not throw.
      String url = new StringBuilder("mqqwpa://im/chat?chat_type=wpa&uin=").append("123456789").append("&version=1").toString();
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      activity.startActivity(intent);
      Toast.makeText(activity.getApplicationContext(), "正在为您打开QQ客服", Toast.LENGTH_SHORT).show();
      return;
    }
    catch (Exception e)
    {
      // ActivityNotFoundException means no installed app handles the scheme, so the user gets a
      // longer toast asking them to install the client; other exceptions are only printed.
      if ((e instanceof ActivityNotFoundException))
      {
        String message = "请先安装手机QQ客户端，才能在QQ与客服聊天哦~";
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
      }
      e.printStackTrace();
    }
  }

  private static void showInstallFailure(Context context, String filePath) {

        // Picks the toast by storage state: when mounted with a non-empty path, the storage root
        // is cut from the path so the message shows a location under the card, e.g.
        // "/storage/emulated/0/game/a.apk" becomes "/game/a.apk"; mounted with an empty path shows
        // nothing; unmounted shows a generic message pointing to customer service or the website.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            if (!TextUtils.isEmpty(filePath)) {
                File f = Environment.getExternalStorageDirectory();
                String path = filePath.replace(f.getAbsolutePath(), "");
                String msg = "打开安装失败。您可以到SD卡目录下:\n" + path + " 安装新版游戏包~";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

        } else {
            String msg = "打开安装失败。您可以咨询客服，或到官网上下载新版游戏包~";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

  /**
   * The SDK's hidden texts (server addresses, file names, method names) pass through here. This
   * build holds no decoder: the text is handed back as it is given.
   */
  public static String decode(String text)
  {
    return text;
  }

  /** Lowercase hex md5 of the text's UTF-8 bytes; "" when it cannot be made. */
  public static String md5(String text)
  {
    try
    {
      // A null text is hashed as the four characters "null" because of the concatenation.
      return toHex(MessageDigest.getInstance("MD5").digest((text + "").getBytes("UTF-8")));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  /** Lowercase hex md5 of a file's bytes; null when it cannot be read. */
  public static String fileMd5(File file)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      InputStream in = new FileInputStream(file);
      byte[] buf = new byte[8192];
      int n;
      // Reads 8 KB at a time until read returns -1 at end of file, feeding each chunk into the
      // digest so the file never sits whole in memory.
      while ((n = in.read(buf)) > 0)
        digest.update(buf, 0, n);
      in.close();
      return toHex(digest.digest());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  private static String toHex(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes)
      sb.append(String.format("%02x", new Object[] { Integer.valueOf(b & 0xff) }));
    return sb.toString();
  }

  /** DES with the 8-character key, as Base64 text (the temp user's file). */
  public static String encrypt(String text, String key) throws Exception
  {
    // Text becomes UTF-8 bytes, is encrypted by CipherUtil with the key, then rendered as text by
    // ByteCodec; decrypt undoes these steps in reverse order and needs the same key.
    return tutu.ByteCodec.encode(tutu.CipherUtil.encrypt(text.getBytes("UTF-8"), key));
  }

  /**
   * Decoding and decryption errors propagate to the caller, unlike the file helpers here, which
   * swallow theirs.
   */
  public static String decrypt(String text, String key) throws Exception
  {
    return new String(tutu.CipherUtil.decrypt(tutu.ByteCodec.decode(text), key), "UTF-8");
  }

  /** Reads a text file; "" when it is missing or unreadable. */
  public static String readFile(String path)
  {
    try
    {
      File file = new File(path);
      if (!file.exists())
        return "";
      return new String(readAll(new FileInputStream(file)), "UTF-8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public static void writeFile(String path, String text)
  {
    try
    {
      File file = new File(path);
      // Parent directories are created first so a path into a new folder can be written; existing
      // content is replaced, and a null text is written as "null". Errors are only logged, so
      // callers cannot tell whether the write succeeded.
      if (file.getParentFile() != null)
        file.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(file);
      out.write((text + "").getBytes("UTF-8"));
      out.close();
    }
    catch (Exception e)
    {
      SdkLog.logError("write file err: " + path + ", " + e.getMessage());
    }
  }

  /** Text of an asset; null when the asset is missing. */
  public static String readAssetText(Context context, String name)
  {
    try
    {
      AssetManager assets = context.getAssets();
      return new String(readAll(assets.open(name)), "UTF-8");
    }
    catch (Exception e)
    {
      // Every exception, not only a missing asset, is logged as not found and yields null.
      SdkLog.logDebug("asset not found: " + name);
      return null;
    }
  }

  /**
   * Drains the stream into memory and closes it on success, so callers hand over the stream and
   * must not reuse it.
   */
  private static byte[] readAll(InputStream in) throws java.io.IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0)
      out.write(buf, 0, n);
    in.close();
    return out.toByteArray();
  }

  /** Id of a string resource by name; 0 when the app has none. */
  public static int getResourceId(Context context, String name)
  {
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
  }

  public static int dpToPx(Context context, float dp)
  {
    // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
    // 5 px.
    return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }

  public static String getAppName(Context context)
  {
    try
    {
      return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
    catch (Exception e)
    {
      return "";
    }
  }

  public static String getDeviceId(Context context)
  {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // ANDROID_ID may be null; callers always get a non-null string.
    return id == null ? "" : id;
  }

  public static String getDeviceInfo(Context context)
  {
    // One line of the form "<manufacturer> <model>, android <release>, <network>", the last part
    // coming from getNetworkName.
    return Build.MANUFACTURER + " " + Build.MODEL + ", android " + Build.VERSION.RELEASE + ", " + getNetworkName(context);
  }

  /** md5 of the app's signing certificate. */
  public static String getKtsValue(Context context)
  {
    try
    {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      // Only the first signature is hashed, with the same lowercase hex as md5; no signatures or
      // any exception gives "".
      if ((info.signatures != null) && (info.signatures.length > 0))
        return toHex(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  public static String getMobileOperator(Context context)
  {
    try
    {
      TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // A missing telephony service, a missing operator name or any exception all yield "".
      String name = tm == null ? null : tm.getSimOperatorName();
      return name == null ? "" : name;
    }
    catch (Exception e)
    {
      return "";
    }
  }

  public static String getNetworkName(Context context)
  {
    NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if ((info == null) || (!info.isConnected()))
      return "none";
    // Any connected network that is not Wi-Fi is reported as "mobile".
    return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
  }

  public static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return (info != null) && (info.isConnected());
  }

  /** yyyyMMddHHmmss, the order id's time stamp. */
  public static String formatTimestamp(long millis)
  {
    // Uses the device's default time zone and gives 14 digits: four for the year and two each for
    // month, day, hour, minute and second.
    return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
  }

  /** Sign data as the server writes it: escaped slashes plain. */
  public static String normalizeJson(String json)
  {
    // For example "a\/b" becomes "a/b"; null yields "".
    return json == null ? "" : json.replace("\\/", "/");
  }

  /** What was asked, for error reports: the request's parameters as a query text. */
  public static String parseResponse(String response, OrderedParams params)
  {
    return toQuery(params);
  }

  private static String toQuery(OrderedParams params)
  {
    StringBuilder sb = new StringBuilder();
    if (params != null)
    {
      for (int i = 0; i < params.size(); i++)
      {
        if (sb.length() > 0)
          sb.append('&');
        try
        {
          // Pairs keep the order of params, each key and value URL-encoded as UTF-8 and joined by
          // &: a="1 2", b="x&y" gives "a=1+2&b=x%26y"; a null value is sent as "null", and null
          // params give "".
          sb.append(URLEncoder.encode(params.keyAt(i), "UTF-8")).append('=').append(URLEncoder.encode(params.valueAt(i) + "", "UTF-8"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return sb.toString();
  }

  /** GET (parameters in the query) or POST (form body); the response text, or SsjjFNException. */
  public static String httpRequest(Context context, String url, String method, OrderedParams params) throws SsjjFNException
  {
    String query = toQuery(params);
    boolean post = "POST".equalsIgnoreCase(method);
    // Any method other than POST, in any letter case, is treated as GET: the query is appended
    // after ?, or after & when the URL already has a ?, e.g. "path?x=1" plus a=2 becomes
    // "path?x=1&a=2".
    if ((!post) && (query.length() > 0))
      url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    // POST always passes a body, even an empty one, which is what makes execute use POST; GET
    // passes null. The query is already URL-encoded ASCII, so the default charset of getBytes
    // leaves it unchanged.
    return execute(url, post ? "application/x-www-form-urlencoded" : null, post ? query.getBytes() : null);
  }

  public static String requestWithFile(Context context, String url, String method, OrderedParams params, String field, String path) throws SsjjFNException
  {
    File file = new File(path + "");
    try
    {
      // The whole file is read into memory before the request; a read failure becomes
      // SsjjFNException naming the path.
      return requestWithBytes(context, url, method, params, field, readAll(new FileInputStream(file)), file.getName());
    }
    catch (java.io.IOException e)
    {
      throw new SsjjFNException("read file err: " + path, e);
    }
  }

  /** multipart/form-data: the parameters as fields and the bytes as the file part. */
  public static String requestWithBytes(Context context, String url, String method, OrderedParams params, String field, byte[] data, String fileName) throws SsjjFNException
  {
    // The boundary is made per call from the current time in milliseconds.
    String boundary = "----fnsdk" + System.currentTimeMillis();
    try
    {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      // Each parameter becomes its own form-data part with its value written unencoded, followed
      // by a single file part under the given field name.
      if (params != null)
      {
        for (int i = 0; i < params.size(); i++)
          body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.keyAt(i) + "\"\r\n\r\n" + params.valueAt(i) + "\r\n").getBytes("UTF-8"));
      }
      body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
      // A null data array still sends the file part, just with no content.
      body.write(data == null ? new byte[0] : data);
      body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
      // A body is always passed, so execute sends this as POST whatever method was given.
      return execute(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }
    catch (java.io.IOException e)
    {
      throw new SsjjFNException(e);
    }
  }

  private static String execute(String url, String contentType, byte[] body) throws SsjjFNException
  {
    HttpURLConnection conn = null;
    try
    {
      conn = (HttpURLConnection)new URL(url).openConnection();
      // 15 s to connect and 30 s per read; exceeding either throws and is wrapped by the general
      // handler.
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(30000);
      // A body is the only thing that switches to POST; otherwise HttpURLConnection's default GET
      // is used.
      if (body != null)
      {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
      }
      int code = conn.getResponseCode();
      // Status 400 and above throws with the code attached instead of reading the body; lower
      // codes read the response as UTF-8 text.
      if (code >= 400)
        throw new SsjjFNException("http " + code + ": " + url, code);
      return new String(readAll(conn.getInputStream()), "UTF-8");
    }
    catch (SsjjFNException e)
    {
      // Rethrown unchanged so the status error is not wrapped a second time by the general handler
      // below.
      throw e;
    }
    catch (Exception e)
    {
      throw new SsjjFNException("request err: " + e.getMessage(), e);
    }
    finally
    {
      // Runs on success and failure alike, releasing the connection after the response has been
      // read.
      if (conn != null)
        conn.disconnect();
    }
  }
}
