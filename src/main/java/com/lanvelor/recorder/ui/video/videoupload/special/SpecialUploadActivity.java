/*
 * Lets the user pick a video file, enter a QQ number and a description, and hand the upload to
 * UploadService as a started service carrying a FileInfo extra. Progress, success and failure come
 * back as broadcasts with the actions ACTION_UPDATE, ACTION_FINISH and ACTION_ERROR, which
 * mReceiver turns into a percentage in a non-cancelable dialog, a result code or a retry state.
 * The path travels through the text of tvChooseFile: the picker result is written there, and
 * startUpload reads it back. The isClickUpload flag decides whether the next upload click starts a
 * new upload with a fresh guid or a reupload with the static gGuid.
 */
package com.lanvelor.recorder.ui.video.videoupload.special;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.BaseActivity;
import com.lanvelor.recorder.component.receiver.NetworkChangedReceiver;
import com.lanvelor.recorder.component.receiver.NetworkStateListener;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.ChunkInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.FileInfo;
import com.lanvelor.recorder.model.bizservice.video.uploadfile.UploadService;

import java.io.File;

import tutu.CustomDialog;
import tutu.DensityUtil;
import tutu.RecommendIds;
import tutu.VideoFileUtil;
import tutu.NetworkUtil;
import tutu.UriPathUtil;

public class SpecialUploadActivity extends BaseActivity<SpecialUploadPresenter> implements NetworkStateListener, SpecialUploadContract.View {


