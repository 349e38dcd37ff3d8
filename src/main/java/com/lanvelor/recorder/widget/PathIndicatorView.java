/*
 * Shows a folder path as a horizontally scrollable row of clickable segments, each drawn with a
 * chevron on its right. setPath strips spaces, splits on the file separator and drops empty
 * segments. The row is then rebuilt in a posted runnable and scrolled to its right end 800 ms
 * later. Clicking a segment hands the listener the path from the root down to that segment,
 * starting with the separator. setPathAndSelect can limit the row to the last few segments, while
 * clicks still include the hidden leading ones.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tutu.DensityUtil;

/**
 * 路径
 */
public class PathIndicatorView extends HorizontalScrollView {

    private LinearLayout pathContainer;
    
    private List<String> paths;
    
    private PathIndicatorListener listener;
    
    /**
     * Number of trailing segments to show; values outside 1 to size - 1 show all. It persists, so
     * a later setPath keeps the earlier choice.
     */
    private int selectedIndex = -1;
    
    public PathIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PathIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        
        this.setWillNotDraw(false);
        this.setHorizontalScrollBarEnabled(false);
        pathContainer = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pathContainer.setLayoutParams(params);
        pathContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 30 px of right padding leaves room after the last segment when the row is scrolled fully
        // right.
        pathContainer.setPadding(0, 0, 30, 0);
        this.addView(pathContainer);
    }

    /**
     * 设置路径
     * @param path 路径名，文件夹间有“/”分隔，如：123/abc/hello/
     * @see #setPathAndSelect(String, int)
     */
    public void setPath(String path) {
        // 去除空格
        if (!TextUtils.isEmpty(path)) {
            // Reached only for a non-empty path; a null or empty one leaves the row as it was.
            // Every space is removed, even inside folder names.
            path = path.replace(" ", "");
            setPathArray(path.split(File.separator));
        }
    }

    /**
     * 设置路径，并只显示最后若干级文件夹
     * @param path 路径，文件夹间有“/”分隔，如：123/abc/hello/。
     * @param selectIndex 显示的文件夹级数，大于0且小于总级数时生效
     */
    public void setPathAndSelect(String path, int selectIndex) {
        selectedIndex = selectIndex;
        setPath(path);
    }
    
    private void setPathArray(String[] pathArray) {
        
        this.paths = new ArrayList<String>();
        for (String str : pathArray) {
            // Leading, trailing and doubled separators yield empty strings, which are skipped:
            // "123/abc/hello/" gives [123, abc, hello].
            if (str.length() > 0) {
                this.paths.add(str);
            }
        }
        
        // The runnable reads the paths field when it runs and clears the row first, so two setPath
        // calls before it runs both build the latest list.
        this.post(new Runnable() {
            @Override
            public void run() {
                pathContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int startIndex = 0;
                if (selectedIndex > 0 && selectedIndex < paths.size()) {
                    // E.g. three segments with selectedIndex 2 start at index 1, showing abc and
                    // hello.
                    startIndex = paths.size() - selectedIndex;
                }
                for (int i = startIndex; i < paths.size(); i++) {
                    // Captured per view so each click knows its own depth.
                    final int index = i;
                    final IndicatorTextView path = new IndicatorTextView(getContext());
                    path.setText(paths.get(i));
                    path.setLayoutParams(params);
                    pathContainer.addView(path);
                    path.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Builds from index 0, including segments hidden by selectedIndex:
                                // clicking abc gives "/123/abc", with no trailing separator.
                                StringBuilder pathString = new StringBuilder(File.separator);
                                for (int j = 0; j <= index; j++) {
                                    pathString.append(paths.get(j));
                                    if (j < index) {
                                        pathString.append(File.separator);
                                    }
                                }
                                listener.onPathClick(pathString.toString());
                            }
                        }
                    });
                }
            }
        });
        
        // Scheduled 800 ms out, after the posted rebuild, to scroll to the right end so the
        // deepest segment shows.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_RIGHT);
            }
        }, 800);
    }
    
    public void setPathIndicatorListener(PathIndicatorListener listener) {
        this.listener = listener;
    }
    
    public interface PathIndicatorListener {
        public void onPathClick(String path);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * Field initializers run after super(context), so getContext is already usable for the dp
     * conversions.
     */
    static class IndicatorTextView extends TextView {
        private int strokeColor = Color.parseColor("#2a2c30");
        private int arrowWidth = DensityUtil.dpToPx(getContext(), 10);
        private int textColor = Color.parseColor("#686c75");
        private int paddingLeft = DensityUtil.dpToPx(getContext(), 14);
        /**
         * Right padding (21 dp) is wider than the arrow (10 dp), keeping the text clear of the
         * chevron.
         */
        private int paddingRight = DensityUtil.dpToPx(getContext(), 21);
        
        public IndicatorTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            this.setTextColor(textColor);
            this.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            
            Paint paint = new Paint();
            paint.setColor(strokeColor);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            
            Path path = new Path();
            // Open chevron over the rightmost arrowWidth pixels, from the top to the middle of the
            // right edge and down to the bottom, stroked 3 px wide over the text.
            path.moveTo(width - arrowWidth, 0);
            path.lineTo(width, height/2);
            path.lineTo(width - arrowWidth, height);
            canvas.drawPath(path, paint);
        }
    }
}
