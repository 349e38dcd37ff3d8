package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.LoginData;

import java.util.List;

import tutu.DjPay;
import tutu.ShareManager;
import tutu.ShareManager2;

final class ApiDispatcher
{
    public static String setConfigAction = "setConfig";
    public static String shareUrlAction = "getShareUrl";
    public static String inviteUrlAction = "getInviteUrl";
    public static String puzzleUrlAction = "getPuzzleUrl";
    public static String shareDataAction = "getShareData";
    public static String uploadImageAction = "uploadImage";
    public static String checkImageAction = "checkImage";
    public static String upFCodeAction = "upFCode";
    public static String pickImageFromCameraAction = "pickImageFromCamera";
    public static String pickImageFromLocalAction = "pickImageFromLocal";
    public static String pickFileFromLocalAction = "pickFileFromLocal";
    public static String pickImageFromCropAction = "pickImageFromCrop";
    public static String loadShareConfigAction = "loadShareConfig";
    public static String createShareImageAction = "createShareImage";
    public static String shareImageActionListAction = "getShareImageActionList";
    public static String shareImageActionKeyListAction = "getShareImageActionKeyList";
    public static String mergeTextToImageAction = "mergeTextToImage";
    public static String sharePriceConfigAction = "getSharePriceConfig";
    public static String opSharePriceAction = "opSharePrice";
    public static String clickLinkFromBrowserAction = "getClickLinkFromBroswer";
    public static String djPayAction = "djPay";
    public static String djPayConfigAction = "djPayConfig";
    public static String djCheckOrderAction = "djCheckOrder";
    public static String djCheckOrderLoopAction = "djCheckOrderLoop";
    public static String djConfirmOrderAction = "djConfirmOrder";
    public static String djSetPayResultListenerAction = "djSetPayResultListener";
    public static String djGetHistoryOrdersAction = "djGetHistoryOrders";
    public static String tlogAction = "tlog";
    public static String tlogSetDebugAction = "tlogSetDebug";
    public static String tlogSetEnableAction = "tlogSetEnable";

    private static int getIntParam(SsjjFNParams params, String name, int defaultValue)
    {
        String value = params.get(name);
        if (value != null)
        {
            try
            {
                if (value.length() > 0)
                {
                    defaultValue = Integer.valueOf(value);
                }
            }
            catch (NumberFormatException e)
            {
            }
        }

        return defaultValue;
    }

    private static boolean getBoolParam(SsjjFNParams params, String name)
    {
        String value = params.get(name);
        if (value != null)
        {
            try
            {
                if (value.length() > 0)
                {
                    return value.equalsIgnoreCase("true");
                }
            }
            catch (NumberFormatException e)
            {
            }
        }

        return false;
    }

    protected static boolean isApiAction(String action)
    {
        boolean isMatched = containsIgnoreCase(action, setConfigAction,
                shareUrlAction,
                inviteUrlAction,
                puzzleUrlAction,
                shareDataAction,
                uploadImageAction,
                checkImageAction,
                upFCodeAction,
                pickImageFromCameraAction,
                pickImageFromLocalAction,
                pickFileFromLocalAction,
                pickImageFromCropAction,
                loadShareConfigAction,
                createShareImageAction,
                shareImageActionListAction,
                shareImageActionKeyListAction,
                mergeTextToImageAction,
                sharePriceConfigAction,
                opSharePriceAction,
                clickLinkFromBrowserAction,

                djPayAction,
                djPayConfigAction,
                djCheckOrderAction,
                djCheckOrderLoopAction,
                djConfirmOrderAction,
                djSetPayResultListenerAction,
                djGetHistoryOrdersAction,

                tlogAction,
                tlogSetDebugAction,
                tlogSetEnableAction
                );

        if (!isMatched)
		{
			try
			{
				isMatched = com.lanvelor.fnsdk.core.share.ShareManager.getInstance().isFuncSupported(action);
			}
			catch (Throwable e)
			{
				// nothing...
			}
		}

        return isMatched;
    }