    private static final String TAG = "SpecialUploadActivity";
    /**
     * Request code for the ACTION_GET_CONTENT picker; onActivityResult only acts on results
     * carrying this code.
     */
    private static final int CATEGORY_OPENABLE = 122;
    @BindView(R.id.btn_upload_back)
    ImageView btnUploadBack;
    @BindView(R.id.tv_choose_file)
    TextView tvChooseFile;
    @BindView(R.id.et_qq)
    EditText etQq;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.et_game_desc)
    EditText etGameDesc;
    /**
     * Rebuilt by initDialog after each cancel or error, so tvPercent always points into the
     * current dialog instance.
     */
    private CustomDialog alertDialog;
    private TextView tvPercent;
    private String uploaderQq;
    private String url;
    private int index;
    /**
     * Highest percentage shown so far; reset to 0 only by the dialog's cancel button.
     */
    private int mPercent = 0;
    private NetworkChangedReceiver networkChangedReceiver;
    /**
     * Becomes true once an upload has been started or has failed; from then on startUpload routes
     * to reUploadFile instead of uploadFile.
     */
    private boolean isClickUpload = false;

    public static final int REQUEST_FROM_UPLOAD = 301;
    public static final int RESTULT_FROM_UPLOAD = 300;
    /**
     * Result codes: 303 is set when the service reports success, 304 when the user hides the
     * dialog while the upload goes on.
     */
    public static final int RESTULT_FROM_UPLOAD_FINISH = 303;
    public static final int RESTULT_FROM_UPLOAD_SMALL = 304;

    String uploadPath;
    String uploadDesc;
    /**
     * Static and shared, passed as the FileInfo tag id on every upload and reupload.
     */
    public static String mTagId = "";
    public static String gGuid ;
    @Override
    protected void initPresenter() {
        mPresenter = new SpecialUploadPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver was registered on the activity context and networkChangedReceiver on the
        // application context, so each must be unregistered on the same context it used.
        unregisterReceiver(mReceiver);
        if(networkChangedReceiver != null) {
            getApplicationContext().unregisterReceiver(networkChangedReceiver);
            networkChangedReceiver = null;
        }
    }

    private void registerReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangedReceiver = new NetworkChangedReceiver();
        networkChangedReceiver.setListener(this);
        getApplicationContext().registerReceiver(networkChangedReceiver, intentFilter);
        // Only an initial value; startUpload overwrites uploadPath with the text of tvChooseFile.
        uploadPath = getIntent().getStringExtra("filepath");
        IntentFilter intentF = new IntentFilter();
        intentF.addAction("ACTION_UPDATE");
        intentF.addAction("ACTION_FINISH");
        intentF.addAction("ACTION_ERROR");
        // Registered with UploadService.RESULT_PERMISSION, so only senders holding that permission
        // can deliver these three actions.
        registerReceiver(mReceiver, intentF, UploadService.RESULT_PERMISSION, null);
    }


    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                // finished chunks plus the progress inside the current 1 MB chunk
                ChunkInfo chunkInfo =(ChunkInfo) intent.getSerializableExtra("chunkIntent");
                // the upload engine sends a whole percentage instead
                int percent = chunkInfo == null ? intent.getIntExtra("UPLOAD_PROGRESS", 0) : chunkInfo.getChunk() * 100/ chunkInfo.getChunks();
                // Worked example: with 4 chunks, chunk 1 done and progress 524288, percent is
                // 1*100/4 = 25 and msend is 52428800/4194304 = 12 in integer division, so 37% is
                // shown.
                int msend = chunkInfo == null ? 0 : chunkInfo.getProgress() * 100 / (chunkInfo.getChunks() * 1024 * 1024);
                int percent1 = msend + percent;
                if(percent1 > 100){
                    percent1 = 100;
                }
                // Only rising values are shown, so a late or lower broadcast never moves the
                // display backwards.
                if(percent1 > mPercent){
                    tvPercent.setText("视频上传中" + percent1 + "%");
                    mPercent = percent1;
                }
            } else if ("ACTION_FINISH".equals(intent.getAction())) {
                Toast.makeText(SpecialUploadActivity.this, "上传成功，请到活动页查看", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                Intent intent1 = new Intent();
                // Gives the caller the finish result code with an empty intent before the activity
                // closes.
                SpecialUploadActivity.this.setResult(RESTULT_FROM_UPLOAD_FINISH,intent1);
                finish();
            } else if ("ACTION_ERROR".equals(intent.getAction())) {
                // Arms the retry path, so the next click calls reUploadFile with the static gGuid
                // rather than generating a new guid.
                isClickUpload = true;
                String msg = intent.getStringExtra("msg");
                Toast.makeText(SpecialUploadActivity.this, "msg:" + msg, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
                btnUpload.setText("点击重新上传");
                // The old dialog was dismissed, so a fresh one is built for the next attempt.
                initDialog();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_special_upload;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // The dialog and tvPercent must exist before the receivers are registered, because an
        // ACTION_UPDATE broadcast writes to tvPercent.
        initDialog();
        registerReceive();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode,intent);
        Log.d(TAG,"onActivityResult ");
        if (requestCode == CATEGORY_OPENABLE && resultCode == Activity.RESULT_OK)
        {
            // Converts the picked content Uri to a file path; that text is what startUpload later
            // uploads.
            String mfilepath = UriPathUtil.getPathFromUri(this,intent.getData());
            tvChooseFile.setText(mfilepath);

        }
    }

    @OnClick(R.id.btn_upload_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.btn_upload)
    public void upload() {
        if(NetworkUtil.isNetworkAvailable(this)) {
            // Type 1 uploads at once; any other available type first shows a confirmation dialog
            // whose positive button calls startUpload.
            if (NetworkUtil.getNetworkType(this) == 1) {
                startUpload();
            } else {
                new AlertDialog.Builder(this).setMessage("您当前所使用的是移动网络，确定要继续吗").setPositiveButton("上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startUpload();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        }else {
            Toast.makeText(this,"当前网络不可用请检查设置", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_choose_file)
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent,CATEGORY_OPENABLE);
    }

    private void startUpload() {
        uploaderQq = etQq.getText().toString();
        uploadPath = tvChooseFile.getText().toString();
        uploadDesc = etGameDesc.getText().toString();
        // Set on the service's static field before either start path sends its intent.
        UploadService.forceChunkUpload = true;
        if(isClickUpload) {
            reUploadFile(uploadPath, uploaderQq, uploadDesc,gGuid);
        } else {
            uploadFile(uploadPath, uploaderQq, uploadDesc);
        }
    }

    public void uploadFile(String path, String qq,String desc) {
        Log.i("UploadActivity", "sdk uploadFile  " + path);
        File file = new File(path);
        // Checks run in order and only the first failure is reported: empty QQ, empty description,
        // missing file, then a file VideoFileUtil does not accept as video.
        if(qq.length() == 0) {
            Toast.makeText(this, "QQ不能为空", Toast.LENGTH_SHORT).show();
        }else if(desc.length() == 0) {
            Toast.makeText(this, "请输入视频简介", Toast.LENGTH_SHORT).show();
        }else if(!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        } else if(!VideoFileUtil.isVideoFile(path)){
            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_LONG).show();
        }
        else {
            isClickUpload = true;
            // Concatenates epoch seconds with Math.ceil of a random value in the range 0 to 100,
            // which prints as a double; seconds 12345 with 37.0 give "1234537.0".
            String guid = System.currentTimeMillis()/1000 + "" + Math.ceil(Math.random() * 100);
            // Drops the ".0" that the double adds, so the example above becomes "1234537".
            guid = guid.substring(0, guid.length()-2);
            String filename = file.getName();
            uploadIntent(path,file,"START_UPLOAD", guid,mTagId,filename,"","",qq,desc);
            alertDialog.setSize(DensityUtil.dpToPx(this,280), DensityUtil.dpToPx(this, 180));
            alertDialog.show();
        }
    }

    public void reUploadFile(String path, String qq,String desc,String gguid) {
        File file = new File(path);
        // Marks the service as running before the reupload intent goes out; the cancel button sets
        // this flag back to false.
        UploadService.uploadRunning = true;

        uploaderQq = etQq.getText().toString();
        String filename = file.getName();
        // Sends START_REUPLOAD with the guid passed in, not a newly generated one.
        uploadIntent(path,file,"START_REUPLOAD",gguid,mTagId,filename,"","",qq,desc);
        alertDialog.setSize(DensityUtil.dpToPx(this, 280), DensityUtil.dpToPx(this, 180));
        alertDialog.show();
    }

    /**
     * Packs all upload fields into one FileInfo; id and fileId are fixed literals, and gname and
     * gid arrive as empty strings from both callers.
     */
    private void uploadIntent(String path,File file,String action,String guid,String tagId,String fileName,String gname, String gid,String qq,String desc) {
        Intent intent = new Intent(this, UploadService.class);
        intent.setAction(action);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilePath(path);
        fileInfo.setId("id");
        fileInfo.setTagId(tagId);
        fileInfo.setFileName(fileName);
        fileInfo.setFileId("file");
        fileInfo.setUploaderGname(gname);
        fileInfo.setUploaderGid(gid);
        fileInfo.setUploaderQq(qq);
        fileInfo.setFileName(file.getName());
        fileInfo.setUploadDesc(desc);
        fileInfo.setGguid(guid);
        // Also stores the guid in the static RecommendIds.guid, outside this activity.
        RecommendIds.guid = guid;
        fileInfo.setFileLength(file.length());
        // Always marks the file as chunked, which matches the forceChunkUpload flag set in
        // startUpload.
        fileInfo.setIsChunk(true);
        intent.putExtra("fileInfo", fileInfo);

        startService(intent);
    }

    private void initDialog() {
        alertDialog = new CustomDialog(this);
        // Cannot be dismissed by back or outside touch, so the dialog only closes through its two
        // buttons or through a finish or error broadcast.
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.dialog_upload);
        tvPercent = (TextView) alertDialog.findViewById(R.id.tv_upload_percent);
        Button btnRecord = (Button) alertDialog.findViewById(R.id.btn_hide);
        Button btnCancel = (Button) alertDialog.findViewById(R.id.btn_cancel);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SpecialUploadActivity.this, "请在通知栏查看进度", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("index", index);
                intent.putExtra("mfilepath",uploadPath);
                // Returns the fields url and index and the current uploadPath with result code
                // 304, then closes the activity without stopping the service.
                setResult(RESTULT_FROM_UPLOAD_SMALL,intent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the service's running flag, resets the shown percentage and swaps in a
                // fresh dialog; isClickUpload is left as it was, so the next click still takes the
                // retry path once an upload has started.
                UploadService.uploadRunning = false;
                Toast.makeText(SpecialUploadActivity.this, "你已取消上传", Toast.LENGTH_SHORT).show();
                btnUpload.setText("点击重新上传");
                mPercent = 0;
                alertDialog.dismiss();
                initDialog();
            }
        });

    }

    @Override
    public void networkIsReconnected() {
        Toast.makeText(this, "你已连接网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkIsDisconnected() {
        Toast.makeText(this, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkQualityChanged(int type) {

    }
}
