/*
 * Provides an edit field prefilled with the current QQ number and enables the Save action of the
 * host UserInfoActivity only while the text differs from that number. The host reads the entry
 * through getInputQQ and can overwrite it with setInputQQ. onViewCreated casts the activity to
 * UserInfoActivity, so the fragment must be hosted by one. When the view is destroyed the text
 * watcher is removed and the soft keyboard hidden.
 */
package com.lanvelor.recorder.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.activity.UserInfoActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserInfoUpdateFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserInfoUpdateFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * The starting number that edits are compared against; it stays "" when no arguments are
     * given.
     */
    private String qq = "";
    private EditText editInputQQ;

    public UserInfoUpdateFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Current QQ number.
     * @return A new instance of fragment UserInfoUpdateFragment.
     */
    public static UserInfoUpdateFragment newInstance(String param1) {
        UserInfoUpdateFragment fragment = new UserInfoUpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            qq = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_user_info, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editInputQQ = (EditText) view.findViewById(R.id.edit_input_qq);
        // The prefill is set before the watcher is added and Save is disabled, so loading the
        // value does not count as an edit.
        editInputQQ.setText(qq);
        editInputQQ.setFocusable(true);
        editInputQQ.requestFocus();
        ((UserInfoActivity) getActivity()).setSaveEnabled(false);
        editInputQQ.addTextChangedListener(textWatcher);
    }

    /**
     * Only afterTextChanged acts; the other two callbacks do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (getActivity() != null && getActivity() instanceof UserInfoActivity) {
                // Compared against the starting value: with "12345", typing "123456" enables Save
                // and deleting back to "12345" disables it.
                if (editable.toString().equals(qq)) {
                    ((UserInfoActivity) getActivity()).setSaveEnabled(false);
                } else {
                    ((UserInfoActivity) getActivity()).setSaveEnabled(true);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public String getInputQQ() {
        // Returns "" before the view exists.
        return editInputQQ != null ? editInputQQ.getText().toString() : "";
    }

    public void setInputQQ(String qq) {
        if (editInputQQ != null) {
            // setText fires the watcher, so Save is enabled or disabled to match the new text.
            editInputQQ.setText(qq);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editInputQQ != null) {
            // The watcher is removed and the keyboard hidden before the view is gone; getActivity
            // must still be non-null here.
            editInputQQ.removeTextChangedListener(textWatcher);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editInputQQ.getWindowToken(), 0);
        }
    }
}
