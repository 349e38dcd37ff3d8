/*
 * Checks the server for a newer app version, remembers the answer, and can download and launch the
 * offered package. upgrade() makes two requests in a chain: it reads the policy JSON into an
 * UpgradeInfo, then fetches the resource named by that policy's patch field, so subscribers only
 * see the info once both have answered. The result is kept in the static upgradeInfo, which
 * ignoreUpgrade() and downLoadAndInstall() read. Both of those do nothing until a check has
 * succeeded. A failed check is only logged, emits no event, and leaves any earlier upgradeInfo in
 * place.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.BuildConfig;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.model.bizservice.upgrade.http.downloader.DownLoader;

import java.io.File;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Response;

import tutu.ApiClient;
import tutu.ApiConfig;
import tutu.ApiRxTransformers;
import tutu.Logger;
import tutu.PrefsHelper;

/**
 * 升级: asks the server's upgrade policy; a newer version that was not ignored is announced with
 * EVENT_VER_UPGRADE_ARRIVED (HomeActivity then opens UpgradeActivity), else EVENT_VER_RECENT.
 */
public class UpgradeModule {

    /**
     * Preference key holding the version code the user chose to skip. 0, the default read back,
     * matches no stored choice.
     */
    private static final String KEY_IGNORED_VERSION = "upgrade_ignored_version";
    private static final int NOTIFICATION_ID = 300;

    /**
     * Static, so every UpgradeModule instance shares the last successful check's result. It is
     * written only on the subscriber's success path.
     */
    private static UpgradeInfo upgradeInfo;

    /**
     * The policy of the last check, or null before one succeeded.
     */
    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void upgrade() {
        ApiClient.getInstance().getUpgradeService()
                .queryPolicy("upgrade/policy")
                .flatMap(new Function<Response<ResponseBody>, Flowable<UpgradeInfo>>() {
                    @Override
                    public Flowable<UpgradeInfo> apply(Response<ResponseBody> response) throws Exception {
                        // At this point info.patch still holds what the policy JSON gave: the name
                        // of the resource that holds the patch notes. It is used in the next
                        // request's path before being overwritten.
                        final UpgradeInfo info = new Gson().fromJson(response.body().string(), UpgradeInfo.class);
                        return ApiClient.getInstance().getUpgradeService()
                                .queryPatch("upgrade/" + info.patch)
                                .map(new Function<Response<ResponseBody>, UpgradeInfo>() {
                                    @Override
                                    public UpgradeInfo apply(Response<ResponseBody> patch) throws Exception {
                                        // A non-successful patch response leaves patch as ""
                                        // rather than the resource name, so getPatch() never
                                        // returns the name.
                                        info.patch = patch.isSuccessful() ? patch.body().string() : "";
                                        return info;
                                    }
                                });
                    }
                })
                .compose(ApiRxTransformers.<UpgradeInfo>passThrough())
                .subscribe(new Consumer<UpgradeInfo>() {
                    @Override
                    public void accept(UpgradeInfo info) {
                        // Stored before the decision, so the upgrade screen can read the policy
                        // even when EVENT_VER_RECENT is emitted.
                        upgradeInfo = info;
                        // Example: with version_code 15, a build whose VERSION_CODE is 14 and
                        // strength "Force", newer is true. If the strength string is missing or
                        // unknown, getStrength() gives None and newer is false whatever the code.
                        boolean newer = info.versionCode > BuildConfig.VERSION_CODE
                                && info.getStrength() != UpgradePolicy.Strength.None;
                        // Force skips the ignored-version check. For any other strength that
                        // passes newer, a version code equal to the stored ignored one is reported
                        // as recent instead.
                        if (newer && (info.getStrength() == UpgradePolicy.Strength.Force
                                || PrefsHelper.getInt2(KEY_IGNORED_VERSION, 0) != info.versionCode)) {
                            Apollo.emit("EVENT_VER_UPGRADE_ARRIVED");
                        } else {
                            Apollo.emit("EVENT_VER_RECENT");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // No event is emitted here, so listeners hear neither arrival nor recent
                        // on failure.
                        Logger.error("upgrade check failed: %s", t.getMessage());
                    }
                });
    }

    /**
     * The offered version is not announced again.
     */
    public void ignoreUpgrade() {
        // Called before any successful check, this stores nothing.
        if (upgradeInfo != null) {
            PrefsHelper.putInt2(KEY_IGNORED_VERSION, upgradeInfo.versionCode);
        }
    }

    /**
     * Downloads the offered apk with a progress notification (icon iconRes) and opens the installer.
     */
    public void downLoadAndInstall(final int iconRes) {
        // Returns silently, with no notification or callback, until upgrade() has stored a policy.
        if (upgradeInfo == null) {
            return;
        }
        final Context context = RecorderApplication.getContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconRes)
                .setContentTitle(upgradeInfo.getApkVersion().toString());
        // HttpUrl.resolve follows relative-link rules. An apk_url such as
        // "/files/recorder-1.1.4.apk" replaces the host's path, and a full URL replaces the whole
        // address.
        String url = HttpUrl.get(ApiConfig.HOST_TEST).resolve(upgradeInfo.apkUrl).toString();
        // The same file name in the external cache directory is used for every download.
        DownLoader.down(url, new File(context.getExternalCacheDir(), "upgrade.apk"), new DownLoader.DownLoaderListener() {
            @Override
            public void onStart(int totalLength) {
                // A total length of zero or less is taken as unknown, so the notification shows an
                // indeterminate bar instead of 0 of 0.
                manager.notify(NOTIFICATION_ID, builder.setProgress(totalLength, 0, totalLength <= 0).build());
            }

            @Override
            public void onProgress(int totalLength, int downloadLength) {
                manager.notify(NOTIFICATION_ID, builder.setProgress(totalLength, downloadLength, false).build());
            }

            @Override
            public void onSuccess(File targetFile) {
                // The progress notification is removed before the installer opens, on success and
                // on failure alike.
                manager.cancel(NOTIFICATION_ID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // lets the installer be handed a file:// uri
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                // The context is the application context rather than an activity, and Android
                // requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }

            @Override
            public void onFailed(int code, File targetFile) {
                manager.cancel(NOTIFICATION_ID);
                // Only the code is logged. No event is emitted and no retry is made.
                Logger.error("upgrade download failed: %s", code);
            }
        });
    }

    /**
     * The server's upgrade policy; patch holds the patch notes once fetched.
     */
    public static class UpgradeInfo {
        /**
         * Read by Gson from the JSON key "strength". It stays a raw string, and getStrength() maps
         * it to the enum.
         */
        private String strength;
        @SerializedName("apk_version")
        private String apkVersion;
        /**
         * Compared with BuildConfig.VERSION_CODE and stored as the ignored version, so it must be
         * an integer in the JSON.
         */
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("apk_size")
        private String apkSize;
        @SerializedName("apk_url")
        private String apkUrl;
        /**
         * Holds the patch resource name right after parsing, then the fetched notes text, or "" if
         * that fetch was not successful.
         */
        private String patch;

        public UpgradePolicy.Strength getStrength() {
            try {
                // Enum.valueOf is case-sensitive and throws for a null or unknown name. Both are
                // RuntimeExceptions, so "force" or a missing field both become None.
                return UpgradePolicy.Strength.valueOf(strength);
            } catch (RuntimeException e) {
                return UpgradePolicy.Strength.None;
            }
        }

        public String getApkVersion() {
            return apkVersion;
        }

        public String getApkSize() {
            return apkSize;
        }

        public String getPatch() {
            return patch;
        }
    }
}
