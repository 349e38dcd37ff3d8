/*
 * Holds one audio segment's start and stop times, its source and changed-voice paths, a voice mode
 * and two volume levels, which both start at 50. Segments sort by start time.
 */
package com.lanvelor.recorder.component.task;

import android.support.annotation.NonNull;

public class AudioSetting implements Comparable<AudioSetting> {
    public int startTime;
    public int stopTime;
    public String audioPath;
    public String audioChangePath;
    public int currentVoiceMode;
    public int recordVol = 50;
    public int originalVol = 50;

    public AudioSetting(int startTime, int stopTime, String audioPath) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.audioPath = audioPath;
        this.currentVoiceMode = 0;
    }

    @Override
    public int compareTo(@NonNull AudioSetting audioSetting) {
        // Never returns 0: with equal start times each segment compares as less than the other, so
        // two segments that both start at 500 each return -1.
        return this.startTime <= audioSetting.startTime? -1 : 1;
    }

    @Override
    public String toString() {
        return String.format("[ startTime %d - stopTime %d - audioPath %s - recordVol %d - originalVol %d ]"
                , this.startTime
                , this.stopTime
                , this.audioPath
                , this.recordVol
                , this.originalVol);
    }
}
