/*
 * Collects a video path, a QQ number and a description, and hands the upload to UploadService as a
 * FileInfo inside a service intent. The service reports back through the ACTION_UPDATE,
 * ACTION_FINISH and ACTION_ERROR broadcasts, and uploadReceiver turns them into percent text, a
 * result code or a retry state. A press of upload checks the network and calls startUpload, which
 * reads the fields. A first attempt goes through uploadFile, which validates the input and creates
 * gguid. After a start or an error it goes through reuploadFile instead, with the stored gguid.
 * progressDialog and tvUploadPercent are rebuilt by initProgressDialog after a cancel or an error.
 */
package com.lanvelor.recorder.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.receiver.NetworkChangeListener;
import com.lanvelor.recorder.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.uploadfile.ChunkInfo;
import com.lanvelor.recorder.uploadfile.FileInfo;
import com.lanvelor.recorder.uploadfile.UploadService;

import java.io.File;

import tutu.DensityUtil;
import tutu.FileUtil;
import tutu.NetworkUtil;
import tutu.ProgressDialog2;
import tutu.SettingsPrefs;
import tutu.VideoFileUtil;

public class SpecialUploadActivity extends BaseActivity implements NetworkChangeListener {

    @Bind(R.id.btn_upload_back) ImageView btnUploadBack;
    @Bind(R.id.tv_choose_file) TextView tvChooseFile;
    @Bind(R.id.et_qq) EditText etQq;
    @Bind(R.id.btn_upload) Button btnUpload;
    @Bind(R.id.et_game_desc) EditText etGameDesc;

    /**
     * The highest percent shown so far. It only rises while an upload runs and is reset to 0 by
     * the cancel button.
     */
    private int uploadPercent = 0;
    /**
     * Becomes true once uploadFile starts the service or an error broadcast arrives. From then on
     * startUpload takes the reupload path.
     */
    private boolean uploadFailed = false;
    private static final int REQUEST_CHOOSE_FILE = 122;
    private static final String TAG = "SpecialUploadActivity";
    /**
     * Static and copied into every FileInfo as the tag id. Nothing in this class assigns it.
     */
    public static String tagId;
    public static final int RESULT_START = 300;
    public static final int RESULT_RETRY = 301;
    /**
     * This activity sets RESULT_FINISH on success and RESULT_HIDE when the dialog is hidden.
     */
    public static final int RESULT_FINISH = 303;
    public static final int RESULT_HIDE = 304;

    private ProgressDialog2 progressDialog;
    private TextView tvUploadPercent;
    private int index;
    private String url;
    private NetworkChangedReceiver networkReceiver;
    /**
     * Static and read by reuploadFile as the id for a retry; uploadFile builds the id
     * and assigns this field.
     */
    public static String gguid;
    private String qq;
    String filePath;
    String uploadDesc;

