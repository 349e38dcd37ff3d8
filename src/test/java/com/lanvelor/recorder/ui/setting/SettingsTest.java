/*
 * Checks that the four settings toggles drive the flags that RecommendIds exposes to recording. It
 * also checks that while RecommendIds.recording is true, a click leaves the toggle and its flag
 * unchanged and shows a toast. recording is static, so @After resets it and closes the screens.
 */
package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import tutu.RecommendIds;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void notRecording() {
        RecommendIds.recording = false;
        AppUnderTest.closeScreens();
    }

    @Test
    public void eachToggleTurnsWhatRecordingReadsOnAndOff() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        // Each toggle is paired with the RecommendIds getter that reads its setting.
        turnOnAndOff(settings.findViewById(R.id.toggle_voice), RecommendIds::isAudioTrackRequired);
        turnOnAndOff(settings.findViewById(R.id.toggle_watermark), RecommendIds::isWaterMarkEnabled);
        turnOnAndOff(settings.findViewById(R.id.toggle_auto_orientation), RecommendIds::isAutoOrientation);
        turnOnAndOff(settings.findViewById(R.id.toggle_floatingbar), RecommendIds::isFloatingBarEnabled);
    }

    /**
     * Checks that the getter matches the starting state, then turns the toggle on and off, then
     * restores the saved state so that later tests see it.
     */
    private static void turnOnAndOff(ToggleButton toggle, BooleanSupplier readByRecording) {
        boolean saved = toggle.isChecked();
        assertEquals(saved, readByRecording.getAsBoolean());
        toggle.setChecked(true);
        assertTrue(readByRecording.getAsBoolean());
        toggle.setChecked(false);
        assertFalse(readByRecording.getAsBoolean());
        toggle.setChecked(saved);
    }

    @Test
    public void whileRecordingAToggleStaysAsItWas() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        ToggleButton voice = settings.findViewById(R.id.toggle_voice);
        boolean before = voice.isChecked();
        // Set directly, as if a recording were running.
        RecommendIds.recording = true;

        // performClick goes through the toggle's click handling, unlike the setChecked calls in
        // turnOnAndOff. Both the state and the flag must stay as they were, and a toast must say
        // why.
        voice.performClick();

        assertEquals(before, voice.isChecked());
        assertEquals(before, RecommendIds.isAudioTrackRequired());
        assertEquals("正在录制中，不可切换", ShadowToast.getTextOfLatestToast());
    }
}
