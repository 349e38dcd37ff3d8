/*
 * A horizontally scrolling strip of picked images followed by an add button, capped at limitCount
 * images. The add button is placed by a runnable posted after measurement, which also sizes every
 * item from the measured height. addImage waits for that runnable, inserts a frame with a rounded
 * thumbnail and delete badge ahead of the button, and starts an ImageLoadTask. Decoded bitmaps
 * enter bitmapCache and their paths enter addedPaths only when loading finishes and the frame is
 * still shown; deleting a frame removes both.
 */
package com.lanvelor.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.uilib.widget.TileButton;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import tutu.ImageUtils;

public class ImageSelectView extends HorizontalScrollView {

    /**包含加图按钮和已添加的图片项*/
    private LinearLayout container;
    /**加图按钮*/
    private Button addButton;
    /**加图按钮监听器*/
    private AddButtonListener listener;
    /**已经添加的图片*/
    private LruCache<String,Bitmap> bitmapCache;
    /**图片数量上限，达到后再点加图按钮toast提示*/
    private int limitCount = 3;
    /**图片项边长，取控件测量高度*/
    private int itemSize = 0;
    /**删除角标ID*/
    private final int deleteIconRes = R.drawable.btn_delete_img;
    /**添加图片的间距*/
    private final int itemPadding = 20;

    private Dialog dialog = null;
    public ImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ImageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The container grows in width and fills the height, and is the single direct child a
     * HorizontalScrollView allows.
     */
    private void initViews(final Context context){
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);


        addView(container);


