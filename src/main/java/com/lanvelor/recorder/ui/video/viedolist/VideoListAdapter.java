/*
 * Feeds a RecyclerView with one row per recorded video and handles everything a row can trigger:
 * preview, edit, rename, delete, share or upload, and multi or single selection. The
 * caller-supplied list is the adapter's data and is changed in place by adds, removals, renames
 * and batch deletes; checkedVideos holds the selection, and currentMode decides whether rows show
 * selection boxes (mode 1 or 2) or the more menu (mode 0). Selection and list-size changes are
 * reported by emitting a title string through Apollo, and batch actions end by resetting to mode 0
 * and emitting a mode update event. Activities are launched through the context cast to
 * HomeActivity, so the adapter must be built with that activity.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.component.task.ImageLoader;
import com.lanvelor.recorder.component.task.VideoFile;
import com.lanvelor.recorder.model.event.VideoListSelTypeChangeEvent;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.ui.setting.ShareFragment;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;
import com.lanvelor.recorder.ui.video.videoupload.upload.UploadActivity;
import com.lanvelor.recorder.widget.CommonDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import tutu.ApiRxTransformers;
import tutu.DateUtils;
import tutu.DensityUtil;
import tutu.EventStats;
import tutu.NetworkUtil;
import tutu.PrefsHelper;
import tutu.RecommendIds;
import tutu.RequestParams;
import tutu.Router;
import tutu.ToastUtils;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VideoListAdapter";
    /**
     * Replaced by the constructor's list, which is kept by reference, so the caller sees every
     * insert and removal made here.
     */
    private List<VideoFile> list = new ArrayList<>();
    private int mStart, mEnd;
    private PopupWindow mMorePopupWindow;
    private View mMoreView;
    private Context mContext;
    /**
     * Holds the most recently bound holder; onBindViewHolder overwrites it on every bind.
     */
    VideoViewHolder videoViewHolder = null;

    // 判断是否第一次进入
    private boolean isFirstIn;

    private RecyclerView mRecyclerView;
    RecyclerView.OnScrollListener onScrollListener;
    ImageLoader imageLoader;
    private Handler myHandler = new Handler();

    /**
     * Selected videos in the order they were picked; matched against list items with contains,
     * remove and removeAll, so selection depends on VideoFile equality.
     */
    private List<VideoFile> checkedVideos = new LinkedList<>();
    /**
     * 0 shows the more menu, 1 allows any number of checked rows, 2 keeps at most one;
     * setSelectMode maps any other value to 0.
     */
    private int currentMode = 0;      // 当前操作模式：默认正常模式


    public VideoListAdapter(Context context, List<VideoFile> list, RecyclerView recyclerView, int defaultMode) {

        this.list = list;
        this.currentMode = defaultMode;
        this.mContext = context;
        mRecyclerView = recyclerView;
        // One loader per adapter, given the RecyclerView whose cover images it loads.
        imageLoader = new ImageLoader(mRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params declared on the row's root in the XML
        // are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_item, null);
        return new VideoViewHolder(view);
    }

    private boolean isInSelectMode() {      // 是否为选择模式
        return currentMode != 0;
    }

    /**
     * Returns the live selection list, not a copy; callers that modify it change which rows show
     * as checked on the next bind.
     */
    public List<VideoFile> getCheckedVideos() {
        return checkedVideos;
    }

    /**
     * Click handlers read holder.getAdapterPosition() at click time, since position can go stale
     * when items are removed or inserted without a rebind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final String filePath = list.get(position).filePath;
        final String fileName = list.get(position).fileName;
        // A non-empty url marks the video as already uploaded; this decides the upload badge and
        // whether sharing opens the share sheet or the upload screen.
        final boolean isUpload = !TextUtils.isEmpty(list.get(position).url);
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoViewHolder = videoHolder;
        videoViewHolder.tvVideoCreateTime.setText(list.get(position).createTime);
        videoViewHolder.tvVideoFileSize.setText(list.get(position).videoSize);
        int duration = (int) list.get(position).videoLength;

        videoViewHolder.tvVideoDuration.setText(DateUtils.formatDuration(duration));
        videoViewHolder.tvVideoName.setText(list.get(position).fileName);
        videoViewHolder.videoCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStats.trackEvent("enterVideo");
                Router.openVideoPreview(filePath, fileName);
            }
        });
        videoViewHolder.imgVideoOrientation.setImageResource(list.get(position).isPortrait ? R.drawable.icon_video_poritrait :
                R.drawable.icon_video_landscape);
        videoViewHolder.tvVideoIsUpload.setVisibility(isUpload ? View.VISIBLE : View.INVISIBLE);
        videoViewHolder.rlVideoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStats.trackEvent("enterEdit");
                int currentPosition = holder.getAdapterPosition();
                String videoName = list.get(currentPosition).fileName;
                Intent intent = new Intent(mContext, EditActivity.class);
                // The path passed on is the one captured at bind time, while the title and
                // orientation come from the row's current position.
                intent.putExtra("filepath", filePath);
                intent.putExtra("title", videoName);
                intent.putExtra("isPortrait", list.get(currentPosition).isPortrait);
                ((HomeActivity) mContext).startActivityForResult(intent, VideoListFragment.RESULET_FROM_EDIT);
            }
        });

        // The two groups are shown exclusively: in any selection mode the checkbox replaces the
        // more button, and in mode 0 the reverse.
        videoViewHolder.selectGroup.setVisibility(isInSelectMode() ? View.VISIBLE : View.GONE);
        videoViewHolder.selectView.setBackgroundResource(getCheckedVideos().contains(list.get(position)) ?
                R.drawable.ic_video_list_item_select : R.drawable.ic_video_list_item_unselect);
        videoViewHolder.moreGroup.setVisibility(isInSelectMode() ? View.GONE : View.VISIBLE);
        videoViewHolder.selectGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = holder.getAdapterPosition();
                // remove returning true means the row was already checked, so a tap toggles it
                // off; otherwise the row is added, after clearing the previous pick in mode 2.
                // Example in mode 2 with row 3 checked: tapping row 5 clears the list, stores
                // index 5 on that video and leaves only it checked.
                if (!checkedVideos.remove(list.get(currentPosition))) {
                    // 单选模式下只保留当前选中的视频
                    if (currentMode == 2) {
                        checkedVideos.clear();
                        list.get(currentPosition).index = currentPosition;
                    }
                    checkedVideos.add(list.get(currentPosition));
                }
                // A full refresh is needed because in single mode the previously checked row,
                // possibly elsewhere in the list, must also redraw as unchecked.
                notifyDataSetChanged();
                emitTitleUpdateEvent();
            }
        });

        videoViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EventStats.trackEvent("video_item_more");

                // The popup and its view are created once and shared by all rows; only the button
                // listeners below are replaced on each tap, so they point at the tapped row's
                // holder.
                if (mMorePopupWindow == null) {
                    mMoreView = View.inflate(mContext, R.layout.layout_video_item_more, null);      //创建布局
                    mMorePopupWindow = new PopupWindow(mMoreView, DensityUtil.dpToPx(mContext, 100), mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.more_popup_window_height));
                    mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());               //设置背景
                    mMorePopupWindow.setFocusable(true);
                }

                final Button mRenameView = (Button) mMoreView.findViewById(R.id.btn_rename_video);           // 重命名
                final Button mDeleteView = (Button) mMoreView.findViewById(R.id.btn_delete_video);               // 删除

                mRenameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String path = list.get(holder.getAdapterPosition()).filePath;
                        final VideoFile videoFile = list.get(holder.getAdapterPosition());

                        mMorePopupWindow.dismiss();
                        showRenameDialog(videoFile, path);
                    }
                });

                mDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMorePopupWindow.dismiss();

                        final CommonDialog dialog = new CommonDialog(mContext);
                        dialog.setTitle("删除视频");
                        dialog.setContent("确认删除吗?");
                        dialog.setNegativeButton("取消", null);
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file path is rebuilt from the video directory and the
                                // current row's file name, not taken from the bound filePath.
                                removeItem(holder.getAdapterPosition(), RecommendIds.getVideoDir() + list.get(holder.getAdapterPosition())
                                        .fileName);
                                EventStats.trackEvent("deleteVideo");
                            }
                        });
                        dialog.show();
                    }
                });

                // 默认显示在下面
                int[] location = new int[2];
                // location[1] is the button's top on screen. If the popup would end below the
                // bottom tab bar it opens above the button instead. Example: popup 300px, screen
                // 1920px, tab 150px, button at y 1500: 1800 > 1770, so the popup is moved up by
                // 300px plus 40dp; at y 1000 it opens 28dp below. Both cases shift it 75dp left.
                view.getLocationOnScreen(location);
                int height = mContext.getResources().getDimensionPixelOffset(R.dimen.more_popup_window_height);
                if (location[1] + height > (DensityUtil.getScreenHeight(mContext) - mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.bottom_tab_height))) {
                    mMorePopupWindow.showAsDropDown(view, DensityUtil.dpToPx(mContext, -75), 0 - height - DensityUtil.dpToPx(mContext, 40));
                } else {
                    mMorePopupWindow.showAsDropDown(view, DensityUtil.dpToPx(mContext, -75), DensityUtil.dpToPx(mContext, 28));
                }

            }
        });

        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps pass topicId -1; only the bottom upload menu passes a real topic id.
                shareToSquare(-1, isUpload, holder.getAdapterPosition(), filePath);
            }
        };
        videoViewHolder.btnShare.setOnClickListener(shareListener);
        // The placeholder is set before the async load so a recycled holder does not keep showing
        // the previous row's cover while the new one loads.
        videoViewHolder.videoCoverImg.setTag(filePath);
        videoViewHolder.videoCoverImg.setImageResource(R.drawable.default_picture);

        imageLoader.showImageByAsyncTask(videoViewHolder.videoCoverImg, filePath, mContext);
    }

    private void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * Chooses one of four outcomes: with no token the login screen opens; an uploaded video opens
     * the share sheet with its url and the saved nickname; otherwise, with network, the upload
     * screen starts for result with request code 301 and the path, list index, length and topic
     * id; without network only a toast is shown. index must be a valid list position, since the
     * url is read before any check.
     */
    private void shareToSquare(int topicId, boolean isUpload, int index, String filePath) {
        EventStats.trackEvent("video_item_share");

        String url = list.get(index).url;

        if (TextUtils.isEmpty(RequestParams.getToken())) {
            Router.openLoginDefault();
        } else {
            if (isUpload) {
                String userName = PrefsHelper.getString2("nickname", "");
                ShareFragment.showInstance(((HomeActivity) mContext).getSupportFragmentManager(), url, userName, "", false);
            } else {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, UploadActivity.class);
                    intent.putExtra("filepath", filePath);
                    intent.putExtra("index", index);
                    intent.putExtra("duration", list.get(index).videoLength);
                    intent.putExtra("topicId", topicId);
                    ((HomeActivity) mContext).startActivityForResult(intent, 301);
                } else {
                    Toast.makeText(mContext, "当前网络不可用，请检查设置", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //重命名
    private void showRenameDialog(final VideoFile videoFile, final String oldPath) {
        // Shows a 300 by 160 dp dialog for a new name; the passed videoFile is updated in place
        // only when the rename on disk succeeds.
        final Dialog alertDialog = new Dialog(mContext, R.style.CommonDialogTheme);
        alertDialog.setCancelable(true);

        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rename, null);
        alertDialog.setContentView(dialogView);

        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = DensityUtil.dpToPx(mContext, 300f); // 宽度
        lp.height = DensityUtil.dpToPx(mContext, 160f); // 高度
        dialogWindow.setAttributes(lp);

        final EditText edInput = (EditText) dialogView.findViewById(R.id.tv_new_name);
        final Button commitButton = (Button) dialogView.findViewById(R.id.btn_commit);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);

        commitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String name = edInput.getText().toString();
                if (name.equals("")) {
                    Toast.makeText(mContext, "视频名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Strips everything except ASCII letters, digits, underscore and CJK
                    // ideographs in the U+4E00 to U+9FA5 range, then appends .mp4. Example: "my
                    // clip #2!" becomes "myclip2.mp4"; input made only of stripped characters is
                    // rejected with a toast and the dialog stays open.
                    String fileName = name.replaceAll("[^a-zA-Z_0-9\u4E00-\u9FA5]", "");
                    if (TextUtils.isEmpty(fileName)) {
                        Toast.makeText(mContext, "视频名称含有非法字符", Toast.LENGTH_SHORT).show();
                    } else {
                        fileName = fileName.concat(".mp4");
                        final String newPath = new File(oldPath).getParent() + File.separator + fileName;
                        // The rename runs only if the name is unchanged or no file already has the
                        // new name, so an existing video is not overwritten; either way the dialog
                        // closes after this attempt.
                        if ((newPath.equals(oldPath) || !new File(newPath).exists()) && new File(oldPath).renameTo(new File(newPath))) {
                            EventStats.trackEvent("video_item_more_rename");
                            videoFile.setFileName(fileName);
                            videoFile.setFilePath(newPath);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showShort("修改名字失败,请稍后再试");
                        }
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }

    private String removeSpecialChar(String str) {
        String restr = "([^\\u4e00-\\u9fa5\\w\\(\\)（）])+?";
        Pattern pa = Pattern.compile(restr);
        return pa.matcher(str).replaceAll("");
    }

    /**
     * Selection mode shows checked over total, for example "2/7"; normal mode shows the total
     * inside the video label.
     */
    public void emitTitleUpdateEvent() {
        Apollo.emit("EVENT_UI_VIDEO_TITLE_UPDATE", isInSelectMode() ? String.format("%s/%s", getCheckedVideos().size(), getItemCount()) :
                String.format("视频(%s)", getItemCount()));
    }

    /**
     * The row leaves the list and the view before the file is touched, so it disappears even when
     * deleting fails. The file is opened for writing and closed first, which creates or truncates
     * it to zero bytes, then deleted; a failed delete shows a toast, a successful one refreshes
     * the title. If the stream cannot be opened the exception is only printed and nothing more
     * happens.
     */
    public void removeItem(int position, String path) {
        list.remove(position);
        notifyItemRemoved(position);

        File file = new File(path);
        DataOutputStream out;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                if (!file.delete()) {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
                } else {
                    emitTitleUpdateEvent();
                    Log.d(TAG, file.getName() + " 删除成功");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * New videos go to the top, so position 0 holds the most recent insert, and the title count is
     * refreshed.
     */
    public void addItem(VideoFile item) {
        list.add(0, item);
        notifyItemInserted(0);
        emitTitleUpdateEvent();
    }

    /**
     * Replaces in place without changing the count, so no title event is sent.
     */
    public void updateItem(int position, VideoFile item) {
        list.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Linear scan using VideoFile.equals; returns false for an empty list.
     */
    public boolean isExistItem(VideoFile item) {
        for (VideoFile file : list) {
            if (file.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switching mode always clears the selection and redraws every row so that checkbox and more
     * button visibility follow the new mode. The title is not re-emitted here.
     */
    public void setSelectMode(int mode) {
        if (mode == 1 || mode == 2) {
            this.currentMode = mode;
        } else {
            this.currentMode = 0;
        }
        checkedVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * Checks every video currently in the list; videos added later are not included until this is
     * called again.
     */
    public void selectAllVideos() {
        checkedVideos.clear();
        checkedVideos.addAll(list);
        notifyDataSetChanged();
        emitTitleUpdateEvent();
    }

    public void unselectAllVideos() {
        emitTitleUpdateEvent();
    }

    /**
     * menuId 1 deletes all checked videos after confirmation; menuId 2 uploads or shares when
     * exactly one is checked, shows a toast when none is, and does nothing when several are. Other
     * ids are ignored.
     */
    public void onBottomMenuClick(int menuId, final int topicId) {
        // 删除
        if (menuId == 1) {
            if (checkedVideos.size() <= 0) {
                ToastUtils.showShort("请选择要删除的视频~");
            } else {
                CommonDialog dialog = new CommonDialog(mContext);
                dialog.setTitle("删除视频");
                dialog.setContent("确认删除吗?");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Flowable.create(new FlowableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(@NonNull FlowableEmitter<Boolean> emitter) throws Exception {
                                // Deletes each checked file from the video directory by name,
                                // emitting false once per failed delete; files that no longer
                                // exist are skipped without a signal.
                                for (VideoFile video : checkedVideos) {
                                    File file = new File(RecommendIds.getVideoDir() + video.fileName);
                                    if (file.exists()) {
                                        if (!file.delete()) {
                                            emitter.onNext(false);
                                        } else {

                                            Log.d(TAG, file.getName() + " 删除成功");

                                        }
                                    }
                                }

                                emitter.onComplete();
                            }
                        }, BackpressureStrategy.BUFFER).compose(ApiRxTransformers.<Boolean>passThrough()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Runs for each false emitted above; successful deletes emit
                                // nothing.
                                ToastUtils.showShortReplacing("删除失败~");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Order matters: the checked videos must leave the list before
                                // setSelectMode clears checkedVideos and redraws, otherwise
                                // nothing would be removed. The list shrinks even if some files
                                // failed to delete.
                                list.removeAll(checkedVideos);
                                VideoListAdapter.this.setSelectMode(0);
                                Apollo.emit("EVENT_UI_VIDEO_LIST_MODE_UPDATE", new VideoListSelTypeChangeEvent("", -1, false));
                            }
                        });
                    }
                });
                dialog.show();
            }
        }
        // 上传
        else if (menuId == 2) {
            if (checkedVideos.size() == 1) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // The list index is looked up again by equality, since in mode 1 the selection
                    // does not record positions.
                    shareToSquare(topicId, !checkedVideos.get(0).url.isEmpty(), list.indexOf(checkedVideos.get(0)),
                            checkedVideos.get(0).filePath);
                } else {
                    Toast.makeText(mContext, "当前网络不可用，请检查设置", Toast.LENGTH_SHORT).show();
                }
                // The mode resets after the attempt whether or not the network was available.
                VideoListAdapter.this.setSelectMode(0);
                Apollo.emit("EVENT_UI_VIDEO_LIST_MODE_UPDATE", new VideoListSelTypeChangeEvent("", -1, false));
            } else if (checkedVideos.size() <= 0) {
                ToastUtils.showShort("请选择要上传的视频~");
            }
        }
    }

    /**
     * Row views are filled by ButterKnife.bind in the constructor, which uses the generated
     * binding class for this holder.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.video_cover_img)
        ImageView videoCoverImg;
        @BindView(R.id.rl_video_item)
        RelativeLayout videoItem;
        @BindView(R.id.fl_player)
        FrameLayout flPlayer;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;
        @BindView(R.id.tv_video_name)
        TextView tvVideoName;
        @BindView(R.id.tv_video_create_time)
        TextView tvVideoCreateTime;
        @BindView(R.id.tv_video_file_size)
        TextView tvVideoFileSize;
        @BindView(R.id.tv_video_is_upload)
        TextView tvVideoIsUpload;
        @BindView(R.id.rl_video_info)
        RelativeLayout rlVideoInfo;
        @BindView(R.id.img_video_screen_orientation)
        ImageView imgVideoOrientation;
        @BindView(R.id.btn_video_item_more)
        Button btnMore;
        @BindView(R.id.btn_video_item_share)
        Button btnShare;
        @BindView(R.id.rl_more)
        ViewGroup moreGroup;
        @BindView(R.id.video_list_item_select_c)
        ViewGroup selectGroup;
        @BindView(R.id.video_list_item_select)
        ImageView selectView;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    interface OnVideoListItemClickListener {
        void onItemClick(int position, VideoViewHolder videoViewHolder);
    }
}
