package com.lanvelor.recorder.model.bean;

/**
 * Answer of a WeChat request posted to a full URL; nothing reads its fields.
 */
public class WXBean {
}
