/*
 * Holds one share text and its styling; strings default to empty and numbers to 0, and toString is
 * used for logging.
 */
package com.lanvelor.fnsdk.core.share.page;

public class ShareText {
    public String font = "";
    public String style = "";
    public String text = "";

    public int size = 0;
    public int color = 0;

    @Override
    public String toString() {
        return "color:" + color + ", size:" + size + ", font:" + font + ", style:" + style + " text:" + text;
    }
}
