/*
 * Shows the profile (avatar, nickname and qq) and forwards the user's actions to the host
 * activity. The three values arrive as arguments from newInstance and are read in onCreate, and
 * the views are filled later in onLazyDataInit. Tapping the qq row asks the host to open the edit
 * view, and the logout button asks for confirmation before calling the host's logout. The host
 * must implement OnUserInfoFragmentListener, which onAttach enforces, and setQQ lets the host push
 * in a new value after an update.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleFragment;
import com.lanvelor.recorder.widget.CommonDialog;

import tutu.ImageLoader2;

public class UserInfoFragment extends SimpleFragment {
    private static final String ARG_PARAM1 = "icon_url";
    private static final String ARG_PARAM2 = "nick";
    private static final String ARG_PARAM3 = "qq";
    @BindView(R.id.img_user_icon)
    ImageView imgIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNick;
    @BindView(R.id.layout_item_qq)
    View qqLayout;
    @BindView(R.id.tv_user_info_qq)
    TextView tvQQ;
    @BindView(R.id.btn_logout)
    Button btnLogout;

    private String iconUrl;
    private String nick;
    /**
     * Also rewritten by setQQ, together with the argument bundle.
     */
    private String QQ;

    /**
     * Set in onAttach and cleared in onDetach; the click handlers check it for null because they
     * may fire while detached.
     */
    private OnUserInfoFragmentListener mListener;

    public static UserInfoFragment newInstance(String iconUrl, String nick, String qq) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, iconUrl);
        args.putString(ARG_PARAM2, nick);
        args.putString(ARG_PARAM3, qq);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and onLazyDataInit then leaves the
        // nickname and qq views unchanged.
        if (getArguments() != null) {
            iconUrl = getArguments().getString(ARG_PARAM1);
            nick = getArguments().getString(ARG_PARAM2);
            QQ = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {

        // The icon URL is passed even when null or empty; only nickname and qq are guarded.
        ImageLoader2.load(UserInfoFragment.this, iconUrl).circleCrop().into(imgIcon);
        if (!TextUtils.isEmpty(nick)) {
            tvNick.setText(nick);
        }
        if (!TextUtils.isEmpty(QQ)) {
            tvQQ.setText(QQ);
        }
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the displayed qq text, although UserInfoActivity seeds the edit view
                    // from its own field.
                    mListener.onClickUpdateQQ(tvQQ.getText().toString());
                }
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setContent("\u786e\u5b9a\u9000\u51fa\u767b\u5f55?");
                dialog.setTitle("\u9000\u51fa\u767b\u5f55");
                // Only the positive button triggers logout; the negative button is given no
                // listener.
                dialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.logout();
                        }
                    }
                });
                dialog.setNegativeButton("\u53d6\u6d88", null);
                dialog.show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host cannot receive the callbacks.
        if (context instanceof OnUserInfoFragmentListener) {
            mListener = (OnUserInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time this fragment returns to the foreground, so the host resets its title and
        // save button.
        if (mListener != null) {
            mListener.recoverUI();
        }
    }

    public interface OnUserInfoFragmentListener {
        void onClickUpdateQQ(String qq);

        void recoverUI();

        void logout();
    }

    /**
     * Also writes the value into the argument bundle, so a recreated fragment reads the new qq in
     * onCreate. tvQQ has no null check, so the views must already be bound.
     */
    public void setQQ(String qq) {
        QQ = qq;
        if (getArguments() != null) {
            getArguments().putString(ARG_PARAM3, qq);
        }
        tvQQ.setText(qq);
    }
}
