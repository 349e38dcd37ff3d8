/*
 * Shows a bottom-anchored, full-width share sheet. It runs in one of two modes chosen by its
 * arguments: sharing a link with a generated title and summary, or sharing a local image. A static
 * showInstance call puts the arguments in a Bundle. onCreateDialog copies them into fields, and
 * onViewCreated reads those fields to wire the buttons and hide rows. Each platform button ends in
 * share(), which fills a ShareModule.ShareBuilder, passes it to ShareModule.share and dismisses
 * the sheet. The hosting activity must be a BaseActivity, because the click handlers and share()
 * cast getActivity() to it.
 */
package com.lanvelor.recorder.ui.fragment;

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
import android.support.v4.app.FragmentActivity;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;
import com.lanvelor.recorder.share.ShareModule;
import com.lanvelor.recorder.ui.activity.InviteActivity;

public class ShareFragment extends DialogFragment {

    private static final String TAG = "ShareFragment";

    /**
     * These are the Bundle keys that both showInstance overloads write and onCreateDialog reads
     * back.
     */
    private static final String param = "param";
    private static final String paramNick = "paramNick";
    private static final String paramTitle = "paramTitle";
    private static final String paramInvite = "paramInvite";
    private static final String paramImgPath = "paramImgPath";

    @Bind(R.id.share_weixin_circle)
    TextView mWeiXinCircle;
    @Bind(R.id.share_weixin)
    TextView mWeiXin;
    @Bind(R.id.share_qq)
    TextView mQQ;
    @Bind(R.id.share_qzone)
    TextView mQZone;
    @Bind(R.id.share_cancel)
    TextView mCancel;

    @Bind(R.id.open_with_browser)
    TextView mOpenWithBrowser;
    @Bind(R.id.copy_url)
    TextView mCopyUrl;

    @Bind(R.id.layout_bottom)
    LinearLayout layoutSecondLine;



    /**
     * These empty defaults only survive when the fragment has no arguments; otherwise
     * onCreateDialog overwrites them.
     */
    private String shareUrl = "";
    private String nickName = "";
    private String title = "";
    private boolean isInvite = false;
    private String shareImgPath = "";


    /**
     * Link mode. The tag check only blocks a second sheet while one is visible. An instance that
     * is registered but not visible does not stop a new one from being shown.
     */
    public static void showInstance(FragmentManager manager, String url, String nick, String title, boolean isInvite) {
        ShareFragment fragment = (ShareFragment) manager.findFragmentByTag(TAG);
        // 正在显示，则直接返回
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(param, url);//分享的链接
        bundle.putString(paramNick, nick);
        bundle.putString(paramTitle, title);
        bundle.putBoolean(paramInvite, isInvite);
        // The empty image path is what makes share() take the link branch. It also keeps mQZone
        // visible in invite mode.
        bundle.putString(paramImgPath, "");
        fragment.setArguments(bundle);
        fragment.show(manager, TAG);
    }

