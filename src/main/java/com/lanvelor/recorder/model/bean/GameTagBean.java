package com.lanvelor.recorder.model.bean;

/**
 * A game a video can be uploaded for.
 */
public class GameTagBean {
    /**
     * There are no setters or constructor, so these fields are read-only from Java code.
     */
    private String game_id;
    private String game_name;

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }
}
