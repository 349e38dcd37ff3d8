package com.lanvelor.recorder.ui.square.multitype.common;

/**
 * The "loading more" row at the end of a list.
 */
public class LoadMoreFooter {
}
