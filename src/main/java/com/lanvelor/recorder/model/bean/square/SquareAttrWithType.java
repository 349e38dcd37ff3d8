/*
 * Pairs its own show_type string with a SquareAttr payload, typed as the base class so it can hold
 * a SquareTopicAttr or SquareVideoAttr.
 */
package com.lanvelor.recorder.model.bean.square;

public class SquareAttrWithType {
    private SquareAttr show_data;
    private String show_type;

    public SquareAttr getShow_data() {
        return show_data;
    }

    public void setShow_data(SquareAttr show_data) {
        this.show_data = show_data;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
