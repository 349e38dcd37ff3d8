/*
 * Service contract, resolvable through ARouter as an IProvider, that uploads one Bitmap for a
 * session and emits ImageUploadBean.
 */
package com.lanvelor.recorder.model.bizservice;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanvelor.recorder.model.bean.ImageUploadBean;

import io.reactivex.Flowable;

public interface BizServiceModule extends IProvider {
    Flowable<ImageUploadBean> uploadSingleImage(String session, Bitmap bitmap);
}
