/*
 * Collects feedback text, an optional contact and up to three picked images, then sends them
 * through FeedbackPresenter. The add button opens the system content picker, and each image chosen
 * is added to imageSelectView. On submit, any bitmaps are uploaded first, and each upload's URL is
 * stored by slot in attachUrl1..3. The form is posted only when the presenter reports that all
 * uploads are done; with no bitmaps it is posted at once. The attachUrl fields are the state
 * shared between the upload callbacks and collectFeedBackInfo.
 */
package com.lanvelor.recorder.ui.setting.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.widget.ImageSelectView;

import java.util.HashMap;
import java.util.Map;

import tutu.NetworkUtil;
import tutu.RequestParams;
import tutu.UriPathUtil;

public class FeedBackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackContract.View {
    @BindView(R.id.btn_feedback_back)
    ImageView btnBack;
    @BindView(R.id.edit_feedback_content)
    EditText editFeedback;
    @BindView(R.id.edit_contact_type)
    EditText editContact;
    @BindView(R.id.btn_apply_feedback)
    Button btnApplyFeedback;
    @BindView(R.id.imageSelectView)
    ImageSelectView imageSelectView;

    /**
     * Request code that onActivityResult matches to pick out results from the image picker started
     * by the add button.
     */
    private final int OPEN_IMAGE = 1929;


    /**
     * Each slot stays empty until onSingleImageUploaded stores a URL; collectFeedBackInfo leaves
     * out the img key for any slot still empty.
     */
    private String attachUrl1 = "";
    private String attachUrl2 = "";
    private String attachUrl3 = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        imageSelectView.setListener(new ImageSelectView.AddButtonListener() {
            @Override
            public void onClickAddButton() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, OPEN_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and picks that were cancelled, are ignored.
        if (requestCode == OPEN_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = UriPathUtil.getPathFromUriStrict(this, uri);

            // The null check covers the case where the binding's unbind has already cleared this
            // field.
            if (imageSelectView != null) {
                imageSelectView.addImage(path);
            }
        }
    }

    @OnClick(R.id.btn_feedback_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_apply_feedback)
    public void applyFeedback() {
        // Content must be non-empty and the network must be available before anything is sent;
        // contact and images are optional.
        if (TextUtils.isEmpty(editFeedback.getText().toString())) {
            toast("请填写反馈内容");
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            toast("请检查网络");
        } else {
            // A null bitmap array and a zero-length one both skip uploading and post the form
            // straight away.
            if (imageSelectView.getAddedBitmaps() == null) {
                mPresenter.feedback(collectFeedBackInfo());
            } else {
                int length = imageSelectView.getAddedBitmaps().length;
                if (length <= 0) {
                    mPresenter.feedback(collectFeedBackInfo());
                } else {
                    Pair<Integer, Bitmap>[] bus = new Pair[length];
                    // image slots are numbered from 1, matching img1..img3
                    for (int i = 0; i < length; i++) {
                        // With two bitmaps this builds (1, first) and (2, second), which later
                        // land in img1 and img2.
                        bus[i] = new Pair(i + 1, imageSelectView.getAddedBitmaps()[i]);
                    }
                    // The form is not posted here; posting waits for onAllImagesUploaded.
                    mPresenter.uploadMultiImages(RequestParams.getToken(), bus);
                }
            }
        }
    }

    /**
     * The presenter calls this once every upload has completed, so all stored URLs are in place
     * before the form is collected.
     */
    @Override
    public void onAllImagesUploaded() {
        mPresenter.feedback(collectFeedBackInfo());
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FeedbackPresenter();
    }

    @Override
    public void onSingleImageUploaded(int index, ImageUploadBean bean) {
        // A null bean leaves the slot empty, and indexes other than 1, 2 or 3 are ignored, so at
        // most three image URLs can be attached.
        if (bean != null) {
            if (1 == index) {
                attachUrl1 = bean.getUrl();
            } else if (2 == index) {
                attachUrl2 = bean.getUrl();
            } else if (3 == index) {
                attachUrl3 = bean.getUrl();
            }
        }
    }

    /**
     * Builds the POST fields: token and content are always present, while contact and img1..img3
     * appear only when non-empty. Content is read again here, so on the upload path it reflects
     * the text as it stands when the uploads finish.
     */
    private Map<String, String> collectFeedBackInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", RequestParams.getToken());
        if (!TextUtils.isEmpty(editContact.getText().toString())) {
            map.put("contact", editContact.getText().toString());
        }
        map.put("content", editFeedback.getText().toString());
        if (!TextUtils.isEmpty(attachUrl1)) {
            map.put("img1", attachUrl1);
        }
        if (!TextUtils.isEmpty(attachUrl2)) {
            map.put("img2", attachUrl2);
        }
        if (!TextUtils.isEmpty(attachUrl3)) {
            map.put("img3", attachUrl3);
        }
        return map;
    }
}
