/*
 * Assembles the share page: a PopView along the bottom whose content is a SelectTextView listing
 * each ShareText's text, a DragView above it showing one text as a sticker over the share image,
 * and a back button in the top-left corner. Type 0 starts with the first ShareText and type 1 with
 * a random copy of one, and setType later passes the type to both the drag view and the pop view.
 * Events from the three child views go to the listener objects declared at the end of the class.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tutu.ScreenMetrics;

public class SharePageView extends RelativeLayout {
  DragView dragView;
  SelectTextView textSelector;
  ImageView backButton;
  List<ShareText> shareParams;
  List<String> texts;
  private PopView popView;
  private Bitmap backIconBitmap;
  ShareText selectedParams = null;
  int customTextCount = 0;
  int selectedIndex = 0;
  float titleHeight;
  float marginOffset;
  private Toast toast;

  private OnClickListener backClickListener = new SharePageCloseClickListener(this);

  public SharePageView(Context context, List<ShareText> params, int type) {
    super(context);
    initViews(context, params, type);
  }

  private void initViews(Context context, List<ShareText> params, int type) {
    this.shareParams = params;
    this.texts = new ArrayList<String>();
    // Only each ShareText's text is given to the selector; addTexts then marks the first as
    // selected.
    for (ShareText param : params) {
      this.texts.add(param.text);
    }

    this.backIconBitmap = ButtonBitmaps.backButtonBitmap;

    // 文字选择
    LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    {
      this.textSelector = new SelectTextView(context);
      // The listener fields at the end of the class are initialized before the constructor body
      // runs, so they are already set here.
      this.textSelector.setSelectTextListener(this.textListener);
      this.textSelector.addTexts(texts);

      // 收起展开
      this.popView = new PopView(context);
      this.popView.setContentView(this.textSelector);
      this.popView.setId(11001);
      this.popView.setPopListener(this.popListener);
      popView.setType(type);
      // Converted once to pixels and used in the drag view's bottom margin.
      titleHeight = ScreenMetrics.dpToPx(this.popView.getTitleHeight());
      this.addView(this.popView, layoutParams);
    }

    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    // Bottom margin is 5 dp plus the title bar height, keeping the drag area clear of the pop
    // view's title bar.
    layoutParams.setMargins(ScreenMetrics.dpToPx(40), ScreenMetrics.dpToPx(10), ScreenMetrics.dpToPx(40), ScreenMetrics.dpToPx(5)+(int) titleHeight);
    {
      // An empty list gets a DragView built from "", which adds no sticker because empty text is
      // skipped.
      if (params.size()==0) {
        this.dragView = new DragView(context, "");
      } else if (type==0) {
        this.dragView = new DragView(context, shareParams.get(0));
      } else if (type==1) {
        // A copy, so selectedParams doesn't share an object with shareParams.
        selectedParams = pickRandomParams();
        this.dragView = new DragView(context, selectedParams);
      }

      this.dragView.setType(type);

      // Runs 10 ms later on the drag view's message queue.
      this.dragView.postDelayed(new SharePageWidthUpdateTask(this), 10);

      this.dragView.setDragViewListener(this.dragListener);

      this.addView(this.dragView, layoutParams);
    }

    {
      layoutParams = new RelativeLayout.LayoutParams(ScreenMetrics.dpToPx(40), ScreenMetrics.dpToPx(40));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

      this.backButton = new ImageView(context);
      this.backButton.setImageBitmap(this.backIconBitmap);
      this.backButton.setPadding(ScreenMetrics.dpToPx(5), ScreenMetrics.dpToPx(5), 0, 0);
      this.backButton.setOnClickListener(this.backClickListener);
      this.addView(this.backButton, layoutParams);
    }

  }

  final void showToast(String msg) {
    if (null==this.toast) {
      this.toast = Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT);
    } else {
      this.toast.setText(msg);
      this.toast.setDuration(Toast.LENGTH_SHORT);
    }
    this.toast.show();
  }

  /**
   * Needs a non-empty shareParams, since Random.nextInt(0) throws; initViews calls it only after
   * checking the size. All five fields are copied into a new ShareText, so later changes to the
   * result leave the list entry untouched.
   */
  final ShareText pickRandomParams() {
    Random random = new Random();
    int index = random.nextInt(shareParams.size());
    ShareText rawParams = shareParams.get(index);
    ShareText params = new ShareText();
    params.text = rawParams.text;
    params.size = rawParams.size;
    params.color = rawParams.color;
    params.font = rawParams.font;
    params.style = rawParams.style;
    return params;
  }

  /**
   * 重置分享内容
   */
  public void reset() {
    this.dragView.clearStickers();
    this.textSelector.clearTexts();
    this.popView.dismiss();
  }

  public void addSticker(ShareText param) {
    this.dragView.addSticker(param);
  }

  public void addText(String text) {
    this.dragView.addTextSticker(text);
  }

  /**
   * Deselects every mapped sticker before reading the drawing cache, then scales the capture to
   * the full screen width and height.
   */
  public Bitmap captureBitmap() {
    this.dragView.clearSelection();
    this.dragView.setDrawingCacheEnabled(true);
    Bitmap bitmap = this.dragView.getDrawingCache();
    return Bitmap.createScaledBitmap(bitmap, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight(), true);
  }

  public void setBackground(Bitmap bitmap) {
    setBackgroundDrawable(new BitmapDrawable(bitmap));
  }

  public void setCustomTextCount(int count) {
    this.customTextCount = count;
  }

  /**
   * 设置分享图片
   * 
   * @param bitmap
   */
  public void setShareImage(Bitmap bitmap) {
    this.dragView.setBackground(bitmap);
  }

  /**
   * 分享回调
   */
  public interface SharePageListener {
    void onCancel();
    void onTextsChanged(List<String> texts);
  }

  SharePageListener sharePageListener = null;

  public void setSharePageListener(SharePageListener listener) {
    this.sharePageListener = listener;
  }

  /**
   * 分享类型
   * 
   * @param type
   */
  public void setType(int type) {
    // Updates both children so the sticker edit setting and the panel layout follow the same type.
    dragView.setType(type);
    popView.setType(type);
  }

  private SelectTextView.SelectTextListener textListener = new SharePageSelectListener(this);

  DragView.DragViewListener dragListener = new SharePageDragListener(this);

  private PopView.PopViewListener popListener = new PopViewCallback(this);

}
