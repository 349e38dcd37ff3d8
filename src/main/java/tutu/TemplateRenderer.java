/*
 * Turns a poster template plus a key-value data set into a bitmap. renderAndSave hands the work to
 * a SaveShareImageTask that reports to a callback; renderTemplate paints a white background and
 * walks the items in list order, so later items paint over earlier ones. Text items go through
 * drawTextItem, which sets font, style, alignment and an optional outline; image items go through
 * drawImageItem, which finds a bitmap from an object, data URI, cached URL or file and passes it
 * to drawBitmapItem for sizing, fitting and rotation.
 */
package tutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.util.List;

public class TemplateRenderer {
    public static Bitmap decodeBase64Bitmap(String base64){
        // A malformed string makes Base64.decode throw, and bytes that are not an image make
        // decodeByteArray return null; drawImageItem catches the first and checks for the second.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Only builds and starts the task; results reach the caller through callback, not through a
     * return value.
     */
    public static void renderAndSave(Context context, String savePath, PosterTemplate item, SsjjFNParams data,
                                     SdkCallback callback){
        long st = System.currentTimeMillis();
        SaveShareImageTask task = new SaveShareImageTask(context, item, data, savePath, st, callback);
        task.execute();
    }

    /**
     * Source order: a Bitmap object in the data wins; otherwise value is read as a PNG or JPG data
     * URI, an http URL whose file at ShareManager2.getCachePath already exists, or a local file
     * path. URLs are never fetched here, so an uncached one is skipped with a log line. Any
     * exception leaves bm null and the item is not drawn.
     */
    private static void drawImageItem(Context context, TemplateItem itemDecl, String value,
                                      Object objValue, Canvas canvas){
        Bitmap bm = null;
        try{
            if((objValue == null) ||!(objValue instanceof Bitmap)){
                boolean isDataPng = value.startsWith("data:image/png;base64,");
                boolean isDataJpg = value.startsWith("data:image/jpg;base64,");
                if(isDataJpg || isDataPng){
                    // Both prefixes have the same length, so cutting by the jpg prefix length also
                    // strips the png one.
                    String base64 = isDataJpg ? value.substring("data:image/jpg;base64,".length()) :
                                        value.substring("data:image/jpg;base64,".length());
                    bm = decodeBase64Bitmap(base64);

                }else if(ShareManager2.isHttpUrl(value)){
                    String cachePath = ShareManager2.getCachePath(context, value);
                    if((new File(cachePath)).exists())
                        bm = BitmapFactory.decodeFile(cachePath);
                    else
                        SdkLog.logDebug("draw "+itemDecl.key+" cancel, 未下载："+value);
                }else{
                    bm = BitmapFactory.decodeFile(value);
                }
            }else{
                bm = (Bitmap)objValue;
            }
        }catch(Exception e){ e.printStackTrace(); }

        if(bm != null){
            drawBitmapItem(bm, itemDecl, canvas);
            SdkLog.logDebug("draw "+itemDecl.key+" = "+value);
        }else{
            SdkLog.logError("draw "+itemDecl.key+" cancel, bm is null, val = "+value);
        }
    }

    /**
     * path is the font file given in the data under the item key plus _font; when it is blank, the
     * style's fontName is used as a cached font URL or as a family name.
     */
    private static void drawTextItem(Context context, TemplateItem itemDecl, String value,
                                     String path, Canvas canvas){
        Paint paint = new Paint();
        float strokeWidth = 0;
        int strokeColor = 0;

        // A zero font size falls back to the item height, and anything below 10 is raised to 10;
        // for example height 6 gives 6 and then 10. These writes change the shared style object.
        if(itemDecl.style.fontSize == 0) itemDecl.style.fontSize = itemDecl.style.height;
        if(itemDecl.style.fontSize < 10) itemDecl.style.fontSize = 10;      // 字体不能小于10
        paint.setColor(itemDecl.style.color);
        paint.setTextSize(itemDecl.style.fontSize);
        paint.setAntiAlias(true);       // 设置抗锯齿

        // Font lookup failures are caught and printed, leaving the default typeface.
        try {
            if (path != null && path.trim().length() > 0) {
                if ((new File(path)).exists())
                    paint.setTypeface(Typeface.createFromFile(path));
                else
                    paint.setTypeface(Typeface.create(itemDecl.style.fontName, Typeface.NORMAL));
            }else{
                if(ShareManager2.isHttpUrl(itemDecl.style.fontName)){
                    String cpath = ShareManager2.getCachePath(context, itemDecl.style.fontName);
                    paint.setTypeface(Typeface.createFromFile(cpath));
                }else if(!isBlank(itemDecl.style.fontName)){
                    paint.setTypeface(Typeface.create(itemDecl.style.fontName, Typeface.NORMAL));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 设置字体样式
        if(!isBlank(itemDecl.style.styles)){
            // Matching is by substring, so a value such as Bold Italic turns on both.
            String temp = itemDecl.style.styles.toLowerCase();
            if(temp.contains("bold")) paint.setFakeBoldText(true);           // 粗体
            if(temp.contains("italic")) paint.setTextSkewX(-0.5f);           // 斜体
            if(temp.contains("underline")) paint.setUnderlineText(true);     // 下划线
            if(temp.contains("strikethrough")) paint.setStrikeThruText(true); // 单划线
        }

        // 支持对齐方式
        if(isBlank(itemDecl.style.align)){
            paint.setTextAlign(Align.LEFT);
        }else {
            // An unrecognised align value leaves the Paint's default, which is left alignment.
            if (itemDecl.style.align.equalsIgnoreCase("left"))
                paint.setTextAlign(Align.LEFT);
            if (itemDecl.style.align.equalsIgnoreCase("center"))
                paint.setTextAlign(Align.CENTER);
            if (itemDecl.style.align.equalsIgnoreCase("right"))
                paint.setTextAlign(Align.RIGHT);
        }

        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        // Centers the text vertically in the band from posY to posY plus fontSize using the font
        // metrics, where top is negative. Example: posY 100, fontSize 20, top -19, bottom 5 gives
        // (100+100+20-5+19)/2 = 117.
        int baseline = (itemDecl.style.posY+itemDecl.style.posY+itemDecl.style.fontSize
                - fontMetrics.bottom-fontMetrics.top)/2;


        // 描边设置
        strokeWidth = itemDecl.style.strokeWidth;
        strokeColor = itemDecl.style.strokeColor;
        // A negative width swaps colors: the fill is drawn in strokeColor and a zero-width stroke,
        // which Paint draws as a hairline, in the text color. Zero means no outline, marked by -1;
        // a positive width outlines in strokeColor over the fill.
        if (strokeWidth < 0) {
            // 没有描边设置，就是用文字的颜色
            strokeColor = paint.getColor();
            paint.setColor(itemDecl.style.strokeColor);
            strokeWidth = 0;
        } else if (strokeWidth == 0) {
            // 宽度为0时不描边
            strokeWidth = -1;
        }

        canvas.drawText(value, itemDecl.style.posX, baseline, paint);

        // 计算上面的baseline，描边的baseline肯定是一样的
        if(strokeWidth > -1) {
            // The color and width set first are overridden by the adjusted locals further down,
            // which decide the outline.
            Paint strokePaint = new Paint();
            strokePaint.setColor(itemDecl.style.strokeColor);
            strokePaint.setTextSize(itemDecl.style.fontSize);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(itemDecl.style.strokeWidth);
            strokePaint.setTextAlign(paint.getTextAlign());
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            canvas.drawText(value, itemDecl.style.posX, baseline, strokePaint);
        }

        SdkLog.logDebug("draw "+itemDecl.key+" = "+value);
    }

    /**
     * posX and posY are the top-left corner by default, the center for align center, or the
     * bottom-right corner for align right. Halving with integer division drops one pixel from odd
     * sizes.
     */
    private static void drawBitmapItem(Bitmap bitmap, TemplateItem itemDecl, Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.CENTER);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // 取图片的全部
        Rect srcRect = new Rect();
        srcRect.left = 0;
        srcRect.right = w;
        srcRect.top = 0;
        srcRect.bottom = h;

        Rect destRect = new Rect();
        int x0 = itemDecl.style.posX;
        int y0 = itemDecl.style.posY;
        int tw = itemDecl.style.width;
        int th = itemDecl.style.height;

        // 如果没有设置大小，则按自动调整
        if(th == 0){
            // A missing dimension follows the bitmap's aspect ratio: a 200x100 bitmap with width
            // 300 and height 0 gets height 150. With both zero, both stay zero.
            th = (int)((float)h/w*tw);
        }
        if(tw==0){
            tw = (int)((float)w/h*th);
        }

        // 处理对齐
        if("center".equalsIgnoreCase(itemDecl.style.align)){
            destRect.left = x0 - tw/2;
            destRect.right = x0 + tw/2;
            destRect.top  = y0 - th/2;
            destRect.bottom = y0 + th/2;
        }else if("right".equalsIgnoreCase(itemDecl.style.align)){
            destRect.left = x0 - tw;
            destRect.right = x0;
            destRect.top = y0 - th;
            destRect.bottom = y0;
        }else {
            destRect.left = x0;
            destRect.right = x0 + tw;
            destRect.top = y0;
            destRect.bottom = y0+th;
        }

        // 宽高比
        float sRatio = (float)w/h;
        float dRatio = (float)tw/th;

        // 处理补居方式
        if("crop".equalsIgnoreCase(itemDecl.style.fixType)) {
            if (sRatio > dRatio) {
                // src比较长
                int diw = srcRect.width() - (int)(h*dRatio);
                srcRect.left  += diw/2;
                srcRect.right -= diw/2;
            } else if (sRatio < dRatio) {
                // dest比较长
                int dih = srcRect.height()-(int)(w/dRatio);
                srcRect.top += dih/2;
                srcRect.bottom -= dih/2;
            }
        }else if("center".equalsIgnoreCase(itemDecl.style.fixType)) {
            if (sRatio > dRatio) {
                int diw = destRect.height() - (int)(tw/sRatio);
                destRect.top += diw/2;
                destRect.bottom -= diw/2;
            } else if (sRatio < dRatio) {
                int dih = destRect.width() - (int)(th*sRatio);
                destRect.left += dih/2;
                destRect.right -= dih/2;
            }
        }

        // 如果有旋转
        if (itemDecl.style.rotation != 0) {
            // Rotation is around the target's center and is undone after drawing so later items
            // are not rotated.
            canvas.rotate(itemDecl.style.rotation, destRect.centerX(), destRect.centerY());
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
            canvas.rotate(-itemDecl.style.rotation, destRect.centerX(), destRect.centerY());
        } else {
            canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }
    }

    /**
     * Returns null when the template has no items. Items without a style, or whose type is neither
     * text nor image, are skipped.
     */
    static Bitmap renderTemplate(Context context, PosterTemplate src, SsjjFNParams data) {
        // 处理模板，得到图片。其中fnparams的key对应item的key
        List<TemplateItem> items = src.items;
        if (items == null || items.size() == 0) {
            SdkLog.logError("processImage fail!!! 配置列表为空");
            return null;
        }

        // 计算背景图片的大小
        int w = src.bgWidth;
        int h = src.bgHeight;
        // A negative background side is replaced by the largest width or height among styled
        // items; for example widths 300 and 500 give 500.
        if (w < 0 || h < 0) {
            int maxW = 0;
            int maxH = 0;
            for (TemplateItem item : items) {
                if (item.style != null) {
                    if (item.style.width > maxW)
                        maxW = item.style.width;    // 从0开始算，因为width=0，说明没有设置大小，按宽高比处理
                    if (item.style.height > maxH)
                        maxH = item.style.height;

                }
            }

            if (w < 0)
                w = maxW;
            if (h < 0)
                h = maxH;
        }

        // 创建图片并绘制白色背景
        Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Rect rect = new Rect();
        rect.left = 0;
        // The fill uses the final size, including a side that was worked out above.
        rect.right = w;
        rect.top = 0;
        rect.bottom = h;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);

        for (TemplateItem item : items) {
            if (item.style != null) {
                // 获取key所对应的data，如果存在就渲染
                String value = data.get(item.key);
                Object objValue = data.getObj(item.key);

                // An item is skipped when the data has neither a string nor an object for its key,
                // unless forceShow is set; a blank string then falls back to defaultValue.
                if (value == null && objValue == null && !item.forceShow)
                    continue;
                if (value == null || value.trim().length() == 0)
                    value = item.defaultValue;

                if (TemplateItem.TYPE_TEXT.equalsIgnoreCase(item.type)) {
                    String path = data.get(item.key+"_font");
                    if (value == null)
                        continue;
                    drawTextItem(context, item, value, path, canvas);

                } else if (TemplateItem.TYPE_IMAGE.equalsIgnoreCase(item.type)) {
                    if ((value == null || value.trim().length() == 0) && !(objValue instanceof Bitmap))
                        continue;
                    drawImageItem(context, item, value, objValue, canvas);
                }
            }
        }

        canvas.save();
        canvas.restore();
        return bmp;
    }

    private static boolean isBlank(String str){
        return str == null || str.trim().length() == 0;
    }
}
