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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tutu.LanguageConfig;

public class AppUtils
{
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
    int kb = (int)(bytes / 1024L);
    if (kb > 1024)
      return String.format(withUnit ? "%.2fMB" : "%.2f", new Object[] { Float.valueOf(kb / 1024.0F) });
    if (kb > 0)
      return new StringBuilder(String.valueOf(kb)).append(withUnit ? "KB" : "").toString();
    return new StringBuilder(String.valueOf(bytes)).append(withUnit ? "B" : "").toString();
  }

  public static long getAvailableExternalBytes()
  {
    long available = -1L;
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      File dir = Environment.getExternalStorageDirectory();
      StatFs statFs = new StatFs(dir.getPath());
      long blockSize = statFs.getBlockSize();
      available = statFs.getAvailableBlocks() * blockSize;
    }
    return available;
  }

  public static boolean hasEnoughSpace(long bytes)
  {
    return getAvailableExternalBytes() > bytes;
  }

  public static void installApk(Context context, String path)
  {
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
        StrictMode.setVmPolicy(policy);
      }
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addFlags(268435456);
      Uri uri = Uri.parse("file://" + file.toString());
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      showInstallFailure(context, path);
    }
  }

  public static boolean isWifiConnected(Context context)
  {
    NetworkInfo info = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
    return (info != null) && (info.getType() == 1) && (info.isConnected());
  }

  public static boolean isSdCardMounted(Context context)
  {
    if (!Environment.getExternalStorageState().equals("mounted"))
    {
      Toast toast = Toast.makeText(context, LanguageConfig.noStorageMsg + "", 0);
      toast.show();
      return false;
    }
    return true;
  }

  public static String toMegabytes(long bytes)
  {
    return String.format("%.2f", new Object[] { Float.valueOf((int)(bytes / 1024L) / 1024.0F) });
  }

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

  public static int compareVersion(String version1, String version2)
  {
    int result = 1;
    if ((version1 == null) && (version2 == null))
      return 0;
    if ((version1 != null) && (version2 == null))
      return result;
    if ((version1 == null) && (version2 != null))
      return -1;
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
    if (Build.VERSION.SDK_INT >= 11)
    {
      try
      {
        // create the nested Builder class with theme 5 through reflection
        for (Class<?> cls : AlertDialog.class.getDeclaredClasses())
        {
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
      String url = new StringBuilder("mqqwpa://im/chat?chat_type=wpa&uin=").append("123456789").append("&version=1").toString();
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      activity.startActivity(intent);
      Toast.makeText(activity.getApplicationContext(), "正在为您打开QQ客服", 0).show();
      return;
    }
    catch (Exception e)
    {
      if ((e instanceof ActivityNotFoundException))
      {
        String message = "请先安装手机QQ客户端，才能在QQ与客服聊天哦~";
        Toast.makeText(activity.getApplicationContext(), message, 1).show();
      }
      e.printStackTrace();
    }
  }

  private static void showInstallFailure(Context context, String filePath) {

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
}
