/*
 * Holds one audio segment's start and stop times, file path, changed-audio path, voice mode and
 * two volume levels, and orders segments by start time.
 */
package com.lanvelor.recorder.task;

import android.support.annotation.NonNull;

/**
 * 音频的参数设置
 */
public class AudioSetting implements Comparable<AudioSetting> {

    public int recordVol = 50; // 录音
    public int originalVol = 50; // 原声
    public int startTime;
    public int stopTime;
    public int currentVoiceMode;
    public String audioPath;
    public String audioChangePath;

    public AudioSetting(int startTime, int stopTime, String audioPath) {
        super();
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.audioPath = audioPath;
        currentVoiceMode = 0;
    }

    @Override
    public int compareTo(@NonNull AudioSetting another) {
        // Never returns 0: equal start times count as less in both directions, so two segments
        // both starting at 500 each sort before the other.
        if (startTime <= another.startTime) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        return String.format("[ startTime %d - stopTime %d - audioPath %s - recordVol %d - originalVol %d ]", startTime, stopTime, audioPath, recordVol, originalVol);
    }
}
