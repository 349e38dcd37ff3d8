/*
 * Robolectric tests of the SDK's version check and update dialog, run with external storage
 * mounted, free space registered for it and an active Wi-Fi connection. One test runs a check that
 * is expected to fail and expects only a check failure callback. The other shows the update dialog
 * for a hand-built UpdateInfo, clicks its button and waits for the apk served by a local HTTP
 * server to land on disk byte for byte. A dynamic proxy records every UpdateListener call by name,
 * default methods included, so the expected list shows exactly which callbacks ran.
 */
package com.lanvelor.fnsdk.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.recorder.AppUnderTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tutu.UpdateListener;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private HttpServer server;

    @Before
    public void onWifiWithAnSdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, all free and available, for the storage root, so a free-space
        // check on the card sees room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity = AppUnderTest.home();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, so the network checks before a download
        // pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** An UpdateListener that writes down each call by name. */
    private UpdateListener recording() {
        // Every interface method lands here, default ones included, and returns null, which fits
        // since each UpdateListener method is void.
        InvocationHandler h = (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        };
        return (UpdateListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UpdateListener.class}, h);
    }

    @Test
    public void checkWithTheBlankUpdateAddressReportsACheckFailure() throws Exception {
        FnSdk.getInstance().checkAndUpdateVersion(activity, recording());
        // Waits up to about ten seconds for the first callback and expects it to be the only one.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[onCheckVersionFailure]", heard.toString());
    }

    private static void collectTexts(View v, List<String> out) {
        // Walks the view tree depth first, collecting each TextView's text in child order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void updateDialogShowsTheUpdateAndItsDownloadWritesTheFile() throws Exception {
        final byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            // Byte i holds i modulo 256 as a signed byte, so index 300 holds 44 and the download
            // can be compared byte for byte.
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back below to build the download
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.getResponseHeaders().add("Content-Length", "" + apk.length);
            // A HEAD request gets only the headers, -1 meaning no body, while a GET gets all 20000
            // bytes.
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : apk.length);
            if (!head) {
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
            }
            exchange.close();
        });
        server.start();
        File sample = new File(activity.getCacheDir(), "sample");
        // The same bytes go into a sample file so that AppUtils.fileMd5 of it gives the sign value
        // for the update info.
        Files.write(sample.toPath(), apk);
        UpdateInfo info = new UpdateInfo("{\"versionName\":\"9.0.1\",\"forceUpdate\":\"0\",\"updateDesc\":\"more levels\","
                + "\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk\","
                + "\"sign\":\"" + AppUtils.fileMd5(sample) + "\"}");

        UpdateManager manager = UpdateManager.getInstance();
        // The listener is set on the manager directly because the dialog is opened without going
        // through checkAndUpdateVersion.
        manager.updateListener = recording();
        manager.showForceUpdateDialog(activity, info);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialog dialog = manager.currentDialog;
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.view.getView(), texts);
        // The failure message is the list of texts found, which shows what the dialog did display.
        assertTrue(texts.toString(), texts.toString().contains("9.0.1"));

        // The secondary button starts the download; the test then polls up to 1000 times at 20 ms
        // until info.apkPath exists.
        dialog.view.secondaryButton.performClick();
        File apkFile = new File(info.apkPath);
        for (int i = 0; i < 1000 && !apkFile.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file must match the served bytes exactly, and onNormalUpdateLoading must be the only
        // listener call.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        assertEquals("[onNormalUpdateLoading]", heard.toString());
        // After the download an install intent typed as an Android package archive is expected to
        // have been started.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
