package com.lanvelor.recorder.model.bean.square;

import java.util.List;

/**
 * The square video answer, parsed by hand so each entry gets the SquareAttr subclass its
 * show_type names.
 */
public class SquareListWithType {
    private int code;
    private List<SquareAttrWithType> data;

    public int getCode() {
        return code;
    }

    public List<SquareAttrWithType> getData() {
        return data;
    }

    /**
     * Set by the hand parser once every entry has been built as its typed SquareAttr subclass.
     */
    public void setData(List<SquareAttrWithType> data) {
        this.data = data;
    }
}
