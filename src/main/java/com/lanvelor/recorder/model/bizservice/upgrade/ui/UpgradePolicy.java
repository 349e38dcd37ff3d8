package com.lanvelor.recorder.model.bizservice.upgrade.ui;

/**
 * How strongly the server asks for an upgrade.
 */
public final class UpgradePolicy {

    /**
     * Names must match the server's strength text exactly, because getStrength parses it with
     * valueOf.
     */
    public enum Strength {
        /**
         * No upgrade.
         */
        None,
        /**
         * The user may ignore it.
         */
        Normal,
        /**
         * Declining ends the app.
         */
        Force
    }

    private UpgradePolicy() {
    }
}
