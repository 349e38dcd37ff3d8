/*
 * Builds a video edit timeline: a thumbnail strip with draggable start and stop cut pointers and a
 * playhead, plus one row of subtitle blocks and one row of voice blocks placed by pixel position.
 * Word blocks stay sorted by left edge; clicking one seeks the hosting EditActivity and binds the
 * word pointers to DragZoomManager within its neighbours' edges, and the drag callback writes new
 * edges back and reports them to PreviewLayoutListener. Voice blocks grow with the playhead
 * through per-view layout listeners kept in layoutChangeListeners, and an AudioRecord does
 * recording and playback. Detaching recycles the bitmaps, stops recording and releases the drag
 * manager.
 */
package com.lanvelor.recorder.widget.previewlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.component.task.AudioRecord;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;
import com.lanvelor.recorder.widget.CenterPointer;
import com.lanvelor.recorder.widget.DragZoomManager;
import com.lanvelor.recorder.widget.LayoutSizes;
import com.lanvelor.recorder.widget.LeftPointer;
import com.lanvelor.recorder.widget.RightPointer;
import com.lanvelor.recorder.widget.SoundWaveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tutu.DensityUtil;

public class PreviewLayout extends RelativeLayout {

    private static final int MAX_WORD_BLOCKS = 5;

    private LeftPointer startPointer;
    private RightPointer stopPointer;
    private FrameLayout videoEditLayout;
    private CenterPointer centerPointer;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private Context context;
    private ImageView cutBgLeft;
    private ImageView cutBgRight;
    private RelativeLayout wordsDurationLayout;
    private RelativeLayout voiceDurationLayout;

    /**
     * Null until startVoiceRecording runs; each new recording replaces it, and the playback
     * methods do nothing while it is null.
     */
    private AudioRecord audioRecord = null;
    /**
     * Voice blocks in creation order, looked up by their Integer tag; a block joins
     * voiceDurationLayout only later, from the playhead listener in setVoicePlaying.
     */
    private List<View> voiceViews = new ArrayList<>();
    // 当前被选中的语音view
    private SoundWaveView selectedVoiceView;
    private ImageView voiceLeftPointer;
    private ImageView voiceRightPointer;
    private ImageView voiceCenterPointer;
    private ImageView wordsRightPointer;
    private ImageView wordsLeftPointer;


