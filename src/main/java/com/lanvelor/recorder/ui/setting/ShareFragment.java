/*
 * Shows a full-width share sheet anchored to the bottom of the screen and sends the chosen content
 * to a share platform through ShareModule. Each of the three static showInstance entries packs one
 * share mode (video link, topic link or invite) into the argument Bundle. The fragment framework
 * calls onCreateDialog before onCreateView, so the mode is copied into the fields before any
 * button is wired. onViewCreated connects the buttons and adjusts their visibility for invite
 * mode. A platform click runs share(), which builds ShareModule.ShareParams from those same fields
 * and then dismisses the sheet.
 */
package com.lanvelor.recorder.ui.setting;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.model.bizservice.share.ShareModule;

/**
 * 分享组件
 */
public class ShareFragment extends DialogFragment {

    private static final String TAG = "ShareFragment";

    /**
     * Bundle keys shared by the showInstance writers and the onCreateDialog reader; renaming one
     * side alone silently drops that value.
     */
    private static final String param = "param";
    private static final String paramNick = "paramNick";
    private static final String paramTitle = "paramTitle";
    private static final String paramTopicShare = "paramTopicShare";
    private static final String paramInvite = "paramInvite";
    private static final String paramImgPath = "paramImgPath";
    private static final String paramDesc = "paramDesc";

    /**
     * The defaults only last until onCreateDialog runs. Bundle.getString returns null for an
     * absent key, and the video and invite entries never set paramDesc, so desc becomes null in
     * those modes; an absent paramTopicShare reads back as false.
     */
    private String shareUrl = "";
    private String nickName = "";
    private String title = "";
    private boolean isTopicShare = false;
    private boolean isInvite = false;
    private String shareImgPath = "";
    private String desc = "";

    /**
     * Filled by ShareFragment_ViewBinding when onCreateView binds, and nulled again in
     * onDestroyView.
     */
    @BindView(R.id.share_weixin_circle)
    TextView mWeiXinCircle;

    @BindView(R.id.share_weixin)
    TextView mWeiXin;

    @BindView(R.id.share_qq)
    TextView mQQ;

    @BindView(R.id.share_qzone)
    TextView mQZone;

    @BindView(R.id.share_cancel)
    TextView mCancel;

    @BindView(R.id.open_with_browser)
    TextView mOpenWithBrowser;

    @BindView(R.id.copy_url)
    TextView mCopyUrl;

    /**
     * Row hidden as a whole in invite mode.
     */
    @BindView(R.id.layout_bottom)
    LinearLayout layoutSecondLine;

    /**
     * Created in onCreateView and released in onDestroyView; calling unbind twice throws.
     */
    private Unbinder unbinder;

    /**
     * 视频分享，传入nick
     */
    public static void showInstance(FragmentManager fm, String url, String nick, String title, boolean isInvite) {
        // A new sheet is created only when none is registered under the tag or the registered one
        // is not visible, so repeated taps don't stack dialogs. Any exception from show is caught
        // and dropped, and the sheet then simply does not appear.
        ShareFragment shareFragment = (ShareFragment) fm.findFragmentByTag("ShareFragment");
        if (shareFragment == null || !shareFragment.isVisible()) {
            shareFragment = new ShareFragment();

            Bundle args = new Bundle();
            args.putString(param, url);
            args.putString(paramNick, nick);
            args.putString(paramTitle, title);
            args.putBoolean(paramInvite, isInvite);
            // An empty image path keeps share() on the link branch.
            args.putString(paramImgPath, "");
            shareFragment.setArguments(args);
            try {
                shareFragment.show(fm,"ShareFragment");
            } catch (Exception e){}
        }
    }

    /**
     * 话题分享
     */
    public static void showInstance(FragmentManager fm, String url, String title, String desc) {
        // Only this entry sets paramTopicShare and paramDesc, which send share() to the topic
        // branch with the caller's title and description.
        ShareFragment shareFragment = (ShareFragment) fm.findFragmentByTag("ShareFragment");
        if (shareFragment == null || !shareFragment.isVisible()) {
            shareFragment = new ShareFragment();

            Bundle args = new Bundle();
            args.putString(param, url);
            args.putString(paramNick, "");
            args.putString(paramTitle, title);
            args.putBoolean(paramInvite, false);
            args.putBoolean(paramTopicShare, true);
            args.putString(paramImgPath, "");
            args.putString(paramDesc, desc);
            shareFragment.setArguments(args);
            try {
                shareFragment.show(fm,"ShareFragment");
            } catch (Exception e){}
        }
    }