    private static boolean containsIgnoreCase(String action, String... keys)
    {
        if (action != null && action.trim().length() > 0 && keys != null && keys.length > 0)
        {
            for (String key : keys)
            {
                if (action.equalsIgnoreCase(key))
                {
                    return true;
                }
            }
        }

        return false;
    }

    protected static boolean dispatchApi(Activity activity, String action, SsjjFNParams params, SdkCallback callback)
    {
		// 1. 先查找HW接口支持
		boolean isHW = ((params == null) ? false : params.get("isHW", false));
		if (isHW)
		{
			String hwAction = action + "HW";
			if (SpecialSdk.getInstance().isSupported(hwAction))
			{
				SpecialSdk.getInstance().invoke(activity, hwAction, params, callback);
				return true;
			}
		}
		
		// 2. 其他渠道接口
        boolean submited = false;
        try
        {
            if (setConfigAction.equalsIgnoreCase(action))
            {
                handleSetConfig(activity, params, callback);
                submited = true;
            }
            else if (shareUrlAction.equalsIgnoreCase(action))
            {
                getShareUrl(activity, params, new EventLogger.ReportingCallback(211, callback));
                submited = true;
            }
            else if (inviteUrlAction.equalsIgnoreCase(action))
            {
                getInviteUrl(activity, params, new EventLogger.ReportingCallback(212, callback));
                submited = true;
            }
            else if (puzzleUrlAction.equalsIgnoreCase(action))
            {
                getPuzzleUrl(activity, params, new EventLogger.ReportingCallback(213, callback));
                submited = true;
            }
            else if (shareDataAction.equalsIgnoreCase(action))
            {
            	String type = (params == null)?null:params.get("type");
                getShareData(activity, params, new EventLogger.ReportingCallback(type, 214, callback));
                submited = true;
            }
            else if (uploadImageAction.equalsIgnoreCase(action))
            {
                uploadImage(activity, params, new EventLogger.ReportingCallback(201, callback));
                submited = true;
            }
            else if (checkImageAction.equalsIgnoreCase(action))
            {
                checkImage(activity, params, callback);
                submited = true;
            }
            else if (upFCodeAction.equalsIgnoreCase(action))
            {
                upFCode(activity, params, new EventLogger.ReportingCallback(202, callback));
                submited = true;
            }
            else if (pickImageFromCameraAction.equalsIgnoreCase(action))
            {
                pickImageFromCamera(activity, params, callback);
                submited = true;
            }
            else if (pickImageFromLocalAction.equalsIgnoreCase(action))
            {
                pickImageFromLocal(activity, params, callback);
                submited = true;
            }
            else if (pickFileFromLocalAction.equalsIgnoreCase(action))
            {
                pickFileFromLocal(activity, params, callback);
                submited = true;
            }
            else if (pickImageFromCropAction.equalsIgnoreCase(action))
            {
                pickImageFromCrop(activity, params, callback);
                submited = true;
            }
            else if (loadShareConfigAction.equalsIgnoreCase(action))
            {
                handleLoadShareConfig(activity, params, new EventLogger.ReportingCallback(221, callback));
                submited = true;
            }
            else if (createShareImageAction.equalsIgnoreCase(action))
            {
                handleCreateShareImage(activity, params, new EventLogger.ReportingCallback(222, callback));
                submited = true;
            }
            else if (shareImageActionListAction.equalsIgnoreCase(action))
            {
                handleGetShareImageActionList(activity, params, callback);
                submited = true;
            }
            else if (shareImageActionKeyListAction.equalsIgnoreCase(action))
            {
                handleGetShareImageActionKeyList(activity, params, callback);
                submited = true;
            }
            else if (mergeTextToImageAction.equalsIgnoreCase(action))
            {
                handleMergeTextToImage(activity, params, new EventLogger.ReportingCallback(223, callback));
                submited = true;
            }
            else if (sharePriceConfigAction.equalsIgnoreCase(action))
            {
                handleGetSharePriceConfig(activity, params, new EventLogger.ReportingCallback(226, callback));
                submited = true;
            }
            else if (opSharePriceAction.equalsIgnoreCase(action))
            {
                handleOpSharePrice(activity, params, new EventLogger.ReportingCallback(227, callback));
                submited = true;
            }
            else if (clickLinkFromBrowserAction.equalsIgnoreCase(action))
            {
                handleGetClickLinkFromBrowser(activity, params, callback);
                submited = true;
            }
            else if (djPayAction.equalsIgnoreCase(action))
            {
                handleDjPay(activity, params, callback);
                submited = true;
            }
            else if (djPayConfigAction.equalsIgnoreCase(action))
            {
                handleDjPayConfig(activity, params, callback);
                submited = true;
            }
            else if (djCheckOrderAction.equalsIgnoreCase(action))
            {
                handleDjCheckOrder(activity, params, callback);
                submited = true;
            }
            else if (djCheckOrderLoopAction.equalsIgnoreCase(action))
            {
                handleDjCheckOrderLoop(activity, params, callback);
                submited = true;
            }
            else if (djConfirmOrderAction.equalsIgnoreCase(action))
            {
                handleDjConfirmOrder(activity, params, callback);
                submited = true;
            }
            else if (djSetPayResultListenerAction.equalsIgnoreCase(action))
            {
                handleDjSetPayResultListener(activity, params, callback);
                submited = true;
            }
            else if (djGetHistoryOrdersAction.equalsIgnoreCase(action))
            {
                handleDjGetHistoryOrders(activity, params, callback);
                submited = true;
            }
            else if (tlogAction.equalsIgnoreCase(action))
            {
                handleTlog(activity, params, callback);
                submited = true;
            }
            else if (tlogSetDebugAction.equalsIgnoreCase(action))
            {
                handleTlogSetDebug(activity, params, callback);
                submited = true;
            }
            else if (tlogSetEnableAction.equalsIgnoreCase(action))
            {
                handleTlogSetEnable(activity, params, callback);
                submited = true;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            submited = false;
        }
        
        try
		{
			if (!submited && com.lanvelor.fnsdk.core.share.ShareManager.getInstance().isFuncSupported(action))
			{
				submited = com.lanvelor.fnsdk.core.share.ShareManager.getInstance().dispatchInvoke(activity, action, params, callback);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
        
        return submited;
    }

    private static boolean checkParams(SsjjFNParams params, SdkCallback callback)
    {
        if (params == null)
        {
            SdkLog.logError("ERR：params = null");
            if (callback != null)
            {
                callback.onCallback(1, "参数 params 不能为空", null);
            }
            return false;
        }

        return true;
    }

    private static void handleSetConfig(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (params != null)
        {
            List<String> names = params.keys();
            if (names != null && names.size() > 0)
            {
                for (String key : names)
                {
                    String value = params.get(key);
                    AppLinkConfig.putConfigString(key, value);
                }
            }

            names = params.objKeys();
            if (names != null && names.size() > 0)
            {
                for (String key : names)
                {
                    Object value = params.getObj(key);
                    AppLinkConfig.putConfigObject(key, value);
                }
            }
        }

        if (callback != null)
        {
            callback.onCallback(0, "succ", params);
        }
    }

    private static void getShareUrl(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            LoginData userData = new LoginData(params);
            String callbackInfo = params.get("callbackInfo");

            SdkCore2.getInstance().fetchShareUrl("share", null, userData, callbackInfo, callback);
        }
    }

    private static void getInviteUrl(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            LoginData userData = new LoginData(params);
            String headImage = params.get("headImage");
            if (headImage != null)
            {
                userData.put("headImage", headImage);
            }

            String callbackInfo = params.get("callbackInfo");
            String inviteType = params.get("inviteType");

            SdkCore2.getInstance().fetchShareUrl("invite", inviteType, userData, callbackInfo, callback);
        }
    }

    private static void getPuzzleUrl(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            LoginData userData = new LoginData(params);
            String headImage = params.get("headImage");
            if (headImage != null)
            {
                userData.put("headImage", headImage);
            }
            
            String puzzleType = params.get("puzzleType");
            if (puzzleType != null)
            {
            	userData.put("puzzleType", puzzleType);
            }
            
            String callbackInfo = params.get("callbackInfo");
            String inviteType = params.get("inviteType");
            
            SdkCore2.getInstance().fetchShareUrl("puzzle", inviteType, userData, callbackInfo, callback);
        }
    }

