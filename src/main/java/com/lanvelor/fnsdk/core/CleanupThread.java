/*
 * A Thread whose run() only calls SplashScreen.dismissSafely().
 */
package com.lanvelor.fnsdk.core;

class CleanupThread extends Thread {
    @Override
    public void run() {
        SplashScreen.dismissSafely();
    }
}
