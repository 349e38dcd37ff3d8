/*
 * Wraps an inflated loading layout with a circular progress view, a percentage label, a task
 * description and an optional cancel text. Callers drive it only through the setters, which
 * forward to those child views.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.recorder.R;

public class CustomLoadingView extends RelativeLayout {
	
	private CustomProgressView progressView; //自定义加载view
	private TextView cancelView;//取消文本
	private TextView percentView;//加载百分比
	private TextView taskNameView;
	
	public CustomLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public CustomLoadingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	/**
	 * The layout is inflated into this RelativeLayout itself and the four children are looked up
	 * once; their IDs must exist in that layout, or the setters dereference null.
	 */
	private void initViews(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this);
		progressView = (CustomProgressView) findViewById(R.id.progressView);
		cancelView = (TextView) findViewById(R.id.tv_cancel_handle);
		percentView = (TextView) findViewById(R.id.tv_loading_percent);
        taskNameView = (TextView) findViewById(R.id.tv_cur_task_name);
	}
	
	/**
	 * 设置当前进度
	 * 
	 * @param currentPercent
	 *            0-100区间
	 */
	public void setCurrentPercent(float currentPercent) {
		// The progress view gets the raw value and resets out-of-range input to 0 itself; the
		// label truncates, so 42.7 shows "42%" and 150 or -1 shows "0%".
		progressView.setCurrentPercent(currentPercent);
		if (currentPercent >= 0 && currentPercent <= 100) {
			percentView.setText((int) currentPercent + "%");
		} else {
			percentView.setText("0%");
		}
	}
	
	/**
	 * 是否显示取消选项
	 * 
	 * @param isShow
	 *            true显示，false不显示
	 */
	public void setCancelOptionShow(boolean isShow) {
		cancelView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置取消选项的点击处理事件
	 * 
	 * @param onClickListener
	 *            点击处理Listener
	 */
	public void setCancelOptionOnClickListener(OnClickListener onClickListener) {
		cancelView.setOnClickListener(onClickListener);
	}

    /**
     * 设置当前任务展示的描述
     * @param title 任务描述
     */
    public void setCurrentTaskName(String title){
        taskNameView.setText(title);
    }
}