    /**
     * Registered with UploadService.RESULT_PERMISSION, so it receives these actions only from
     * senders that hold that permission.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("ACTION_UPDATE".equals(intent.getAction())) {

                ChunkInfo chunkInfo = (ChunkInfo) intent.getSerializableExtra("chunkIntent");
                // The base percent comes from whole chunks done: chunk 2 of 5 gives 200 / 5 = 40.
                // Progress within the chunk is scaled against chunks × 1 MiB, so 524288 bytes with
                // 5 chunks gives 52428800 / 5242880 = 10. The two add up to 50.
                int percent = (chunkInfo.getChunk() * 100) / chunkInfo.getChunks();
                int chunkPercent = (chunkInfo.getProgress() * 100)/(chunkInfo.getChunks() * 1024 * 1024);
                // 最终进度
                int finalPercent = chunkPercent + percent;
                // The two parts can add up to more than 100, so the total is capped there.
                if(finalPercent > 100) {
                    finalPercent = 100;
                }
                // The text is only updated upward, so the shown percent never drops between
                // broadcasts.
                if (finalPercent > uploadPercent) {
                    tvUploadPercent.setText("视频上传中" + finalPercent + "%");
                    uploadPercent = finalPercent;
                }
            } else if("ACTION_FINISH".equals(intent.getAction())) {
                Toast.makeText(SpecialUploadActivity.this, "上传成功，请到活动页查看", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                Intent i = new Intent();
                // The caller receives RESULT_FINISH with an empty intent before the screen closes.
                activity.setResult(RESULT_FINISH, i);

                finish();
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
                // Marking the failure makes the next press retry with the same gguid rather than
                // create a new one.
                uploadFailed = true;
                String msg = intent.getStringExtra("msg");
                Toast.makeText(SpecialUploadActivity.this, "msg:"  + msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // The dialog is rebuilt right after this, which also rebinds tvUploadPercent to
                // the new dialog's text view.
                btnUpload.setText("点击重新上传");
                //错误后重新初始化dialog
                initProgressDialog();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_upload);
        ButterKnife.bind(this);

        // The dialog has to exist before the receivers are registered, because an update broadcast
        // writes into tvUploadPercent.
        initProgressDialog();
        initReceivers();
    }

    private void initReceivers() {
        //网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangedReceiver();
        networkReceiver.setListener(this);
        // Registered on the application context, so onDestroy has to unregister it from that same
        // context.
        getApplicationContext().registerReceiver(networkReceiver, intentFilter);

        //获取传过来的filepath
        filePath = getIntent().getStringExtra("filepath");

        /*
        *注册上传的广播监听
        */
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_ERROR");
        // These action strings must match the ones UploadService broadcasts, or the receiver never
        // fires.
        registerReceiver(uploadReceiver, filter, UploadService.RESULT_PERMISSION, null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceivers. It runs on every destroy, because the
        // receiver is registered in each onCreate.
        unregisterReceiver(uploadReceiver);
        //注销网络监听
        if(networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult ");
        // Only a successful result for the file-choose request is used. The resolved path is
        // written into tvChooseFile, and startUpload later reads it back from there as the file
        // path.
        if(requestCode == REQUEST_CHOOSE_FILE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String mPath = FileUtil.getPath(this, uri);
            tvChooseFile.setText(mPath);
        }

    }

    @OnClick(R.id.btn_upload_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_upload)
    public void upload() {
        //检查网络
        if(NetworkUtil.isNetworkAvailable(this)) {
            int networkType = NetworkUtil.getNetworkType(this);
            // Type 1 uploads at once. Any other type first asks the user to confirm use of the
            // mobile network.
            if(networkType == 1) {
                startUpload();
            } else {
                new AlertDialog.Builder(this).setMessage("您当前所使用的是移动网络，确定要继续吗")
                        .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startUpload();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            // With no network nothing is started and the upload state is left unchanged.
            Toast.makeText(this, "当前网络不可用请检查设置", Toast.LENGTH_SHORT).show();
        }

    }
    //选择文件
    @OnClick(R.id.tv_choose_file)
    public void chooseFile() {
        // Asks for any openable content. The pick comes back to onActivityResult under
        // REQUEST_CHOOSE_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, REQUEST_CHOOSE_FILE);
    }

    private void startUpload() {
        /**
         *上传的相关信息
         */
        qq = etQq.getText().toString();
        filePath = tvChooseFile.getText().toString();
        uploadDesc = etGameDesc.getText().toString();
        UploadService.startRequested = true;
        // After the first start, or after an error, the upload is retried under the stored gguid.
        // That path skips the empty-field, file-exists and video checks in uploadFile.
        if(uploadFailed) {
            //已开始过上传，重新上传
            reuploadFile(filePath, qq, uploadDesc, gguid);
        } else {
            uploadFile(filePath, qq, uploadDesc);
        }
    }

    /*
	  * 开始上传
	  */
    public void uploadFile(String filePath, String qq, String uploadDesc) {
        Log.i("UploadActivity", "sdk uploadFile  " + filePath);
        File file = new File(filePath);
        // The checks run in order, and the first one that fails shows its toast and starts
        // nothing: empty QQ, empty description, missing file, then not a video file.
        if(qq.length() == 0) {
            Toast.makeText(this, "QQ不能为空", Toast.LENGTH_SHORT).show();
        } else if (uploadDesc.length() == 0) {
            Toast.makeText(this, "请输入视频简介", Toast.LENGTH_SHORT).show();
        } else if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        } else if (!VideoFileUtil.isVideoFile(filePath)) {
            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_LONG).show();
        } else {
            uploadFailed = true;
            // Math.ceil returns a double from 0 to 100, so its text ends in ".0". For example,
            // "1234567890" + "57.0" gives "123456789057.0", and dropping the last two characters
            // leaves gguid "123456789057".
            String timestamp = System.currentTimeMillis() / 1000 + "";
            double random = Math.ceil(Math.random() * 100);
            timestamp += random;
            // 去掉随机数末尾的".0"
            gguid = timestamp.substring(0, timestamp.length() -2);

            String fileName = file.getName();
            String uploaderGname = "";
            String uploderGid = "";
            // The uploader game name and id are always empty from this screen.
            startUploadService(filePath, file, "START_UPLOAD", gguid, tagId, fileName, uploaderGname, uploderGid, qq, uploadDesc);

            // The dialog is sized at 280 × 180 dp, converted to pixels for this screen's density.
            progressDialog.show(DensityUtil.dpToPx(this,280), DensityUtil.dpToPx(this,180));
        }
    }

