/*
 * Takes the "data" text from a callback's params and hands it, with the owner's cachedConfigs, to
 * ConfigManager.parseConfig; the code and message are ignored, a null data does nothing, and parse
 * errors are only printed.
 */
package com.lanvelor.fnsdk.core;

class CallbackForwarder implements SdkCallback {

    final ConfigManager owner;

    CallbackForwarder(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams data) {
        if (data != null) {
            try {
                String str = data.get("data");
                owner.parseConfig(owner.cachedConfigs, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