    private static void getShareData(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            SdkCore2.getInstance().submitParams(params, callback);
        }
    }

    private static void uploadImage(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            String serverUrl = params.get("imageData");
            String role = params.get("imagePath");
            String imageName = params.get("fileName");
            byte[] buffer = (byte[]) params.getObj("fileBuf");
            String type = params.get("imageType");
            String size = params.get("imageSize");

            SdkCore2.getInstance().uploadFileWithType(activity, serverUrl, role, buffer, imageName, type, size, callback);
        }
    }

    private static void checkImage(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            String imageUrl = params.get("imageUrl");
            if (imageUrl == null || imageUrl.equals(""))
            {
                if (callback != null) callback.onCallback(1, "imageUrl不能为空!", new SsjjFNParams());
            }
            else
            {
                SdkCore2.getInstance().checkImageAudit(activity, imageUrl, callback);
            }
        }
    }

    private static void upFCode(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            LoginData userData = new LoginData(params);
            String loginCode = params.get("fCode");

            SdkCore2.getInstance().reportLoginCode(userData, loginCode, callback);
        }
    }

    private static void handleLoadShareConfig(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager2.getInstance().share(context, params, callback);
    }

    private static void handleCreateShareImage(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager2.getInstance().shareByAction(context, params, callback);
    }

    private static void handleGetShareImageActionList(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager2.getInstance().getActionList(context, params, callback);
    }

    private static void handleGetShareImageActionKeyList(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager2.getInstance().getKeyList(context, params, callback);
    }

    private static void handleGetClickLinkFromBrowser(Context context, SsjjFNParams params, SdkCallback callback)
    {
        if (callback != null)
        {
            SsjjFNParams resultParams = new SsjjFNParams();
            Intent intent = null;
            Object obj = params.getObj("intent");
            if (obj != null && (obj instanceof Intent))
            {
                intent = (Intent) obj;
            }

            if (intent == null)
            {
                callback.onCallback(1, "no data", resultParams);
            }
            else
            {
                String link = ShareManager2.getInstance().getUrlFromIntent(intent);
                if (link == null || link.length() == 0)
                {
                    callback.onCallback(1, "no data", resultParams);
                }
                else
                {
                    resultParams.put("link", link);
                    callback.onCallback(0, "has data", resultParams);
                }
            }
        }
    }

    private static void handleMergeTextToImage(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager2.getInstance().shareByText(context, params, callback);
    }

    private static void handleGetSharePriceConfig(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager.getInstance().share(context, params, callback);
    }

    private static void handleOpSharePrice(Context context, SsjjFNParams params, SdkCallback callback)
    {
        ShareManager.getInstance().shareWithPrice(context, params, callback);
    }

    private static void handleDjPay(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().pay2(context, params, callback);
    }

    private static void handleDjPayConfig(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().setSecretKey(context, params, callback);
    }

    private static void handleDjCheckOrder(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().queryOrder(context, params, callback);
    }

    private static void handleDjCheckOrderLoop(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().checkOrder(context, params, callback);
    }

    private static void handleDjConfirmOrder(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().confirmOrder(context, params, callback);
    }

    private static void handleDjSetPayResultListener(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().setListener(context, params, callback);
    }

    private static void handleDjGetHistoryOrders(Context context, SsjjFNParams params, SdkCallback callback)
    {
        DjPay.getInstance().getOrder(context, params, callback);
    }

    private static void handleTlogSetDebug(Context context, SsjjFNParams params, SdkCallback callback)
    {
        String errorMsg = null;

        if (params != null)
        {
            boolean debug = params.get("debug", false);
            EventLogger.setLogEnabled(debug);
        }
        else
        {
            errorMsg = "params不能为null";
        }

        if (callback != null)
        {
            if (errorMsg == null)
            {
                callback.onCallback(0, "succ", params);
            }
            else
            {
                callback.onCallback(1, errorMsg, params);
            }
        }
    }

    private static void handleTlogSetEnable(Context context, SsjjFNParams params, SdkCallback callback)
    {
        String errorMsg = null;
        if (params != null)
        {
            boolean enable = params.get("enable", true);
            EventLogger.setUploadEnabled(enable);
        }
        else
        {
            errorMsg = "params不能为null";
        }

        if (callback != null)
        {
            if (errorMsg == null)
            {
                callback.onCallback(0, "succ", params);
            }
            else
            {
                callback.onCallback(1, errorMsg, params);
            }
        }
    }

    private static void handleTlog(Context context, SsjjFNParams params, SdkCallback callback)
    {
        String errorMsg = null;

        if (params != null)
        {
            // 单次事件
            int code = params.get("code", -1);
            String msg = params.get("value");

            String eventName = params.get("id");
            String eventLabel = params.get("position");
            long eventTime = params.get("happenTime", -1L);

            if (code > 0)
            {
                EventLogger.logEvent(code, msg, eventTime);
            }
            else
            {
                if (isBlank(eventName) || isBlank(eventLabel))
                {
                    errorMsg = "缺少参数或参数错误，具体请看文档";
                }
                else
                {
                    long startTime = params.get("startTime", -1L);
                    long endTime = params.get("endTime", -1L);
                    int count = params.get("happenCount", 0);
                    if (startTime > 0 && endTime > 0)
                    {
                        EventLogger.logTiming(eventName, eventLabel, startTime, endTime, count);
                    }
                    else
                    {
                        EventLogger.logEvent(eventName, eventLabel, msg, eventTime);
                    }
                }
            }
        }
        else
        {
            errorMsg = "params不能为null";
        }

        if (callback != null)
        {
            if (errorMsg == null)
            {
                callback.onCallback(0, "succ", params);
            }
            else
            {
                callback.onCallback(1, errorMsg, params);
            }
        }
    }

    private static boolean isBlank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    private static void pickImageFromCamera(Activity activity, SsjjFNParams params, final SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            String outputPath = params.get("outputPath");

            SsjjFNParams resultParams = new SsjjFNParams();
            ImagePicker.getInstance().takePhoto(activity, outputPath, new CameraCaptureCallback(resultParams, callback));
        }
    }

    private static void pickImageFromLocal(Activity activity, SsjjFNParams params, final SdkCallback callback)
    {
        SsjjFNParams resultParams = new SsjjFNParams();
        ImagePicker.getInstance().pickImageFromGallery(activity, new LocalImageCallback(resultParams, callback));
    }

    private static void pickFileFromLocal(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        SsjjFNParams resultParams = new SsjjFNParams();

        String mimeType = null;
        if (params != null)
        {
            mimeType = params.get("fileType");
        }

        if (mimeType == null || mimeType.trim().length() == 0)
        {
            mimeType = "*/*";
        }

        ImagePicker.getInstance().pickFile(activity, mimeType, new LocalFileCallback(resultParams, callback));
    }

    private static void pickImageFromCrop(Activity activity, SsjjFNParams params, SdkCallback callback)
    {
        if (checkParams(params, callback))
        {
            String inputPath = params.get("inputPath");
            String outputPath = params.get("outputPath");

            // try to get crop options
            ImagePicker.CropOptions options = new ImagePicker.CropOptions();
            options.crop = getBoolParam(params, "crop");
            options.aspectX = getIntParam(params, "aspectW", 0);
            options.aspectY = getIntParam(params, "aspectH", 0);
            options.outputX = getIntParam(params, "outputW", 0);
            options.outputY = getIntParam(params, "outputH", 0);

            SsjjFNParams resultParams = new SsjjFNParams();
            ImagePicker.getInstance().cropImage(activity, inputPath, outputPath, options, new CropImageCallback(resultParams, callback));
        }
    }
}
