/*
 * Supplies a horizontal strip of video thumbnails to a RecyclerView, one Bitmap per row from the
 * list given at construction, each row inflated from gallery_item and sized in its holder's
 * constructor. The adapter keeps the caller's list object rather than a copy of it, and
 * recycleBitmaps frees those same bitmaps, so it should only run once the strip no longer draws
 * them.
 */
package com.lanvelor.recorder.widget.previewlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.LayoutSizes;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Bitmap> bitmaps = new ArrayList<>();
    private Context context;
    private FrameViewHolder holder;

    public FrameAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new FrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FrameViewHolder instances.
        this.holder = (FrameViewHolder) holder;
        this.holder.imageView.setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    /**
     * Null entries and bitmaps already recycled are skipped, so a second call changes nothing; the
     * list keeps its size, so getItemCount still reports the old count.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public FrameViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_gallery);
            // 每一帧占帧列表宽度的十分之一
            int width = LayoutSizes.getFrameListWidth(context.getApplicationContext()) / 10;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            // -1 is MATCH_PARENT, so each thumbnail fills the strip's height; the params object is
            // changed in place and takes effect at the next layout of the item.
            params.height = -1;
        }

    }
}
