package com.lanvelor.recorder.component.jsbridge;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Services the banner web page offers its JavaScript: the invite QR code share and its success report.
 */
public interface PublicService extends IProvider {
    /**
     * The answer goes out as an Apollo event, not a return value.
     */
    void shareQrCode();

    void succeedShareQrCode();
}
