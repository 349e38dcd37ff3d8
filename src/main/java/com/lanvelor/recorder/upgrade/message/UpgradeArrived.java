/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.lanvelor.recorder.upgrade.message;

public class UpgradeArrived {
}