    /**
     * Image mode always sets isInvite to true with a non-empty path. As a result onViewCreated
     * hides both the second row and mQZone.
     */
    public static void showInstance(FragmentManager manager, String imgPath) {
        ShareFragment fragment = (ShareFragment) manager.findFragmentByTag(TAG);
        // 正在显示，则直接返回
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(param, "");//分享的链接
        bundle.putString(paramNick, "");
        bundle.putString(paramTitle, "");
        bundle.putBoolean(paramInvite, true);
        bundle.putString(paramImgPath, imgPath);
        fragment.setArguments(bundle);
        fragment.show(manager, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // Binding through the generated binder fills the @Bind fields from this layout. It must
        // happen before onViewCreated attaches the listeners.
        ButterKnife.bind(this, view);
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // DialogFragment creates its dialog before the content view, so these fields are already
        // set when onViewCreated reads isInvite. Without arguments the empty defaults stay.
        if (null != getArguments()) {
            this.shareUrl = getArguments().getString(param);
            this.nickName = getArguments().getString(paramNick);
            this.title = getArguments().getString(paramTitle);
            this.isInvite = getArguments().getBoolean(paramInvite);
            this.shareImgPath = getArguments().getString(paramImgPath);
        }

        // Gravity BOTTOM with MATCH_PARENT width pins the sheet across the bottom edge. Touching
        // outside it cancels the sheet.
        Dialog dialog = new Dialog(getActivity(), R.style.bottom_popup_dialog);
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
        // Every platform button sets floatingBarSuppressed on the hosting BaseActivity before
        // sharing, then delegates to share() with its platform value.
        mWeiXinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).floatingBarSuppressed = true;
                share(ShareModule.SharePlatform.Circle);
            }
        });

        mWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).floatingBarSuppressed = true;
                share(ShareModule.SharePlatform.WeiXin);
            }
        });
        mQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).floatingBarSuppressed = true;
                share(ShareModule.SharePlatform.QQ);
            }
        });
        mQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).floatingBarSuppressed = true;
                share(ShareModule.SharePlatform.QZone);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss is used in every handler so that dismissing after the
                // activity has saved state does not throw.
                dismissAllowingStateLoss();
            }
        });
        // The browser and copy actions sit in layoutSecondLine, which is hidden whenever isInvite
        // is true. So they only act on the link passed to the five-argument showInstance with
        // isInvite false.
        mOpenWithBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(shareUrl);
                intent.setData(content_url);
                ShareFragment.this.startActivity(intent);
                dismissAllowingStateLoss();
            }
        });
        mCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("shareUrl", shareUrl);
                manager.setPrimaryClip(clip);
                Toast.makeText(getContext(), "链接已复制", Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });

        // Worked cases: the image overload gives isInvite true and a non-empty path, which hides
        // the second row and mQZone. Link mode with isInvite true hides the second row but keeps
        // mQZone. With isInvite false nothing is changed, so the layout's own visibility applies.
        if (isInvite)
        {
            layoutSecondLine.setVisibility(View.GONE);
            if(!"".equals(shareImgPath))
            {
                mQZone.setVisibility(View.GONE);
            }
            else
                mQZone.setVisibility(View.VISIBLE);

        }

    }

    /**
     * The builder is filled with either link fields (target URL, title, summary, fixed logo) or a
     * local image path, chosen by whether shareImgPath is empty. It is then handed to
     * ShareModule.share.
     */
    private void share(ShareModule.SharePlatform platform) {
        ShareModule.ShareBuilder builder = new ShareModule.ShareBuilder(platform);
        String url = shareUrl;
        if(TextUtils.isEmpty(shareImgPath)) {
            builder.setTargetUrl(url);
            if (!isInvite) {
                // The caller's title is used only when nickName is empty and title is not. For
                // example, an empty nickname with title "abc" uses "abc". An empty nickname with
                // an empty title falls to the template with an empty name. Any non-empty nickname
                // ignores title.
                if (TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                } else {
                    builder.setTitle(String.format("速速围观！%s竟然录了这样一个视频", nickName));
                }
                builder.setSummary("录游戏视频，就用小鹿录屏。");
            } else {
                // Invite links get an invitation-style title, naming the sender only when nickName
                // is non-empty, plus a fixed summary.
                if (!TextUtils.isEmpty(nickName)) {
                    builder.setTitle(String.format("%s分享了一个录屏神器给你，快来围观", nickName));
                } else {
                    builder.setTitle("你的好友分享了一个录屏神器给你，快来围观");
                }
                builder.setSummary("超清免费，简单好用");
            }

            // Both link variants send the same fixed remote logo as the preview image.
            builder.setImageUrl("http://vod.recorder.example/media/img/logo_144x144.png");
        }
        else
        {
            // In image mode the URL, title and summary are never set. If the host is an
            // InviteActivity, its web view is refreshed before the share starts.
            builder.setImagePath(shareImgPath);
            FragmentActivity activity = getActivity();
            if(activity != null && activity instanceof InviteActivity)
            {
                ((InviteActivity)activity).refreshWebView();
            }
        }

        // The sheet is dismissed right after handing off, whatever the share's outcome.
        ShareModule.share((BaseActivity) getActivity(), builder);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views via the binder, so no view reference outlives the
        // destroyed hierarchy.
        ButterKnife.unbind(this);
    }

}
