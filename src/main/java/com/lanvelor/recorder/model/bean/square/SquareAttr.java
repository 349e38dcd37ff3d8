/*
 * Base square item holding only a show_type string; subclasses add further fields.
 */
package com.lanvelor.recorder.model.bean.square;

public class SquareAttr {
    protected String show_type;

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
