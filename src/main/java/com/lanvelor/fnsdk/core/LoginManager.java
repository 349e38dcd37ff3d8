/*
 * Manages a guest ("temp") account: it keeps the guest identity encrypted on disk, starts guest
 * login and bind requests as background tasks, and decides when the guest login button, bind
 * prompts and payments are allowed. One lazily created instance holds the shared state: the
 * current guest user, the running login or bind task, the pending bind uid, the bind dialog and a
 * delay timer. Login reads the stored guest, refuses it if it is already bound, then launches a
 * login task. Binding goes from a dialog or OAuth data through a bind check to a bind task. Flags
 * about past logins are kept in a separate JSON file written to two directories, and the
 * auto-login flag is kept in shared preferences.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.OauthData;
import com.lanvelor.fnsdk.core.entity.StringTriple;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.AccountListener;
import tutu.PairResultListener;

/**
 * Holds all guest-session state in instance fields reached through getInstance. The public
 * constructor still allows separate instances that do not share that state.
 */
public class LoginManager
{
    public static final String KEY_TEMP_NAME = "temp_name";
    public static final String KEY_TEMP_UID = "temp_uid";
    /**
     * Created on the first getInstance call. The static block also sets it to null explicitly.
     */
    private static LoginManager instance;
    /**
     * Result codes 100 and 101 are assigned in the static initializer rather than declared final,
     * so they remain assignable public statics.
     */
    public static int CODE_BIND_REQUIRED;
    public static int CODE_HAS_BOUND;
    Activity activity;
    AccountListener userListener;
    /**
     * Bind request currently running. cancelBindTask marks it done, cancels it and clears the
     * reference.
     */
    private SdkCore2.TempUidBindTask bindTask;
    /**
     * Timer for the delayed bind prompt. It is replaced on each scheduleBindCheck and stopped by
     * cancelBindDelayTimer or cancelAll.
     */
    private Timer bindDelayTimer;
    /**
     * Uid the guest is to be bound to. onBindCheckResult requires it to be non-empty and resets it
     * to empty once all its precondition checks pass.
     */
    String bindUid;
    /**
     * Set when a bind dialog is shown. Cleared by reset and when the bound login succeeds.
     */
    boolean bindInProgress;
    AlertDialog bindDialog;
    AccountListener defaultUserListener;
    /**
     * Millisecond timestamp of the current login attempt, or -1 when there is none. login uses it
     * to ignore repeated calls within 20 seconds.
     */
    private long loginStartTime;
    private SdkCore2.TempUidTask loginTask;
    /**
     * Last OAuth data given to setOauthData. canPay and the bind delay depend on whether it is a
     * raw account without a raw uid.
     */
    OauthData oauthData;
    PairResultListener tempCallback;
    String userId;
    /**
     * Swapped in only around the login call in restoreUserFlow.
     */
    private AccountListener tempUserListener;
    /**
     * Guest of the current session. It is null before login and after reset, and isTempLoggedIn
     * reads it.
     */
    TempUser tempUser;
    String pendingUid;

