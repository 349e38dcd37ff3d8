// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: its settings.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static boolean IsToastTip = true;
    public static Dialog dialog;
}
