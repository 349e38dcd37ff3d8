/*
 * Keeps a layer of draggable text stickers: each ShareText is drawn into a bitmap with a Paint
 * built from its color, size, font and style, and wrapped in a StickerView that is added as a
 * child. Two collections track the stickers: stickerMap finds one by its text, and the stickers
 * list keeps their placement order, which addStickerAt reads to choose where an unplaced sticker
 * goes. The mode set by setType is stored so stickers added later get the same edit setting.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tutu.ScreenMetrics;
import tutu.ShareManager2;

public class DragView extends FrameLayout {
  /**
   * Keyed by sticker text, so a second sticker with the same text replaces the earlier map entry
   * while both views stay on screen.
   */
  private Map<String, StickerView> stickerMap;
  /**
   * addStickerAt inserts an unplaced sticker just before the first one that reports isMoved, and a
   * sticker with both coordinates set at the front.
   */
  List<StickerView> stickers;
  float offsetX = 0;
  float offsetY = 0;
  /**
   * 1 turns editing on for stickers; any other value turns it off.
   */
  int mode = 0;
  DragViewListener listener = null;

  public interface DragViewListener {
    void onTextChanged(String text);
    void onStickerMoved(float f1, float f2);
  }

  public DragView(Context context, ShareText textParam) {
    super(context);
    initViews(context, textParam);
  }

  /**
   * Wraps plain text in a ShareText with size 20, opaque black, no font and normal style.
   */
  public DragView(Context context, String text) {
    super(context);

    ShareText textParam = new ShareText();
    textParam.text = text;
    textParam.size = 20;
    textParam.color = 0xFF000000;
    textParam.font = "";
    textParam.style = "normal";

    initViews(context, textParam);
  }

  /**
   * Builds the sticker paint and writes the text's bounds into rect, which renderTextBitmap then
   * uses for sizing. A failure while loading the typeface is printed and the paint keeps its
   * default typeface.
   */
  private Paint createTextPaint(ShareText textParam, Rect rect) {
    Paint paint = new Paint();
    paint.setColor(textParam.color);
    paint.setTextSize(ScreenMetrics.dpToPx(textParam.size));
    paint.setAntiAlias(true);

    try {
      // A font URL loads the cached font file; any other non-blank font is taken as a family
      // name.
      if (ShareManager2.isHttpUrl(textParam.font)) {
        paint.setTypeface(Typeface.createFromFile(ShareManager2.getCachePath(getContext(), textParam.font)));
      } else if (textParam.font != null && textParam.font.trim().length() > 0) {
        paint.setTypeface(Typeface.create(textParam.font, Typeface.NORMAL));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Styles are matched as lowercase substrings, so "Bold Italic" sets both fake bold and a -0.5
    // skew, while "normal" sets nothing.
    if (textParam.style != null && textParam.style.trim().length() > 0) {
      String style = textParam.style.toLowerCase();
      if (style.contains("bold")) {
        paint.setFakeBoldText(true);
      }
      if (style.contains("italic")) {
        paint.setTextSkewX(-0.5f);
      }
      if (style.contains("underline")) {
        paint.setUnderlineText(true);
      }
      if (style.contains("strikethrough")) {
        paint.setStrikeThruText(true);
      }
    }

    paint.getTextBounds(textParam.text, 0, textParam.text.length(), rect);
    return paint;
  }

  private void initViews(Context context, ShareText textParam) {
    stickerMap = new HashMap<String, StickerView>();
    stickers = new ArrayList<StickerView>();

    addSticker(textParam);
  }

  /**
   * Width is the measured text width plus a 10 dp margin, height is fm.bottom - fm.top. With
   * bounds 120 px wide and a 30 px margin, the bitmap is 150 px wide and the text starts at x 15,
   * leaving 15 px on each side.
   */
  private Bitmap renderTextBitmap(ShareText textParam) {
    Rect rect = new Rect();
    Paint paint = createTextPaint(textParam, rect);

    Paint.FontMetrics fm = paint.getFontMetrics();
    int margin = ScreenMetrics.dpToPx(10);
    int width = rect.width()+margin;
    int height = rect.height();
    int th = (int)(fm.bottom-fm.top);

    Bitmap bitmap = Bitmap.createBitmap(width, th, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    paint.setAntiAlias(true);
    canvas.drawText(textParam.text, margin/2, height, paint);

    return bitmap;
  }

  /**
   * Removes every sticker; stickers can be added again afterwards.
   */
  public void clearStickers() {
    removeAllViews();
    stickerMap.clear();
    stickers.clear();
  }

  public void addSticker(ShareText param) {
    addStickerAt(param, 0, 0);
  }

  /**
   * Text equal to "" adds nothing. When x or y is 0, i becomes the index of the first moved
   * sticker (or the list size), and the sticker goes to 20 dp × i on both axes and is inserted at
   * i. With two unmoved stickers and then a moved one, i is 2: the new sticker lands at 40 dp, 40
   * dp, before the moved one. With both coordinates given, i stays 0.
   */
  public void addStickerAt(ShareText param, float x, float y) {
    int i = 0;
    if (!param.text.equals("")) {
      if (x == 0 || y == 0) {
        while (i<stickers.size()) {
          if (stickers.get(i).isMoved()) {
            break;
          }
          i++;
        }
        x = ScreenMetrics.dpToPx(20)*i;
        y = ScreenMetrics.dpToPx(20)*i;
      }
      Bitmap bitmap = renderTextBitmap(param);
      StickerView sticker = new StickerView(getContext(), bitmap, x, y);
      sticker.setStickerViewListener(new DragStickerListener(this, param, sticker));

      if (mode==1) {
        sticker.setEditEnabled(true);
      }
      addView(sticker);
      stickerMap.put(param.text, sticker);
      stickers.add(i, sticker);
    }
  }

  public void addTextSticker(String text) {
    ShareText param = new ShareText();
    param.text = text;
    param.size = 20;
    param.color = 0xFF000000;
    param.font = "";
    param.style = "normal";
    addSticker(param);
  }

  /**
   * Drops the entry from the map and, from the list, the sticker together with every sticker after
   * it. If the sticker isn't in the list, the list is left alone. The child view is removed 100 ms
   * later by a posted task.
   */
  public void removeSticker(String text, StickerView sticker) {
    stickerMap.remove(text);
    List<StickerView> removeStickers = new ArrayList<StickerView>();
    for (int idx=stickers.indexOf(sticker); idx!=-1 && idx<stickers.size(); idx++) {
      removeStickers.add(stickers.get(idx));
    }
    stickers.removeAll(removeStickers);
    try {
      postDelayed(new RemoveViewTask(this, sticker), 100);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only stickers reachable through stickerMap are deselected.
   */
  public void clearSelection() {
    for (String text : stickerMap.keySet()) {
      StickerView sticker = stickerMap.get(text);
      sticker.setIsSelected(false);
    }
  }

  public void addImageSticker(String path) {
    StickerView sticker = new StickerView(getContext(), path);
    addView(sticker);
  }

  /**
   * Deactivates the sticker and removes it and all later ones from the list, but leaves it in
   * stickerMap and on screen.
   */
  public void detachSticker(String text, StickerView sticker) {
    sticker.deactivate();
    List<StickerView> removeStickers = new ArrayList<StickerView>();
    for (int idx=stickers.indexOf(sticker); idx!=-1 && idx<stickers.size(); idx++) {
      removeStickers.add(stickers.get(idx));
    }
    stickers.removeAll(removeStickers);
  }

  public void removeStickerByText(String text) {
    StickerView view = stickerMap.get(text);
    removeSticker(text, view);
  }

  /**
   * A null text activates every mapped sticker yet returns false; true means the named sticker was
   * found and activated.
   */
  public boolean activateSticker(String text) {
    if (text==null) {
      for (String key : stickerMap.keySet()) {
        stickerMap.get(key).activate();
      }
    } else {
      if (stickerMap.containsKey(text)) {
        stickerMap.get(text).activate();
        return true;
      }
    }
    return false;
  }

  /**
   * A null text only deactivates; a named sticker is detached, which also trims the list.
   */
  public void dismissSticker(String text) {
    if (text==null) {
      for (String key : stickerMap.keySet()) {
        stickerMap.get(key).deactivate();
      }
    } else {
      StickerView view = stickerMap.get(text);
      detachSticker(text, view);
    }
  }

  /**
   * Order follows the HashMap, not the order stickers were added.
   */
  public List<String> getShareTexts() {
    List<String> list = new ArrayList<String>();
    for (String text : stickerMap.keySet()) {
      list.add(text);
    }
    return list;
  }

  public void setBackground(Bitmap bitmap) {
    super.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }

  public void setDragViewListener(DragViewListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the mode before updating existing stickers, so addStickerAt applies it to later ones as
   * well.
   */
  public void setType(int type) {
    mode = type;
    boolean flag = (mode==1) ? true : false;
    for (String key : stickerMap.keySet()) {
      stickerMap.get(key).setEditEnabled(flag);
    }
  }
}
