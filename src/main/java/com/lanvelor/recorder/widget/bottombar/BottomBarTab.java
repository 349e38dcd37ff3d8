/*
 * A bottom navigation tab built entirely in code: a FrameLayout holding a centered vertical
 * LinearLayout with a 27dp square icon above a 12sp title. setTabPosition records the tab's index
 * and marks the tab at index 0 selected. The selected state passes down to the child views, so the
 * title's color state list follows it. The unread methods store the count as badge text and read
 * it back from that text, showing "99+" for counts above 99.
 */
package com.lanvelor.recorder.widget.bottombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.recorder.R;

/**
 * 底部导航的tab widget
 */
public class BottomBarTab extends FrameLayout {

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView unreadView;
    private int tabPosition = -1;//tab索引 默认为-1

    /**
     * Passes null attributes and style 0, so only the icon and the title come from the caller.
     */
    public BottomBarTab(Context context, @DrawableRes int resIcon, CharSequence title) {
        this(context, null, 0, resIcon, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyle, @DrawableRes int resIcon, CharSequence title) {
        super(context, attrs, defStyle);
        initView(context, resIcon, title);
    }

    //传入要展示的图标资源id
    private void initView(Context context, int resIcon, CharSequence title) {
        this.context = context;
        LayoutParams params;
        //设置background
        this.setBackgroundResource(R.color.selector_bottombar_tab_bg);

        //新建linearlayout作为容器
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);

        //新建imageview
        iconView = new ImageView(context);
        //将图标的宽高由dp转化为pixel
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27f, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
        iconView.setImageResource(resIcon);
        iconView.setLayoutParams(iconLp);
        container.addView(iconView);

        //新建TextView显示标题
        titleView = new TextView(context);
        titleView.setText(title);
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, this.getResources().getDisplayMetrics());
        // setTextSize(float) takes scaled pixels (sp), so the title follows the user's font scale.
        titleView.setTextSize(12f);
        // A color state list resolves its color from the view's state, and setSelected on this
        // frame passes down to the children, so the title color changes with the tab's selection.
        titleView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_bottombar_tab_color));
        titleView.setLayoutParams(tvParam);

        //将标题textview放到容器
        container.addView(titleView);
        //将imageview和textview容器放入布局
        this.addView(container);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setTabPosition(int position) {
        tabPosition = position;
        // Only index 0 sets selected here, so the first tab starts selected. Any other index
        // leaves the selected state as it was.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * 设置未读消息数量
     *
     * @param count 指定数量
     */
    public void setUnreadCount(int count) {
        if (unreadView == null) {
            return;
        }

        // Writing "0" before hiding means getUnreadCount then reads 0 and not an old count.
        if (count <= 0) {//count<=0的时候不显示
            unreadView.setText(String.valueOf(0));
            unreadView.setVisibility(GONE);
        } else {
            unreadView.setVisibility(VISIBLE);
            // A count of 150 shows "99+", while 99 shows "99".
            if (count > 99) {
                unreadView.setText("99+");
            } else {
                unreadView.setText(String.valueOf(count));
            }
        }
    }

    /**
     * 获取未读消息数
     *
     * @return 返回-1, 控件不存在
     */
    public int getUnreadCount() {
        // -1 tells callers that the badge view is absent, which is different from a count of zero.
        if (unreadView == null) {
            return -1;
        }
        int unread = 0;
        if (!TextUtils.isEmpty(unreadView.getText())) {
            // "99+" reads back as 99, so any count above 99 comes back as 99. Text that does not
            // parse as an integer gives 0.
            if (unreadView.getText().toString().equals("99+")) {
                unread = 99;
            } else {
                try {
                    unread = Integer.valueOf(unreadView.getText().toString());
                } catch (Exception e) {
                    unread = 0;
                }
            }
        }
        return unread;
    }

    private int toPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

}
