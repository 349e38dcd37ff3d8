// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served.
package com.umeng.socialize.common;

public class SocializeConstants {
    public static String APPKEY;
}
