package com.lanvelor.recorder.component.jsbridge;

/**
 * JavaScript module of the app's services: its public static methods are callable from a page through the bridge
 * object (RecorderApplication registers it).
 */
public class ServiceModule {
}
