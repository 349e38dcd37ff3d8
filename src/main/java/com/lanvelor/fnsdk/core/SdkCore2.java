/*
 * Central singleton for an Android game SDK. It holds the device, app, channel and session state,
 * and turns game events, orders, uploads and logins into signed parameter sets that background
 * tasks send. attachContext fills the device, app and channel fields and calls logAppOpen. initSdk
 * replaces the thread pools, starts the server-time sync and reads the tlog resource switches. The
 * public methods then copy those fields into an OrderedParams or JSONObject and hand it to the
 * scheduler, to taskExecutor, or to logExecutor for tlog rows. logSelectServer starts static
 * timers that run until release cancels them. appContext and infoPrefs are set only by
 * attachContext, so it must run before the reporting methods that read them.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.entity.ApiResponse;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.OauthData;
import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tutu.BundleResultListener;
import tutu.EmulatorDetector;
import tutu.LanguageConfig;

/**
 * Only getInstance creates an instance, because the constructor is private. Most state lives on
 * that one object, but the ids, package name, kts value, pools and timers are static and shared.
 */
public final class SdkCore2 {

	/**
	 * onlineState starts at STATE_ONE and logUserOnline sends it as the "onlineState" field of
	 * every online record.
	 */
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;

	/**
	 * fetchShareUrl compares these type strings case-insensitively to choose an endpoint. Any
	 * other value, including TYPE_SHARE, uses the share URL. The type is also the suffix of the
	 * "fncache_" prefs file, so each type keeps its own cache.
	 */
	public static final String TYPE_SHARE = "share";
	public static final String TYPE_INVITE = "invite";
	public static final String TYPE_PUZZLE = "puzzle";

	/**
	 * getInstance creates this lazily, under the class lock.
	 */
	private static SdkCore2 instance = null;

	private static String defaultPlatform = "platform_5";
	private static String localPlatformIdKey = "ssjjsylocalplatformid";

	/**
	 * These defaults last until attachContext copies the FNConfig values in. sendSignedData treats
	 * a blank or "0" id as unset and falls back to FNConfig.
	 */
	public static String platformTag = "demo";
	public static String platformId = "0";
	public static String gameId = "0";
	/**
	 * Static and set by initSdk and attachContext. getPackageName refills it from appContext when
	 * it is blank.
	 */
	private static String packageName = "";
	/**
	 * Read from AppUtils in initSdk and sent by both addSimInfo overloads as "kts". It stays empty
	 * until initSdk runs.
	 */
	private static String ktsValue = "";

	/**
	 * Shared pool of five threads for executeTask. initSdk shuts it down and builds a new one, so
	 * tasks queued earlier still finish on the old pool.
	 */
	private static ExecutorService taskExecutor = Executors.newFixedThreadPool(5);

	/**
	 * uploadFile passes defaultImgType. UploadTask also uses it whenever the imgType it is given
	 * is blank.
	 */
	public static String defaultImgType = "1";
	public static String imgTypeBuffer = "2";

	/**
	 * This pool is separate from taskExecutor and runs only TlogUploadTask, so tlog uploads queue
	 * apart from the other tasks. initSdk replaces it as well.
	 */
	private static ExecutorService logExecutor = Executors.newFixedThreadPool(5);
	Context appContext;
	final String tag;

	/**
	 * startTickTimer creates this daemon timer and release cancels it and sets it to null.
	 */
	private static Timer tickTimer;
	/**
	 * Server clock in seconds and zero until set. The order methods use it for order ids only when
	 * it is positive and fall back to the device clock otherwise. The event logs send it as
	 * "eventTime" even when it is still zero.
	 */
	long serverTimeSec;
	private final int defaultState = 0;
	long lastOrderTime = 0;
	/**
	 * Period, in minutes, of syncTimer in logSelectServer. The default of 5 gives 5 * 1000 * 60 =
	 * 300000 ms between online logs.
	 */
	int refreshMinutes = 5;
	int retryCount = 0;
	/**
	 * Opened on the "info_log" file by attachContext. logRoleEnter and logRoleLevel write
	 * "roleLevel" here, so attachContext must run before those methods.
	 */
	SharedPreferences infoPrefs = null;

	private String deviceId;
	private String appVersion;
	String sdkVersion = FnSdk.SDK_VERSION;
	private String screenSize;
	private String networkName;
	private String mobileOperator;
	private final String stateUrlInvalid = "-2";
	private final String stateRejected = "-1";
	private final String stateApproved = "1";
	final String logTag;

	private final int defaultErrorCode = 1000001;

	private final String infoLogPrefsName = "info_log";
	private String serverId;
	private String loginUid;
	private String accountName;
	private String roleId;
	private String roleName;
	/**
	 * Four-thread scheduler. Every schedule call in this class uses a zero delay, so it works as a
	 * pool that starts the log and order tasks at once.
	 */
	private final ScheduledExecutorService scheduler;
	/**
	 * Set at construction and reset by initSdk, and getStartTime returns it.
	 */
	private long startTime;
	/**
	 * initSdk sets this false at its start and true only after its last step, and release clears
	 * it again.
	 */
	protected boolean initialized;

	/**
	 * Both timers are static and created once, by the first logSelectServer that reaches them. The
	 * null checks stop later calls from starting duplicates. release cancels them and sets them to
	 * null, so the next logSelectServer starts fresh ones.
	 */
	private static Timer syncTimer;
	private static Timer heartbeatTimer;
	protected int onlineState;

	/**
	 * Each of createOrder, submitOrder and submitExtOrder overwrites this before its request is
	 * sent.
	 */
	private String lastOrderId;
	/**
	 * loadChannelInfo fills these three fields, and most request builders copy them in. channel
	 * falls back to "0" and channelSy to "". channelOld keeps the first channel ever stored on the
	 * device.
	 */
	String channelSy;
	String channel;
	String channelOld;
	/**
	 * When true, fetchShareUrl skips its cache and always sends a request. release resets it to
	 * false.
	 */
	boolean firstGet;
	/**
	 * reportLoginCode cancels the previous task here before it starts a new one, so only the
	 * latest login-code request stays active.
	 */
	AsyncTask<String, String, String> loginTask;
	/**
	 * Set only by setOauthData2. uploadFileWithType refuses to run while it is null and reads uid
	 * and fnToken from it.
	 */
	private OauthData oauthData;
	/**
	 * Holds the one running upload. uploadFileWithType cancels it before starting another, and the
	 * task's onPostExecute clears it.
	 */
	private UploadTask uploadTask;
	/**
	 * ttag and tkey come from the string resources fnsdk_ttag and fnsdk_tkey in initSdk, and
	 * postTlog sends nothing while either is blank. tlogEnabled gates every tlog entry point.
	 * tlogDebug only raises tlog messages from debug to info level.
	 */
	private String ttag;
	private String tkey;
	private boolean tlogDebug;
	private boolean tlogEnabled;
	/**
	 * Shared by randomHex to build the random padding in the tlog flag.
	 */
	private Random random;

	/**
	 * Sets the field defaults on the single instance. Device and channel values stay empty until
	 * attachContext, and onlineState starts at STATE_ONE.
	 */
	private SdkCore2() {
		deviceId = "";
		appVersion = "";
		screenSize = "";
		networkName = "";
		mobileOperator = "";

		lastOrderTime = 0;
		refreshMinutes = 5;
		retryCount = 0;

		logTag = LanguageConfig.networkFailMsg;
		tag = this.getClass().getSimpleName();
		infoPrefs = null;

		serverId = "";
		loginUid = "";
		accountName = "";
		roleId = "";
		roleName = "";
		scheduler = Executors.newScheduledThreadPool(4);
		startTime = System.currentTimeMillis();

		initialized = false;
		onlineState = STATE_ONE;

		lastOrderId = null;
		channelSy = "";
		channel = "0";
		channelOld = "0";
		firstGet = false;
		loginTask = null;
		oauthData = null;
		uploadTask = null;
		ttag = null;
		tkey = null;
		tlogDebug = false;
		tlogEnabled = false;
		random = new Random();
	}

	/**
	 * Caller hook for checkOrderSpecial, which passes it to OrderCheckTask along with the timer
	 * that polls the order.
	 */
	public interface OrderCallback {
		void startWorker();

		void stopWorker();
	}

	/**
	 * requestAsync passes this UI callback to RetryRequestTask together with the retry count and
	 * interval.
	 */
	public interface MessageCallback {
		void onComplete();

		void onMessage(int code, String message);
	}

	/**
	 * Every log method that builds its URL from this base returns early with a "hw cancel" debug
	 * line when the base is blank. A blank base therefore turns off those server logs, while the
	 * PlatformBridge calls made before the check still run.
	 */
	private String getBaseUrl() {
		return LanguageConfig.linkUrl;
	}

	/**
	 * Daemon timer that runs OnlineTimeTask first after 1 s and then every 1 s. As a daemon it
	 * does not keep the process alive.
	 */
	final void startTickTimer() {
		tickTimer = new Timer(true);
		tickTimer.schedule(new OnlineTimeTask(this), 1000L, 1000L);
	}

