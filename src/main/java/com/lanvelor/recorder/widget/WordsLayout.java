/*
 * An editable text block laid over a video preview, carrying its text, an index and the start and
 * end of its time range. init inflates the block, wires the close button to EditActivity and
 * toggles the hint on focus. showStroke switches to editing, with a border, the close button and
 * the keyboard, and hideStroke switches back to display only. On each size change, the block's
 * on-screen position is scaled into video coordinates in posX and posY, and blocks sort by start
 * time through compareTo.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;

import tutu.DensityUtil;

/**
 * description：显示文字的View，初始化EditText
 */

public class WordsLayout extends RelativeLayout implements Comparable {

    public EditText wordView;
    public String text;
    public int index;
    ImageView closeButton;
    RelativeLayout strokeLayout;

    /**
     * 文字的对应在屏幕的区域
     */
    public int posX = 0;
    public int posY = 0;

    /**
     * 区域对应的时间段
     */
    public int startTime = 0;
    public int endTime = 0;

    /**
     * 获得需要的宽高
     */
    private int longSide = 1280;
    private int shortSide = 720;

    /**
     * heightOffset is the vertical scale for position mapping and screenWidth the horizontal one;
     * both are set in init.
     */
    private int heightOffset = 0;
    private int screenWidth = 0;

    private Context context;

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast is unchecked, so anything sorted this way must contain only WordsLayout
        // objects.
        return compareStart((WordsLayout) o);
    }

    public WordsLayout(Context context) {
        super(context);
        init(context);
        // this.context is assigned after init, so init works from its parameter instead of the
        // field.
        this.context = context;
    }

    public WordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;
    }

    public WordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.context = context;
    }


    /**
     * Only stores the values; it changes neither the EditText's text nor the layout.
     */
    public void setWords(int st, int ed, String text, int index) {
        this.startTime = st;
        this.endTime = ed;
        this.text = text;
        this.index = index;
    }

    private void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.input_words_block, this, true);
        wordView = (EditText) layout.findViewById(R.id.tv_input_words);
        closeButton = (ImageView) layout.findViewById(R.id.btn_close);
        strokeLayout = (RelativeLayout) layout.findViewById(R.id.input_stroke);

        // The containing context must be an EditActivity. The block is removed by its startTime,
        // which therefore acts as its key there.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditActivity) context).removeWordsBlock(startTime);
            }
        });

        wordView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is shown only while the field has focus.
                if (!hasFocus) {
                    wordView.setHint("");
                } else {
                    wordView.setHint("请输入文字");
                }
            }
        });

        wordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStroke();
            }
        });

        if (EditActivity.face != null) {
            wordView.setTypeface(EditActivity.face);
        }

        // Vertical scale: 210 dp minus the media controller bar's height.
        heightOffset = DensityUtil.dpToPx(getContext(), 210) - getContext().getResources().getDimensionPixelOffset(R.dimen.media_controller_bar_height);
        screenWidth = LayoutSizes.getScreenWidth(getContext());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mapped point is taken 20 dp right of and 10 dp below the block's top-left corner.
        int padding = DensityUtil.dpToPx(getContext(), 20);
        int curWLeft = getLeft() + padding;
        int padding2 = DensityUtil.dpToPx(getContext(), 10);
        int curWTop = getTop() + padding2;

        int width = EditActivity.isPortrait ? shortSide : longSide;
        int height = EditActivity.isPortrait ? longSide : shortSide;

        // Portrait example: screenWidth 1080 and a left of 200 plus 60 px padding give 260/1080 ≈
        // 0.241, so posX = 0.241 × 720 = 173. posY is scaled the same way, against heightOffset
        // and 1280.
        double widthRatio = curWLeft * 1.0 / screenWidth;
        double heightRatio = curWTop * 1.0 / heightOffset;

        posX = (int) (widthRatio * width);
        posY = (int) (height * heightRatio);
    }

    public void requestInput() {
        wordView.setFocusable(true);
        wordView.setFocusableInTouchMode(true);
        wordView.requestFocus();
        wordView.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the focus was requested from code rather than
        // by a tap.
        imm.showSoftInput(wordView, InputMethodManager.SHOW_FORCED);
    }

    public void setType(Typeface typeFace) {
        wordView.setTypeface(typeFace);
    }

    /**
     * 清除焦点，不进入编辑状态
     */
    public void hideStroke() {
        // Making the EditText unfocusable drops its focus, which clears the hint through the focus
        // listener. showStroke makes it focusable again through requestInput.
        strokeLayout.setBackgroundResource(R.color.transparent_base);
        closeButton.setVisibility(GONE);
        wordView.setFocusable(false);
    }

    /**
     * 进入编辑状态，弹出键盘
     */
    public void showStroke() {
        strokeLayout.setBackgroundResource(R.drawable.shape_words_input_bg);
        closeButton.setVisibility(VISIBLE);
        requestInput();
    }

    /**
     * 只测试开始
     */
    public int compareStart(@NonNull WordsLayout target) {
        // Never returns 0: equal start times give 1, so each of two blocks with the same start
        // compares greater than the other.
        if (startTime < target.startTime) {
            return -1;
        }

        return 1;
    }

    @Override
    public String toString() {
        return String.format("[start:%d -- stop:%d]", startTime, endTime);
    }

}