    /**
     * Re-sorted by left edge after each add or removal, so the blocks at index - 1 and index + 1
     * are the left and right neighbours used as drag limits.
     */
    private List<WordBlock> wordBlocks = new ArrayList<>();
    /**
     * Field initialisers run after the super constructor and before the constructor body, so
     * getContext() already returns the context here.
     */
    private final int frameListHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_height);
    private final int framePaddingHorizontal = getContext().getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
    private ImageView lastWordView;
    private PreviewLayoutListener listener;
    /**
     * Holds, per voice view, the listener that stretches it with the playhead so that exact
     * listener can be removed later; HashMap allows a null key, which setVoicePlaying stores when
     * no view matched the tag.
     */
    private HashMap<View, View.OnLayoutChangeListener> layoutChangeListeners = new HashMap<>();
    /**
     * Divisor for the last bindViews argument in word clicks; setVideoDuration must give a
     * non-zero value before a word block is clicked, since long division by zero throws
     * ArithmeticException.
     */
    private long videoDuration = 0;

    public PreviewLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors come through here, so every child lookup happens once, right after
     * the layout is inflated into this view.
     */
    private void initViews(Context context) {
        View currentView = LayoutInflater.from(context).inflate(R.layout.video_edit_view, this, true);
        cutBgLeft = (ImageView) currentView.findViewById(R.id.cut_bg_left);
        cutBgRight = (ImageView) currentView.findViewById(R.id.cut_bg_right);
        videoEditLayout = (FrameLayout) currentView.findViewById(R.id.video_edit_fl);
        frameList = (RecyclerView) currentView.findViewById(R.id.edit_cut_block);
        startPointer = (LeftPointer) currentView.findViewById(R.id.edit_cut_line_start);
        stopPointer = (RightPointer) currentView.findViewById(R.id.edit_cut_line_stop);
        centerPointer = (CenterPointer) currentView.findViewById(R.id.edit_cut_line_center);
        wordsDurationLayout = (RelativeLayout) currentView.findViewById(R.id.words_duration_layout);
        voiceDurationLayout = (RelativeLayout) currentView.findViewById(R.id.voice_duration_layout);
        voiceLeftPointer = (ImageView) currentView.findViewById(R.id.voice_select_pointer_left);
        voiceRightPointer = (ImageView) currentView.findViewById(R.id.voice_select_pointer_right);
        voiceCenterPointer = (ImageView) currentView.findViewById(R.id.voice_select_pointer_center);
        wordsLeftPointer = (ImageView) currentView.findViewById(R.id.words_select_pointer_left);
        wordsRightPointer = (ImageView) currentView.findViewById(R.id.words_select_pointer_right);

        // 设置视频中间线和两边拖动块关联
        startPointer.setSync(centerPointer);
        stopPointer.setSync(centerPointer);
        // The link runs both ways: each edge pointer knows the playhead, and the playhead knows
        // both edge pointers.
        centerPointer.setPointers(startPointer, stopPointer);

        // The context is stored before the drag listener is registered; click handlers later cast
        // it to EditActivity, so it must be one.
        this.context = context;
        registerPointerListener(context);
    }

    // 注册瞄点拖动监听
    private void registerPointerListener(final Context context) {
        // Read once and captured by the callback so the word pointers frame the block: the left
        // pointer ends at the block's left edge and the right pointer starts at its right edge.
        final int pointerWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_right_pointer_width);
        // Registered only from the constructor; the callback finds the dragged word by comparing
        // state.gapView by reference with each block's view, and changes nothing when none
        // matches.
        DragZoomManager.getInstance().setListener(new DragZoomManager.DragListener() {
            @Override
            public void onDragChanged(DragZoomManager.DragState state) {
                for (WordBlock block : wordBlocks) {
                    if (block.view == state.gapView) {
                        // The new edges become margin and width: oldLeftRight 120 and oldRightLeft
                        // 300 give leftMargin 120 and width 180, and with a 24 px pointer the left
                        // pointer sits at 96 and the right one at 300.
                        block.left = state.oldLeftRight;
                        block.right = state.oldRightLeft;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) block.view.getLayoutParams();
                        params.leftMargin = block.left;
                        params.width = block.right - block.left;
                        block.view.setLayoutParams(params);

                        LayoutParams wordLeftParams = (LayoutParams) wordsLeftPointer.getLayoutParams();
                        LayoutParams wordRightParams = (LayoutParams) wordsRightPointer.getLayoutParams();
                        wordLeftParams.leftMargin = params.leftMargin - pointerWidth;
                        wordRightParams.leftMargin = params.leftMargin + params.width;
                        wordsLeftPointer.setLayoutParams(wordLeftParams);
                        wordsRightPointer.setLayoutParams(wordRightParams);

                        // Margins were changed in place, so a layout pass is requested to move the
                        // block and pointers; the listener then gets the Integer tag and the pixel
                        // edges, not times.
                        requestLayout();
                        if (listener != null) {
                            listener.changeWordDuration((Integer) block.view.getTag(), block.left, block.right);
                        }
                        break;
                    }
                }
            }
        });
    }


    /**
     * Writes shared static fields in LayoutSizes: with a 1080 px screen and 40 px padding,
     * frameListWidth becomes 40 and defaultSpacing 1040.
     */
    public void resetPointerBounds() {
        LayoutSizes.frameListWidth = framePaddingHorizontal;
        LayoutSizes.defaultSpacing = LayoutSizes.getScreenWidth(context) - framePaddingHorizontal;
    }


    /**
     * Each call builds a new horizontal layout manager and a new adapter over the given list;
     * onDetachedFromWindow recycles only the bitmaps of the adapter from the latest call.
     */
    public void setFrames(List<Bitmap> frames) {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // Sets a horizontal orientation on the LinearLayoutManager, so thumbnails run left
        // to right.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(llm);
        frameAdapter = new FrameAdapter(context, frames);
        frameList.setAdapter(frameAdapter);
        frameAdapter.notifyDataSetChanged();
    }

    public void setLineProgress(long proportion) {
        // The value is passed through unchanged, so its unit is whatever CenterPointer.setPosition
        // expects.
        centerPointer.setPosition(proportion);
    }

    public void stopCenterPointer() {
        if (centerPointer != null) {
            centerPointer.moveToEnd();
        }
    }

    public boolean getIsMoving() {
        // Reports false instead of throwing when the playhead field is null.
        return centerPointer != null ? centerPointer.getIsMoving() : false;
    }


    /**
     * Lays the cut strip out again over the full width, e.g. after a cut replaced the frames.
     */
    public void initViews() {
        resetPointerBounds();
        layoutCutBackgrounds();
    }

    public void showCenterPointer() {
        centerPointer.setVisibility(VISIBLE);
    }

    /**
     * Stops the voice recording that started at tag and drops its block.
     */
    public void cancelVoiceRecording(int tag) {
        // The recorder is stopped before its block leaves voiceViews and its playhead listener is
        // detached.
        stopRecording();
        removeVoiceView(tag);
    }

    public void hidePointers() {
        startPointer.setVisibility(INVISIBLE);
        stopPointer.setVisibility(INVISIBLE);
    }

    public void showPointers() {
        startPointer.setVisibility(VISIBLE);
        stopPointer.setVisibility(VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling happens here because the adapter's bitmaps cannot be drawn again once the
        // layout is off screen.
        if (frameAdapter != null) {
            frameAdapter.recycleBitmaps();
        }
        // Dropping the listener means a drag callback arriving after detach reports nothing.
        listener = null;

        if (audioRecord != null) {
            stopRecording();
            audioRecord = null;
        }
        // The drag listener set in the constructor is not registered again if this layout is
        // attached once more.
        DragZoomManager.getInstance().release();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 给字幕条添加字幕瞄点
     *
     * @param context
     * @param tag           字幕开始时间点，也是view的tag，可根据tag查找view
     * @param duration      字幕时长
     * @param totalDuration 总时长
     */
    public void addWordBlock(final Context context, int tag, int duration, int totalDuration) {
        int frameListWidth = LayoutSizes.getFrameListWidth(context);
        // Time maps linearly onto the strip, offset by the left padding: a 1000 px strip, 40 px
        // padding, totalDuration 20000, tag 5000 and duration 2000 give left 1000*5000/20000+40 =
        // 290 and width 100; totalDuration must be non-zero and the int products wrap past
        // Integer.MAX_VALUE.
        int left = (frameListWidth * tag / totalDuration) + framePaddingHorizontal;
        int width = frameListWidth * duration / totalDuration;
        LayoutParams params = new LayoutParams(width, DensityUtil.dpToPx(this.context, 20.0F));
        params.setMarginStart(left);

        // The view is tagged with its start time so removeWordBlockByTag, removeWordBlock,
        // updateWordTag and the click handler can find it again.
        lastWordView = new ImageView(context);
        lastWordView.setTag(tag);
        params.addRule(ALIGN_LEFT);
        params.addRule(CENTER_VERTICAL);
        lastWordView.setLayoutParams(params);
        lastWordView.setBackgroundResource(R.drawable.selelctor_btn_words_bottombar_bg);

        wordsDurationLayout.addView(lastWordView);

        WordBlock wordBlock = new WordBlock(lastWordView, left, left + width);
        wordBlocks.add(wordBlock);
        // Sorting right after adding keeps list order equal to left-edge order, which the click
        // handler relies on when it picks neighbours by index.
        Collections.sort(wordBlocks);

        lastWordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked block becomes selected; every other block is deselected, and
                // the hosting EditActivity seeks to the clicked block's tag and resumes.
                for (WordBlock wb : wordBlocks) {
                    if (wb.view == v) {
                        ((EditActivity) PreviewLayout.this.context).videoSkipTo((int) v.getTag());
                        ((EditActivity) PreviewLayout.this.context).resumeVideo();
                        wb.view.setSelected(true);
                        RelativeLayout.LayoutParams params = (LayoutParams) wb.view.getLayoutParams();
                        wordsLeftPointer.setVisibility(VISIBLE);
                        wordsRightPointer.setVisibility(VISIBLE);
                        RelativeLayout.LayoutParams leftParams = (LayoutParams) wordsLeftPointer.getLayoutParams();
                        RelativeLayout.LayoutParams rightParams = (LayoutParams) wordsRightPointer.getLayoutParams();
                        // Same framing as in the drag callback: the left pointer's right side
                        // meets the block start and the right pointer begins at the block end.
                        leftParams.leftMargin = params.leftMargin - (int) context.getResources().getDimensionPixelOffset(R.dimen.left_right_pointer_width);
                        rightParams.leftMargin = params.leftMargin + params.width;
                        wordsLeftPointer.setLayoutParams(leftParams);
                        wordsRightPointer.setLayoutParams(rightParams);

                        // Limits depend on position: the first block ranges from the left padding
                        // to the next block's left, or to screen width minus padding when alone;
                        // the last from the previous block's right to screen width minus padding;
                        // a middle one between its neighbours, e.g. blocks [100,200], [300,400],
                        // [500,600] give the middle one limits 200 and 500. indexOf matches by
                        // identity since WordBlock keeps Object.equals.
                        if (wordBlocks.indexOf(wb) == 0) {

                            if (wordBlocks.size() > 1) {
                                DragZoomManager.getInstance().bindViews(wordsLeftPointer, wordsRightPointer, wb.view,
                                        (int) PreviewLayout.this.context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right), wordBlocks.get(1).left, (int) (LayoutSizes.getFrameListWidth(PreviewLayout.this.context) / videoDuration));
                            } else {
                                DragZoomManager.getInstance().bindViews(wordsLeftPointer, wordsRightPointer, wb.view,
                                        (int) PreviewLayout.this.context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right), (int) (LayoutSizes.getScreenWidth(PreviewLayout.this.context) - PreviewLayout.this.context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right)), (int) (LayoutSizes.getFrameListWidth(PreviewLayout.this.context) / videoDuration));
                            }

                        } else if (wordBlocks.indexOf(wb) == wordBlocks.size() - 1 && wordBlocks.size() > 1) {

                            DragZoomManager.getInstance().bindViews(wordsLeftPointer, wordsRightPointer, wb.view, wordBlocks.get(wordBlocks.indexOf(wb) - 1).right, (int) (LayoutSizes.getScreenWidth(PreviewLayout.this.context) - PreviewLayout.this.context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right)), (int) (LayoutSizes.getFrameListWidth(PreviewLayout.this.context) / videoDuration));

                        } else if (wordBlocks.indexOf(wb) > 0 && wordBlocks.indexOf(wb) < (wordBlocks.size() - 1)) {

                            int index = wordBlocks.indexOf(wb);
                            DragZoomManager.getInstance().bindViews(wordsLeftPointer, wordsRightPointer, wb.view, wordBlocks.get(index - 1).right, wordBlocks.get(index + 1).left, (int) (LayoutSizes.getFrameListWidth(PreviewLayout.this.context) / videoDuration));

                        }
                    } else {
                        wb.view.setSelected(false);
                    }
                }
            }
        });
        // A programmatic click selects the new block at once and binds it for dragging, just as a
        // tap would.
        lastWordView.performClick();
    }

    /**
     * Clears selection in both rows, hides all five selection pointers and shows the playhead
     * again; with selectedVoiceView null, moveCenterPointer does nothing until another voice block
     * is clicked.
     */
    public void resetWordSelection() {
        for (WordBlock block : wordBlocks) {
            block.view.setSelected(false);
        }
        for (View voiceView : voiceViews) {
            voiceView.setSelected(false);
        }
        voiceRightPointer.setVisibility(GONE);
        voiceLeftPointer.setVisibility(GONE);
        voiceCenterPointer.setVisibility(GONE);
        wordsLeftPointer.setVisibility(GONE);
        wordsRightPointer.setVisibility(GONE);
        centerPointer.setVisibility(VISIBLE);
        selectedVoiceView = null;
    }

    /**
     * 开始录制语音
     *
     * @param context
     * @param duration
     * @param tag
     * @return 录制结果，0 表示开始录制成功
     */
    public int startVoiceRecording(Context context, int tag, int duration, String path) {
        // A new recorder replaces any earlier one, which is stopped first.
        stopRecording();
        // The recorder is kept even when startRecording fails; only a result of 0 adds the voice
        // block and sets the static recording flag.
        audioRecord = new AudioRecord(tag, context);
        int result = audioRecord.startRecording(path);
        if (result == 0) {
            addVoiceView(context, tag, duration);
            EditActivity.isAudioRecording = true;
        }
        return result;
    }


    /**
     * 设置语音view播放状态波动变化
     *
     * @param context
     * @param tag      语音view的tag标签
     * @param duration 总时长
     * @param x        开始时间点
     * @param playing  是否播放中
     */
    public void setVoicePlaying(Context context, int tag, int duration, int x, final boolean playing) {
        View temp = null;
        // The loop does not stop at a match, so the last view with the tag wins; with no match
        // temp stays null.
        for (View voice : voiceViews) {
            if ((int) voice.getTag() == tag) {
                temp = voice;
            }
        }

        if (playing) {
            final View targetView = temp;
            // While playing, each layout change of the playhead stretches the block so its right
            // edge meets the playhead centre: width = half the playhead width + playhead left -
            // block leftMargin, e.g. a 20 px playhead at left 400 and a block at 300 give 110.
            View.OnLayoutChangeListener changeListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (targetView != null) {
                        LayoutParams params = (LayoutParams) targetView.getLayoutParams();
                        int width = (centerPointer.getWidth() / 2) + left - params.leftMargin;
                        // A negative width means the new left lies before the block start, so the
                        // previous left is used instead.
                        if (width < 0) {
                            width = (centerPointer.getWidth() / 2) + oldLeft - params.leftMargin;
                        }
                        ((SoundWaveView) targetView).setIsPlaying(playing);
                        // removeView does nothing when the view is not yet a child, so the first
                        // layout change after playing starts is what first puts a new block into
                        // the row; re-adding also applies the new size.
                        voiceDurationLayout.removeView(targetView);
                        params.width = width;
                        params.height = DensityUtil.dpToPx(PreviewLayout.this.context, 20.0F);
                        targetView.setLayoutParams(params);
                        voiceDurationLayout.addView(targetView);
                    }
                }
            };

            // Only one listener per view is kept: a later playing call for the same view leaves
            // the first listener and its captured playing value in place.
            if (!layoutChangeListeners.containsKey(temp)) {
                centerPointer.addOnLayoutChangeListener(changeListener);
                layoutChangeListeners.put(temp, changeListener);
            }
        } else {
            if (temp != null && temp instanceof SoundWaveView) {
                ((SoundWaveView) temp).setIsPlaying(false);
            }
            // Detaching the listener freezes the block at its last width.
            centerPointer.removeOnLayoutChangeListener(layoutChangeListeners.get(temp));
            layoutChangeListeners.remove(temp);
        }

    }


    /**
     * Stops the recorder as well, then freezes the block; the context, duration and x values
     * passed on are not read by setVoicePlaying.
     */
    public void stopVoicePlayback(Context context, int tag, int duration, int x) {
        stopRecording();
        setVoicePlaying(context, tag, duration, x, false);

    }

    /**
     * audioRecord is not cleared, so startPlaying and stopPlaying still reach the same recorder
     * after a stop; block clicks check the static flag reset here.
     */
    public void stopRecording() {
        if (audioRecord != null) {
            audioRecord.stopRecording();
            EditActivity.isAudioRecording = false;
        }

    }

    /**
     * Deselects every voice block and hides the voice edge pointers before the new block is made,
     * so the new recording starts with no voice selection shown.
     */
    private void addVoiceView(final Context context, int tag, int duration) {
        voiceLeftPointer.setVisibility(GONE);
        voiceRightPointer.setVisibility(GONE);

        for (View view : voiceViews) {
            view.setSelected(false);
        }
        centerPointer.setVisibility(VISIBLE);

        final SoundWaveView voiceView = new SoundWaveView(context);
        voiceView.setIsPlaying(true);
        voiceView.setTag(tag);
        voiceViews.add(voiceView);

        // Width stays WRAP_CONTENT until the playhead listener sets a pixel width; the block
        // starts at the playhead's centre and is marked playing.
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this.context, 20.0F));
        params.leftMargin = centerPointer.getLeft() + centerPointer.getWidth() / 2;
        params.addRule(ALIGN_LEFT);
        params.addRule(CENTER_VERTICAL);
        voiceView.setLayoutParams(params);
        voiceView.setBackgroundColor(Color.parseColor("#66000000"));

        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a recording runs, so a block cannot be selected
                // mid-recording.
                if (!EditActivity.isAudioRecording) {
                    for (View voice : voiceViews) {
                        if (voice != voiceView) {
                            voice.setSelected(false);
                        } else {
                            voiceView.setSelected(true);
                            centerPointer.setVisibility(INVISIBLE);
                            // Must be set before updateVoicePointer below, which reads it.
                            selectedVoiceView = voiceView;
                            ((EditActivity) PreviewLayout.this.context).changeBtnToPlay();
                            ((EditActivity) PreviewLayout.this.context).resumeVideo();
                            voiceRightPointer.setVisibility(VISIBLE);
                            voiceLeftPointer.setVisibility(VISIBLE);
                            voiceCenterPointer.setVisibility(VISIBLE);
                            RelativeLayout.LayoutParams leftParams = (LayoutParams) voiceLeftPointer.getLayoutParams();
                            RelativeLayout.LayoutParams rightParams = (LayoutParams) voiceRightPointer.getLayoutParams();
                            RelativeLayout.LayoutParams voiceParams = (LayoutParams) voiceView.getLayoutParams();
                            // The voice pointers frame the block the same way as the word
                            // pointers, using the pixel width the playhead listener stored.
                            leftParams.leftMargin = voiceParams.leftMargin - (int) context.getResources().getDimensionPixelOffset(R.dimen.left_right_pointer_width);
                            rightParams.leftMargin = voiceParams.leftMargin + voiceParams.width;
                            voiceLeftPointer.setLayoutParams(leftParams);
                            voiceRightPointer.setLayoutParams(rightParams);
                            voiceLeftPointer.requestLayout();
                            voiceRightPointer.requestLayout();
                            updateVoicePointer();
                            // After the voice marker is placed, the playhead's current position is
                            // pinned into its margin.
                            resetCenterPointer();
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the playhead's laid-out left into its leftMargin, so the next layout pass keeps it
     * where it is rather than moving it back to an older margin.
     */
    private void resetCenterPointer() {
        if (centerPointer != null) {
            RelativeLayout.LayoutParams centerParams = (LayoutParams) centerPointer.getLayoutParams();
            int x = centerPointer.getLeft();
            centerParams.leftMargin = x;
            centerPointer.setLayoutParams(centerParams);
        }
    }

    /**
     * Centres the voice marker on the block start: a block at leftMargin 300 and a 10 px
     * center_pointer_width give 295; selectedVoiceView must be non-null.
     */
    public void updateVoicePointer() {
        LayoutParams viewParams = (LayoutParams) selectedVoiceView.getLayoutParams();
        RelativeLayout.LayoutParams centerParams = (LayoutParams) voiceCenterPointer.getLayoutParams();
        centerParams.leftMargin = viewParams.leftMargin - getContext().getResources().getDimensionPixelOffset(R.dimen.center_pointer_width) / 2;
        voiceCenterPointer.setLayoutParams(centerParams);
        voiceCenterPointer.requestLayout();
        voiceCenterPointer.setVisibility(VISIBLE);
    }

    /**
     * Returns the removed block's tag, or -1 when no voice list entry or no selection exists.
     */
    public int removeSelectedVoice() {
        int tag = -1;
        if (voiceViews.size() > 0 && selectedVoiceView != null) {
            voiceDurationLayout.removeView(selectedVoiceView);
            // Removing from the map returns the stored listener, so the map entry and the playhead
            // listener go in one step.
            centerPointer.removeOnLayoutChangeListener(layoutChangeListeners.remove(selectedVoiceView));
            voiceLeftPointer.setVisibility(GONE);
            voiceRightPointer.setVisibility(GONE);
            voiceCenterPointer.setVisibility(GONE);

            tag = (int) selectedVoiceView.getTag();
            Iterator<View> iterator = voiceViews.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getTag() == selectedVoiceView.getTag()) {
                    iterator.remove();
                }
            }
        }
        return tag;
    }

    /**
     * x is a percentage across the selected block: leftMargin + x * width / 100, e.g. a block at
     * 300 with width 200 and x 25 puts the marker at 350.
     */
    public void moveCenterPointer(int x) {
        if (selectedVoiceView != null) {
            LayoutParams viewParams = (LayoutParams) selectedVoiceView.getLayoutParams();
            int width = viewParams.width;
            LayoutParams centerParams = (LayoutParams) voiceCenterPointer.getLayoutParams();
            centerParams.leftMargin = (int) ((x * width) / 100.0 + viewParams.leftMargin);
            voiceCenterPointer.setLayoutParams(centerParams);
            voiceCenterPointer.requestLayout();
        }

    }

    public void removeWordBlockByTag(int tag) {
        // findViewWithTag searches this whole layout with equals on the boxed tag; the block whose
        // view is that same instance is then dropped, and the word pointers are hidden either way.
        View targetView = findViewWithTag(tag);
        if (targetView != null) {
            wordsDurationLayout.removeView(targetView);
        }
        int targetIdx = -1;
        for (int i = 0; i < wordBlocks.size(); i++) {
            WordBlock wb = wordBlocks.get(i);
            if (wb.view == targetView) {
                targetIdx = i;
                break;
            }
        }
        if (targetIdx != -1) {
            wordBlocks.remove(targetIdx);
        }
        Collections.sort(wordBlocks);
        wordsLeftPointer.setVisibility(GONE);
        wordsRightPointer.setVisibility(GONE);
    }

    public void hideWordBlocks() {
        // INVISIBLE keeps the row's space in layout, while hideVoiceBlocks uses GONE for its row.
        wordsDurationLayout.setVisibility(INVISIBLE);
        // 隐藏时把字幕选择瞄点隐藏（都消失了 瞄点也不该显示）
        wordsLeftPointer.setVisibility(GONE);
        wordsRightPointer.setVisibility(GONE);

        centerPointer.setVisibility(VISIBLE);
    }


    public void showCutBackground() {
        cutBgLeft.setVisibility(VISIBLE);
        cutBgRight.setVisibility(VISIBLE);
    }

    public void hideCutBackground() {
        cutBgRight.setVisibility(INVISIBLE);
        cutBgLeft.setVisibility(INVISIBLE);
    }

    public void showWordsDuration() {
        wordsDurationLayout.setVisibility(VISIBLE);
    }

    public void hideVoiceBlocks() {
        voiceDurationLayout.setVisibility(GONE);
        voiceLeftPointer.setVisibility(GONE);
        voiceRightPointer.setVisibility(GONE);
        voiceCenterPointer.setVisibility(GONE);

        centerPointer.setVisibility(VISIBLE);
    }

    public void showVoiceBlocks() {
        voiceDurationLayout.setVisibility(VISIBLE);
    }

    public void pauseRecording() {
        if (audioRecord != null) {
            audioRecord.pause();
        }
    }

    public void startPlaying(String path) {
        if (audioRecord != null) {
            // Playback goes through the current recorder; before any recording was started nothing
            // plays.
            audioRecord.startPlaying(path, context);
        }
    }

    public void stopPlaying() {
        if (audioRecord != null) {
            audioRecord.stopPlaying();
        }
    }

    public void resetLayout() {
        if (startPointer != null) {
            // Edge pointers return to their reset state before the backgrounds and the shared
            // bounds are laid out again.
            startPointer.reset();
        }
        if (stopPointer != null) {
            stopPointer.reset();
        }
        layoutCutBackgrounds();
        resetPointerBounds();
    }

    /**
     * Does not call super, so the inflated children of this layout stay; only the two block rows
     * are emptied and the edge pointers reset, while wordBlocks, voiceViews and the listener map
     * keep their entries.
     */
    @Override
    public void removeAllViews() {
        if (voiceDurationLayout != null) {
            voiceDurationLayout.removeAllViews();
        }
        if (wordsDurationLayout != null) {
            wordsDurationLayout.removeAllViews();
        }
        if (startPointer != null) {
            startPointer.reset();
        }
        if (stopPointer != null) {
            stopPointer.reset();
        }
    }

    public void layoutLeftCutBackground(int l, int t, int r, int b) {
        // A direct layout() call places the view only until the next layout pass computes its
        // bounds again.
        cutBgLeft.layout(l, t, r, b);
    }

    public void layoutRightCutBackground(int l, int t, int r, int b) {
        cutBgRight.layout(l, t, r, b);
    }

    /**
     * Places the left background over the left padding band and the right one over the last
     * padding band of the screen, e.g. 1080 px and 40 px padding give 0-40 and 1040-1080; the top
     * and bottom passed are both 0.
     */
    public void layoutCutBackgrounds() {
        int x = (int) getContext().getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
        cutBgLeft.layout(0, 0, x, 0);
        cutBgRight.layout(LayoutSizes.getScreenWidth(getContext()) - x, 0, LayoutSizes.getScreenWidth(getContext()), 0);

    }

    /**
     * Removes only the first block with the tag from both the row and the list; unlike
     * removeWordBlockByTag it leaves the word pointers as they are.
     */
    public void removeWordBlock(int tag) {
        if (wordBlocks != null && wordBlocks.size() > 0) {
            Iterator<WordBlock> iterator = wordBlocks.iterator();
            while (iterator.hasNext()) {
                WordBlock block = iterator.next();
                if ((int) block.view.getTag() == tag) {
                    wordsDurationLayout.removeView(block.view);
                    iterator.remove();
                    break;
                }
            }
            Collections.sort(wordBlocks);
        }
    }

    /**
     * -1 matches the value removeSelectedVoice returns when nothing is selected.
     */
    public int getCurrentTagOfVoice() {
        return selectedVoiceView != null ? (int) selectedVoiceView.getTag() : -1;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setPreviewLayoutListener(PreviewLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Every block with oldTag gets the new tag so later lookups by start time find it; pixel edges
     * are not moved.
     */
    public void updateWordTag(int oldTag, int tag) {
        for (WordBlock block : wordBlocks) {
            if ((int) block.view.getTag() == oldTag) {
                block.view.setTag(tag);
            }
        }
    }

    /**
     * Runs the same path as a tap, including the recording check, for the first block with the
     * tag.
     */
    public void clickVoiceByTag(int tag) {
        for (View voice : voiceViews) {
            if ((int) voice.getTag() == tag) {
                voice.performClick();
                break;
            }
        }
    }

    /**
     * Empties the block lists and rows and removes the voice layout listeners, but leaves the
     * pointers in place.
     */
    public void clearAll() {
        if (wordBlocks != null) {
            wordBlocks.clear();
        }
        if (voiceViews != null) {
            voiceViews.clear();
        }
        // Listeners are detached before the map is cleared so none keeps resizing a view that has
        // left the row.
        for (View.OnLayoutChangeListener changeListener : layoutChangeListeners.values()) {
            centerPointer.removeOnLayoutChangeListener(changeListener);
        }
        layoutChangeListeners.clear();
        if (voiceDurationLayout != null) {
            voiceDurationLayout.removeAllViews();
        }
        if (wordsDurationLayout != null) {
            wordsDurationLayout.removeAllViews();
        }

    }

    public void removeVoiceView(int tag) {
        View tagView = null;
        // The loop does not stop at a match, so the last view with the tag is removed; with no
        // match tagView stays null, and only a listener stored under the null key is cleared.
        for (View voice : voiceViews) {
            if ((int) voice.getTag() == tag) {
                tagView = voice;
            }
        }
        voiceViews.remove(tagView);
        voiceDurationLayout.removeView(tagView);
        if (tagView != null && tagView instanceof SoundWaveView) {
            ((SoundWaveView) tagView).setIsPlaying(false);
        }
        centerPointer.removeOnLayoutChangeListener(layoutChangeListeners.get(tagView));
        layoutChangeListeners.remove(tagView);
    }

    /**
     * Receives a dragged word block's tag with its new left and right pixel edges.
     */
    public interface PreviewLayoutListener {
        void changeWordDuration(int tag, int leftMargin, int rightMargin);
    }

    /**
     * Pairs a word view with its left and right pixel edges; ordering uses the left edge only.
     */
    private class WordBlock implements Comparable {
        public View view;
        public int left;
        public int right;

        public WordBlock(View view, int left, int right) {
            this.view = view;
            this.left = left;
            this.right = right;
        }


        /**
         * Negative when this block starts further left, otherwise positive.
         */
        public int compareByLeft(@NonNull WordBlock o) {
            return left < o.left ? -1 : 1;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return compareByLeft((WordBlock) o);
        }

        @Override
        public String toString() {
            return String.format("[ view tag:%d -- left:%d  -- right:%d ]", (int) view.getTag(), left, right);
        }
    }


}
