// Plain stand-in for the Umeng push SDK (com.umeng.message), which is not served: a pushed message.
package com.umeng.message.entity;

public class UMessage {
    /**
     * The custom payload; the app puts a route uri in it.
     */
    public String custom;
}
