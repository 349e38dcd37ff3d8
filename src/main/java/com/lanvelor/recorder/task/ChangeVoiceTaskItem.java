/*
 * Pairs an audio segment's settings with the path of its WAV file for voice changing.
 */
package com.lanvelor.recorder.task;

public class ChangeVoiceTaskItem {
    public AudioSetting audioSetting;
    public String wavPath;

    public ChangeVoiceTaskItem(AudioSetting audioSetting, String wavPath) {
        super();
        this.audioSetting = audioSetting;
        this.wavPath = wavPath;
    }
}