    /*
     * 重新上传
     */
    public void reuploadFile(String filePath, String qq, String uploadDesc, String gguid) {

        File file = new File(filePath);
        // Sets the flag back to true, which the cancel button turns off.
        UploadService.uploadEnabled = true;
        //启动上传服务
        this.qq = etQq.getText().toString();
        String fileName = file.getName();
        // The qq parameter goes to the service, not the this.qq field set above. The gguid passed
        // in keeps the retry under the same id as the first attempt.
        startUploadService(filePath, file, "START_REUPLOAD", gguid, tagId, fileName, "", "", qq, uploadDesc);
        progressDialog.show(DensityUtil.dpToPx(this,280), DensityUtil.dpToPx(this,180));
    }

    /*
     * 启动上传服务
     */
    private void startUploadService(String filters, File file, String action, String gguid, String tagId, String fileName, String uploaderGname, String uploaderGid, String uploaderQQ, String uploadDesc) {

        Intent service = new Intent(this, UploadService.class);
        service.setAction(action);
        FileInfo fileInfo = new FileInfo();

        fileInfo.setFilePath(filters);
        fileInfo.setId("id");
        //标签
        fileInfo.setTagId(tagId);
        fileInfo.setFileName(fileName);
        fileInfo.setFileId("file");

        //设置上传的顶级游戏名
        fileInfo.setUploaderGname(uploaderGname);
        //设置上传的顶级游戏id
        fileInfo.setUploaderGid(uploaderGid);
        //设置上传人的qq号
        fileInfo.setUploaderQq(uploaderQQ);
        //设置上传的文件名
        fileInfo.setFileName(file.getName());
        //设置上传描述
        fileInfo.setUploadDesc(uploadDesc);
        //设置guid
        fileInfo.setGguid(gguid);

        // The id is also kept in the static SettingsPrefs.gguid field, alongside the copy in
        // FileInfo.
        SettingsPrefs.gguid = gguid;
        fileInfo.setFileLength(file.length());
        // Chunked mode matches the per-chunk ChunkInfo updates that uploadReceiver reads.
        fileInfo.setIsChunk(true);
        service.putExtra("fileInfo", fileInfo);
        // The action chosen by the caller, START_UPLOAD or START_REUPLOAD, tells the service which
        // path to take.
        startService(service);
    }

    /*
         * 初始化进度条dialog
         */
    private void initProgressDialog() {
        // Each call builds a new dialog and replaces both progressDialog and tvUploadPercent.
        // Because it cannot be cancelled, only its hide and cancel buttons close it.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_upload);
        tvUploadPercent = (TextView) progressDialog.findViewById(R.id.tv_upload_percent);
        Button btnHide = (Button) progressDialog.findViewById(R.id.btn_hide);
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_cancel);
        btnHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding leaves the service running. The caller receives RESULT_HIDE with url,
                // index and the current filePath.
                Toast.makeText(SpecialUploadActivity.this, "请在通知栏查看进度", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("index", index);
                intent.putExtra("mfilepath", filePath);
                setResult(RESULT_HIDE, intent);
                finish();
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing uploadEnabled is the only signal sent to the service here. uploadFailed
                // stays as it was, so the next press takes the reupload path.
                UploadService.uploadEnabled = false;
                Toast.makeText(SpecialUploadActivity.this, "你已取消上传", Toast.LENGTH_SHORT).show();
                btnUpload.setText("点击重新上传");
                uploadPercent = 0;
                progressDialog.dismiss();
                //取消进度时重新初始化一次
                initProgressDialog();
            }

        });
    }

    /**
     * Only connect and disconnect events reach the user. A change of network type is ignored.
     */
    @Override
    public void onNetworkStateChanged(int netMobile) {
    }

    @Override
    public void onNetworkConnected() {
        Toast.makeText(this, "你已连接网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkDisconnected() {
        Toast.makeText(this, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }
}
