/*
 * Robolectric tests that drive the object FnSdk.getInstance() returns from the app's home screen,
 * record each callback as a string in one shared list, and compare the whole list in order. Every
 * expected list opens with init, which the setup adds only when it finds the init success line in
 * the log. Work the SDK finishes on its own threads is awaited by sleeping and idling the main
 * looper until the list reaches a given size. The tests cover account events, payment, unknown
 * invoke actions, share configuration and the three image-pick actions, whose activity results
 * must come back to the waiting callback.
 */
package com.lanvelor.fnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.entity.StringTriple;
import com.lanvelor.recorder.AppUnderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tutu.AccountListener;
import tutu.CompletionListener;
import tutu.GameActivity;
import tutu.MessageListener;

@RunWith(RobolectricTestRunner.class)
public class FnSdkTest {
    /**
     * Every listener in this class writes into this list, so one toString comparison checks which
     * callbacks came and in what order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void initSdk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppUnderTest.home();
        // the home screen logs how the SDK's init called back
        if (ShadowLog.getLogs().stream().anyMatch(item -> "初始化成功".equals(item.msg))) {
            // Only an exact match on the success message counts, so an init that logged anything
            // else leaves the list empty and every test's expected list then fails.
            heard.add("init");
        }
    }

    /** Idles the main looper until the list holds n entries (work on the SDK's own threads). */
    static void awaitSize(List<?> list, int n) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about ten seconds, and then returns even when the
        // size was never reached, leaving the next assertion to fail.
        for (int i = 0; i < 500 && list.size() < n; i++) {
            Thread.sleep(20);
            // Callbacks posted to the main looper run only when the test idles it, so each round
            // gives them a chance to reach the list.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsThePlatformAdapterAndCallsBack() {
        assertEquals("[init]", heard.toString());
    }

    @Test
    public void accountEventsReachTheUserListener() {
        // Each account event adds a fixed word; a login also adds the user triple's third field,
        // which the expected list shows as a JSON object of ids.
        FnSdk.getInstance().setUserListener(new AccountListener() {
            public void onCancel() { heard.add("cancel"); }
            public void onLoginSuccess(StringTriple user) { heard.add("login " + user.third); }
            public void onLoginFailed(String error) { heard.add("login failed"); }
            public void onLogout() { heard.add("logout"); }
            public void onSwitchSuccess(StringTriple user) { heard.add("switch"); }
            public void onSwitchFailed(String error) { heard.add("switch failed"); }
        });
        FnSdk.getInstance().login(activity);
        FnSdk.getInstance().logout(activity);
        // The platform adapter has no account switch of its own: it says so, and stays silent.
        FnSdk.getInstance().switchUser(activity);
        assertFalse(FnSdk.getInstance().isSurportFunc("switchUser"));
        FnSdk.getInstance().exit(new CompletionListener() {
            public void onCompleted() { heard.add("exit"); }
        });
        // One idle without any sleep is enough here: login, logout and exit are expected to call
        // back on the main thread, giving login, logout and exit after init and nothing for the
        // switch.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init, login {\"fnpid\":\"464\",\"fngid\":\"YOUR_FN_GAME_ID\"}, logout, exit]", heard.toString());
    }

    private MessageListener recordingPay() {
        return new MessageListener() {
            public void onCancel() { heard.add("cancel"); }
            // Only the first line of an error message is kept, so a multi-line message compares as
            // its first line.
            public void onError(String s) { heard.add("error " + s.split("\n")[0]); }
            public void onDone() { heard.add("done"); }
        };
    }

    @Test
    public void payRequestsAnOrderAndTheListenerHearsHowItEnded() throws Exception {
        OrderInfo order = new OrderInfo();
        order.uid = "1001";
        order.serverId = "7";
        order.price = "6";
        order.productId = "p1";
        order.productCount = "1";
        order.callbackInfo = "cb";
        FnSdk.getInstance().pay(activity, order, recordingPay());
        // The order id is stamped before the request goes out; the order address is one of the
        // SDK's hidden ones, blank here, so the request fails and the listener hears it.
        assertEquals(14, SdkCore2.getInstance().getLastOrderId().length());
        // Three entries are init plus the two pay callbacks, expected as cancel followed by the
        // order failure error, never done.
        awaitSize(heard, 3);
        assertEquals("[init, cancel, error 下单失败！]", heard.toString());
    }

