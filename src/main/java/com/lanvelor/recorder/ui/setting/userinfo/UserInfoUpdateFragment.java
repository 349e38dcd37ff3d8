/*
 * Edit view for the qq value: it shows the current value in a text field and keeps the host's save
 * button enabled only while the text differs from it. The starting value comes from newInstance's
 * argument and is read in onCreate. onLazyDataInit fills the field, disables save and then
 * attaches the watcher, and onDestroyView detaches the watcher and hides the keyboard.
 * UserInfoActivity reads the typed value through getInputQQ.
 */
package com.lanvelor.recorder.ui.setting.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleFragment;

public class UserInfoUpdateFragment extends SimpleFragment {
    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.edit_input_qq)
    EditText editInputQQ;

    /**
     * Empty until onCreate replaces it with the argument; it is the baseline the watcher compares
     * against.
     */
    private String qq = "";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Compares the whole text with the starting value. If the start is 12345, typing
            // 123456 enables save, and going back to 12345 disables it again.
            if (getActivity() != null && getActivity() instanceof UserInfoActivity) {
                if (!s.toString().equals(qq)) {
                    ((UserInfoActivity) getActivity()).setSaveBtnEnable(true);
                } else {
                    ((UserInfoActivity) getActivity()).setSaveBtnEnable(false);
                }
            }
        }
    };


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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public String getInputQQ() {
        // Returns an empty string when the view is not bound, which the activity treats as empty
        // input.
        return editInputQQ != null ? editInputQQ.getText().toString() : "";
    }

    public void setInputQQ(String qq) {
        if (editInputQQ != null) {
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
            editInputQQ.removeTextChangedListener(textWatcher);
            // Hides the keyboard after the view is torn down, using the edit field's window token.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editInputQQ.getWindowToken(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_user_info;
    }

    @Override
    protected void onLazyDataInit(Bundle savedInstanceState) {
        // The text is set before the watcher is added, so filling in the starting value does not
        // enable save.
        editInputQQ.setText(qq);
        editInputQQ.setFocusable(true);
        editInputQQ.requestFocus();
        ((UserInfoActivity) getActivity()).setSaveBtnEnable(false);
        editInputQQ.addTextChangedListener(textWatcher);
    }
}
