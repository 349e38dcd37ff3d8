/*
 * Shows the avatar, nickname and QQ number passed as arguments and forwards user actions to the
 * host through OnUserInfoFragmentListener. The host must implement that interface or onAttach
 * throws. Tapping the QQ row hands the shown number to the host, and logout runs only after the
 * user confirms in a CustomDialog. Each resume calls recoverUI, and setQQ keeps the field, the
 * arguments and the label in step.
 */
package com.lanvelor.recorder.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.CustomDialog;
import com.lanvelor.recorder.widget.DraweeImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserInfoFragment extends Fragment {
    /**
     * Bundle keys for the avatar URL, nickname and QQ number.
     */
    private static final String ARG_PARAM1 = "icon_url";
    private static final String ARG_PARAM2 = "nick";
    private static final String ARG_PARAM3 = "qq";

    private String iconUrl;
    private String nick;
    private String QQ;

    private DraweeImageView imgIcon;
    private TextView tvNick;
    private TextView tvQQ;
    private View qqLayout;
    private Button btnLogout;

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private OnUserInfoFragmentListener mListener;

    public UserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Avatar URL.
     * @param param2 Nickname.
     * @param param3 QQ number.
     * @return A new instance of fragment UserInfoFragment.
     */
    public static UserInfoFragment newInstance(String param1, String param2, String param3) {
        UserInfoFragment fragment = new UserInfoFragment();
        // Arguments go in a Bundle so they are kept when the fragment is recreated; onCreate reads
        // them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            iconUrl = getArguments().getString(ARG_PARAM1);
            nick = getArguments().getString(ARG_PARAM2);
            QQ = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgIcon = (DraweeImageView) view.findViewById(R.id.img_user_icon);
        tvNick = (TextView) view.findViewById(R.id.tv_nickname);
        tvQQ = (TextView) view.findViewById(R.id.tv_user_info_qq);
        qqLayout = view.findViewById(R.id.layout_item_qq);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);

        // Empty or null values leave whatever the layout shows by default.
        if (!TextUtils.isEmpty(iconUrl)) {
            imgIcon.setImageURI(Uri.parse(iconUrl));
        }

        if (!TextUtils.isEmpty(nick)) {
            tvNick.setText(nick);
        }

        if (!TextUtils.isEmpty(QQ)) {
            tvQQ.setText(QQ);
        }

        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Passes the label's current text, which setQQ may have changed since
                    // creation.
                    mListener.onClickUpdateQQ(tvQQ.getText().toString());
                }
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMessage("确定退出登录?");
                customDialog.setTitle("退出登录");
                // Only the confirm button calls logout; cancelling does nothing.
                customDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.logout();
                        }
                    }
                });
                customDialog.setNegativeButton("取消", null);
                customDialog.show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails fast here.
        if (context instanceof OnUserInfoFragmentListener) {
            mListener = (OnUserInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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
        if (mListener != null) {
            // Called on every resume, including a return from another screen.
            mListener.recoverUI();
        }
    }

    /**
     * Must be called only after onViewCreated, since tvQQ is assigned there.
     */
    public void setQQ(String newQQ) {
        QQ = newQQ;
        if (getArguments() != null) {
            // Writing into the arguments lets a recreated fragment's onCreate read the new number.
            getArguments().putString(ARG_PARAM3, newQQ);
        }
        tvQQ.setText(newQQ);
    }

    public interface OnUserInfoFragmentListener {
        void recoverUI();

        void onClickUpdateQQ(String qq);

        void logout();
    }
}
