/*
 * Provides dialog helpers. The static helpers are an alert builder that tries a themed Builder
 * constructor through reflection and a one-button alert. The lazily created singleton tracks at
 * most one ProgressDialog. Showing a progress dialog first dismisses any earlier one, and
 * showOrUpdateProgress reuses the current dialog when one exists.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import java.lang.reflect.Constructor;

/**
 * 弹出通用框助手类，包括信息Dialog,ProgressDialog
 *
 */

public class DialogHelper
{	
	/**    唯一的ProgressDialog */
	private ProgressDialog progressDialog = null;
	private static DialogHelper instance = null;
	
	public static DialogHelper getInstance() 
	{  
		if (instance == null) 
		{  
			instance = new DialogHelper(); 
		}  
		return instance;  
	}
	
	public static  AlertDialog.Builder createAlertDialogBuilder(Context ctx) {
		AlertDialog.Builder builder = null;
		// Reflection is tried only on API 11 and later; on older versions, or if any reflective
		// step throws, builder stays null and the plain constructor below is used.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// 通过反射调用 Builder(Context, int) 构造方法，主题传 5
				@SuppressWarnings("rawtypes") Class[] array = AlertDialog.class.getDeclaredClasses();
				for (Class clazz : array) 
				{
					// Takes the first nested class whose name ends in Builder and calls its
					// (Context, int) constructor with theme value 5, stopping after that match.
					if (clazz.getName().endsWith("Builder")) {
						@SuppressWarnings("unchecked")
						Constructor<AlertDialog.Builder> aConstructor = clazz.getConstructor(new Class[]
							{Context.class, int.class});
						builder = (AlertDialog.Builder) aConstructor.newInstance(new Object[]{ctx, 5});
							
						break;
					}	
				} 
			} catch (Exception e) {
			}
		}
	    
		if(builder == null)
			builder = new AlertDialog.Builder(ctx);  
		
		return builder;
	}
	
	public static void showAlert(Context ctx, CharSequence msgTitle, CharSequence msg, CharSequence content)
	{
		AlertDialog.Builder builder = createAlertDialogBuilder(ctx);
		builder.setTitle(msgTitle);
		builder.setMessage(msg);
		builder.setPositiveButton(content, new NoOpClickListener());
		builder.create().show();
	}
	
	public void showProgress(Activity activity, String msg)
	{
		showCancelableProgress(activity, msg, null);
	}

	/** 显示进度框 使用 <b>dismissProgress</b>隐藏 */
	public void showCancelableProgress(Activity activity, String msg, DialogInterface.OnCancelListener cancelListener)
	{
		// Drops any earlier dialog so the singleton never tracks two at once.
		dismissProgress();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.show();
		
		// A null listener makes the dialog non-cancelable; otherwise a cancel is allowed and
		// routed to the listener.
		if(cancelListener == null)
		{
			progressDialog.setCancelable(false);
		}
		else
		{
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(cancelListener);
		}
	}

	/** 关闭进度框 */
	public void dismissProgress()
	{
		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// Reset to null so the next showOrUpdateProgress creates a fresh dialog instead of
			// updating a dismissed one.
			progressDialog = null;
		}
	}
	
	/**
	 * 显示进度框,如果进度框已显示,则更新变化信息
	 */
	public void showOrUpdateProgress(Activity activity, String msg)
	{
		if (progressDialog == null)
		{
			showProgress(activity, msg);
		}
		else
		{
			progressDialog.setMessage(msg);
		}
	}
}
