package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity;
import com.lanvelor.recorder.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        server.stop();
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloaded() throws Exception {
        server.setUpgradePolicy("{\"strength\": \"Normal\", \"apk_version\": \"1.1.4\", \"version_code\": 15,"
                + " \"apk_size\": \"19.2M\", \"apk_url\": \"/files/recorder-1.1.4.apk\", \"patch\": \"patch\"}");
        AppUnderTest.home();
        AppUnderTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        UpgradeActivity upgrade = AppUnderTest.open(UpgradeActivity.class);

        DialogFragment dialog = (DialogFragment) upgrade.getSupportFragmentManager().findFragmentByTag("UpgradeDialog");
        TextView version = dialog.getView().findViewById(R.id.version);
        TextView content = dialog.getView().findViewById(R.id.content);
        assertTrue(version.getText().toString().contains("1.1.4"));
        assertTrue(content.getText().toString().startsWith("1. Faster upload"));

        dialog.getView().findViewById(R.id.upgrade).performClick();
        AppUnderTest.idleUntil(upgrade::isFinishing);
        assertTrue(upgrade.isFinishing());
        AppUnderTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = AppUnderTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("stand-in package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSettingsVersionCheckSaysWhenThereIsNoNewerVersion() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        settings.findViewById(R.id.rl_version).performClick();
        AppUnderTest.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
