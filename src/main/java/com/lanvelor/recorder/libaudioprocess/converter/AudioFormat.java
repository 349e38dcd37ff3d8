package com.lanvelor.recorder.libaudioprocess.converter;

/**
 * Audio file formats the converter writes; the format is the file extension.
 */
public enum AudioFormat {
    AAC,
    WAV;

    /**
     * The lowercase name, "aac" or "wav", used as the extension.
     */
    public String getFormat() {
        return name().toLowerCase();
    }
}