	/**
	 * Called from initSdk. It signs the current Unix time in seconds and schedules
	 * ServerTimeSyncTask at once. Any exception while building the parameters is printed, and the
	 * sync is then skipped.
	 */
	private void syncServerTime() {
		String url = LanguageConfig.initInfoUrl;
		OrderedParams params = new OrderedParams();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			params.put("time", time);
			// The flag is AppUtils.md5 of the time string with the fixed key appended, in lower
			// case. The server can check it against the "time" value sent alongside.
			String flag = AppUtils.md5(new StringBuffer(time).append("YOUR_LOG_SIGN_KEY").toString())
					.toLowerCase();
			params.put("flag", flag);
			scheduler.schedule(new ServerTimeSyncTask(this, url, params), 0, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * logAppOpen calls this first, before its base-URL check, so the config fetch runs even when
	 * app-open logging is turned off. ConfigFetchTask receives the start time in ms.
	 */
	private void loadFnConfig(){
		SdkLog.logDebug("start fncfg");
		long systemTime = System.currentTimeMillis();
		executeTask(new ConfigFetchTask(this, systemTime), new String[0]);
	}

	/**
	 * Picks count characters from the 16 lowercase hex digits. For example, count 3 yields a
	 * string such as "a0f", and count 0 yields "".
	 */
	private String randomHex(int count) {
		StringBuilder hex = new StringBuilder(count);
		String chars = "0123456789abcdef";
		Random r = this.random;
		for (int i = 0; i < count; i++) {
			hex.append(chars.charAt(r.nextInt(chars.length())));
		}
		return hex.toString();
	}

	/**
	 * Runs on a logExecutor thread through TlogUploadTask and returns the raw server reply. If
	 * ttag or tkey is blank it makes no request and returns a plain message, and TlogUploadTask
	 * reports that message as a failure with ret -99.
	 */
	private String postTlog(String logType, String data, int count) throws SsjjFNException {

		String ret = null;
		String ttag = this.ttag;
		String tkey = this.tkey;
		if (isBlank(ttag) || isBlank(tkey)) {
			ret = "ttag or tkey is empty";
			return ret;
		}
		OrderedParams params = new OrderedParams();
		params.put("logType", logType);
		params.put("game", ttag);
		params.put("platform", SdkInfo.getRawPlatformId());
		params.put("device", "android");
		params.put("server", serverId == null ? "0" : serverId);
		params.put("role_id", roleId == null ? "" : roleId);
		// The account sent prefers the uid from logLoginFinish and falls back to setAccountName's
		// value when that uid is blank.
		String accountName = this.loginUid;
		if (isBlank(accountName)) {
			accountName = this.accountName;
		}
		params.put("account_name", accountName == null ? "" : accountName);
		params.put("did", getDeviceId());
		params.put("game_version", getAppVersion());
		params.put("screen", getScreenSize());
		params.put("device_name", Build.MODEL == null ? "" : Build.MODEL);
		params.put("os", "android");
		params.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		params.put("mno", getMobileOperator());
		params.put("nm", getNetworkName());
		// totalNum is the number of rows in data. Each single-event method sends one row, so this
		// is "1" for them.
		params.put("totalNum", "" + count);
		String flag = "" + System.currentTimeMillis() / 1000;
		params.put("time", flag);
		params.put("version", "1.1");
		// The flag is 3 random hex characters, then AppUtils.md5 of the seconds string plus tkey,
		// then 3 more random hex characters. The random padding changes the flag on every call
		// even when the time and key are the same.
		flag = new StringBuilder(randomHex(3)).append(AppUtils.md5(flag + tkey)).append(randomHex(3)).toString();
		params.put("flag", flag);
		params.put("fngid", SdkCore2.gameId);
		params.put("fnpid", FNConfig.fn_platformId);
		params.put("fnpidraw", SdkCore2.platformId);
		params.put("channel", this.channel);
		params.put("channelSy", this.channelSy);
		params.put("sdk_version", FnSdk.SDK_VERSION);
		this.addSimInfo(params);
		params.put("pkg", this.appContext == null ? "" : this.appContext.getPackageName());
		params.put("desc", "");
		params.put("data", data);

		// The endpoint is a decoded prefix, then ttag, then a decoded suffix, so each ttag value
		// yields its own URL.
		String url = new StringBuilder(AppUtils.decode("aHR0cDovLw==")).append(ttag)
				.append(AppUtils.decode("LWxvZy40Mzk5ZGF0YS5jb20vc2RrX2xvZy8=")).toString();
		ret = AppUtils.httpRequest(this.appContext, url, "POST", params);
		return ret;
	}

	/**
	 * Static, so it needs no instance. Retries and the wait between them are left to
	 * RetryRequestTask, which runs on taskExecutor.
	 */
	public static void requestAsync(Context context, int retryCount, int retryIntervalSec, String url,
			OrderedParams params, MessageCallback uiCallback) {
		executeTask(new RetryRequestTask(retryCount, context, url, params, retryIntervalSec, uiCallback), new String[0]);
	}

	/**
	 * Every AsyncTask started through this class, except the tlog uploads, goes through here onto
	 * the shared taskExecutor.
	 */
	public static <Params, Progress, Result> void executeTask(AsyncTask<Params, Progress, Result> asyncTask,
			Params... params) {
		executeOn(taskExecutor, asyncTask, params);
	}

	/**
	 * Does nothing when tlog is off. An exception thrown while creating or starting the task is
	 * printed and the rows are dropped.
	 */
	private void sendTlog(String logType, JSONArray infoArr) {
		if (!this.tlogEnabled) {
			return;
		}
		try {
			TlogUploadTask tlogTask = new TlogUploadTask(logType, infoArr);
			executeOn(logExecutor, tlogTask, new String[0]);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * executeOnExecutor exists from API 11, which is why the check is SDK_INT > 10. If it throws,
	 * the task falls back to plain execute() and runs on the platform's default executor, as it
	 * always does on older releases.
	 */
	public static <Params, Progress, Result> void executeOn(Executor executor,
			AsyncTask<Params, Progress, Result> asyncTask, Params... params) {
		if (Build.VERSION.SDK_INT > 10) {
			try {
				asyncTask.executeOnExecutor(executor, params);
				return;
			} catch (Throwable th) {
				asyncTask.execute(params);
				return;
			}
		} else {
			asyncTask.execute(params);
			return;
		}
	}

	/**
	 * The marker name is the package with dots replaced by underscores, then "_", the platformId
	 * and ".0". For example, "com.example.game" with platformId "5" gives "com_example_game_5.0".
	 * The method creates the bin directory on each storage volume and checks for the marker there.
	 * It returns true if any volume already had it, a result measured before any file is created.
	 * With createFlag set, it creates the missing markers and only logs failures. A null context
	 * or no storage paths gives false.
	 */
	private boolean touchMarkerFiles(Context context, boolean createFlag) {
		boolean found = false;
		if (context != null) {
			String flagName = context.getPackageName().replace(".", "_") + "_" + platformId + ".0";
			String[] storagePaths = getStoragePaths(context);
			if (storagePaths != null) {
				for (String storagePath : storagePaths) {
					File marker = new File(
							new StringBuilder(String.valueOf(storagePath)).append("/").append(".Android/data/com.lanvelor.fnsdk/bin/")
									.toString());
					if (!marker.exists()) {
						marker.mkdirs();
					}
					marker = new File(
							new StringBuilder(String.valueOf(storagePath)).append("/").append(".Android/data/com.lanvelor.fnsdk/bin/")
									.append("/").append(flagName).toString());
					boolean exists = marker.exists();
					if (exists) {
						found = true;
					}
					if (createFlag && !exists) {
						try {
							marker.createNewFile();
						} catch (IOException e) {
							SdkLog.logDebug("save fnpid: " + e.getMessage());
						}
					}
				}
			}
		}
		return found;
	}

	/**
	 * Walks the APK's zip entries and, for each prefix, keeps the text that follows
	 * "META-INF/<prefix>". The returned array has one slot per prefix, in the same order, and a
	 * slot stays null when no entry matched. An empty or null list returns an empty array without
	 * opening the APK. An IOException stops the walk and returns whatever was found so far.
	 */
	private String[] readMetaInfChannels(Context ctx, List<String> channelPrefixes) {
		final String metaInfPath = "META-INF/";
		if (channelPrefixes == null || channelPrefixes.size() == 0) {
			return new String[0];
		}
		long readStart = System.currentTimeMillis();
		String[] channels = new String[channelPrefixes.size()];
		String apkPath = ctx.getApplicationInfo().sourceDir;
		ZipFile apkFile = null;
		try {
			apkFile = new ZipFile(apkPath);
			Enumeration<? extends ZipEntry> entries = apkFile.entries();
			SdkLog.logDebug("walk start " + apkPath);
			int entryCount = 0;
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				entryCount++;
				if (!name.startsWith(metaInfPath)) {
					continue;
				}
				for (int i = 0; i < channelPrefixes.size(); i++) {
					// A later entry with the same prefix overwrites the earlier match until the
					// walk stops.
					if (name.startsWith(new StringBuilder(String.valueOf(metaInfPath)).append(channelPrefixes.get(i)).toString())) {
						channels[i] = name;
						// Removes every "META-INF/", every slash and every backslash, and then
						// cuts the prefix. For example, "META-INF/fnchannel_abc" with prefix
						// "fnchannel_" becomes "abc".
						channels[i] = channels[i].replace(metaInfPath, "");
						channels[i] = channels[i].replace("/", "");
						channels[i] = channels[i].replace("\\", "");
						channels[i] = channels[i].substring(channelPrefixes.get(i).length());
						SdkLog.logDebug("found " + channels[i] + " " + entryCount);
					}
				}
				// The walk stops after the first entry at which every prefix has a value, so large
				// APKs are not read to the end once all channels are known.
				boolean allFound = true;
				for (String c : channels) {
					if (c == null) {
						allFound = false;
						break;
					}
				}
				if (allFound) {
					break;
				}
			}
			SdkLog.logDebug("walk " + entryCount);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the zip file on both the normal path and the IOException
			// path. A failure while closing is only printed.
			if (apkFile != null) {
				try {
					apkFile.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		for (int i = 0; i < channelPrefixes.size(); i++) {
			if (channels[i] == null) {
				SdkLog.logDebug("not found " + channelPrefixes.get(i));
			}
		}
		SdkLog.logDebug("time " + (System.currentTimeMillis() - readStart) + "ms");
		return channels;
	}

	/**
	 * Creates the markers that hasMarker later checks for. logBeforeLogin calls this.
	 */
	private void saveMarker(Context context) {
		touchMarkerFiles(context, true);
	}

	private void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Uses reflection to call the hidden StorageManager.getVolumePaths. Any failure is swallowed
	 * and the method falls back to the external storage directory alone. It returns null if that
	 * lookup also throws.
	 */
	private static String[] getStoragePaths(Context ctx) {
		String[] paths = null;
		try {
			StorageManager mStorageManager = (StorageManager) ctx.getSystemService("storage");
			paths = (String[]) mStorageManager.getClass().getMethod("getVolumePaths", new Class[0])
					.invoke(mStorageManager, new Object[0]);
		} catch (Exception e) {
		}
		if (paths == null) {
			try {
				paths = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return paths;
	}

	/**
	 * Works out the channel ids. The APK's META-INF scan result is cached in the "fnchannel" prefs
	 * and keyed to the APK file's modification time, so a new install or update triggers a rescan
	 * and other launches read the cache. Blank results fall back to the manifest meta-data and
	 * then to "0" for channel and "" for channelSy. The final values go into the three channel
	 * fields, and the JSON of every prefix goes to PlatformBridge.
	 */
	private void loadChannelInfo(Context ctx) {
		String metaChannelFn = null;
		String metaChannelSy = null;
		ApplicationInfo appInfo = null;
		try {
			// Flag 128 is PackageManager.GET_META_DATA, which fills appInfo.metaData for the two
			// lookups below. A missing package leaves appInfo null, which skips the meta-data and
			// leaves updateTime at 0.
			appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 128);
		} catch (PackageManager.NameNotFoundException e) {
		}
		long updateTime = 0;
		if (appInfo != null) {
			if (appInfo.metaData != null) {
				try {
					// Concatenating with "" turns a missing key into the string "null". That is
					// why the checks below treat "null" the same as blank.
					metaChannelFn = "" + appInfo.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL");
					metaChannelSy = "" + appInfo.metaData.get("com.ssjjsy.channelId");
				} catch (Exception e2) {
				}
			}
			String sourceDir = appInfo.sourceDir;
			updateTime = new File("" + sourceDir).lastModified();
		}
		final SharedPreferences spInfo = ctx.getSharedPreferences("fnchannel", 0);
		String channelInfFn = null;
		String channelInfSy = spInfo.getString("channel_inf_sy", "");
		String channelInfJson;
		// The stored time defaults to -1, so the first run always scans, even when updateTime is
		// 0.
		if (updateTime != spInfo.getLong("channel_inf_time", -1)) {
			List<String> channelPrefixes = new ArrayList<String>();
			// The sy prefix is scanned only when no sy value is cached. A cached non-blank sy
			// value therefore survives APK updates, while the fn value and plugin prefixes are
			// rescanned each time.
			if (channelInfSy != null && channelInfSy.trim().length() != 0) {
				SdkLog.logDebug("sp sy: " + channelInfSy);
			} else {
				channelPrefixes.add("sychannel_");
			}
			channelPrefixes.add("fnchannel_");
			// Plugin prefixes go after the built-in ones. Their results reach PlatformBridge only
			// through the JSON built below.
			List<String> plugins = PlatformBridge.getInstance().getChannelInfoPrefix();
			if (plugins != null && plugins.size() > 0) {
				channelPrefixes.addAll(plugins);
			}
			String[] values = this.readMetaInfChannels(ctx, channelPrefixes);
			// values lines up index by index with channelPrefixes, so each result is matched back
			// to its prefix by name.
			if (channelPrefixes.size() > 0) {
				for (int i = 0; i < channelPrefixes.size(); i++) {
					String prefix = channelPrefixes.get(i);
					if (prefix.equalsIgnoreCase("sychannel_")) {
						channelInfSy = values[i];
					} else if (prefix.equalsIgnoreCase("fnchannel_")) {
						channelInfFn = values[i];
					}
				}
			}
			// Every prefix is recorded, including those with a null result, so the JSON shows
			// which channels were searched for.
			SsjjFNParams infoMap = new SsjjFNParams();
			for (int j = 0; j < values.length; j++) {
				infoMap.put(channelPrefixes.get(j), values[j]);
			}
			channelInfJson = infoMap.toJson();
			// commit() writes synchronously, so the cache time and values are on disk before the
			// method goes on.
			spInfo.edit().putLong("channel_inf_time", updateTime).putString("channel_inf_fn", channelInfFn == null ? ""
					: channelInfFn).putString("channel_inf_sy", channelInfSy == null ? "" : channelInfSy)
					.putString("channel_inf_all", channelInfJson == null ? "" : channelInfJson).commit();
		} else {
			channelInfFn = spInfo.getString("channel_inf_fn", "");
			channelInfSy = spInfo.getString("channel_inf_sy", "");
			channelInfJson = spInfo.getString("channel_inf_all", "");
		}
		SdkLog.logDebug("inf fn: " + channelInfFn);
		SdkLog.logDebug("inf sy: " + channelInfSy);
		// First fallback: a blank or "null" scan result is replaced by the manifest meta-data
		// value.
		if (channelInfFn == null || channelInfFn.trim().length() <= 0 || "null".equalsIgnoreCase(channelInfFn)) {
			channelInfFn = metaChannelFn;
		}
		if (channelInfSy == null || channelInfSy.trim().length() <= 0 || "null".equalsIgnoreCase(channelInfSy)) {
			channelInfSy = metaChannelSy;
		}
		// Second fallback: if the meta-data is also missing, channel becomes "0" and channelSy
		// becomes "".
		if (channelInfFn == null || channelInfFn.trim().length() == 0 || "null".equalsIgnoreCase(channelInfFn)) {
			channelInfFn = "0";
		}
		if (channelInfSy == null || channelInfSy.trim().length() == 0 || "null".equalsIgnoreCase(channelInfSy)) {
			channelInfSy = "";
		}
		// For example, "channel_12" becomes "12".
		if (channelInfSy.startsWith("channel_")) {
			channelInfSy = channelInfSy.substring("channel_".length());
		}
		// channelOld is written only when no value is stored yet, so it keeps the first channel
		// seen on this device even after later channel changes.
		String channelOld = spInfo.getString("channel", "");
		if (channelOld == null || channelOld.trim().length() == 0 || "null".equalsIgnoreCase(channelOld)) {
			spInfo.edit().putString("channel", channelInfFn).commit();
			channelOld = channelInfFn;
		}
		PlatformBridge.getInstance().fetchChannelInfo(channelInfJson);
		this.channel = channelInfFn;
		this.channelOld = channelOld;
		this.channelSy = channelInfSy;
	}

	private void setScreenSize(String size) {
		screenSize = size;
	}

	private void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	private void setMobileOperator(String mno) {
		mobileOperator = mno;
	}

	private void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Rejects null, blank and the literal string "null" in any letter case.
	 */
	private boolean isValidValue(String v) {
		return v != null && v.trim().length() > 0 && !"null".equalsIgnoreCase(v);
	}

	private static String nullToEmpty(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * Inverse of isBlank. Whitespace-only counts as blank.
	 */
	private boolean isNotBlank(String value) {
		return !isBlank(value);
	}

	private boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Lazy singleton. The synchronized method keeps two threads from creating two instances.
	 */
	public static synchronized SdkCore2 getInstance() {
		if (instance == null) {
			instance = new SdkCore2();
		}
		return instance;
	}

	public String getCachedUid() {
		return PlatformBridge.getInstance().getCustomUpdateKey();
	}

	public String getCachedToken() {
		return PlatformBridge.getInstance().getCustomUpdateValue();
	}

	public long getServerTimeSec() {
		return serverTimeSec;
	}

	/**
	 * Returns the order id straight away, while OrderIdTask sends the request later on the
	 * scheduler. The id comes from formatTimestamp applied to server milliseconds when synced, and
	 * to device milliseconds otherwise. When platformId is "59", the first and last four
	 * characters are dropped. An exception while filling params is swallowed and the request still
	 * goes out with the fields put so far.
	 */
	public String createOrder(OrderInfo data, String extInfo, BundleResultListener listener) {
		String url = LanguageConfig.orderUrl;
		String orderId = AppUtils.formatTimestamp(serverTimeSec > 0 ? serverTimeSec * 1000 : System.currentTimeMillis());
		if (SdkCore2.platformId.equals("59")) {
			orderId = orderId.substring(4, orderId.length() - 4);
		}
		lastOrderId = orderId;
		OrderedParams params = new OrderedParams();
		try {
			System.out.println("GAME ID UC" + SdkCore2.gameId);
			params.put("gameId", SdkCore2.gameId);
			params.put("serverId", data.serverId);
			params.put("platformId", SdkCore2.platformId);
			params.put("areaId", "1");
			params.put("uid", data.uid);
			params.put("nickname", "0");
			params.put("did", getDeviceId());
			params.put("appVersion", getAppVersion());
			params.put("sdkVersion", this.sdkVersion);
			params.put("os", "android");
			params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			params.put("device", Build.MODEL == null ? "" : Build.MODEL);
			params.put("deviceType", "android");
			params.put("screen", getScreenSize());
			params.put("mno", getMobileOperator());
			params.put("nm", getNetworkName());
			params.put("roleLevel", data.roleLevel);
			params.put("before", "0");
			params.put("rmbCount", data.price);
			params.put("goodsId", "0");
			params.put("goodsCount", data.productCount);
			params.put("payType", "1");
			params.put("orderId", orderId);
			params.put("extraInformation", extInfo);
			params.put("channel", this.channel);
			params.put("channelOld", this.channelOld);
			params.put("channelSy", this.channelSy);
			addSimInfo(params);
			params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
		} catch (Exception e) {
		}
		scheduler.schedule(new OrderIdTask(this, url, params, data, listener), 0, TimeUnit.SECONDS);
		return orderId;
	}

	public String readCachedValue(String key, String defValue) {
		return ConfigManager.getInstance().getConfig(key, defValue);
	}

	/**
	 * A tlog row of type "1" holding [t, event, time]. A time of zero or less is replaced by the
	 * current ms. The row is wrapped in an outer array because postTlog sends a list of rows.
	 */
	public void logSimpleEvent(int t, String event, long time) {
		if (!this.tlogEnabled) {
			return;
		}
		if (time <= 0) {
			time = System.currentTimeMillis();
		}
		JSONArray info = new JSONArray().put(t).put(event == null ? "" : event).put(time);
		JSONArray all = new JSONArray().put(info);
		sendTlog("1", all);
	}

	/**
	 * Replaces the stored oauth data, which uploadFileWithType needs before any upload can start.
	 */
	public void setOauthData2(Activity mainActivity, String jsonAll) {
		this.oauthData = new OauthData(jsonAll);
	}

	public void checkImageAudit(Activity mainActivity, String imageUrl, SdkCallback callback) {
		// Runs the audit query on taskExecutor. The callback receives the outcome on the main
		// thread through onPostExecute.
		executeTask(new ImageAuditTask(mainActivity, imageUrl, callback), new Void[0]);
	}

	/**
	 * Uploads with defaultImgType and no imgSize.
	 */
	public void uploadFile(Activity mainActivity, String fileData, String filePath, byte[] fileBuf, String fileName,
			SdkCallback callback) {
		uploadFileWithType(mainActivity, fileData, filePath, fileBuf, fileName, defaultImgType, null, callback);
	}

	/**
	 * Checks run in this order: an oauth record is present, its uid is not blank or "0", then the
	 * chosen source is valid. Each failure calls back with code 1 and stops. The source priority
	 * is fileData, then fileBuf, then filePath, the same order as UploadTask.doInBackground. Only
	 * a file path is checked for existence, extension and size.
	 */
	public void uploadFileWithType(Activity mainActivity, String fileData, String filePath, byte[] fileBuf, String fileName, String imgType, String imgSize,  SdkCallback callback) {
		if (this.uploadTask != null) {
			// Setting cancelled makes the old task's onPostExecute return early if it still runs.
			// Without this, a late result could clear uploadTask after it already points to the
			// new task, and the old callback could fire.
			this.uploadTask.cancelled=true;
			this.uploadTask.cancel(true);
			this.uploadTask = null;
		}
		if (this.oauthData == null) {
			if (callback != null) {
				callback.onCallback(1, "请先调用 SsjjFNSDK.getInstance().setOauthData(activity, oauthJson); 接口", null);
			}
			return;
		}

		String uid = this.oauthData.uid;
		if(isBlank(uid) || "0".equalsIgnoreCase(uid)){
			if (callback != null) {
				callback.onCallback(1, "您未登录或登录失败", null);
			}
			return;
		}
		if(isBlank(fileData)){
			if(fileBuf == null) {
				// Concatenating turns a null path into the text "null", so File gets a non-null
				// argument and the existence check reports it as missing.
				filePath = "" + filePath;
				File f = new File(filePath);
				if (!f.exists()) {
					String message = "文件不存在：" + filePath;
					if (callback != null) {
						callback.onCallback(1, message, null);
					}
					return;
				}
				// The extension check is done on the lowercased name, so "PHOTO.JPG" passes.
				String lower = f.getName().toLowerCase();
				String[] extArr = {".jpg", ".png", ".gif", ".bmp", ".jpeg"};
				boolean fileExtOK = false;
				for (String ext : extArr) {
					if (lower.endsWith(ext)) {
						fileExtOK = true;
						break;
					}
				}
				if (!fileExtOK) {
					if (callback != null) {
						callback.onCallback(1, "格式有误，请使用jpg/png/gif格式", null);
					}
					return;
				}
				// 2097152 bytes is 2 MiB. A file of exactly that size is allowed.
				if (f.length() > 2097152) {
					String message = "文件过大：" + filePath;
					if (callback != null) {
						callback.onCallback(1, message, null);
					}
					return;
				}

			}else if (fileBuf.length == 0) {
				if (callback != null) {
					callback.onCallback(1, "fileBuf 长度为0", null);
				}
				return;
			}
		}
		// The default token is AppUtils.md5 of "p" plus the uid. A non-blank fnToken from the
		// oauth data takes its place.
		String token = AppUtils.md5("p" + uid);
		if(this.oauthData != null && isNotBlank(this.oauthData.fnToken)){
			token = this.oauthData.fnToken;
		}
		this.uploadTask = new UploadTask(mainActivity, uid,
				token, fileData, filePath, fileBuf,
				fileName, imgType, imgSize, callback);
		executeTask(uploadTask, new String[0]);
	}

	/**
	 * ctx must not be null, since its package name is read at once. The old pools are shut down,
	 * letting queued tasks finish, and new ones are created. Emulator detection runs before
	 * ktsValue is read, and getSimState depends on it. initialized becomes true only after the
	 * tlog resources have been read.
	 */
	protected void initSdk(Context ctx) {
		appContext = ctx;
		initialized = false;
		packageName = this.appContext.getPackageName();
		startTime = System.currentTimeMillis();
		if (taskExecutor != null && !taskExecutor.isShutdown()) {
			taskExecutor.shutdown();
		}
		taskExecutor = Executors.newFixedThreadPool(5);
		if (logExecutor != null && !logExecutor.isShutdown()) {
			logExecutor.shutdown();
		}
		logExecutor = Executors.newFixedThreadPool(5);
		syncServerTime();
		EventReporter.getInstance().init(appContext);
		EmulatorDetector.getInstance().detect(ctx);
		ktsValue = AppUtils.getKtsValue(this.appContext);
		int resId = AppUtils.getResourceId(ctx, "fnsdk_ttag");
		if (resId > 0) {
			ttag = ctx.getString(resId);
		} else {
			SdkLog.logDebug("not found fnsdk_ttag");
		}
		resId = AppUtils.getResourceId(ctx, "fnsdk_tkey");
		if (resId > 0) {
			tkey = ctx.getString(resId);
		} else {
			SdkLog.logDebug("not found fnsdk_tkey");
		}
		resId = AppUtils.getResourceId(ctx, "fnsdk_tlog_enable");
		if (resId > 0) {
			String switchValue = ctx.getString(resId);
			// Only "true" or "1", in any case, turns tlog on. A missing resource leaves the
			// earlier setting unchanged.
			if ("true".equalsIgnoreCase(switchValue) || "1".equalsIgnoreCase(switchValue)) {
				setTlogEnabled(true);
			} else {
				setTlogEnabled(false);
			}
		} else {
			SdkLog.logDebug("not found fnsdk_tlog_enable");
		}
		initialized = true;
	}

	public void saveLoginInfo(Context ctx, String uid, String timeUnix) {
		EventReporter.getInstance().reportEvent(ctx, uid, timeUnix);
	}

	public void saveLoginInfoSigned(Context ctx, String uid, String timeUnix, String appKey) {
		EventReporter.getInstance().reportEventNow(ctx, uid, timeUnix, appKey);
	}

	/**
	 * Both paths need callback to be non-null. The caller's entries are copied first, then the
	 * device and channel fields are added. The sign is computed last from the values taken in
	 * key-sorted order, so it never covers itself. For example, {b:"2", a:"1"} is signed as
	 * AppUtils.md5("12").
	 */
	public void submitParams(SsjjFNParams data, SdkCallback callback) {
		if (data == null) {
			callback.onCallback(1, "params = null", null);
		} else {
			LoginData loginData = new LoginData(data);
			String err = loginData.getErrMsg();
			if (err == null || err.trim().length() <= 0) {
				OrderedParams params = new OrderedParams();
				try {
					for (Map.Entry<String, String> entry : data.map().entrySet()) {
						params.put(entry.getKey(), entry.getValue());
					}
					params.put("fnpid", FNConfig.fn_platformId);
					params.put("fnpidraw", platformId);
					params.put("clientId", gameId);
					params.put("deviceId", getDeviceId());
					params.put("appVersion", getAppVersion());
					params.put("sdkVersion", this.sdkVersion);
					params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
					params.put("device", Build.MODEL == null ? "" : Build.MODEL);
					params.put("screen", getScreenSize());
					params.put("mno", getMobileOperator());
					params.put("nm", getNetworkName());
					params.put("channel", this.channel);
					params.put("channelSy", this.channelSy);
					addSimInfo(params);
					params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
					params.put("os", "android");
					params.put("deviceType", "android");
					List<String> keyList = new ArrayList<String>();
					StringBuilder textSign = new StringBuilder();
					int size = params.size();
					// Keys are read by index because OrderedParams is iterated here only through
					// keyAt and size.
					for (int i = 0; i < size; i++) {
						keyList.add(params.keyAt(i));
					}
					Collections.sort(keyList);
					for (String key : keyList) {
						textSign.append(params.get(key));
					}
					params.put("sign", AppUtils.md5(textSign.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				executeTask(new FetchDataTask(this, params, callback), new String[0]);
			} else {
				callback.onCallback(1, "输入参数有误，请重新设值：" + err, null);
			}
		}
	}

	/**
	 * Needs appContext and a non-null callback. When loginResult is invalid, text is appended to
	 * err. Even with a null err, String.valueOf gives "null\nfCode: ...", which is never blank, so
	 * an invalid code always ends in the error callback. The sign covers roleId, roleName, uid,
	 * fn_platformId, serverName and gameId in that order.
	 */
	public void reportLoginCode(LoginData loginData, String loginResult, SdkCallback callback) {
		if (this.appContext == null) {
			callback.onCallback(1, "请先初始化蜂鸟sdk", null);
			return;
		}
		String err = loginData.getErrMsg();
		if (!isValidValue(loginResult)) {
			err = new StringBuilder(String.valueOf(err)).append("\nfCode: ").append(loginResult).toString();
		}
		if (err == null || err.trim().length() <= 0) {
			String url = LanguageConfig.uploadFcodeUrl;
			OrderedParams params = new OrderedParams();
			try {
				params.put("uid", loginData.uid);
				params.put("roleId", loginData.roleId);
				params.put("roleName", loginData.roleName);
				params.put("roleLevel", loginData.roleLevel);
				params.put("serverName", loginData.serverName);
				params.put("serverId", loginData.serverId);
				params.put("fnpid", FNConfig.fn_platformId);
				params.put("fnpidraw", platformId);
				params.put("sign", AppUtils.md5(new StringBuilder(String.valueOf(loginData.roleId)).append(loginData.roleName)
						.append(loginData.uid).append(FNConfig.fn_platformId).
								append(loginData.serverName).append(gameId).toString()));
				params.put("fcode", loginResult);
				params.put("device_id", getDeviceId());
				params.put("client_id", gameId);
				params.put("gameId", gameId);
				params.put("platformId", platformId);
				params.put("did", getDeviceId());
				params.put("appVersion", getAppVersion());
				params.put("sdkVersion", this.sdkVersion);
				params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				params.put("screen", getScreenSize());
				params.put("mno", getMobileOperator());
				params.put("nm", getNetworkName());
				params.put("channel", this.channel);
				params.put("channelSy", this.channelSy);
				addSimInfo(params);
				params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
				params.put("nickname", "0");
				params.put("areaId", "1");
				params.put("os", "android");
				params.put("deviceType", "android");
			} catch (Exception e) {
			}
			// The earlier login-code task is cancelled so that only the newest request's result
			// counts.
			if (this.loginTask != null) {
				this.loginTask.cancel(true);
			}
			this.loginTask = new UpFCodeTask(this, url, params, callback, loginResult);
			executeTask(this.loginTask, new String[0]);
			return;
		}
		callback.onCallback(1, "输入有误，请重新设值：" + err, null);
	}

	/**
	 * "sim" is "1" on a detected emulator and "0" otherwise. Exceptions are printed, and the
	 * params then lack those fields.
	 */
	public void addSimInfo(OrderedParams params) {
		try {
			params.put("sim", getSimState());
			params.put("kts", "" + ktsValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cacheObject(Object obj) {
		PlatformBridge.getInstance().setTarget(obj);
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * A null data string is rejected through the callback. The timestamp here is in milliseconds.
	 * The sign is AppUtils.md5 of gid, fnpid, package, channel, ts, data and "FN" joined in that
	 * order, so the values sent must match it exactly.
	 */
	protected void sendSignedData(String data, SdkCallback callback) {
		if (data == null) {
			callback.onCallback(1, "dataStr = null", null);
		} else {
			OrderedParams params = new OrderedParams();
			try {
				String fnpid = platformId;
				String gid = gameId;
				if (isBlank(fnpid) || "0".equalsIgnoreCase(fnpid)) {
					fnpid = FNConfig.fn_platformId;
				}
				if (isBlank(gid) || "0".equalsIgnoreCase(gid)) {
					gid = FNConfig.fn_gameId;
				}
				String packageName = this.appContext == null ? "" : this.appContext.getPackageName();
				String ts = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
				params.put("fnpid", fnpid);
				params.put("fngid", gid);
				params.put("data", data);
				params.put("pkg", packageName);
				params.put("fnchannel", this.channel);
				params.put("sychannel", this.channelSy);
				params.put("did", getDeviceId());
				params.put("ts", ts);
				params.put("sign", AppUtils.md5(new StringBuilder(String.valueOf(gid)).append(fnpid).append(packageName)
						.append(this.channel).append(ts).append(data).append("FN").toString()));
				params.put("appVersion", getAppVersion());
				params.put("sdkVersion", this.sdkVersion);
				params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				params.put("screen", getScreenSize());
				params.put("mno", getMobileOperator());
				params.put("nm", getNetworkName());
				addSimInfo(params);
				params.put("os", "android");
				params.put("deviceType", "android");
			} catch (Exception e) {
				e.printStackTrace();
			}
			executeTask(new FetchRawDataTask(this, params, callback), new String[0]);
		}
	}

	/**
	 * A tlog row of type "3" holding [evVal, category, start, end, duration as text]. A start or
	 * end of zero or less becomes the current ms.
	 */
	public void logTimedEvent(String evVal, String category, long startTime, long endTime, int duration) {
		if (!this.tlogEnabled) {
			return;
		}
		if (startTime <= 0) {
			startTime = System.currentTimeMillis();
		}
		if (endTime <= 0) {
			endTime = System.currentTimeMillis();
		}
		JSONArray info = new JSONArray().put(evVal == null ? "" : evVal).put(category == null ? "" : category)
				.put(startTime).put(endTime).put("" + duration);
		JSONArray all = new JSONArray().put(info);
		sendTlog("3", all);

	}

	/**
	 * 获取邀请、分享或拼图活动的接口url，两小时内参数相同时使用缓存
	 */
	public void fetchShareUrl(String type, String shareModule, LoginData data, String extInfo, SdkCallback callback) {
		// Needs appContext and a non-null callback. A LoginData error message stops the request
		// and is reported with code 1.
		if (this.appContext == null) {
			callback.onCallback(1, "请先初始化蜂鸟sdk", null);
			return;
		}
		if (data == null) {
			callback.onCallback(1, "loginData is null", null);
			return;
		}
		String err = data.getErrMsg();

		if (err == null || err.trim().length() <= 0) {
			String callbackInfo = nullToEmpty(extInfo);
			SharedPreferences sp = this.appContext.getSharedPreferences("fncache_" + type, 0);
			// The cache key is AppUtils.md5 of the ids and role fields joined with "#". A change
			// to any of them, or to extInfo, misses the cache.
			String lastParams = AppUtils.md5(new StringBuilder(String.valueOf(SdkCore2.gameId)).append("#").append(SdkCore2.platformId).append("#")
					.append(data.uid).append("#").append(data.roleId).append("#")
					.append(data.roleName).append("#").append(data.roleLevel).append("#")
					.append(data.serverId).append("#").append(data.serverName).append("#")
					.append(callbackInfo).toString()).trim();
			String cachedParams = ("" + sp.getString("tg_last_params", "")).trim();
			long now = System.currentTimeMillis();
			if (!this.firstGet) {
				if (cachedParams.equals(lastParams)) {
					// 7200000 ms is two hours, counted from the time stored under tg_last_time.
					if (now - sp.getLong("tg_last_time", 0) < 7200000) {
						String savedUrl = sp.getString("tg_url", "");
						String savedQrcode = sp.getString("tg_qrcode", "");
						String savedQrdata = sp.getString("tg_qrdata", "");
						String savedFullurl = sp.getString("tg_fullurl", "");
						String savedFullurlQrdata = sp.getString("tg_fullurl_qrdata", "");
						String savedIconurl = sp.getString("tg_iconurl", "");
						String savedTitle = sp.getString("tg_title", "");
						String savedDesc = sp.getString("tg_desc", "");
						// A cached entry counts as a hit if at least one of url, qrdata or qrcode
						// is non-blank. Otherwise the request is sent again.
						if (!(savedUrl == null || savedUrl.trim().length() <= 0)
								|| !(savedQrdata == null || savedQrdata.trim().length() <= 0)
								|| !(savedQrcode == null || savedQrcode.trim().length() <= 0)) {
							SsjjFNParams bundle = new SsjjFNParams();
							bundle.add("url", savedUrl);
							bundle.add("qrcode", savedQrcode);
							bundle.add("qrdata", savedQrdata);
							bundle.add("fullurl", savedFullurl);
							bundle.add("fullurlQRData", savedFullurlQrdata);
							bundle.add("iconurl", savedIconurl);
							bundle.add("title", savedTitle);
							bundle.add("desc", savedDesc);
							callback.onCallback(0, "", bundle);
							return;
						}
					}
				}
			} else {
				SdkLog.logDebug("first get " + type + " url");
			}
			OrderedParams params = new OrderedParams();
			String url = LanguageConfig.shareUrl;
			String headImg = "";
			// Invite and puzzle send the headImage from LoginData and include it in the sign.
			// Share leaves it "" and so signs without it.
			if (TYPE_INVITE.equalsIgnoreCase(type)) {
				url = LanguageConfig.inviteUrl;
				headImg = data.get("headImage");
				if (headImg == null) {
					headImg = "";
				}
			} else if (TYPE_PUZZLE.equalsIgnoreCase(type)) {
				url = LanguageConfig.puzzleUrl;
				headImg = data.get("headImage");
				if (headImg == null) {
					headImg = "";
				}
				String puzzleType = data.get("puzzleType");
				// puzzle_type is sent only when the caller supplies a non-blank puzzleType.
				if (puzzleType != null && puzzleType.trim().length() > 0) {
					params.put("puzzle_type", puzzleType);
				}
			}
			try {
				params.put("uid", data.uid);
				params.put("roleId", data.roleId);
				params.put("roleName", data.roleName);
				params.put("roleLevel", data.roleLevel);
				params.put("serverName", data.serverName);
				params.put("serverId", data.serverId);
				params.put("fnpid", FNConfig.fn_platformId);
				params.put("fnpidraw", platformId);
				params.put("sign", AppUtils.md5(new StringBuilder(String.valueOf(data.roleId)).append(data.roleName)
						.append(data.uid).append(FNConfig.fn_platformId).append(data.serverName).append(gameId)
						.append(headImg).toString()));
				params.put("callback_info", "" + callbackInfo);
				if (headImg != null && headImg.trim().length() > 0) {
					params.put("head_image", headImg);
				}
				params.put("client_id", gameId);
				params.put("device_id", getDeviceId());
				if(!isBlank(shareModule)){
					params.put("invite_type", shareModule);
				}
				params.put("gameId", gameId);
				params.put("platformId", platformId);
				params.put("did", getDeviceId());
				params.put("appVersion", getAppVersion());
				params.put("sdkVersion", this.sdkVersion);
				params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				params.put("screen", getScreenSize());
				params.put("mno", getMobileOperator());
				params.put("nm", getNetworkName());
				params.put("channel", this.channel);
				params.put("channelOld", this.channelOld);
				params.put("channelSy", this.channelSy);
				addSimInfo(params);
				params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
				params.put("nickname", "0");
				params.put("areaId", "1");
				params.put("os", "android");
				params.put("deviceType", "android");
			} catch (Exception e) {
			}
			// TgUrlFetchTask gets the prefs, cache key, request time and type together with the
			// callback.
			executeTask(new TgUrlFetchTask(this, url, params, callback, sp, lastParams, now, type), new String[0]);
			return;
		}
		callback.onCallback(1, "输入有误，请重新设值：" + err, null);
	}

	/**
	 * PlatformBridge is told about the role before the base-URL check, so it is notified even when
	 * server logging is off. The event is sent as one JSON string whose flag is AppUtils.md5 of
	 * the JSON, the seconds string and the fixed key, in lower case.
	 */
	public void logCreateRole(String roleName, String uid, String serverId) {
		PlatformBridge.getInstance().logCreateRole(roleName, uid, serverId);
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("logCreateRole hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("user_create_role.php").toString();
		OrderedParams params = new OrderedParams();
		JSONObject data = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			data.put("eventId", "0");
			data.put("ip", "0");
			data.put("did", getDeviceId());
			data.put("appVersion", getAppVersion());
			data.put("sdkVersion", this.sdkVersion);
			data.put("uid", uid);

			data.put("nickname", "0");
			data.put("platformId", platformId);
			data.put("gameId", gameId);
			data.put("areaId", "0");
			data.put("serverId", serverId);
			data.put("os", "android");
			data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			data.put("device", Build.MODEL == null ? "" : Build.MODEL);
			data.put("deviceType", "android");
			data.put("screen", getScreenSize());
			data.put("mno", getMobileOperator());
			data.put("nm", getNetworkName());
			data.put("eventTime", String.valueOf(this.serverTimeSec));
			data.put("roleName", roleName);
			data.put("channel", this.channel);
			data.put("channelOld", this.channelOld);
			data.put("channelSy", this.channelSy);
			addSimInfo(data);
			data.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());

			String str = data.toString();
			SdkLog.logDebug("CreatRoleLog data: " + str);
			params.put("time", time);
			params.put("flag", AppUtils.md5(new StringBuffer(str).append(time).
					append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase());
			params.put("data", str);
		} catch (Exception e) {
		}
		scheduler.schedule(new SendGetRequest(this, url, params), 0, TimeUnit.SECONDS);
	}

	/**
	 * A tlog row of type "2" holding [evVal, category, time, name]. Note that time comes before
	 * name here.
	 */
	public void logUserEvent(String evVal, String category, String name, long time) {
		if (!this.tlogEnabled) {
			return;
		}
		if (time <= 0) {
			time = System.currentTimeMillis();
		}
		JSONArray info = new JSONArray().put(evVal == null ? "" : evVal).put(category == null ? "" : category).put(time)
				.put(name == null ? "" : name);
		JSONArray all = new JSONArray().put(info);
		sendTlog("2", all);

	}

	public void logSelectServer(String roleName, String uid, String serverName, String serverId) {
		// Stored before anything else, so postTlog and logRoleEnter see the chosen server even
		// when the base URL is blank and the method returns early.
		this.serverId = serverId;
		PlatformBridge.getInstance().logSelectServer(roleName, uid, serverName, serverId);
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("logSelectServer hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("user_server_login.php").toString();
		OrderedParams params = new OrderedParams();
		scheduler.schedule(new LoginServerLogTask(this, uid, serverName, serverId, roleName, params, url), 0,
				TimeUnit.SECONDS);
		// periodic heartbeat every 5 minutes
		if (heartbeatTimer == null) {
			heartbeatTimer = new Timer(true);
			heartbeatTimer.schedule(new OnlineDataSaveTask(this), 0L, 300000L);
		}
		// The online timer first runs after 2 s and then every refreshMinutes minutes. It keeps
		// the uid and serverId of the call that created it, and later server changes do not reach
		// it.
		if (syncTimer == null) {
			syncTimer = new Timer(true);
			syncTimer.schedule(new OnlineLogTask(this, uid, serverId), 2000L, refreshMinutes * 1000 * 60);
		}
	}

	/**
	 * Adds the order fields to the caller's params object. A non-daemon timer then polls the order
	 * at once and every 20 s. appContext must be an Activity, because OrderCheckTask casts it.
	 */
	public void checkOrderSpecial(String uid, String orderId, String callbackInfo, String serverId,
			OrderedParams params, String url, OrderCallback callback) {
		params.put("uid", uid);
		params.put("orderId", orderId);
		params.put("callback_info", callbackInfo);
		params.put("serverId", serverId);
		Log.i("fnsdk", "fnsdk: checkOrderSpecial");
		Timer timer = new Timer();
		timer.schedule(new OrderCheckTask(this.appContext, url, "GET", params, timer, callback), 0L, 20000L);
	}

	/**
	 * The uid sent is the stored loginUid from logLoginFinish, not a parameter. serverId is kept
	 * only if logSelectServer has not already set one. This URL comes from LanguageConfig, so
	 * there is no base-URL check here.
	 */
	public void logRoleEnter(String roleId, String roleName, String level, String serverId, String serverName) {
		PlatformBridge.getInstance().logEnterGame(roleId, roleName, level, serverId, serverName);
		this.roleId = roleId;
		this.roleName = roleName;
		if (isBlank(this.serverId)) {
			this.serverId = serverId;
		}
		String url = LanguageConfig.enterGameUrl;
		OrderedParams params = new OrderedParams();
		JSONObject data = new JSONObject();
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			data.put("uid", this.loginUid);
			data.put("roleId", roleId);
			data.put("roleName", roleName);
			data.put("roleLevel", level);
			data.put("serverName", serverName);
			data.put("serverId", serverId);
			data.put("fnpid", FNConfig.fn_platformId);
			data.put("fnpidraw", platformId);
			data.put("eventId", "0");
			data.put("ip", "0");
			data.put("nickname", "0");
			data.put("did", getDeviceId());
			data.put("appVersion", getAppVersion());
			data.put("sdkVersion", this.sdkVersion);
			data.put("platformId", platformId);
			data.put("gameId", gameId);
			data.put("areaId", "0");
			data.put("os", "android");
			data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			data.put("device", Build.MODEL == null ? "" : Build.MODEL);
			data.put("deviceType", "android");
			data.put("screen", getScreenSize());
			data.put("mno", getMobileOperator());
			data.put("nm", getNetworkName());
			data.put("eventTime", String.valueOf(this.serverTimeSec));
			data.put("channel", this.channel);
			data.put("channelOld", this.channelOld);
			data.put("channelSy", this.channelSy);

			addSimInfo(data);
			data.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
			
			// This writes through infoPrefs, so attachContext must have run first.
			infoPrefs.edit().putString("roleLevel", level).commit();

			String dataStr = data.toString();
			FnLog.log(this.tag, "RoleLevelLog data: " + dataStr);
			params.put("time", time);
			String token = AppUtils.md5(new StringBuffer(dataStr).append(time).
					append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();

			params.put("flag", token);
			params.put("data", dataStr);
		} catch (Exception e) {
		}
		scheduler.schedule(new SendGetRequestQuiet(this, url, params), 0, TimeUnit.SECONDS);
	}

	/**
	 * The listener receives "orderId_serverId" synchronously, before the request is scheduled, so
	 * callback must not be null. extraInfo joins orderId, serverId and uid with "_" and then
	 * appends "SSJJ" and extInfo. For example, ids "X", "3", "u" with extInfo "e" give
	 * "X_3_uSSJJe".
	 */
	public void submitOrder(String roleLevel, String before, String rmbCount, String goodsId,
			String buyCount, String payType, String uid, String nickName, String areaId,
			String serverId, String extInfo, BundleResultListener callback) {
		String url = LanguageConfig.orderUrl;
		String orderId = AppUtils.formatTimestamp(serverTimeSec > 0 ? serverTimeSec * 1000 : System.currentTimeMillis());
		if (SdkCore2.platformId.equals("59")) {
			orderId = orderId.substring(4, orderId.length() - 4);
		}

		lastOrderId = orderId;
		Bundle bundle = new Bundle();
		String gameOrderId = new StringBuilder(String.valueOf(orderId)).append("_").append(serverId).toString();
		bundle.putString("orderId", gameOrderId);
		FnLog.log(this.tag, "gameOrderId: " + gameOrderId);
		callback.onCompleted(bundle);
		OrderedParams params = new OrderedParams();
		try {
			System.out.println("GAME ID UC" + SdkCore2.gameId);
			params.put("gameId", SdkCore2.gameId);
			params.put("serverId", serverId);
			params.put("platformId", SdkCore2.platformId);
			params.put("areaId", areaId);
			params.put("uid", uid);
			params.put("nickname", nickName);
			params.put("did", getDeviceId());
			params.put("appVersion", getAppVersion());
			params.put("sdkVersion", this.sdkVersion);
			params.put("os", "android");
			params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			params.put("device", Build.MODEL == null ? "" : Build.MODEL);
			params.put("deviceType", "android");
			params.put("screen", getScreenSize());
			params.put("mno", getMobileOperator());
			params.put("nm", getNetworkName());
			params.put("roleLevel", roleLevel);
			params.put("before", before);
			params.put("rmbCount", rmbCount);
			params.put("goodsId", goodsId);
			params.put("goodsCount", buyCount);
			params.put("payType", payType);
			params.put("orderId", orderId);
			params.put("extraInfo", new StringBuilder(String.valueOf(orderId))
					.append("_").append(serverId).append("_").append(uid).append("SSJJ").append(extInfo).toString());
			params.put("channel", this.channel);
			params.put("channelOld", this.channelOld);
			params.put("channelSy", this.channelSy);
			addSimInfo(params);
			params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
		} catch (Exception e) {
		}
		scheduler.schedule(new RequestWithCallbackTask(this, url, params, callback), 0, TimeUnit.SECONDS);
	}

	/**
	 * 简单充值
	 */
	public void submitSimpleOrder(String uid, String serverId,
			String rmbCount, String extInfo, BundleResultListener callback) {
		// Fills the other order fields with fixed values: roleLevel "1", before "0", goodsId "1",
		// buyCount "0", payType "1", nickname "0" and areaId "1".
		submitOrder("1", "0", rmbCount, "1", "0", "1", uid, "0", "1",
				serverId, extInfo, callback);
	}

	/**
	 * The JSON version of the params overload above, used by the event logs that send a single
	 * data string.
	 */
	public void addSimInfo(JSONObject jsonParams) {
		try {
			jsonParams.put("sim", getSimState());
			jsonParams.put("kts", "" + ktsValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTlogDebug(boolean debug) {
		this.tlogDebug = debug;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public String readCachedValueOrDefault(String key, String def) {
		return ConfigManager.getInstance().getConfigValue(key, def);
	}

	/**
	 * Copies the FNConfig ids into the static fields and opens infoPrefs. It records the screen as
	 * width*height (for example "1080*1920"), along with the app version, network, operator and
	 * device id. loadChannelInfo runs before logAppOpen, so the first app-open log already has the
	 * channel fields. A missing package only prints the error and leaves appVersion unchanged.
	 */
	public void attachContext(Context ctx) {
		platformId = FNConfig.fn_platformId;
		platformTag = FNConfig.fn_platformTag;
		gameId = FNConfig.fn_gameId;
		this.appContext = ctx;
		packageName = this.appContext.getPackageName();
		this.infoPrefs = ctx.getSharedPreferences(infoLogPrefsName, 0);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService("window")).getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		PackageManager pm = ctx.getPackageManager();
		try {
			setAppVersion(pm.getPackageInfo(ctx.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		setNetworkName(AppUtils.getNetworkName(ctx));
		setMobileOperator(AppUtils.getMobileOperator(ctx));
		setScreenSize(new StringBuilder(String.valueOf(screenWidth)).append("*").append(screenHeight).toString());
		setDeviceId(AppUtils.getDeviceId(ctx));
		// If a file with the decoded name exists in the external storage root, FnLog debug output
		// is turned on.
		if (new File(new StringBuilder(
				String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/")
				.append(AppUtils.decode("Zm5zZGsuc2RrLmRlYnVn")).toString()).exists()) {
			FnLog.enableDebug();
		}
		loadChannelInfo(ctx);
		logAppOpen();
	}
	
	public void logLoginFinish(String loginUid) {
		// Stored before the base-URL check, so logRoleEnter and postTlog use this uid even when
		// login logging is off.
		this.loginUid = loginUid;
		if(isBlank(getBaseUrl())) {
			SdkLog.logDebug("logLoginFinish hw cancel");
			return;
		}
		final String url = getBaseUrl() + "user_login.php";
		final OrderedParams params = new OrderedParams();
		scheduler.schedule(new LoginGameLogTask(this, loginUid, params, url), 0, TimeUnit.SECONDS);
	}

	/**
	 * PlatformBridge is notified first. Then, like logCreateRole, the method sends a signed JSON
	 * record and also saves the level to infoPrefs.
	 */
	public void logRoleLevel(String level, String uid, String serverId) {
		PlatformBridge.getInstance().logCreateRoleRecord(level, uid, serverId);
		if(isBlank(getBaseUrl())) {
			SdkLog.logDebug("logRoleLevel hw cancel");
			return;
		}
		final String url = getBaseUrl() + "role_level.php";
		final OrderedParams params = new OrderedParams();
		JSONObject data = new JSONObject();
		final String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			data.put("eventId", "0");
			data.put("ip", "0");
			data.put("did", this.getDeviceId());
			data.put("appVersion", this.getAppVersion());
			data.put("sdkVersion", this.sdkVersion);
			data.put("uid", uid);
			data.put("nickname", "0");
			data.put("platformId", platformId);
			data.put("gameId", gameId);
			data.put("areaId", "0");
			data.put("serverId", serverId);
			data.put("os", "android");
			data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			data.put("device", Build.MODEL == null ? "" : Build.MODEL);
			data.put("deviceType", "android");
			data.put("screen", getScreenSize());
			data.put("mno", getMobileOperator());
			data.put("nm", getNetworkName());
			data.put("eventTime", String .valueOf(serverTimeSec));
			data.put("roleLevel", level);
			data.put("channel", this.channel);
			data.put("channelOld", this.channelOld);
			data.put("channelSy", this.channelSy);

			this.addSimInfo(data);
			data.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
			infoPrefs.edit().putString("roleLevel", level).commit();

			final String dataStr = data.toString();
			FnLog.log(this.tag, "RoleLevelLog data: " + dataStr);
			params.put("time", time);
			final String flag = AppUtils.md5(new StringBuffer(dataStr).append(time).
					append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
			params.put("flag", flag);
			params.put("data", dataStr);
		} catch (Exception e) {
		}
		scheduler.schedule(new SendGetRequestSilent(this, url, params), 0, TimeUnit.SECONDS);
	}

	/**
	 * Posts to the separate orderFnUrl, sends extInfo as "ext", and, unlike submitOrder, gives the
	 * listener nothing before SpecialOrderIdTask runs.
	 */
	public void submitExtOrder(String roleLevel, String before, String rmbCount, String goodsId,
			String buyCount, String payType, String uid, String nickName, String areaId,
			String serverId, String extInfo, BundleResultListener callback) {
		String url = LanguageConfig.orderFnUrl;
		String orderId = AppUtils.formatTimestamp(serverTimeSec > 0 ? serverTimeSec * 1000 : System.currentTimeMillis());
		if (SdkCore2.platformId.equals("59")) {
			orderId = orderId.substring(4, orderId.length() - 4);
		}
		lastOrderId = orderId;
		OrderedParams params = new OrderedParams();
		try {
			params.put("ext", extInfo);
			params.put("gameId", SdkCore2.gameId);
			params.put("serverId", serverId);
			params.put("platformId", SdkCore2.platformId);
			params.put("areaId", areaId);
			params.put("uid", uid);
			params.put("nickname", nickName);
			params.put("did", getDeviceId());
			params.put("appVersion", getAppVersion());
			params.put("sdkVersion", this.sdkVersion);
			params.put("os", "android");
			params.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			params.put("device", Build.MODEL == null ? "" : Build.MODEL);
			params.put("deviceType", "android");
			params.put("screen", getScreenSize());
			params.put("mno", getMobileOperator());
			params.put("nm", getNetworkName());
			params.put("roleLevel", roleLevel);
			params.put("before", before);
			params.put("rmbCount", rmbCount);
			params.put("goodsId", goodsId);
			params.put("goodsCount", buyCount);
			params.put("payType", payType);
			params.put("orderId", orderId);
			params.put("channel", this.channel);
			params.put("channelOld", this.channelOld);
			params.put("channelSy", this.channelSy);
			addSimInfo(params);
			params.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());
		} catch (Exception e) {
		}
		scheduler.schedule(new SpecialOrderIdTask(this, url, params, callback), 0, TimeUnit.SECONDS);
	}

	public void submitExtOrderSimple(String uid, String serverId,
			String rmbCount, String extInfo, BundleResultListener callback) {
		// Uses the same fixed defaults as submitSimpleOrder, sent to the ext-order endpoint.
		submitExtOrder("1", "0", rmbCount, "1", "0", "1", uid, "0", "1",
				serverId, extInfo, callback);
	}

	public void setTlogEnabled(boolean tlogEnabled) {
		this.tlogEnabled = tlogEnabled;
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * PlatformBridge gets the online data before the base-URL check. The record also carries the
	 * current onlineState number.
	 */
	public void logUserOnline(final String onLineData, final String uid, String serverId) {
		final String url = new StringBuilder(String.valueOf(getBaseUrl())).append("user_online.php").toString();
		
		PlatformBridge.getInstance().logUserOnline(onLineData, uid, serverId);
		
		if(isBlank(getBaseUrl())) {
			SdkLog.logDebug("logUserOnline hw cancel");
			return;
		}
		final OrderedParams params = new OrderedParams();
		final JSONObject data = new JSONObject();
		final String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			data.put("eventId", "0");
			data.put("ip", "0");
			data.put("did", this.getDeviceId());
			data.put("appVersion", this.getAppVersion());
			data.put("sdkVersion", this.sdkVersion);
			data.put("uid", uid);
			data.put("nickname", "0");
			data.put("platformId", platformId);
			data.put("gameId", gameId);
			data.put("areaId", "0");
			data.put("serverId", serverId);
			data.put("os", "android");
			data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			data.put("device", Build.MODEL == null ? "" : Build.MODEL);
			data.put("deviceType", "android");
			data.put("screen", getScreenSize());
			data.put("mno", getMobileOperator());
			data.put("nm", getNetworkName());
			data.put("eventTime", String.valueOf(this.serverTimeSec));
			data.put("onlineData", onLineData);
			data.put("channel", this.channel);
			data.put("channelOld", this.channelOld);
			data.put("channelSy", this.channelSy);
			this.addSimInfo(data);
			data.put("onlineState", this.onlineState);
			data.put("pkgName", this.appContext == null ? "" : this.appContext.getPackageName());

			final String dataStr = data.toString();
			SdkLog.logDebug("logUserOnline: " + dataStr);
			params.put("time", time);
			final String flag = AppUtils.md5(new StringBuffer(dataStr).append(time).
					append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
			params.put("flag", flag);
			params.put("data", dataStr);
		} catch (Exception e) {
		}
		scheduler.schedule(new UploadOnlineLogTask(this, url, params), 0, TimeUnit.SECONDS);
	}

	/**
	 * Checks for the markers without creating any.
	 */
	public boolean hasMarker(Context context) {
		return touchMarkerFiles(context, false);
	}

	public boolean hasCachedValue(String key) {
		return ConfigManager.getInstance().isConfigEnabled(key);
	}

	/**
	 * Refills the static name from appContext when blank. With no context yet it stores and
	 * returns "".
	 */
	public String getPackageName() {
		if (packageName == null || packageName.trim().length() == 0) {
			if (this.appContext != null) {
				packageName = this.appContext.getPackageName();
			} else {
				packageName = "";
			}
		}
		return packageName;
	}
	
	public boolean checkCacheFlag(String key) {
		return ConfigManager.getInstance().isSwitchOn(key);
	}

	public String getScreenSize() {
		return screenSize;
	}

	public String getNetworkName() {
		return networkName;
	}

	public String getMobileOperator() {
		return mobileOperator;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
	
	public String getServerId() {
		return serverId;
	}

	public String getLoginUid() {
		return loginUid;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * Returns "1" or "0" from the EmulatorDetector result, whose detect call runs in initSdk.
	 */
	public String getSimState() {
		return EmulatorDetector.getInstance().isEmulator()? "1" : "0";
	}

	/**
	 * Cancels and clears the three static timers so that later calls can start them again. It does
	 * not shut down the pools or the scheduler.
	 */
	public void release() {

		if (null != heartbeatTimer) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (null != syncTimer) {
			syncTimer.cancel();
			syncTimer = null;
		}

		if (null != tickTimer) {
			tickTimer.cancel();
			tickTimer = null;
		}

		this.firstGet = false;
		FnLog.log(this.tag, "release now");
		initialized = false;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public String getUid() {
		return this.loginUid;
	}

	public void downloadActiveLog() {
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("downloadActiveLog hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("download_activity.php").toString();
		OrderedParams params = new OrderedParams();
		scheduler.schedule(new ReportLogTask(this, params, url), 0, TimeUnit.SECONDS);
	}

	/**
	 * The config fetch and the PlatformBridge notice run before the base-URL check, so only the
	 * server app-open log depends on the base URL.
	 */
	public void logAppOpen() {
		loadFnConfig();
		PlatformBridge.getInstance().logAppOpen();
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("logAppOpen hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("activity_open.php").toString();
		OrderedParams params = new OrderedParams();
		scheduler.schedule(new ActivityOpenLogTask(this, params, url), 0, TimeUnit.SECONDS);
	}

	public void logBeforeLogin() {
		// Creates the storage markers first, so hasMarker returns true afterwards on any writable
		// volume.
		saveMarker(this.appContext);
		PlatformBridge.getInstance().logBeforeLogin();
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("logBeforeLogin hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("activity_before_login.php").toString();
		OrderedParams params = new OrderedParams();
		scheduler.schedule(new ActivityBeforeLoginLogTask(this, params, url), 0, TimeUnit.SECONDS);
	}

	public void downloadActiveSmallLog() {
		if (isBlank(getBaseUrl())) {
			SdkLog.logDebug("downloadActiveSmallLog hw cancel");
			return;
		}
		String url = new StringBuilder(String.valueOf(getBaseUrl())).append("download_activity_small.php").toString();
		OrderedParams params = new OrderedParams();
		scheduler.schedule(new StartupLogTask(this, params, url), 0, TimeUnit.SECONDS);
	}

	public String getLastOrderId() {
		return this.lastOrderId;
	}

	public String getChannel() {
		return this.channel;
	}

	public String getChannelOld() {
		return this.channelOld;
	}
	
	public String getChannelSy() {
		return channelSy;
	}

	/**
	 * Sends the image URL with the sub-channel id and maps the numeric "code" in the reply to a
	 * state string. Code 1 gives callback code 0 with state "1". Codes 0, -1, -2 and -3 keep their
	 * value as the state with callback code 1. Any other code gives state "-4". The imageUrl is
	 * added to every callback's params.
	 */
	private class ImageAuditTask extends AsyncTask<Void, Void, String> {
		private final String auditEndpoint = LanguageConfig.uploadCheckUrl;
		private boolean finished = false;
		private boolean cancelled = false;
		private String imageUrl;
		private Context context;
		private SdkCallback callback;

		public ImageAuditTask(Context mainActivity, String url, SdkCallback callback) {
			this.imageUrl = url;
			this.context = mainActivity;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(Void... args) {
			OrderedParams params = new OrderedParams();
			params.put("url", this.imageUrl);
			params.put("client_id", SdkInfo.getSubChannel());
			String result = "";

			try {
				// A request failure is swallowed and the empty result is reported as a network
				// failure.
				result = AppUtils.httpRequest(this.context, this.auditEndpoint, "GET", params);
			} catch (SsjjFNException e) {

			}

			return result;

		}

		@Override
		protected void onPostExecute(String jsonString) {
			if (this.cancelled) {
				this.finished = true;
				return;
			}
			if (this.callback != null) {
				SsjjFNParams kvParams = new SsjjFNParams();
				kvParams.add("imageUrl", this.imageUrl);
				if (jsonString == null || jsonString.equals("")) {
					this.callback.onCallback(1, "请求网络失败!", kvParams);
					return;
				}
				try {
					JSONObject json = new JSONObject(jsonString);
					int privilegedCodeType = json.getInt("code");
					if (privilegedCodeType == 1) {
						kvParams.add("state", "1");
						this.callback.onCallback(0, "审核通过", kvParams);
					} else {
						String msgStr;
						String codeStr;
						if (privilegedCodeType == 0) {
							msgStr = "未审核";
							codeStr = "0";
						} else if (privilegedCodeType == -1) {
							msgStr = "图片已删除或已审核但不通过";
							codeStr = "-1";
						} else if (privilegedCodeType == -2) {
							msgStr = "URL传入不正确";
							codeStr = "-2";
						} else if (privilegedCodeType == -3) {
							msgStr = "查询超时，需要再尝试";
							codeStr = "-3";
						} else {
							msgStr = "未知错误";
							codeStr = "-4";
						}
						kvParams.add("state", codeStr);
						this.callback.onCallback(1, msgStr, kvParams);
					}
				} catch (JSONException e) {
					this.callback.onCallback(1, "接口返回结果解析错误 " + jsonString, kvParams);
				}
			}
			this.finished = true;
		}
	}

	/**
	 * Logs the first row, adding "..." when there are more, and posts all rows through postTlog.
	 * Any Throwable from the post becomes a null result.
	 */
	private class TlogUploadTask extends AsyncTask<String, Void, String> {
		long startMillis = 0L;
		String logType;
		JSONArray infoArr;

		private TlogUploadTask(String logType, JSONArray infoArr) {
			this.logType = logType;
			this.infoArr = infoArr;
		}

		@Override
		protected String doInBackground(String... args) {
			String msg = "tlog";
			this.startMillis = System.currentTimeMillis();
			String result;
			if (this.infoArr != null && this.infoArr.length() > 0) {
				try {
					msg = new StringBuilder(String.valueOf("tlog")).append(" start ").append(this.infoArr.get(0)).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (this.infoArr.length() > 1) {
					msg = new StringBuilder(String.valueOf(msg)).append("...").toString();
				}
				if (SdkCore2.this.tlogDebug) {
					SdkLog.logInfo(msg);
				} else {
					SdkLog.logDebug(msg);
				}
				try {
					int length = this.infoArr.length();
					String data = this.infoArr.toString();
					result = SdkCore2.this.postTlog(this.logType, data, length);
				} catch (Throwable e) {
					e.printStackTrace();
					result = null;
				}
			} else {
				try {
					msg = new StringBuilder(String.valueOf("tlog")).append(" cancel ").append("arr is empty").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (SdkCore2.this.tlogDebug) {
					SdkLog.logInfo(msg);
				} else {
					SdkLog.logDebug(msg);
				}
				result = "arr is empty";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// -99 is kept whenever the reply is null, is not JSON, or has no "ret". Only ret 0 is
			// logged as success. For example, the non-JSON reply "ttag or tkey is empty" logs
			// "tlog fail: (-99) ttag or tkey is empty (Nms)".
			int ret = -99;
			String msg = "" + result;
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("ret")) {
						ret = json.getInt("ret");
					}
					if (json.has("msg")) {
						msg = json.getString("msg");
					}
				} catch (Exception e) {
				}
			}
			String state = new StringBuilder("tlog ").append(ret == 0 ? "succ" : "fail: (" + ret + ") " + msg).toString();
			String line = new StringBuilder(String.valueOf(state)).append(" (")
					.append(System.currentTimeMillis() - this.startMillis).append("ms)").toString();
			if (SdkCore2.this.tlogDebug) {
				SdkLog.logInfo(line);
			} else {
				SdkLog.logDebug(line);
			}
		}
	}

	/**
	 * Builds its params and sign when constructed, so the signed time is the construction time,
	 * not the send time. The sign is AppUtils.md5 of gameId, fn_platformId, channel, device id,
	 * time, tempUid and bindUid in that order. A request failure is kept in errorMsg and gives a
	 * null result.
	 */
	protected class TempUidBindTask extends AsyncTask<String, Void, String> {
		String endpoint = LanguageConfig.tempBindUrl;
		boolean done = false;
		String errorMsg = null;
		Context context;
		OrderedParams params;

		public TempUidBindTask(Context mainActivity, String tempUid, String bindUid) {
			this.context = mainActivity;
			this.params = new OrderedParams();
			try {
				this.params.put("fngid", SdkCore2.gameId);
				this.params.put("fnpid", FNConfig.fn_platformId);
				this.params.put("fnpidraw", SdkCore2.platformId);
				this.params.put("fnatag", "cn");
				this.params.put("did", getDeviceId());
				this.params.put("appver", getAppVersion());
				this.params.put("sdkver", SdkCore2.this.sdkVersion);
				this.params.put("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				this.params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				this.params.put("screen", getScreenSize());
				this.params.put("mno", getMobileOperator());
				this.params.put("nm", getNetworkName());
				this.params.put("channel", SdkCore2.this.channel);
				this.params.put("channelSy", SdkCore2.this.channelSy);
				addSimInfo(this.params);
				this.params.put("pkg", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("pkgName", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("os", "android");
				String time = "" + System.currentTimeMillis() / 1000;
				this.params.put("time", time);

				this.params.put("tempuid", tempUid);
				this.params.put("binduid", bindUid);

				String sign = AppUtils.md5(new StringBuilder(String.valueOf(SdkCore2.gameId)).append(FNConfig.fn_platformId)
						.append(SdkCore2.this.channel).append(getDeviceId()).append(time).append(tempUid).append(bindUid)
						.toString());
				this.params.put("sign", sign);
			} catch (Exception e20) {
			}
		}

		@Override
		protected String doInBackground(String... p) {
			String result;
			try {
				result = AppUtils.httpRequest(this.context, this.endpoint, "GET", this.params);
			} catch (SsjjFNException e) {
				e.printStackTrace();
				this.errorMsg = e.getMessage();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Same scheme as TempUidBindTask with one account id. Its sign is AppUtils.md5 of gameId,
	 * fn_platformId, channel, device id, time and accountId.
	 */
	protected class TempUidTask extends AsyncTask<String, Void, String> {
		String endpoint = LanguageConfig.tempLoginUrl;
		boolean done = false;
		String errorMsg = null;
		Context context;
		OrderedParams params;

		public TempUidTask(Context mainActivity, String accountId) {
			this.context = mainActivity;
			this.params = new OrderedParams();
			try {
				this.params.put("fngid", SdkCore2.gameId);
				this.params.put("fnpid", FNConfig.fn_platformId);
				this.params.put("fnpidraw", SdkCore2.platformId);
				this.params.put("fnatag", "cn");
				this.params.put("did", getDeviceId());
				this.params.put("appver", getAppVersion());
				this.params.put("sdkver", SdkCore2.this.sdkVersion);
				this.params.put("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				this.params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				this.params.put("screen", getScreenSize());
				this.params.put("mno", getMobileOperator());
				this.params.put("nm", getNetworkName());
				this.params.put("channel", SdkCore2.this.channel);
				this.params.put("channelSy", SdkCore2.this.channelSy);
				addSimInfo(this.params);
				this.params.put("pkg", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("pkgName", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("os", "android");
				String time = "" + System.currentTimeMillis() / 1000;
				this.params.put("time", time);

				this.params.put("tempuid", accountId);

				String sign = AppUtils.md5(new StringBuilder(String.valueOf(SdkCore2.gameId)).append(FNConfig.fn_platformId)
						.append(SdkCore2.this.channel).append(getDeviceId()).append(time).append(accountId).toString());
				this.params.put("sign", sign);
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... args) {
			String result;
			try {
				result = AppUtils.httpRequest(this.context, this.endpoint, "GET", this.params);
			} catch (SsjjFNException e) {
				e.printStackTrace();
				this.errorMsg = e.getMessage();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	private class UploadTask extends AsyncTask<String, Void, String> {

		private String endpoint = LanguageConfig.uploadUrl;
		private String errorMsg = null;
		private boolean cancelled = false;
		private String filedata = "";
		private String filePath = "";
		private String fileName = "";
		private byte[] fileBuf = null;
		private SdkCallback callback = null;
		private Context context;
		private OrderedParams params;

		/**
		 * All fields are set and signed at construction. The sign is AppUtils.md5 of gameId,
		 * fn_platformId, channel, device id, token, time and uid, and "time" is sent so the server
		 * can rebuild it. imgSize is sent only when it is not blank.
		 */
		public UploadTask(Context context, String uid,String fntoken, String filedata, String filePath, byte[] fileBuf, String fileName, String imgType, String imgSize,  SdkCallback callback) {
			this.context = context;
			this.filedata = filedata;
			this.filePath = filePath;
			this.callback = callback;
			this.fileBuf = fileBuf;
			this.fileName = fileName;

			this.params = new OrderedParams();
			try {
				this.params.put("fngid", SdkCore2.gameId);
				this.params.put("fnpid", FNConfig.fn_platformId);
				this.params.put("fnpidraw", SdkCore2.platformId);
				this.params.put("fnatag", "cn");
				if(isBlank(imgType)){
					imgType = defaultImgType;
				}
				this.params.put("imgType", imgType);
				if(!isBlank(imgSize))
				this.params.put("imgSize", imgSize);
				this.params.put("did", getDeviceId());
				this.params.put("uid", uid);
				this.params.put("fntoken", fntoken);
				this.params.put("appver", getAppVersion());
				this.params.put("sdkver", SdkCore2.this.sdkVersion);
				this.params.put("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
				this.params.put("device", Build.MODEL == null ? "" : Build.MODEL);
				this.params.put("screen", getScreenSize());
				this.params.put("mno", getMobileOperator());
				this.params.put("nm", getNetworkName());
				this.params.put("channel", SdkCore2.this.channel);
				this.params.put("channelSy", SdkCore2.this.channelSy);
				addSimInfo(this.params);
				this.params.put("pkg", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("pkgName", SdkCore2.this.appContext == null ? "" : SdkCore2.this.appContext.getPackageName());
				this.params.put("os", "android");
				String time = "" + System.currentTimeMillis() / 1000;
				this.params.put("time", time);

				String gameId = SdkCore2.gameId;
				String platformId = FNConfig.fn_platformId;
				String channel = SdkCore2.this.channel;
				String did = getDeviceId();
				String at = fntoken;
				String sign = AppUtils.md5(new StringBuilder(String.valueOf(gameId)).append(platformId).append(channel).append(did).append(at).append(time).append(uid).toString());
				this.params.put("sign", sign);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends the string data as the "filedata1" field of a POST. doInBackground calls this only
		 * when filedata is not blank, so the length call here is safe.
		 */
		private String uploadFileData() {
			String result = null;
			SdkLog.logDebug("filedata len = " + this.filedata.length());
			this.params.put("filedata1", this.filedata);

			try {
				result = AppUtils.httpRequest(this.context, this.endpoint, "POST", this.params);
			} catch (SsjjFNException e) {
				this.errorMsg = e.getMessage();
				SdkLog.logError("upload err: " + this.errorMsg);
			}
			return result;
		}

		/**
		 * Sends the file at filePath under the field name "filedata2". A request failure is kept
		 * in errorMsg and gives a null result.
		 */
		private String uploadFilePath() {
			String result;
			SdkLog.logDebug("file = " + this.filePath);
			try {
				result = AppUtils.requestWithFile(this.context, this.endpoint, "POST", this.params, "filedata2", this.filePath);
			} catch (SsjjFNException e) {
				this.errorMsg = e.getMessage();
				SdkLog.logError("upload err: " + this.errorMsg);
				result = null;
			}
			return result;
		}

		/**
		 * Sends the in-memory bytes under the field name "filedata2" with the given fileName.
		 */
		private String uploadFileBuf() {
			String result;
			SdkLog.logDebug("fileBuf len = " + (this.fileBuf == null ? "null" : Integer.valueOf(this.fileBuf.length)));
			try {
				result = AppUtils.requestWithBytes(this.context, this.endpoint, "POST", this.params, "filedata2", this.fileBuf, this.fileName);
			} catch (SsjjFNException e) {
				this.errorMsg = e.getMessage();
				SdkLog.logError("upload err: " + this.errorMsg);
				result = null;
			}
			return result;
		}

		@Override
		protected String doInBackground(String... args) {
			// Source priority is string data, then bytes, then path. This matches the checks in
			// uploadFileWithType.
			if (!isBlank(this.filedata)) {
				return uploadFileData();
			}
			if (this.fileBuf != null) {
				return uploadFileBuf();
			}
			return uploadFilePath();
		}

		@Override
		protected void onPostExecute(String result) {
			// A replaced task returns here without clearing uploadTask, which by now refers to the
			// newer upload.
			if(this.cancelled){
				return;
			}
			uploadTask = null;
			if (this.callback != null) {
				// Success needs response code 1 and a non-blank "url" inside the data JSON. A data
				// string that does not parse leaves url empty and falls through to the failure
				// callback.
				ApiResponse response = ApiResponse.parse(result);
				SsjjFNParams params = new SsjjFNParams();
				String resultMsg;
				String url;
				if(response != null){
					if(response.code == 1){
						url = "";
						try{
							JSONObject vt = new JSONObject(response.data);
							if(vt.has("url")){
								url = vt.getString("url");
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
						if(isNotBlank(url)){
							params.add("url", url);
							this.callback.onCallback(0, "上传成功", params);
						}else{
							resultMsg = "返回值url为空：" + response.message;
							this.callback.onCallback(1, resultMsg, params);
						}
					}else{
						// The message puts any transport error first, then the server code and
						// message, for example "(2) msg".
						resultMsg = (this.errorMsg == null ? "" : this.errorMsg + ", ") + "(" + response.code + ") " + response.message;
						this.callback.onCallback(1, resultMsg, params);
					}
				}else {
					// A null or unparsable reply reaches here. The message shows the transport
					// error, if any, and the raw result.
					resultMsg = "上传失败：返回值有误  " + (this.errorMsg == null ? "" : this.errorMsg + ", ") + result;
					this.callback.onCallback(1, resultMsg, params);
				}
				
			}
		}
	}

	/**
	 * Polls one order until the server answers ret "0" or six attempts are used up. At a 20 s
	 * period these run at 0, 20, 40, 60, 80 and 100 s. On success it cancels its own timer and
	 * posts WorkerStartThread to the UI thread.
	 */
	static class OrderCheckTask extends TimerTask {
		int retriesLeft = 6;
		Activity activity;
		String url;
		String method;
		OrderedParams params;
		Timer timer;
		OrderCallback callback;

		OrderCheckTask(Context context, String url, String method, OrderedParams params, Timer timer, OrderCallback callback) {
			this.activity = (Activity) context;
			this.url = url;
			this.method = method;
			this.params = params;
			this.timer = timer;
			this.callback = callback;
		}

		@Override
		public void run() {
			// The counter is decremented before the request, so the sixth run already sees zero
			// and is the last.
			this.retriesLeft--;
			try {

				Log.i("fnsdk", "fnsdk: checkOrderSpecial start...");
				String result = AppUtils.httpRequest(this.activity, this.url, this.method, this.params);
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("ret") && "0".equals(json.getString("ret"))) {
						Log.i("fnsdk", "fnsdk: checkOrderSpecial ok...");
						this.timer.cancel();
						this.activity.runOnUiThread(new WorkerStartThread(this));
					} else {
						Log.i("fnsdk", "fnsdk: checkOrderSpecial ret: " + result);
						// WorkerStopThread is posted only when the final attempt gets a parsed
						// reply without ret "0".
						if (this.retriesLeft <= 0) {
							this.activity.runOnUiThread(new WorkerStopThread(this));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (SsjjFNException e2) {
				e2.printStackTrace();
			}
			// This final check cancels the timer after the last attempt on every path, including
			// network and JSON errors, which post no callback.
			if (this.retriesLeft <= 0) {
				this.timer.cancel();
			}
		}
	}
}