    static
    {
        LoginManager.instance = null;
        LoginManager.CODE_BIND_REQUIRED = 100;
        LoginManager.CODE_HAS_BOUND = 101;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static LoginManager getInstance() {
        if (LoginManager.instance == null) {
            LoginManager.instance = new LoginManager();
        }
        return LoginManager.instance;
    }

    /**
     * Starts with no guest user, no tasks and a login time of -1. The two listener objects are
     * created once here and never reassigned.
     */
    public LoginManager() {
        this.tempUser = null;
        this.pendingUid = "";
        this.activity = null;
        this.tempCallback = null;
        this.userId = "";
        this.oauthData = null;
        this.loginTask = null;
        this.loginStartTime = -1L;
        this.bindTask = null;
        this.bindDialog = null;
        this.bindInProgress = false;
        this.userListener = null;
        this.defaultUserListener = new TempLoginCallback(this);
        this.tempUserListener = new EmptyLoginListener(this);
        this.bindUid = "";
        this.bindDelayTimer = null;
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the flag under the "tempauto" key in the "fntempinfo" preferences. A null context
     * only logs an error.
     */
    public void setAutoLogin(final Context context, final boolean b) {
        savePref(context, "tempauto", b);
    }

    /**
     * True only when no guest session is active and the stored flag is set. When no guest is
     * logged in, a null context throws, because getPref calls the context directly.
     */
    public boolean isTempAutoLogin(final Context context) {
        return !this.isTempLoggedIn() && this.getPref(context, "tempauto", false);
    }

    /**
     * A guest counts as logged in only when tempUser is set and its uid is non-blank and not the
     * text "null".
     */
    public boolean isTempLoggedIn() {
        return this.tempUser != null && this.tempUser.isValid();
    }

    /**
     * Sets done before cancel(true), drops the reference and resets loginStartTime to -1, so the
     * next login call is not throttled.
     */
    public void cancelLoginTask() {
        if (this.loginTask != null) {
            this.loginTask.done = true;
            if (!this.loginTask.isCancelled()) {
                this.loginTask.cancel(true);
            }
            this.loginTask = null;
        }
        this.loginStartTime = -1L;
    }

    /**
     * Same cancellation sequence as cancelLoginTask, applied to the bind request. There is no
     * timestamp to reset here.
     */
    public void cancelBindTask() {
        if (this.bindTask != null) {
            this.bindTask.done = true;
            if (!this.bindTask.isCancelled()) {
                this.bindTask.cancel(true);
            }
            this.bindTask = null;
        }
    }

    public void login(final Activity activity, final boolean autoLogin, final SdkCallback sdkCallback) {
        this.activity = activity;
        final long currentTimeMillis = System.currentTimeMillis();
        // Throttle example: with loginStartTime 1000 and now 15000, the gap is 14000 < 20000, so
        // only a toast is shown. The > 0 test skips the throttle while the field holds -1.
        if (this.loginStartTime > 0L && currentTimeMillis - this.loginStartTime < 20000L && this.loginTask != null) {
            Toast.makeText(activity, "正在登录，请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }
        // reset clears the in-memory guest before the stored one is read from disk.
        this.reset();
        final TempUser tempUser = this.readTempUser(activity);
        // The analytics event separates first-time, auto and manual guest logins. No stored guest
        // means a first-time login.
        if (tempUser == null) {
            this.sendEvent("temp_login_start_first");
        }
        else if (autoLogin) {
            this.sendEvent("temp_login_start_auto");
        }
        else {
            this.sendEvent("temp_login_start");
        }
        // A stored guest that is already bound cannot log in as a guest. The callback gets code 1
        // with a message, and no task is started.
        if (tempUser != null && tempUser.hasBind) {
            this.sendEvent("temp_login_fail_local_has_bind");
            if (sdkCallback != null) {
                sdkCallback.onCallback(1, "游客帐号已被绑定，请用绑定的帐号登录~", null);
            }
            return;
        }
        // Any stale task is cancelled before the progress dialog opens. The dialog's cancel
        // listener receives the same callback.
        this.cancelLoginTask();
        DialogHelper.getInstance().showCancelableProgress(this.activity, "游客登录中...", new TempLoginCancelListener(this, sdkCallback));
        // The timestamp is taken just before the task starts, so the throttle above covers this
        // attempt. An empty uid is sent when no guest is stored.
        this.loginStartTime = System.currentTimeMillis();
        (this.loginTask = new TempLoginRequestTask(this, Objects.requireNonNull(SdkCore2.getInstance()), activity, (tempUser == null) ? "" : tempUser.tempUid, sdkCallback, activity, tempUser)).execute(new String[0]);
    }

    public void login(final Activity activity, final SdkCallback sdkCallback) {
        this.login(activity, false, sdkCallback);
    }

    /**
     * Clears in-memory guest state only. Stored files and preferences are left as they are.
     */
    public void reset() {
        this.tempUser = null;
        this.pendingUid = null;
        this.bindInProgress = false;
    }

    public void setUserId(final String s) {
        this.userId = s;
    }

    /**
     * Appends the target to the channel after a '#': channel ch with target t gives "ch#t". An
     * empty target leaves the channel unchanged. The event is then recorded through
     * saveLoginInfoSigned with the platform id.
     */
    protected void sendEventWithTarget(final String s, final String target) {
        final String channel = SdkCore2.getInstance().getChannel();
        String s2 = channel;
        if (!this.isEmpty(target)) {
            s2 = SdkCore2.getInstance().getChannel() + "#" + target;
        }
        SdkLog.logDebug("send " + s + " -> " + target);
        SdkCore2.getInstance().saveLoginInfoSigned(this.activity, SdkCore2.platformId, s, s2);
    }

    protected void sendEvent(final String s) {
        this.sendEventWithTarget(s, "");
    }

    /**
     * When neither memory nor disk holds a guest user, sets the ever_normal_login flag to true.
     */
    public void ensureTempUser(final Context context) {
        TempUser tempUser;
        if (this.tempUser == null) {
            tempUser = this.readTempUser(context);
        }
        else {
            tempUser = this.tempUser;
        }
        if (tempUser == null) {
            this.setEverNormalLogin(context, true);
        }
    }

    /**
     * Without remote config, or when enable is not "1", the button shows only for a stored guest
     * that is not bound. With config enabled, it is hidden while a guest is logged in, when the
     * stored guest is bound, or when no guest exists but a normal login has happened; otherwise it
     * is shown.
     */
    public boolean shouldShowTempLogin(final Activity activity) {
        SdkLog.logDebug("needShowTempLoginButton");
        boolean b = false;
        final RemoteConfig.TempUserConfig tempUserConfig = RemoteConfig.getInstance().tempUserConfig;
        // The stored temp user is only read from disk when a branch needs it
        TempUser tempUser = this.tempUser;
        if (tempUserConfig == null) {
            SdkLog.logDebug("not get cfg");
            if (tempUser == null) {
                tempUser = this.readTempUser(activity);
            }
            if (tempUser != null) {
                if (tempUser.hasBind) {
                    SdkLog.logDebug("has bind");
                }
                else {
                    SdkLog.logDebug("not bind");
                    b = true;
                }
            }
            else {
                SdkLog.logDebug("no temp");
            }
        }
        else if (!"1".equalsIgnoreCase(tempUserConfig.enable)) {
            SdkLog.logDebug("cfg disable");
            if (tempUser == null) {
                tempUser = this.readTempUser(activity);
            }
            if (tempUser != null && !tempUser.hasBind) {
                SdkLog.logDebug("has temp not bind");
                b = true;
            }
            else {
                SdkLog.logDebug("no temp yet");
            }
        }
        else if (this.isTempLoggedIn()) {
            SdkLog.logDebug("bindding");
        }
        else {
            if (tempUser == null) {
                tempUser = this.readTempUser(activity);
            }
            if (tempUser != null && tempUser.hasBind) {
                SdkLog.logDebug("has bind");
            }
            else if (tempUser == null && this.hasEverNormalLogin(activity)) {
                SdkLog.logDebug("has normal login");
            }
            else {
                b = true;
            }
        }
        return b;
    }

    public void setCallback(final PairResultListener tempCallback) {
        this.tempCallback = tempCallback;
    }

    /**
     * Drops the result when no guest is logged in or no activity is set. Otherwise it is handled
     * on the UI thread through BindWorker.
     */
    public void onSetCheckBindResult(final boolean b, final String s) {
        if (!this.isTempLoggedIn()) {
            SdkLog.logDebug("onSetCheckBindResult cancel: temp not login");
            return;
        }
        if (this.activity == null) {
            return;
        }
        this.activity.runOnUiThread(new BindWorker(this, b, s));
    }

    /**
     * Shows the delayed bind prompt with the bind tip text and a retry callback tied to this
     * activity.
     */
    void showBindDialogDelay(final Activity activity) {
        final String guestBindTip = GuestTips.guestBindTip;
        this.sendEvent("temp_show_bind_dlg_delay");
        this.showBindDialog(activity, guestBindTip, new ShowBindDialogRetryCallback(this, activity));
    }

    /**
     * Closes any earlier bind dialog first, so bindDialog refers to only one dialog.
     * bindInProgress is set before the new dialog is shown.
     */
    private void showBindDialog(final Activity activity, final String message, final SdkCallback sdkCallback) {
        this.activity = activity;
        this.dismissDialog();
        this.bindInProgress = true;
        final AlertDialog.Builder alertBuilder = AppUtils.createDialogBuilder(activity);
        alertBuilder.setTitle("温馨提示");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("立即绑定", new BindDialogClickListener(this, sdkCallback));
        alertBuilder.setOnCancelListener(new BindDialogCancelListener(this, sdkCallback));
        (this.bindDialog = alertBuilder.create()).setOnDismissListener(new DialogDismissListener(this));
        this.bindDialog.show();
    }

    /**
     * Cancels any running login task before the bind request starts. The progress dialog here has
     * no cancel listener. The guest uid is passed to the task twice.
     */
    private void doBind(final Activity activity, final String tempUid, final String bindUid, final SdkCallback sdkCallback) {
        this.activity = activity;
        this.sendEvent("temp_bind_do");
        this.cancelLoginTask();
        DialogHelper.getInstance().showCancelableProgress(this.activity, "正在绑定...", null);
        (this.bindTask = new TempBindRequestTask(this, Objects.requireNonNull(SdkCore2.getInstance()), activity, tempUid, bindUid, sdkCallback, tempUid)).execute(new String[0]);
    }

    /**
     * Starts a background task with the triple, context and callback. The outcome reaches the
     * caller only through that callback.
     */
    private void bindByOauth(final Context context, final StringTriple stringTriple, final SdkCallback sdkCallback) {
        this.sendEvent("temp_bind_oauth_start");
        new OauthFetchTask(this, stringTriple, context, sdkCallback).execute(new String[0]);
    }

    /**
     * Same dialog flow as the delayed prompt, but with the recharge tip and a different callback.
     */
    protected void showBindDialogForPay(final Activity activity) {
        this.sendEvent("temp_show_bind_dlg_pay");
        this.showBindDialog(activity, GuestTips.guestRechargeTip, new ShowBindDialogCallback(this, activity));
    }

    /**
     * Writes the same encrypted JSON to the internal and external path, so readTempUser can
     * recover it from either copy. If encryption fails, both files are overwritten with an empty
     * string.
     */
    void saveTempUser(final Context context, final TempUser tempUser) {
        final long currentTimeMillis = System.currentTimeMillis();
        for (final String s : this.getTempFilePaths(context)) {
            AppUtils.writeFile(s, this.encryptTempInfo(tempUser.toString()));
        }
        SdkLog.logDebug("save " + (System.currentTimeMillis() - currentTimeMillis) + "ms");
    }

    private void savePref(final Context context, final String s, final boolean b) {
        if (context != null) {
            // Mode 0 is private, and commit writes synchronously on the calling thread.
            context.getSharedPreferences("fntempinfo", 0).edit().putBoolean(s, b).commit();
        }
        else {
            SdkLog.logError("save pref err: context is null");
        }
    }

    /**
     * Restores the saved user listener first, even when the triple is null and binding stops with
     * a toast.
     */
    void onBindLoginSuccess(final StringTriple stringTriple) {
        this.bindInProgress = false;
        FnSdk.getInstance().setUserListener(this.userListener);
        if (stringTriple == null) {
            this.sendEvent("temp_bind_login_succ_user_null");
            Toast.makeText(this.activity, "绑定失败：登录用户为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.sendEvent("temp_bind_login_succ");
        DialogHelper.getInstance().showCancelableProgress(this.activity, "正在绑定...", null);
        // With a user triple, binding continues through OAuth while the progress dialog stays
        // open.
        this.bindByOauth(this.activity, stringTriple, new OauthLoginCallback(this));
    }

    /**
     * Checks bindUid, tempUser and the guest uid in turn. Any missing value dismisses progress,
     * shows a toast and falls back to restoreUserFlow, leaving bindUid unchanged.
     */
    void onBindCheckResult(final boolean b, final String s) {
        if (this.isEmpty(this.bindUid)) {
            DialogHelper.getInstance().dismissProgress();
            Toast.makeText(this.activity, "绑定失败：bindUid为空", Toast.LENGTH_SHORT).show();
            SdkLog.logError("bind err: bindUid is empty");
            this.restoreUserFlow(this.activity);
        }
        else if (this.tempUser == null) {
            DialogHelper.getInstance().dismissProgress();
            Toast.makeText(this.activity, "绑定失败：游客未登录", Toast.LENGTH_SHORT).show();
            SdkLog.logError("bind err: tempUser is null");
            this.restoreUserFlow(this.activity);
        }
        else if (this.isEmpty(this.tempUser.tempUid)) {
            DialogHelper.getInstance().dismissProgress();
            Toast.makeText(this.activity, "绑定失败：游客uid为空", Toast.LENGTH_SHORT).show();
            SdkLog.logError("bind err: tempUser.tempUid is empty");
            this.restoreUserFlow(this.activity);
        }
        else {
            // A passing check starts the bind request. A failing one restores the user flow, then
            // shows the server message s in an alert. In both cases bindUid is cleared afterwards.
            if (b) {
                this.sendEvent("temp_bind_check_bind_succ");
                this.doBind(this.activity, this.tempUser.tempUid, this.bindUid, new BindResultCallback(this));
            }
            else {
                this.sendEvent("temp_bind_check_bind_fail");
                DialogHelper.getInstance().dismissProgress();
                this.restoreUserFlow(this.activity);
                DialogHelper.showAlert(this.activity, "温馨提示", "绑定失败：" + s, "知道了");
            }
            this.bindUid = "";
        }
    }

    /**
     * Does a read-modify-write on each copy, so other keys are kept. A missing or corrupt copy is
     * replaced by a new object holding just this key. Because each copy is updated separately, the
     * two can differ in their other keys.
     */
    private void saveFlagToJson(final Context context, final String name, final boolean value) {
        for (final String filePath : this.getAltFilePaths(context)) {
            final String file = AppUtils.readFile(filePath);
            JSONObject json = null;
            if (!this.isEmpty(file)) {
                try {
                    json = new JSONObject(file);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            if (json == null) {
                json = new JSONObject();
            }
            try {
                json.put(name, value);
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
            String string;
            if (json == null) {
                string = "";
            }
            else {
                string = json.toString();
            }
            AppUtils.writeFile(filePath, string);
        }
    }

    /**
     * Blank strings and the text "null" in any case count as empty; for example, "  " and "NULL"
     * are both empty.
     */
    private boolean isEmpty(final String s) {
        return s == null || s.trim().length() == 0 || s.equalsIgnoreCase("null");
    }

    private String encryptTempInfo(final String s) {
        // Any failure produces an empty string, which saveTempUser then writes as the file
        // content.
        String encrypt;
        try {
            // Key is the first 8 chars of an MD5 over device id, game id and platform id
            encrypt = AppUtils.encrypt(s, AppUtils.md5(SdkCore2.getInstance().getDeviceId() + FNConfig.fn_gameId + FNConfig.fn_platformId + 's').substring(0, 8));
        }
        catch (Exception ex) {
            SdkLog.logError("err: " + ex.getMessage());
            encrypt = "";
        }
        return encrypt;
    }

    /**
     * Returns from the first copy that parses, giving the default if that copy lacks the key. Only
     * a missing or corrupt copy, or a non-boolean value, makes it try the next path.
     */
    private boolean readFlagFromJson(final Context context, final String name, boolean boolean1) {
        for (final String filePath : this.getAltFilePaths(context)) {
            final String file = AppUtils.readFile(filePath);
            if (!this.isEmpty(file)) {
                try {
                    final JSONObject jsonObject = new JSONObject(file);
                    if (jsonObject.has(name)) {
                        boolean1 = jsonObject.getBoolean(name);
                    }
                    return boolean1;
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return boolean1;
    }

    /**
     * Reads the same preferences file as savePref. Unlike savePref, it does not check for a null
     * context.
     */
    private boolean getPref(final Context context, final String s, final boolean b) {
        return context.getSharedPreferences("fntempinfo", 0).getBoolean(s, b);
    }

    /**
     * Any earlier timer is cancelled first, so a delay below 1 or a logged-out guest leaves no
     * timer running. Otherwise BindDelayTask runs once after n milliseconds, for example 1800000
     * for the default 1800 s.
     */
    private void scheduleBindCheck(final Activity activity, final int n) {
        this.cancelBindDelayTimer();
        if (n < 1) {
            return;
        }
        if (!this.isTempLoggedIn()) {
            SdkLog.logDebug("checkBindDelay cancel: temp not login");
            return;
        }
        SdkLog.logDebug("bind delay " + n);
        (this.bindDelayTimer = new Timer()).schedule(new BindDelayTask(this, activity), n);
    }

    /**
     * Ignored unless a guest is logged in. A raw account with no raw uid arms the bind-check timer
     * using getCheckDelay.
     */
    public void setOauthData(final Activity activity, final String s) {
        if (!this.isTempLoggedIn()) {
            SdkLog.logDebug("temp setOauthData cancel: temp not login");
            return;
        }
        SdkLog.logDebug("temp setOauthData");
        this.oauthData = new OauthData(s);
        if (this.oauthData.isRawAccount() && !this.oauthData.hasRawUid()) {
            this.scheduleBindCheck(activity, this.getCheckDelay());
        }
    }

    public TempUser getTempUser() {
        return this.tempUser;
    }

    /**
     * Reads from disk on every call instead of using the in-memory guest.
     */
    public boolean hasTempUser(final Context context) {
        final TempUser tempUser = this.readTempUser(context);
        return tempUser != null && !this.isEmpty(tempUser.tempUid);
    }

    /**
     * Tries the internal copy first, then the external one. The first copy that is non-empty and
     * decrypts to non-empty text is parsed and returned at once. Parse errors are only logged, so
     * the returned user may hold partly default fields. The timing log runs only when nothing is
     * found.
     */
    private TempUser readTempUser(final Context context) {
        final long currentTimeMillis = System.currentTimeMillis();
        TempUser tempUser = null;
        final String[] tempFilePaths = this.getTempFilePaths(context);
        for (int length = tempFilePaths.length, i = 0; i < length; ++i) {
            final String file = AppUtils.readFile(tempFilePaths[i]);
            if (!this.isEmpty(file)) {
                final String decryptTempInfo = this.decryptTempInfo(file);
                SdkLog.logDebug("" + decryptTempInfo);
                if (!this.isEmpty(decryptTempInfo)) {
                    (tempUser = new TempUser()).parseJson(decryptTempInfo);
                    return tempUser;
                }
            }
        }
        SdkLog.logDebug("read " + (System.currentTimeMillis() - currentTimeMillis) + "ms");
        return tempUser;
    }

    /**
     * Uses the same derived 8-character key as encryptTempInfo. On failure it returns "", so
     * readTempUser moves on to the next path.
     */
    private String decryptTempInfo(final String s) {
        String decrypt;
        try {
            decrypt = AppUtils.decrypt(s, AppUtils.md5(SdkCore2.getInstance().getDeviceId() + FNConfig.fn_gameId + FNConfig.fn_platformId + 's').substring(0, 8));
        }
        catch (Exception ex) {
            SdkLog.logError("err: " + ex.getMessage());
            decrypt = "";
        }
        return decrypt;
    }

    // Temp user data is kept in both the app's private dir and external storage
    private String[] getTempFilePaths(final Context context) {
        // Both paths share one file name, so the two copies mirror each other.
        final String s = "/" + this.getTempFileName(context);
        return new String[] { this.getInternalDir(context) + s, this.getExternalDir(context) + s };
    }

    /**
     * Uses the same two directories but a different file name, so flags and guest data are kept in
     * separate files.
     */
    private String[] getAltFilePaths(final Context context) {
        final String s = "/" + this.getAltFileName(context);
        return new String[] { this.getInternalDir(context) + s, this.getExternalDir(context) + s };
    }

    /**
     * The name is an MD5 hash over game id, platform id and device id joined with the letters 't'
     * and 'd', plus a ".0" suffix. The flag file uses 'u' and ".1" instead.
     */
    private String getTempFileName(final Context context) {
        return AppUtils.md5(FNConfig.fn_gameId + 't' + FNConfig.fn_platformId + 'd' + SdkCore2.getInstance().getDeviceId()) + '.' + '0';
    }

    /**
     * Returns milliseconds: the remote bindDelay in seconds, or 1800 s without config, so 1800
     * gives 1800000.
     */
    private int getCheckDelay() {
        final RemoteConfig.TempUserConfig tempUserConfig = RemoteConfig.getInstance().tempUserConfig;
        int n;
        if (tempUserConfig == null) {
            n = 1800;
        }
        else {
            n = tempUserConfig.bindDelay;
        }
        return n * 1000;
    }

    private String getAltFileName(final Context context) {
        return AppUtils.md5(FNConfig.fn_gameId + 'u' + FNConfig.fn_platformId + 'd' + SdkCore2.getInstance().getDeviceId()) + '.' + '1';
    }

    /**
     * Creates the directory if it is missing. The mkdirs result is not checked, so the path is
     * returned either way.
     */
    private String getExternalDir(final Context context) {
        final String s = Environment.getExternalStorageDirectory().getAbsolutePath() + AppUtils.decode("Ly5mbmRhdGEvYmluLw==");
        final File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
        return s;
    }

    /**
     * Builds a path under Context.getDir with mode 0 (private) and creates the subdirectory if
     * needed.
     */
    private String getInternalDir(final Context context) {
        final String s = context.getDir(AppUtils.decode("Zm5kYXRh"), 0).getAbsolutePath() + AppUtils.decode("L2Jpbg==");
        final File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
        return s;
    }

    public void setEverNormalLogin(final Context context, final boolean b) {
        this.saveFlagToJson(context, "ever_normal_login", b);
    }

    /**
     * False unless some copy of the flag file explicitly stores true.
     */
    public boolean hasEverNormalLogin(final Context context) {
        return this.readFlagFromJson(context, "ever_normal_login", false);
    }

    public void setEverTempLogin(final Context context, final boolean b) {
        this.saveFlagToJson(context, "ever_temp_login", b);
    }

    public boolean hasEverTempLogin(final Context context) {
        return this.readFlagFromJson(context, "ever_temp_login", false);
    }

    /**
     * Posts the prompt to the UI thread, so it can be called from a background thread.
     */
    protected void showUiDialog(final Activity activity) {
        activity.runOnUiThread(new LoginPromptThread(this, activity));
    }

    /**
     * Deletes both guest copies but keeps the flag files and the auto-login preference.
     * clearAllTempData does the reverse.
     */
    public void clearTempFiles(final Context context) {
        final String[] tempFilePaths = this.getTempFilePaths(context);
        for (int length = tempFilePaths.length, i = 0; i < length; ++i) {
            final File file = new File(tempFilePaths[i]);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void clearAllTempData(final Context context) {
        this.setAutoLogin(context, false);
        final String[] altFilePaths = this.getAltFilePaths(context);
        for (int length = altFilePaths.length, i = 0; i < length; ++i) {
            final File file = new File(altFilePaths[i]);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Stops the delayed-prompt timer and both request tasks. Dialogs and in-memory guest state are
     * left as they are.
     */
    public void cancelAll() {
        this.cancelBindDelayTimer();
        this.cancelLoginTask();
        this.cancelBindTask();
    }

    /**
     * Rewrites the stored guest with hasBind set to false in both copies. With no stored guest,
     * nothing is written.
     */
    public void markUnbound(final Context context) {
        final TempUser tempUser = this.readTempUser(context);
        if (tempUser != null) {
            tempUser.hasBind = false;
            this.saveTempUser(context, tempUser);
        }
    }

    /**
     * Uses the last stored activity as the context, so with none set, savePref only logs an error.
     */
    public void logout() {
        SdkLog.logDebug("temp logout");
        this.setAutoLogin(this.activity, false);
        this.reset();
    }

    public void dismissDialog() {
        if (this.bindDialog != null) {
            if (this.bindDialog.isShowing()) {
                this.bindDialog.dismiss();
            }
            this.bindDialog = null;
        }
    }

    /**
     * Exceptions from cancel are only printed, and the reference is cleared either way.
     */
    public void cancelBindDelayTimer() {
        if (this.bindDelayTimer != null) {
            try {
                this.bindDelayTimer.cancel();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.bindDelayTimer = null;
        }
    }

    /**
     * Installs the guest listener only around the login call, then restores the saved user
     * listener.
     */
    void restoreUserFlow(final Activity activity) {
        FnSdk.getInstance().setUserListener(this.tempUserListener);
        FnSdk.getInstance().login(activity);
        FnSdk.getInstance().setUserListener(this.userListener);
    }

    /**
     * Returns an empty string when no guest is in memory.
     */
    public String getBindType() {
        String bindType;
        if (this.tempUser == null) {
            bindType = "";
        }
        else {
            bindType = this.tempUser.bindType;
        }
        return bindType;
    }

    /**
     * Blocks payment for an unbound in-memory guest, or for OAuth data of a raw account without a
     * raw uid. Otherwise payment is allowed, including when there is no guest at all.
     */
    public boolean canPay() {
        SdkLog.logDebug("checkCanPay");
        boolean b = true;
        if (this.tempUser != null && !this.tempUser.hasBind) {
            SdkLog.logDebug("temp not bind");
            b = false;
        }
        boolean b2 = b;
        if (this.oauthData != null) {
            b2 = b;
            if (this.oauthData.isRawAccount()) {
                b2 = b;
                if (!this.oauthData.hasRawUid()) {
                    SdkLog.logDebug("oauth not bind");
                    b2 = false;
                }
            }
        }
        return b2;
    }

    /**
     * Guest record stored as JSON. toString and parseJson use the same four keys, so the stored
     * form round-trips.
     */
    public static class TempUser
    {
        public String bindType;
        public boolean hasBind;
        public String tempName;
        public String tempUid;
        
        public TempUser() {
            this.tempUid = "";
            this.tempName = "";
            this.bindType = "";
            this.hasBind = false;
        }
        
        /**
         * Same emptiness rule as the manager's isEmpty: a blank uid or the text "null" is invalid.
         */
        public boolean isValid() {
            return this.tempUid != null && this.tempUid.trim().length() > 0 && !this.tempUid.equalsIgnoreCase("null");
        }
        
        /**
         * Reads fields in order. A missing or mistyped key stops parsing at that point and leaves
         * the later fields at their defaults.
         */
        void parseJson(final String json) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                this.tempUid = jsonObject.getString("tempUid");
                this.tempName = jsonObject.getString("tempName");
                this.hasBind = jsonObject.getBoolean("hasBind");
                this.bindType = jsonObject.getString("bindType");
            }
            catch (JSONException ex) {
                SdkLog.logDebug("err: " + ex.getMessage());
            }
        }
        
        /**
         * Produces the JSON text that saveTempUser encrypts and writes.
         */
        @Override
        public String toString() {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tempUid", this.tempUid);
                jsonObject.put("tempName", this.tempName);
                jsonObject.put("hasBind", this.hasBind);
                jsonObject.put("bindType", this.bindType);
            }
            catch (JSONException ex) {
                SdkLog.logDebug("err: " + ex.getMessage());
            }
            return jsonObject.toString();
        }
    }
}
