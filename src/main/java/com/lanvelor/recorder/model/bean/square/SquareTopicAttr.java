/*
 * Square item for a topic. It extends SquareAttr with a name, a numeric class_type, an id, a
 * weight and the list of TopicVideoBean entries under the topic. It has plain setters and getters
 * only, and the list reference is stored and returned as given, so callers share the same list.
 */
package com.lanvelor.recorder.model.bean.square;

import com.lanvelor.recorder.model.bean.TopicVideoBean;

import java.util.List;

public class SquareTopicAttr extends SquareAttr {
    private String name;
    private int class_type;
    private int id;
    private int weight;
    /**
     * Null until setVideo_list is called; the int fields default to 0.
     */
    private List<TopicVideoBean> video_list;

    public void setName(String name) {
        this.name = name;
    }

    public void setClass_type(int class_type) {
        this.class_type = class_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setVideo_list(List<TopicVideoBean> video_list) {
        this.video_list = video_list;
    }

    public String getName() {
        return name;
    }

    public int getClass_type() {
        return class_type;
    }

    public int getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public List<TopicVideoBean> getVideo_list() {
        return video_list;
    }
}