        addButton = new TileButton(context);
        addButton.setBackgroundResource(R.drawable.btn_add_photo);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a listener the click is ignored; once the cache holds limitCount
                // bitmaps, a toast with the limit formatted into it replaces the callback.
                if(listener != null){
                    if(bitmapCache!=null&&bitmapCache.size()==limitCount){
                        Toast.makeText(context,String.format("\u6700\u591a\u4e0a\u4f20%d\u7167\u7247",limitCount),Toast.LENGTH_SHORT).show();
                    }else{
                        listener.onClickAddButton();
                    }
                }
            }
        });
        // LruCache counts each entry as 1 by default, so this holds at most limitCount bitmaps.
        // setLimitCount replaces the cache with one sized to the new limit.
        bitmapCache = new LruCache<>(limitCount);
        // Runs after measurement so the height is known: itemSize becomes the measured height and
        // the button gets that minus itemPadding, e.g. 120 - 20 = 100 pixels square, pinned
        // bottom-right.
        container.post(new Runnable() {
            @Override
            public void run() {
                itemSize = getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getMeasuredHeight()-itemPadding,getMeasuredHeight()-itemPadding);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParams.leftMargin = 10;
                addButton.setLayoutParams(layoutParams);
                container.addView(addButton);
            }
        });

    }


    /**
     * get the added bitmaps
     * @return the bitmaps in the order they were added, or null if there are none
     */
    public Bitmap[] getAddedBitmaps(){
        // Bitmaps come back in addedPaths order; each get also marks the entry most recently used,
        // and a path no longer in the cache yields a null element.
        if(bitmapCache != null&&bitmapCache.size()>0&&addedPaths.size()>0){

            Bitmap[] bitmaps = new Bitmap[addedPaths.size()];
            for( int i = 0 ; i<addedPaths.size();i++){
                bitmaps[i]=bitmapCache.get(addedPaths.get(i));
            }

            return bitmaps;
        }else{
            return null;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the children again with the scroll view's own specs after the superclass pass.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
    }

    public interface AddButtonListener{
        public void onClickAddButton();
    }

    public void setLimitCount(int count){
            // count must be positive, since LruCache rejects a maxSize of 0 or less. The snapshot
            // lists entries least recently used first, so when the limit shrinks, putting them in
            // order evicts the oldest and keeps the most recently used ones.
            limitCount = count;
            LruCache<String,Bitmap> resized = new LruCache<>(count);
            for(Map.Entry<String,Bitmap> entry : bitmapCache.snapshot().entrySet()){
                resized.put(entry.getKey(),entry.getValue());
            }
            bitmapCache = resized;
    }

    public void setListener(AddButtonListener listener) {
        this.listener = listener;
    }

private ArrayList<String> addedPaths = new ArrayList<String>();
    public void addImage(final String path){
        // Until the posted setup has placed the add button, defer so the item size is known.
        if(addButton.getParent()==null){
            container.post(new Runnable() {
                @Override
                public void run() {
                    addImage(path);
                }
            });
            return;
        }

        // A path already recorded is ignored; the add button is taken out and re-added after the
        // new frame so it stays the last child.
        if(!addedPaths.contains(path)){
            container.removeView(addButton);

            final FrameLayout frame = new FrameLayout(getContext());
            ImageView image = new CircleImageView(getContext());
            ((CircleImageView) image).setImageShape(CircleImageView.SHAPE_ROUND_RECT);
            // Each frame is itemSize square with 10-pixel side margins; the thumbnail is
            // itemPadding smaller and pinned bottom-right, leaving room at the top left where the
            // delete badge sits.
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(itemSize,itemSize);
            frameParams.leftMargin=frameParams.rightMargin=10;
            frame.setLayoutParams(frameParams);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize-itemPadding,itemSize-itemPadding);
            layoutParams.gravity = Gravity.BOTTOM |Gravity.RIGHT;
            image.setLayoutParams(layoutParams);
            frame.addView(image);

            ImageView imageView = new ImageView(getContext());
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity=Gravity.LEFT|Gravity.TOP;
            imageView.setLayoutParams(params2);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(deleteIconRes);
            frame.addView(imageView);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the frame and forgets its path and bitmap, which frees a slot under
                    // limitCount for the add button.
                    container.removeView(frame);
                    if(bitmapCache!=null){
                        bitmapCache.remove(path);
                        addedPaths.remove(path);
                    }
                }
            });
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ImagePreviewDialog(getContext(), path).showPreview();
                }
            });

            container.addView(frame);
            container.addView(addButton);

            container.requestLayout();

            // Decoding runs off the main thread, with the path as the single parameter.
            new ImageLoadTask(image).execute(new String[]{path});
        }
    }
    /**
     * Raw AsyncTask: doInBackground receives the path array and onPostExecute the decoded bitmap,
     * both typed as Object and cast back. As an inner class it reaches the view's addedPaths,
     * bitmapCache and container.
     */
    class ImageLoadTask extends AsyncTask {
        private String path = "" ;
        private final WeakReference<ImageView> imageViewReference;

        public ImageLoadTask(ImageView imageView){
            imageViewReference = new WeakReference<ImageView>(imageView);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[])params);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            applyBitmap((Bitmap)bitmap);
        }


        protected Bitmap loadBitmap(String... params){
            // Stored in the field so applyBitmap, which runs later on the main thread, knows which
            // path was decoded.
            path = params[0];
            return  ImageUtils.decodeSampledBitmap(path,320,480,Bitmap.Config.RGB_565);
        }

        protected void applyBitmap(Bitmap bitmap){

            // A null bitmap or a thumbnail view that has been collected drops the result.
            if (imageViewReference != null && bitmap!=null) {

                ImageView imageView = imageViewReference.get();

                if (imageView != null) {

                    imageView.setImageBitmap(bitmap);
                    SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(bitmap);
                    // Records the result only once per path and only while the frame is still a
                    // child of container, so an image deleted during loading is never registered.
                    if(bitmapCache!=null&&!addedPaths.contains(path)&&container.indexOfChild((View) imageView.getParent())>=0){
                        addedPaths.add(path);
                        bitmapCache.put(path,bitmap);
                    }
                }
            }
        }
    }
}
