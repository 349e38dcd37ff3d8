/*
 * Collects feedback text, an optional contact and picked images, then sends them to the feedback
 * endpoint. Picked images come back through onActivityResult and are added to imageSelectView. On
 * submit, each added bitmap is uploaded by its own ImageUploadTask on a four-thread pool, which
 * stores the returned URL in img1Url, img2Url or img3Url. Meanwhile uploadTask waits on a latch
 * that is counted down once per image, then posts the feedback with those URLs. countDownLatch is
 * shared by both kinds of task and is replaced on each submit.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.mvp.bean.ImageUploadBean;
import com.lanvelor.recorder.widget.ImageSelectView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.AppConstants;
import tutu.BitmapUtil;
import tutu.FileUtil;
import tutu.HttpUtil;
import tutu.JsonUtil;
import tutu.NetworkUtil;
import tutu.ParamsEncoder;
import tutu.RequestParams;
import tutu.SharedPrefs;

public class FeedBackActivity extends BaseActivity {

    @Bind(R.id.btn_feedback_back)
    ImageView btnBack;
    @Bind(R.id.edit_feedback_content)
    EditText editFeedback;
    @Bind(R.id.edit_contact_type)
    EditText editContact;
    @Bind(R.id.btn_apply_feedback)
    Button btnApplyFeedback;
    @Bind(R.id.imageSelectView)
    ImageSelectView imageSelectView;
    /**
     * This request code ties the picker result in onActivityResult to the intent started from
     * imageSelectView.
     */
    private final int REQUEST_IMAGE = 1929;
    /**
     * These are written from worker threads by ImageUploadTask and read by buildFeedbackParams. An
     * empty value leaves the matching img key out of the request.
     */
    private String img1Url = "";
    private String img2Url = "";
    private String img3Url = "";
    /**
     * Up to four uploads, or three uploads plus the final post, run at once; further tasks wait in
     * the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    private CountDownLatch countDownLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        imageSelectView.setListener(new ImageSelectView.ImageSelectListener() {
            @Override
            public void onAddImageClick() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                FeedBackActivity.this.startActivityForResult(intent,REQUEST_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a different request code leaves the images unchanged.
        if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
            String imagePath = FileUtil.getPath(this,data.getData());
            if(imageSelectView != null){
                imageSelectView.addImage(imagePath);
            }
        }
    }

    @OnClick(R.id.btn_feedback_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_apply_feedback)
    public void applyFeedback() {
        if (TextUtils.isEmpty(editFeedback.getText().toString())) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!NetworkUtil.isConnected(this)){
            Toast.makeText(this,"请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }

        // Images are uploaded first; the feedback itself is sent once all uploads finished
        if(imageSelectView.getAddedBitmaps() == null){
            countDownLatch = new CountDownLatch(0);
        }else {
            countDownLatch = new CountDownLatch(imageSelectView.getAddedBitmaps().length);
            for (int i = 0; i < imageSelectView.getAddedBitmaps().length;i++){
                executor.execute(new ImageUploadTask(i+1,imageSelectView.getAddedBitmaps()[i]));
            }
        }

        // uploadTask is submitted last so it waits on the latch behind the image tasks, and it
        // holds one pool thread while it waits.
        executor.execute(uploadTask);
    }

    Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Blocks this worker until every image task has counted down, whether its upload
                // worked or not.
                countDownLatch.await();

                String responseBody = HttpUtil.post(AppConstants.getFeedbackUrl(),buildFeedbackParams());

                try {
                    JSONObject object = new JSONObject(responseBody);
                    final String msg = object.getString("msg");
                    int code = object.getInt("code");

                    // Code 1 means success. Any other code shows the server's msg, and the screen
                    // closes in both cases.
                    if (code == 1)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FeedBackActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FeedBackActivity.this,msg,Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks msg or code, ends up here: no toast
                    // is shown and the screen stays open.
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * filePath receives the base64 text of a bitmap from ImageUploadTask, which is sent under the
     * "file" key together with the stored token.
     */
    private String uploadImage(String filePath){
        RequestParams params = new RequestParams();
        params.put("token",SharedPrefs.getString("token",""));
        params.put("file",filePath);
        return HttpUtil.post(AppConstants.getUploadImageUrl(),ParamsEncoder.encode(params) + " ");
    }

    private String buildFeedbackParams(){
        RequestParams params = new RequestParams();
        params.put("token",SharedPrefs.getString("token",""));

        if(!TextUtils.isEmpty(editContact.getText().toString())){
            params.put("contact",editContact.getText().toString());
        }

        params.put("content",editFeedback.getText().toString());

        if(!TextUtils.isEmpty(img1Url)){
            params.put("img1",img1Url);
        }

        if(!TextUtils.isEmpty(img2Url)){
            params.put("img2",img2Url);
        }

        if(!TextUtils.isEmpty(img3Url)){
            params.put("img3",img3Url);
        }

        // Contact and each image URL are added only when non-empty, while token and content are
        // always sent.
        return "" + ParamsEncoder.encode(params);
    }

    private class ImageUploadTask implements Runnable {

        public int index;
        public Bitmap bitmap;

        public ImageUploadTask(int index,Bitmap bitmap) {
            this.index = index;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            try {
                String base64 = BitmapUtil.encodeToString(bitmap, true);
                String response = uploadImage(base64);

                if (response != null) {
                    ImageUploadBean uploadBean = JsonUtil.fromJson(response, ImageUploadBean.class);

                    if(uploadBean != null && uploadBean.getData() != null){
                        // Indexes start at 1, and a URL for any index above 3 is not stored.
                        if(this.index == 1){
                            img1Url = uploadBean.getData().getUrl();
                        }else if(this.index == 2){
                            img2Url = uploadBean.getData().getUrl();
                        }else if(this.index == 3){
                            img3Url = uploadBean.getData().getUrl();
                        }
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }finally {
                if(countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

        }
    }
}
