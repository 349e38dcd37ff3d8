/*
 * Platform adapter class that inherits all behavior from FNAdapterSSL unchanged.
 */
package com.lanvelor.fnsdk.platform;

public class FNAdapter extends FNAdapterSSL {
}