    @Test
    public void payWithoutAUidIsRefusedBeforeAnyOrder() {
        OrderInfo order = new OrderInfo();
        // A uid of "0" is refused before any order is made, and the null order in the next call is
        // refused too; both errors arrive in call order after one idle, with no cancel before
        // either.
        order.uid = "0";
        FnSdk.getInstance().pay(activity, order, recordingPay());
        FnSdk.getInstance().pay(activity, null, recordingPay());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init, error UID有误, 值为：0, error productInfo 为 null]", heard.toString());
    }

    private SdkCallback recordingCallback() {
        return new SdkCallback() {
            public void onCallback(int state, String msg, SsjjFNParams data) {
                // A null data adds nothing, but data without an outputPath adds " null", which is
                // why some expected entries end in null.
                heard.add(state + " " + msg + (data == null ? "" : " " + data.get("outputPath")));
            }
        };
    }

    @Test
    public void invokeAnswersAnUnknownActionAsUnsupported() {
        // invoke returns false for an action it does not know and still calls back once, with
        // state 1 and the action's name in the message.
        assertFalse(FnSdk.getInstance().invoke(activity, "noSuchAction", new SsjjFNParams(), recordingCallback()));
        assertEquals("[init, 1 不支持此方法：noSuchAction]", heard.toString());
    }

    /** The phone's media store: Android hands a camera's file:// output to it before the camera starts. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every call on this provider, whatever its method, answers the same fixed media image uri
         * under EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The remaining provider operations do nothing so the class can be registered; a query
         * returns no cursor.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void shareConfigComesFromTheBlankShareAddressAndTextMergeWaitsForIt() throws Exception {
        SsjjFNParams role = new SsjjFNParams();
        role.put("uid", "1001");
        role.put("roleId", "r1");
        // This first load carries only uid and roleId, so it is refused with a message listing the
        // four role fields it lacks.
        FnSdk.getInstance().invoke(activity, "loadShareConfig", role, recordingCallback());
        SsjjFNParams merge = new SsjjFNParams();
        merge.put("action", "invite");
        // A text merge before any share config has loaded is refused at once with state 1.
        FnSdk.getInstance().invoke(activity, "mergeTextToImage", merge, recordingCallback());
        role.put("roleName", "hero");
        role.put("roleLevel", "3");
        role.put("serverId", "7");
        role.put("serverName", "s7");
        // With the role complete the load goes ahead, and the test expects it to come back with
        // state 1, an empty return value and no outputPath.
        FnSdk.getInstance().invoke(activity, "loadShareConfig", role, recordingCallback());
        // Four entries are init, the two refusals and the load's answer; nothing idles after the
        // second merge, so it must call back synchronously, and it answers with a different
        // message from the first merge.
        awaitSize(heard, 4);
        FnSdk.getInstance().invoke(activity, "mergeTextToImage", merge, recordingCallback());
        assertEquals("[init, 1 输入有误，请重新设值：\nroleName: null\nroleLevel: null\nserverId: null\nserverName: null, "
                + "1 分享配置未加载，请先调用 loadShareConfig 接口, 1 返回值为空 null, 1 分享配置项为空]", heard.toString());
    }

    @Test
    public void imagePickActionsAnswerWithTheChosenImage() {
        // The game asks for pictures (the app's screens are FragmentActivities, which take only 16-bit request codes).
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Registered before the camera request so that the media store call made while the capture
        // intent starts finds this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File picked = new File(game.getCacheDir(), "picked.png");
        SsjjFNParams camera = new SsjjFNParams();
        camera.put("outputPath", new File(game.getCacheDir(), "photo.jpg").getPath());
        // For the camera pick, invoke returns true once it has started a capture intent for a
        // result.
        assertTrue(FnSdk.getInstance().invoke(game, "pickImageFromCamera", camera, recordingCallback()));
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // The codes passed to onActivityResult, 439916788 for the camera, 439916789 for the
        // gallery and 439916790 for the crop, are the ones the test expects the SDK to use; this
        // result has no data and is expected to report the outputPath passed in, with state 0.
        FnSdk.getInstance().onActivityResult(439916788, Activity.RESULT_OK, null);

        FnSdk.getInstance().invoke(game, "pickImageFromLocal", new SsjjFNParams(), recordingCallback());
        assertEquals(Intent.ACTION_PICK, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // The gallery result carries a file uri of picked.png, a file never created, and the
        // success entry reports the path taken from that uri.
        FnSdk.getInstance().onActivityResult(439916789, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        SsjjFNParams crop = new SsjjFNParams();
        crop.put("inputPath", picked.getPath());
        crop.put("outputPath", new File(game.getCacheDir(), "crop.jpg").getPath());
        // Cropping takes both inputPath and outputPath, and its result without data is expected to
        // report the outputPath.
        FnSdk.getInstance().invoke(game, "pickImageFromCrop", crop, recordingCallback());
        assertEquals("com.android.camera.action.CROP", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        FnSdk.getInstance().onActivityResult(439916790, Activity.RESULT_OK, null);

        FnSdk.getInstance().invoke(game, "pickImageFromLocal", new SsjjFNParams(), recordingCallback());
        // A cancelled gallery pick reports state 2 with params that hold no outputPath, hence the
        // trailing null.
        FnSdk.getInstance().onActivityResult(439916789, Activity.RESULT_CANCELED, null);

        // Expected paths are built from the cache dir so the test does not depend on where
        // Robolectric puts it.
        String dir = game.getCacheDir().getPath();
        assertEquals("[init, 0 成功 " + dir + "/photo.jpg, 0 成功 " + dir + "/picked.png, 0 成功 " + dir
                + "/crop.jpg, 2 用户取消 null]", heard.toString());
    }
}
