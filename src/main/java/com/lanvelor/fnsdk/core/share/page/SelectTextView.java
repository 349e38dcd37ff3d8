/*
 * Shows a header row with a reset icon, a single-line text input and an add button, above a list
 * of texts each drawn with a selected or unselected icon. The texts list and the selectionStates
 * array run in parallel: entry i of the array is 1 when texts[i] is selected and 0 otherwise, and
 * the adapter reads both for each row. Every method that grows texts also rebuilds selectionStates
 * so the lengths match, because getView indexes the array by row position. Clicks, text edits and
 * item taps go to helper listener classes built with this view, and the SelectTextListener set
 * here is kept in the listener field.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tutu.ScreenMetrics;

public class SelectTextView extends RelativeLayout {

  /**
   * Fixed ids so the RelativeLayout rules below can refer to the header, the input and the list.
   */
  private int backId = 10010;
  private int inputId = 10011;
  private int listId = 10012;
  private int layoutId = 10013;
  
  ImageView backIcon;
  EditText inputField;
  ImageView addIcon;
  ListView listView;
  SelectTextAdapter adapter;
  List<String> texts;
  /**
   * Parallel to texts: 1 for selected, 0 for unselected; null after clearTexts.
   */
  int[] selectionStates;
  Bitmap selectedIcon;
  Bitmap unselectedIcon;
  Bitmap addIconBitmap;
  Bitmap extraIcon;

  public interface SelectTextListener {
    void onTextAdded(String param);
    void onTextClicked(String param);
    void onTextSelected(int index, String param);
    void onTextDeselected(int index, String param);
    void onTextRemoved(String param);
  }

  public SelectTextView(Context context) {
    super(context);
    initViews(context);
  }

  public SelectTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public SelectTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(Context context) {
    loadIcons();

    final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenMetrics.dpToPx(40));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    RelativeLayout layout = new RelativeLayout(context);
    layout.setId(layoutId);
    this.addView(layout, layoutParams);

    {
      RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ScreenMetrics.dpToPx(25), ScreenMetrics.dpToPx(25));
      imgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

      this.backIcon = new ImageView(this.getContext());
      this.backIcon.setId(this.backId);
      this.backIcon.setPadding(ScreenMetrics.dpToPx(5), 0, 0, 0);
      // The reset icon reuses the unselected bitmap.
      this.backIcon.setImageBitmap(this.unselectedIcon);
      this.backIcon.setOnClickListener(new SelectTextResetClickListener(this));
      layout.addView(this.backIcon, imgParams);
    }

    {
      RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ScreenMetrics.dpToPx(200), ScreenMetrics.dpToPx(35));
      inputParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      inputParams.addRule(RelativeLayout.RIGHT_OF, this.backId);
      inputParams.setMargins(ScreenMetrics.dpToPx(10), 0, 0, 0);

      this.inputField = new EditText(context);
      this.inputField.setId(this.inputId);
      this.inputField.setHint("输入文字");
      this.inputField.setHintTextColor(Color.parseColor("#FF7F24"));
      this.inputField.setSingleLine();
      // The size is given in pixels, so the dpToPx result is not scaled a second time.
      this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.dpToPx(12));
      this.inputField.setGravity(Gravity.CENTER_VERTICAL);
      this.inputField.setFocusable(true);
      this.inputField.addTextChangedListener(new SelectTextWatcher(this));
      layout.addView(this.inputField, inputParams);
    }

    {
      RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(ScreenMetrics.dpToPx(50), ScreenMetrics.dpToPx(31));
      // Sits right of the input and aligned with its top, so both share the header row.
      addParams.addRule(RelativeLayout.ALIGN_TOP, this.inputId);
      addParams.addRule(RelativeLayout.RIGHT_OF, this.inputId);
      addParams.setMargins(ScreenMetrics.dpToPx(5), 0, 0, 0);

      this.addIcon = new ImageView(context);
      this.addIcon.setImageBitmap(this.addIconBitmap);
      this.addIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.addIcon.setOnClickListener(new SelectTextAddClickListener(this));
      layout.addView(this.addIcon, addParams);
    }

    {
      this.texts = new ArrayList<String>();
      // The adapter holds the same list object as texts, so changes to texts show after
      // notifyDataSetChanged.
      this.adapter = new SelectTextAdapter(this.texts);
      LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      listParams.addRule(RelativeLayout.BELOW, layoutId);
      this.listView = new ListView(context);
      this.listView.setId(this.listId);
      this.listView.setAdapter(this.adapter);
      this.listView.setDividerHeight(0);
      this.listView.setOnItemClickListener(new SelectItemClickListener(this));
      this.addView(this.listView, listParams);
    }

  }

  private void loadIcons() {
    this.selectedIcon = ButtonBitmaps.selectedBitmap;
    this.unselectedIcon = ButtonBitmaps.unselectedBitmap;
    extraIcon = ButtonBitmaps.confirmPressedBitmap;
    this.addIconBitmap = ButtonBitmaps.confirmNormalBitmap;
  }

  private Toast toast;

  /**
   * Reuses one Toast, so a new message replaces the current one's text and shows it again.
   */
  final void showToast(String msg) {
    if (null==this.toast) {
      this.toast = Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT);
    } else {
      this.toast.setText(msg);
      this.toast.setDuration(Toast.LENGTH_SHORT);
    }
    this.toast.show();
  }

  // 清空所有文字
  public void clearTexts() {
    // Empties the list and its states; texts can be added or deselected again afterwards.
    this.texts.clear();
    this.selectionStates = null;
    this.adapter.notifyDataSetChanged();
  }

  /**
   * 增加文字
   * 
   * @param text
   * @param state
   *        0-unselected，1-selected
   */
  public void addTextWithState(String text, int state) {
    // A null text is ignored. The text goes to the top, and a new array one longer is built with
    // the given state at index 0 and the old states shifted up by one: states [1, 0] plus a new
    // unselected text become [0, 1, 0]. A task is posted to run 200 ms later.
    if (text!=null) {
      this.texts.add(0, text);
      int nextIndex = 0;
      int[] clone = new int[this.texts.size()];
      clone[nextIndex++] = state;
      if (this.selectionStates!=null) {
        for (int idx = 0; idx<this.selectionStates.length; idx++) {
          clone[idx+1] = this.selectionStates[idx];
        }
      }
      this.selectionStates = clone;
      postDelayed(new SelectTextScrollTopTask(this), 200);
      this.adapter.notifyDataSetChanged();
    }
  }

  /**
   * 增加文字们
   * 
   * @param texts
   */
  public void addTexts(List<String> texts) {
    // Appends the texts, replaces the adapter with one over the whole list, and rebuilds
    // selectionStates from scratch: all earlier states are dropped, every entry becomes 0, then
    // the first text is selected. With two existing texts and three new ones, the array has five
    // entries and only index 0 is 1. A null or empty list changes nothing.
    if (texts!=null && texts.size()!=0) {
      this.texts.addAll(texts);
      this.adapter = new SelectTextAdapter(this.texts);
      this.listView.setAdapter(this.adapter);
      this.selectionStates = new int[this.texts.size()];
      this.selectionStates[0] = 1;
    }
  }

  /**
   * 取消文字的选中状态
   * 
   * @param text
   * @return boolean
   */
  public boolean deselectText(String text) {
    boolean flag = false;
    // When a text appears twice only its first occurrence is cleared; false means the text isn't
    // listed.
    if (this.texts.contains(text)) {
      int index = this.texts.indexOf(text);
      this.selectionStates[index] = 0;
      this.adapter.notifyDataSetChanged();
      flag = true;
    }

    return flag;
  }

  SelectTextListener listener = null;

  public void setSelectTextListener(SelectTextListener listener) {
    this.listener = listener;
  }

  class SelectTextAdapter extends BaseAdapter {

    private List<String> items;

    public SelectTextAdapter(List<String> list) {
      this.items = list;
    }

    @Override
    public int getCount() {
      return this.items.size();
    }

    @Override
    public Object getItem(int position) {
      return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are row positions, so they shift when addTextWithState inserts at the top.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Rows are recycled: a row is built once with its icon and label, and the holder stored in
      // its tag is reused afterwards.
      ViewHolder holder = null;
      if (convertView==null) {
        convertView = new RelativeLayout(SelectTextView.this.getContext());

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ScreenMetrics.dpToPx(25), ScreenMetrics.dpToPx(25));
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        holder = new ViewHolder();
        holder.icon = new ImageView(SelectTextView.this.getContext());
        // The icon id only has to be unique within its own row, since the label's RIGHT_OF rule is
        // resolved inside that row layout.
        int id = 10000;
        holder.icon.setId(id);
        holder.icon.setPadding(ScreenMetrics.dpToPx(5), 0, 0, 0);
        ((RelativeLayout) convertView).addView(holder.icon, imgParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.RIGHT_OF, id);

        holder.label = new TextView(SelectTextView.this.getContext());
        holder.label.setPadding(ScreenMetrics.dpToPx(10), 0, 0, 0);
        ((RelativeLayout) convertView).addView(holder.label, textParams);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.label.setText(this.items.get(position));
      // Selected rows get the selected icon and the input hint's color; others get the unselected
      // icon and gray text.
      if (SelectTextView.this.selectionStates[position]==1) {
        holder.icon.setImageBitmap(SelectTextView.this.selectedIcon);
        holder.label.setTextColor(Color.parseColor("#FF7F24"));
      } else {
        holder.icon.setImageBitmap(SelectTextView.this.unselectedIcon);
        holder.label.setTextColor(Color.parseColor("#8C8C8C"));
      }

      return convertView;
    }

    class ViewHolder {
      ImageView icon;
      TextView label;
    };

  }

}
