/*
 * Drives the upgrade flow end to end against the server that StandInServer starts. The
 * forced-upgrade test serves a policy, lets the home screen's check open UpgradeActivity, and
 * checks the dialog's version and notes. It then clicks upgrade and steps the main looper one task
 * at a time, checking that only an agreeing answer was heard. When the installer intent appears,
 * it checks the intent's action, its type and the downloaded bytes. StrictMode is set to kill on
 * file-URI exposure for that test and reset to LAX afterwards, so no other test inherits it.
 */
package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeDialog;
import com.lanvelor.recorder.server.StandInServer;
import com.lorsalix.apollo.core.Apollo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        AppUnderTest.closeScreens();
        // Put back after every test, because the forced-upgrade test enables death on file-URI
        // exposure, and UpgradeModule itself also replaces the VM policy.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        server.stop();
    }

    @Test
    public void anAgreedForcedUpgradeDownloadsItsPackageWithoutEndingTheApp() throws Exception {
        // The check announces this only if 15 is above BuildConfig.VERSION_CODE. Because the
        // strength is Force, a stored ignored version cannot hold it back. "patch" names the
        // server resource whose text the dialog should show.
        server.setUpgradePolicy("{\"strength\": \"Force\", \"apk_version\": \"1.1.4\", \"version_code\": 15,"
                + " \"apk_size\": \"19.2M\", \"apk_url\": \"/files/recorder-1.1.4.apk\", \"patch\": \"patch\"}");
        // what the system sets for an app that targets Android 7 or later
        StrictMode.enableDeathOnFileUriExposure();
        AppUnderTest.home();
        // Waits until the home screen has asked for another activity, which the arrived-upgrade
        // event leads to.
        AppUnderTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        UpgradeActivity upgrade = AppUnderTest.open(UpgradeActivity.class);

        DialogFragment dialog = (DialogFragment) upgrade.getSupportFragmentManager().findFragmentByTag("UpgradeDialog");
        TextView version = dialog.getView().findViewById(R.id.version);
        TextView content = dialog.getView().findViewById(R.id.content);
        assertTrue(version.getText().toString().contains("1.1.4"));
        assertTrue(content.getText().toString().startsWith("1. Faster upload"));

        List<Object> heard = new CopyOnWriteArrayList<>();
        Disposable listening = Apollo.toFlowable(new String[]{"EVENT_VER_UPGRADE_PROGRESS_UPDATE"}).subscribe(
                answer -> heard.add(((UpgradeDialog.UpgradeDialogDismiss) answer).isAgreeUpgrade()));
        dialog.getView().findViewById(R.id.upgrade).performClick();
        // The screen hears the dialog on the main thread; what was said is checked before each of its tasks, since a
        // refused forced upgrade ends the process.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 500 rounds with a 20 ms sleep each, about 10 seconds. The loop ends as soon as a
        // started activity, the installer, is recorded.
        for (int i = 0; i < 500 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            while (!main.isIdle()) {
                main.runOneTask();
                // Checked after every single task, so a refusal or a second answer fails the test
                // before the task that could end the process runs.
                assertEquals(Collections.singletonList(true), heard);
            }
            Thread.sleep(20);
        }
        listening.dispose();
        assertTrue(upgrade.isFinishing());
        Intent install = AppUnderTest.nextStarted();
        // and what it does as the intent leaves the app
        install.prepareToLeaveProcess(upgrade);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installer's URI must point at the bytes the server served for apk_url.
        assertEquals("stand-in package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSettingsVersionCheckSaysWhenThereIsNoNewerVersion() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        settings.findViewById(R.id.rl_version).performClick();
        // No policy is set in this test, so the server gives its default answer. The test waits
        // for the up-to-date toast.
        AppUnderTest.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
