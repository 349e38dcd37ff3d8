/*
 * Carries the outcome of a login attempt: a status code from the CODE_ constants, the platform
 * used and a map of string extras.
 */
package com.lanvelor.recorder.model.bizservice.login;

import java.util.Map;

public interface LoginTypes {

    final class LoginRequest {
        public static final int CODE_UNKNOWN = -1;
        public static final int CODE_FAILED = 0;
        public static final int CODE_SUCCESS = 1;
        public static final int CODE_CANCEL = 2;
        public static final int CODE_PENDING = 3;

        private int code;
        private Map<String, String> extras;
        private UmengHelper.LoginPlatform platform;

        /**
         * Package-private, so only classes in this login package can build a request; the extras
         * map is stored as given and may be null.
         */
        LoginRequest(int code, UmengHelper.LoginPlatform platform, Map<String, String> extras) {
            this.extras = extras;
            this.code = code;
            this.platform = platform;
        }

        public int getCode() {
            return code;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public UmengHelper.LoginPlatform getPlatform() {
            return platform;
        }
    }
}
