/*
 * Pairs one audio segment's settings with the path of a WAV file, both set at construction.
 */
package com.lanvelor.recorder.component.task;

public class ChangeVoiceTaskItem {
    public AudioSetting audioSetting;
    public String wavPath;

    public ChangeVoiceTaskItem(AudioSetting audioSetting, String wavPath) {
        this.audioSetting = audioSetting;
        this.wavPath = wavPath;
    }
}
