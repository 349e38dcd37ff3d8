/*
 * Draws the current image as a circle, square, rounded rectangle or inset rectangle with an
 * overlay. It does this by filling those shapes with a Paint whose BitmapShader holds the image.
 * Every image setter turns its input into the bitmap field and calls rebuild(), which recreates
 * the shader, configures the paints, computes the radii and image rectangle from the view size,
 * and sets a center-crop shader matrix; onDraw then only draws shapes with those paints.
 * Color-only setters update their Paint and invalidate without rebuilding. rebuild() has no effect
 * until init() has run and the view has a size, so onSizeChanged triggers it again once layout
 * assigns one.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    // 图片显示形状
    public static final int SHAPE_CIRCLE = 3; // 圆
    public static final int SHAPE_SQUARE = 4; // 正方形
    public static final int SHAPE_ROUND_RECT = 5; // 圆角矩形
    public static final int SHAPE_OVERLAY = 6;// 图片作为浮层

    private final static int DEFAULT_BORDER_WIDTH = 2; // 外部边框大小
    private final static int DEFAULT_PADDING_WIDTH = 0; // 内部边框大小
    private final static int DEFAULT_BORDER_COLOR = Color.BLACK;// 边框颜色
    private final static int DEFAULT_FILL_COLOR = Color.TRANSPARENT; // 图片背景填充色
    private final static boolean DEFAULT_BORDER_OVERLAY = false;// 是否在图片上方绘制边框
    private final static int DEFAULT_IMAGE_SHAPE = SHAPE_ROUND_RECT; // 图片显示形状
    private final static int DEFAULT_RECT_CORNER = 10;// 圆角矩形的圆角幅度
    private final static int DEFAULT_OVERLAY_SHAPE = 0;// 浮层样式
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;// 默认设置Configs.ARGB_8888，更高质量的ARGB_8888

    private Context context;

    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint(); // 填充色画笔
    private Bitmap bitmap;
    private BitmapShader shader;
    private int borderColor = DEFAULT_BORDER_COLOR; // 边框颜色
    /**
     * Stroke width in pixels; 0 suppresses border drawing in every bordered shape, and because
     * rebuild() insets the image rectangle by it, changes go through rebuild().
     */
    private int borderWidth; // 边框宽度
    private int paddingWidth; // 内部边框宽度
    /**
     * A nonzero insetLeft is the switch that makes onDraw use all four insets instead of
     * paddingWidth for the square and rounded shapes; while insetLeft is 0 the other three are
     * ignored.
     */
    private int insetLeft; // 内缩left
    private int insetRight; // 内缩right
    private int insetTop; // 内缩top
    private int insetBottom; // 内缩bottom
    private int fillColor; // 图片后面填充的颜色
    /**
     * Half the shorter side of imageRect, set by rebuild(); the fill circle is drawn at this
     * radius and the image circle at this minus paddingWidth.
     */
    private float circleRadius;
    /**
     * Keeps the border stroke half a stroke inside the view: for a 100x80 view with borderWidth 2
     * it is min(78/2, 98/2) = 39, so the 2-pixel stroke spans radius 38 to 40 and ends at the
     * edge.
     */
    private float borderRadius;
    private ColorFilter colorFilter;
    private int imageShape = DEFAULT_IMAGE_SHAPE; // 图片形状

    /**
     * Set only in init(); until then rebuild() just records pendingSetup, so a rebuild requested
     * during construction is replayed once by init().
     */
    private boolean isInitialized;
    private boolean pendingSetup;
    private boolean borderOverlay; // 是否在图片上方绘制边框
    private int rectCorner = DEFAULT_RECT_CORNER;// 圆角矩形的圆角弧度

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Paint overlayPaint = new Paint();
    /**
     * Margin of the SHAPE_OVERLAY rectangle in pixels; the field initializer can call getContext()
     * because it runs after the View superclass constructor has stored the context.
     */
    private int overlayInset = dpToPx(getContext(), 3);

    public CircleImageView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }

    /**
     * init() has already run inside the three-argument constructor this delegates to.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * 初始化页面
     */
    private void init() {
        // Goes to super directly because the override below accepts CENTER_CROP but does not
        // forward it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        isInitialized = true;

        if (pendingSetup) {
            rebuild();
            pendingSetup = false;
        }
    }

    /**
     * Always reports CENTER_CROP, matching the crop that configureShaderMatrix applies to the
     * shader.
     */
    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws; CENTER_CROP is accepted but not forwarded, since init() already
        // set it on the superclass.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted, and it is then ignored.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, fill and border included. Each shape is painted by
        // the shader in imagePaint, which rebuild() positions in view coordinates.
        if (bitmap != null) {

            int viewWidth = getWidth();
            int viewHeight = getHeight();

            switch (imageShape) {
                case SHAPE_CIRCLE:
                    // Skipped for a fully transparent fill, which would paint nothing; it uses the
                    // full circleRadius so the paddingWidth ring around the image shows the fill
                    // color.
                    if (fillColor != Color.TRANSPARENT) {
                        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, circleRadius, fillPaint);
                    }
                    canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, circleRadius - paddingWidth, imagePaint);
                    if (borderWidth != 0) {
                        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, borderRadius, borderPaint);
                    }
                    break;
                case SHAPE_SQUARE:
                    if (fillColor != Color.TRANSPARENT) {
                        canvas.drawRect(0, 0, viewWidth, viewHeight, fillPaint);
                    }
                    // Image area defaults to paddingWidth on every side; a nonzero insetLeft
                    // replaces it with the four insets, e.g. a 100x100 view with insets 5,10,15,20
                    // draws the image in (5,10)-(85,80).
                    int left = paddingWidth;
                    int top = paddingWidth;
                    int right = viewWidth - paddingWidth;
                    int bottom = viewHeight - paddingWidth;
                    if (insetLeft != 0) {
                        left = insetLeft;
                        top = insetTop;
                        right = viewWidth - insetRight;
                        bottom = viewHeight - insetBottom;
                    }
                    canvas.drawRect(left, top, right, bottom, imagePaint);
                    if (borderWidth != 0) {
                        // The border stroke is centered on the view's own edges.
                        canvas.drawRect(0, 0, viewWidth, viewHeight, borderPaint);
                    }
                    break;
                case SHAPE_ROUND_RECT:
                    // rectF is the whole view and is used for fill and border, while the image
                    // uses the padded or inset rectangle p with the same corner radius.
                    RectF rectF = new RectF(0, 0, viewWidth, viewHeight);

                    if (fillColor != Color.TRANSPARENT) {
                        canvas.drawRoundRect(rectF, rectCorner, rectCorner, fillPaint);
                    }
                    int l = paddingWidth;
                    int t = paddingWidth;
                    int r = viewWidth - paddingWidth;
                    int b = viewHeight - paddingWidth;
                    if (insetLeft != 0) {
                        l = insetLeft;
                        t = insetTop;
                        r = viewWidth - insetRight;
                        b = viewHeight - insetBottom;
                    }
                    RectF p = new RectF(l, t, r, b);
                    canvas.drawRoundRect(p, rectCorner, rectCorner, imagePaint);
                    if (borderWidth != 0) {
                        canvas.drawRoundRect(rectF, rectCorner, rectCorner,
                                borderPaint);
                    }
                    break;
                case SHAPE_OVERLAY:
                    // Overlay mode ignores border, fill and padding: image and overlay are drawn
                    // into the same rectangle inset by overlayInset on all sides with zero corner
                    // radius, overlay last so it lies on top.
                    RectF rect = new RectF(overlayInset, overlayInset, viewWidth - overlayInset, viewHeight - overlayInset);
                    canvas.drawRoundRect(rect, 0, 0, imagePaint);
                    canvas.drawRoundRect(rect, 0, 0, overlayPaint);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii, image rectangle and shader matrix all depend on the view size, so they are
        // rebuilt on every size change; this is also the first rebuild that gets past the
        // zero-size check.
        rebuild();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Unchanged colors return early; the color lives only in borderPaint, so a redraw is
        // enough without rebuild().
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(int borderColorRes) {
        setBorderColor(getContext().getResources().getColor(borderColorRes));
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setFillColorResource(int fillColorRes) {
        setFillColor(getContext().getResources().getColor(fillColorRes));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // The width changes the radii and the image rectangle, so a full rebuild is needed rather
        // than invalidate().
        this.borderWidth = borderWidth;
        rebuild();
    }

    public int getPaddingWidth() {
        return paddingWidth;
    }

    public void setPaddingWidth(int paddingWidth) {
        if (paddingWidth == this.paddingWidth) {
            return;
        }

        this.paddingWidth = paddingWidth;
        rebuild();
    }

    /**
     * 设置图片位置
     */
    public void setInsets(int insetLeft, int top, int insetRight, int insetBottom) {
        // No early return for unchanged values; onDraw reads these only when insetLeft is nonzero,
        // and only for SHAPE_SQUARE and SHAPE_ROUND_RECT.
        this.insetLeft = insetLeft;
        insetTop = top;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
        rebuild();
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        // This flag decides whether rebuild() shrinks imageRect by borderWidth, so the shader must
        // be repositioned.
        this.borderOverlay = borderOverlay;
        rebuild();
    }

    @Override
    public void setImageBitmap(Bitmap imageBitmap) {
        super.setImageBitmap(imageBitmap);
        // The bitmap as given is what rebuild() wraps in the shader.
        bitmap = imageBitmap;
        rebuild();
    }

    public void setShapeBitmap(int imageShape, Bitmap imageBitmap) {

        // The shape is assigned first so the single rebuild() run by setImageBitmap already uses
        // it.
        this.imageShape = imageShape;

        setImageBitmap(imageBitmap);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Non-bitmap drawables are rendered into a new bitmap by drawableToBitmap; a null drawable
        // leaves bitmap null, and rebuild() then only invalidates.
        bitmap = drawableToBitmap(drawable);
        rebuild();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from resId.
        bitmap = drawableToBitmap(getDrawable());
        rebuild();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = uri != null ? drawableToBitmap(getDrawable()) : null;
        rebuild();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter goes on imagePaint only, so fill, border and overlay
        // keep their colors.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    public void setImageShape(int shape) {
        // No range check: a value outside the four SHAPE constants makes onDraw hit its default
        // case and draw nothing.
        imageShape = shape;
        rebuild();
    }

    public void setRectCorner(int cornerRadius) {
        rectCorner = cornerRadius;
        rebuild();
    }

    /**
     * Drawable转Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            // A BitmapDrawable supplies its bitmap directly without drawing.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                // Create Bitmap object out of the drawable
                try {
                    Bitmap drawnBitmap;
                    if (drawable instanceof ColorDrawable) {
                        // A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough to hold
                        // its color, and the shader scales it up to fill the shape.
                        drawnBitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                    } else {
                        // Other drawables are rendered at their intrinsic size; a size of -1 or 0
                        // makes createBitmap throw, which is caught below and yields null.
                        drawnBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }
                    Canvas canvas = new Canvas(drawnBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = drawnBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 重建函数(圆形，背景色，内外嵌)
     */
    private void rebuild() {

        if (!isInitialized) {
            pendingSetup = true;
            return;
        }
        // Skipped while both dimensions are zero; onSizeChanged calls back once a size is
        // assigned.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        if (bitmap == null) {
            invalidate();
            return;
        }

        // A new shader each time so it wraps the current bitmap; CLAMP repeats edge pixels
        // wherever the scaled bitmap does not cover a shape.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        viewRect.set(0, 0, getWidth(), getHeight());

        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        imageRect.set(viewRect);
        // Without overlay the image sits inside the border: a 100x80 view with borderWidth 2 gives
        // a 96x76 imageRect and a circleRadius of 38.
        if (!borderOverlay) {
            imageRect.inset(borderWidth, borderWidth);
        }
        circleRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        // Inside this block, the local bitmap and shader shadow the fields. The background and the
        // overlay image are both looked up by drawable name, the overlay goes into overlayPaint,
        // and imageRect is shrunk by overlayInset before either matrix is set.
        if (imageShape == SHAPE_OVERLAY) {
            setBackgroundResource(getResourceId("fnchat_ic_stroke_bg", "drawable"));
            Bitmap bitmap = drawableToBitmap(getResources().getDrawable(getResourceId("fnchat_ic_light_shade", "drawable")));
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            overlayPaint.setAntiAlias(true);
            overlayPaint.setShader(shader);
            imageRect.inset(overlayInset, overlayInset);

            configureShaderMatrix(imageRect, bitmap, shader);
        }

        // Outside the block these names refer to the fields again, so this positions the main
        // image shader over imageRect.
        configureShaderMatrix(imageRect, bitmap, shader);

        invalidate();
    }

    private int getResourceId(String resourceName, String resourceType) {
        Context context = getContext();
        Resources resources = context.getResources();
        // getIdentifier searches the app's own package and returns 0 when no resource of that name
        // and type exists.
        int resId = resources.getIdentifier(resourceName, resourceType, context.getPackageName());
        return resId;
    }

    /**
     * Center-crop mapping: scales the bitmap uniformly to cover the rect on both axes, then
     * centers it. For a 200x100 bitmap and a 50x50 rect, 200*50 > 50*100, so scale = 50/100 = 0.5
     * and the scaled width 100 overflows. That gives dx = (50 - 100)/2 = -25; adding 0.5 and
     * truncating gives -24, then rect.left is added.
     */
    private void configureShaderMatrix(RectF imageRect, Bitmap bitmap, BitmapShader shader) {

        float scale;
        float dx = 0.0f;
        float dy = 0.0f;

        Matrix shaderMatrix = new Matrix();
        shaderMatrix.set(null);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Cross-multiplied aspect comparison without division: true when the bitmap is relatively
        // wider than the rect, so height sets the scale and the excess width is split on both
        // sides.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up for positive values: 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5
        // pixels.
        return (int) (dp * scale + 0.5f);
    }
}