    /**
     * 邀请好友分享
     */
    public static void showInstance(FragmentManager fm, String path) {
        // With a non-empty path, share() sends the local image. With an empty path, it falls into
        // the invite-link branch with an empty URL.
        ShareFragment shareFragment = (ShareFragment) fm.findFragmentByTag("ShareFragment");
        if (shareFragment == null || !shareFragment.isVisible()) {
            shareFragment = new ShareFragment();
            Bundle args = new Bundle();
            args.putString(param, "");
            args.putString(paramNick, "");
            args.putString(paramTitle, "");
            args.putBoolean(paramInvite, true);
            args.putString(paramImgPath, path);
            shareFragment.setArguments(args);
            try {
                shareFragment.show(fm,"ShareFragment");
            } catch (Exception e){}
        }
    }

    /**
     * Nothing is written to outState and super is not called, so the sheet keeps no state across
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //关闭对系统重建恢复的支持
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // Populates the @BindView fields; onViewCreated relies on them being non-null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When arguments are missing, the field defaults above stay in effect.
        if (getArguments() != null) {
            shareUrl = getArguments().getString(param);
            nickName = getArguments().getString(paramNick);
            title = getArguments().getString(paramTitle);
            isInvite = getArguments().getBoolean(paramInvite);
            isTopicShare = getArguments().getBoolean(paramTopicShare);
            shareImgPath = getArguments().getString(paramImgPath);
            desc = getArguments().getString(paramDesc);
        }

        // The sheet is restyled as a no-title dialog pinned to the bottom and stretched to match
        // the parent's width. setAttributes must run for the changed gravity and width to apply to
        // the window.
        Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every platform button sets isSkipToLogin on the host before sharing. The cast throws
        // ClassCastException if the host activity is not a SimpleActivity.
        mWeiXinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleActivity) getActivity()).isSkipToLogin = true;
                share(ShareModule.SharePlatform.Circle);
            }
        });
        mWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleActivity) getActivity()).isSkipToLogin = true;
                share(ShareModule.SharePlatform.WeiXin);
            }
        });
        mQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleActivity) getActivity()).isSkipToLogin = true;
                share(ShareModule.SharePlatform.QQ);
            }
        });
        mQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleActivity) getActivity()).isSkipToLogin = true;
                share(ShareModule.SharePlatform.QZone);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Hands shareUrl to whatever app handles ACTION_VIEW for it, then closes the sheet.
        mOpenWithBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(Uri.parse(shareUrl));
                startActivity(action);
                dismissAllowingStateLoss();
            }
        });
        mCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts shareUrl on the system clipboard as plain text, then confirms with a toast.
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("shareUrl", shareUrl);
                manager.setPrimaryClip(clipData);
                Toast.makeText(getContext(), "链接已复制", Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });
        // Invite mode hides the whole second row. QZone stays visible only when there is no image
        // path.
        if (isInvite) {
            layoutSecondLine.setVisibility(View.GONE);
            if (!"".equals(shareImgPath)) {//分享图片时隐藏QQ空间
                mQZone.setVisibility(View.GONE);
            } else{
                mQZone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the payload in three steps. A non-empty image path sends only that local file.
     * Otherwise the link is sent, and its title comes from the mode. For example, a video with
     * nick "Ann" gets the formatted title with "Ann" in it. A video with an empty nick and title
     * "Clip" gets "Clip". A video with both nick and title empty gets the formatted title with an
     * empty name slot. An invite without a nick uses the fixed friend wording.
     */
    private void share(ShareModule.SharePlatform platform) {
        ShareModule.ShareParams params = new ShareModule.ShareParams(platform);
        String url = shareUrl;
        if (TextUtils.isEmpty(shareImgPath)) {
            params.setUrl(url);
            if (isTopicShare) {
                params.setImgUrl("http://vod.example/media/img/logo_144x144.png");
                params.setTitle(title);
                params.setDesc(desc);
            } else {
                if (!isInvite) {
                    //昵称为空且标题不为空时直接使用标题
                    if (TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(title)) {
                        params.setTitle(title);
                    } else {
                        params.setTitle(String.format("速速围观！%s竟然录了这样一个视频", nickName));
                    }
                    params.setDesc("录游戏视频，就用快拍录。");
                } else {
                    if (!TextUtils.isEmpty(nickName)) {
                        params.setTitle(String.format("%s分享了一个录屏神器给你，快来围观", nickName));
                    } else {
                        params.setTitle("你的好友分享了一个录屏神器给你，快来围观");
                    }
                    params.setDesc("超清免费，简单好用");
                }
                params.setImgUrl("http://vod.example/media/img/logo_144x144.png");
            }
        } else {
            params.setLocalImgPath(shareImgPath);//本地图片路径
            // The stat event is emitted only for local-image shares.
            Apollo.emit("EVENT_WEB_STAT_SHARE");
        }
        // The sheet closes right after the hand-off, whatever the outcome of the share.
        ShareModule.share(getActivity(), params);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so listeners that fire late cannot reach a destroyed layout.
        unbinder.unbind();
    }
}
