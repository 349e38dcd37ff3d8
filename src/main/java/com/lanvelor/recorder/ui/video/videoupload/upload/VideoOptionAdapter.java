/*
 * Lists option names from a name-to-id map as single-choice rows, each with a checkbox, a label
 * and divider lines. The names are copied from the map's keys and reversed, giving one row per
 * key. currentSelected holds the checked row's index; it changes on a row or checkbox tap or
 * through setCurrentSelected, and each change calls notifyDataSetChanged so that getView redraws
 * the checks. getName and getId read the checked row back, with the id taken from the map.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvelor.recorder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频选项adapter
 */

public class VideoOptionAdapter extends BaseAdapter {

    private List<String> optionList;

    private LayoutInflater mLayoutInflater;

    /**
     * Starts at 0, so the first row is checked until something else is chosen. With an empty map,
     * getName and getId throw IndexOutOfBoundsException.
     */
    private int currentSelected = 0;

    private HashMap<String, Integer> hashMap;


    public VideoOptionAdapter(Context context, HashMap<String, Integer> optionMap) {
        this.hashMap = optionMap;
        optionList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the rows follow the reverse of whatever order
        // the map yields, not the order the entries were put in.
        for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
            optionList.add(entry.getKey());
        }

        Collections.reverse(optionList);

        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setCurrentSelected(int id, String name) {

        // The selection changes only when the name is listed and the map gives exactly this id;
        // otherwise the call is ignored. For a map holding "B" to 5, setCurrentSelected(5, "B")
        // checks B's row, while (4, "B") or an id of -1 leaves the selection unchanged.
        if (id == -1) {
            return;
        }

        if (optionList ==null || optionList.size() <= 0) {
            return;
        }

        if (!optionList.contains(name)) {
            return;
        }

        if (hashMap.get(name) == id) {
            currentSelected = optionList.indexOf(name);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int position) {
        return optionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionViewHolder optionViewHolder;

        if (convertView == null) {
            optionViewHolder = new OptionViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_item_video_option, null);

            optionViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_option);
            optionViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_option);
            optionViewHolder.lineTop = convertView.findViewById(R.id.line_top);
            optionViewHolder.lineBottom = convertView.findViewById(R.id.line_bottom);
            optionViewHolder.lineTopInset = convertView.findViewById(R.id.line_top_inset);
            optionViewHolder.lineBottomInset = convertView.findViewById(R.id.line_bottom_inset);

            convertView.setTag(optionViewHolder);

            // Handlers are attached only to new rows; they read the position the row shows now,
            // so a recycled row selects its current option.
            final OptionViewHolder holder = optionViewHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSelected = holder.position;
                    notifyDataSetChanged();
                }
            });

            optionViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSelected = holder.position;
                    notifyDataSetChanged();
                }
            });



        } else {
            optionViewHolder = (OptionViewHolder) convertView.getTag();
        }
        optionViewHolder.position = position;

        // Every row is set explicitly to checked or unchecked, because a recycled row may still
        // show the previous row's state.
        if (position == currentSelected) {
            optionViewHolder.checkBox.setChecked(true);
        } else {
            optionViewHolder.checkBox.setChecked(false);
        }

        optionViewHolder.textView.setText(optionList.get(position));

        // Middle rows show both inset dividers, the first row shows a full top line and the last
        // row a full bottom line. A single row is both first and last; the last-row block runs
        // after the first-row block and wins, leaving a full bottom line, an inset top line and no
        // full top line.
        if (!(position == 0 || position == getCount() - 1)) {

            optionViewHolder.lineBottomInset.setVisibility(View.VISIBLE);
            optionViewHolder.lineBottom.setVisibility(View.GONE);
            optionViewHolder.lineTopInset.setVisibility(View.VISIBLE);
            optionViewHolder.lineTop.setVisibility(View.GONE);
        }

        if (position == 0) {

            optionViewHolder.lineBottomInset.setVisibility(View.VISIBLE);
            optionViewHolder.lineBottom.setVisibility(View.GONE);
            optionViewHolder.lineTopInset.setVisibility(View.GONE);
            optionViewHolder.lineTop.setVisibility(View.VISIBLE);
        }

        if (position == getCount() - 1) {

            optionViewHolder.lineBottomInset.setVisibility(View.GONE);
            optionViewHolder.lineBottom.setVisibility(View.VISIBLE);
            optionViewHolder.lineTopInset.setVisibility(View.VISIBLE);
            optionViewHolder.lineTop.setVisibility(View.GONE);
        }

        return convertView;
    }

    public String getName() {
        return optionList.get(currentSelected);
    }

    /**
     * Looks the id up by the checked name, so it returns the map value paired with getName().
     */
    public Integer getId() {
        return hashMap.get(optionList.get(currentSelected));
    }

    public static class OptionViewHolder {
        public int position;
        public CheckBox checkBox;
        public TextView textView;
        public View lineTop;
        public View lineBottom;
        public View lineTopInset;
        public View lineBottomInset;
    }
}
