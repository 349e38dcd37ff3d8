/*
 * Draws one bitmap through a Matrix and lets touch move it, rotate and scale it, with a border and
 * optional delete, rotate and edit icons. originalPoints holds the four corners and the centre in
 * image space. Each transform is posted onto matrix, and applyMatrix then re-maps those points
 * into currentPoints, which drawing, hit tests and handles all read. onTouchEvent checks each
 * event against the edit icon, empty space, the delete corner or a drag or rotate gesture.
 * actionMode, lastTouchPoint and lastAngle carry state between events, so each move applies only
 * the change since the last one.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {
    // ========== 状态常量 ==========
    public static final int MODE_NONE = -1;
    public static final int MODE_DRAG = 0;
    public static final int MODE_SCALE = 1;
    public static final int MODE_ROTATE = 2;
    public static final int MODE_IDLE = 3;

    /**
     * Handle values are indexes into the five points of currentPoints: 0 is the top-left corner, 2
     * the bottom-right corner and 4 the centre. findTouchedHandle can also return 1 or 3 for the
     * other two corners, and those behave like the centre.
     */
    public static final int HANDLE_NONE = -1;
    public static final int HANDLE_DELETE = 0;
    public static final int HANDLE_ROTATE = 2;
    public static final int HANDLE_EDIT = 4;

    // ========== 字段 ==========
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    private float scale = 1.0f;
    /**
     * Kept between events: getTouchMode starts from this value, so a drag begun on the first move
     * stays a drag until ACTION_UP resets it to idle.
     */
    public int actionMode = MODE_IDLE;

    private int imageWidth;
    private int imageHeight;
    /**
     * Pairs of x,y for top-left, top-right, bottom-right, bottom-left and then the centre, so
     * indexes 8 and 9 are always the centre.
     */
    private float[] originalPoints;  // 原始顶点坐标
    private float[] currentPoints;   // 变换后顶点坐标

    /**
     * position is the centre as moved by moveTo and may briefly leave the view; validPosition is
     * the last centre that passed the bounds check and is restored when a step goes too far.
     */
    private Point position;          // 当前位置
    private Point validPosition;     // 有效位置（屏幕内）

    /**
     * selected controls whether the border and icons are drawn. active controls whether anything
     * is drawn at all, and delete only works while it is true. Of the editing flags, only moving
     * is on by default.
     */
    private boolean selected = true;
    private boolean active = true;
    private boolean firstDraw = true;
    private boolean rotateEnabled = false;
    private boolean scaleEnabled = false;
    private boolean moveEnabled = true;
    private boolean deleteEnabled = false;
    private boolean editEnabled = false;
    /**
     * Set by moveTo and cleared again after the initial placement, so it reports only touch-driven
     * moves.
     */
    private boolean moved = false;

    /**
     * Added to the centred placement on the first draw.
     */
    private float initialOffsetX = 0.0f;
    private float initialOffsetY = 0.0f;

    /**
     * Recorded on ACTION_DOWN and read on later move events, so a gesture keeps the handle it
     * started on.
     */
    public int touchedHandle = HANDLE_NONE;

    /**
     * The view's size, captured in onDraw. It is 0 until the first active draw, and moveTo bounds
     * and edit offsets depend on it.
     */
    private int screenWidth;
    private int screenHeight;

    private Paint bitmapPaint;
    private Paint borderPaint;
    private Matrix matrix;

    private Bitmap image;
    /**
     * The angle of the bottom-right corner around the centre in the untransformed image. getDegree
     * subtracts it from lastAngle.
     */
    private float initialAngle;      // 初始旋转角度
    /**
     * The angle at which the last rotation was applied; each new rotation applies only the
     * difference from it.
     */
    private float lastAngle;         // 上次旋转角度

    private int deleteIconWidth;
    private int deleteIconHeight;
    private Bitmap deleteIconBitmap;

    private int rotateIconWidth;
    private int rotateIconHeight;
    private Bitmap rotateIconBitmap;

    private float touchRotateAngle;
    private StickerViewListener listener = null;

    private String imgPath;
    private Point lastTouchPoint;

    // ========== 接口 ==========
    public interface StickerViewListener {
        void onDelete();

        void onEdit(float xoffset, float yoffset);
    }

    public StickerView(Context context, Bitmap bmp) {
        super(context);
        imgPath = null;
        setupImage(bmp);
    }

    public StickerView(Context context, Bitmap bmp, float xoffset, float yoffset) {
        super(context);
        this.imgPath = null;
        this.initialOffsetX = xoffset;
        this.initialOffsetY = yoffset;
        setupImage(bmp);
    }

    public StickerView(Context context, String path) {
        super(context);
        this.imgPath = path;
        setupImage(BitmapFactory.decodeFile(path));
    }

    public StickerView(Context context, String path, float xoffset, float yoffset) {
        super(context);
        this.imgPath = path;
        this.initialOffsetX = xoffset;
        this.initialOffsetY = yoffset;
        setupImage(BitmapFactory.decodeFile(path));
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Works out the mode for one event. Up always ends in idle. A press on a handle or inside the
     * image resets to idle, and a move picks rotate, drag or no change from the handle hit on the
     * press.
     */
    private int getTouchMode(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int mode = actionMode;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mode = MODE_IDLE;
                break;
            case MotionEvent.ACTION_DOWN:
                touchedHandle = findTouchedHandle(x, y);
                if (touchedHandle != HANDLE_NONE || isInsideImage(x, y)) {
                    mode = MODE_IDLE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (touchedHandle) {
                    // A press that started on the delete corner keeps the current mode, so sliding
                    // off that corner neither drags nor rotates.
                    case HANDLE_DELETE:
                        break;
                    case HANDLE_ROTATE:
                        mode = MODE_ROTATE;
                        break;
                    default:
                        // A drag starts only from idle; one already running continues because mode
                        // starts as actionMode.
                        if (actionMode == MODE_IDLE) {
                            mode = MODE_DRAG;
                        }
                        break;
                }
                break;
        }

        return mode;
    }

    /**
     * Posts the operation for the mode onto the matrix in view coordinates, pivoting scale and
     * rotation on the current centre. Every mode, including MODE_NONE and a disabled operation,
     * ends by re-mapping currentPoints.
     */
    private void applyMatrix(int mode) {
        switch (mode) {
            case MODE_DRAG:
                if (moveEnabled) {
                    matrix.postTranslate(translateX, translateY);
                }
                break;
            case MODE_SCALE:
                if (scaleEnabled) {
                    matrix.postScale(scale, scale, currentPoints[8], currentPoints[9]);
                }
                break;
            case MODE_ROTATE:
                if (rotateEnabled) {
                    // Rotates by the change since the last applied angle, so repeated move events
                    // add up without counting twice. For example, lastAngle 135 and a touch at 145
                    // rotate by 10 degrees.
                    matrix.postRotate(touchRotateAngle - lastAngle, currentPoints[8], currentPoints[9]);
                }
                break;
        }
        matrix.mapPoints(currentPoints, originalPoints);
    }

    /**
     * bmp must be non-null, since its size is read straight away. If ButtonBitmaps has not loaded
     * the icons, their sizes stay 0.
     */
    private void setupImage(Bitmap bmp) {
        image = bmp;
        deleteIconBitmap = ButtonBitmaps.deleteBitmap;
        rotateIconBitmap = ButtonBitmaps.rotateBitmap;

        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        if (deleteIconBitmap != null) {
            deleteIconWidth = deleteIconBitmap.getWidth();
            deleteIconHeight = deleteIconBitmap.getHeight();
        }
        if (rotateIconBitmap != null) {
            rotateIconWidth = rotateIconBitmap.getWidth();
            rotateIconHeight = rotateIconBitmap.getHeight();
        }

        originalPoints = new float[]{
                0.0f, 0.0f,
                imageWidth, 0.0f,
                imageWidth, imageHeight,
                0.0f, imageHeight,
                imageWidth / 2, imageHeight / 2
        };

        // A separate array with the same starting values, which mapPoints overwrites on each
        // change.
        currentPoints = originalPoints.clone();
        matrix = new Matrix();
        position = new Point(imageWidth / 2, imageHeight / 2);
        validPosition = new Point(imageWidth / 2, imageHeight / 2);
        lastTouchPoint = new Point(0, 0);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);

        Point bottomRight = new Point(imageWidth, imageHeight);
        Point center = new Point(imageWidth / 2, imageHeight / 2);
        // For a 100x100 image, dx and dy are both 50, asin gives 45 degrees, and the down-right
        // branch returns 180 - 45 = 135.
        initialAngle = angleBetween(bottomRight, center);
        lastAngle = initialAngle;
        // The identity matrix here only copies originalPoints into currentPoints.
        applyMatrix(MODE_NONE);
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawLine(currentPoints[0], currentPoints[1],
                currentPoints[2], currentPoints[3], borderPaint);
        canvas.drawLine(currentPoints[2], currentPoints[3],
                currentPoints[4], currentPoints[5], borderPaint);
        canvas.drawLine(currentPoints[4], currentPoints[5],
                currentPoints[6], currentPoints[7], borderPaint);
        canvas.drawLine(currentPoints[0], currentPoints[1],
                currentPoints[6], currentPoints[7], borderPaint);
    }

    /**
     * Maps the touch back through the inverse matrix, so the test still follows the image after
     * rotation and scaling. The bounds are strict, so a point exactly on an edge counts as
     * outside.
     */
    private boolean isInsideImage(int x, int y) {
        Matrix inverseMatrix = new Matrix();
        matrix.invert(inverseMatrix);
        float[] touchPoint = new float[2];
        inverseMatrix.mapPoints(touchPoint, new float[]{x, y});

        return touchPoint[0] > 0.0f && touchPoint[0] < image.getWidth() &&
                touchPoint[1] > 0.0f && touchPoint[1] < image.getHeight();
    }

    /**
     * 检查点击位置是否在某个手柄上
     */
    private int findTouchedHandle(int x, int y) {
        // Builds a square the size of the rotate icon around the touch. A handle counts as hit
        // when its point is within half an icon width and height of the touch.
        Rect touchArea = new Rect(
                x - rotateIconWidth / 2,
                y - rotateIconHeight / 2,
                x + rotateIconWidth / 2,
                y + rotateIconHeight / 2
        );

        int handleIndex = 0;
        // Points are tested in order and the first match wins, so when corners overlap on a small
        // sticker the top-left delete corner takes priority. handleIndex is always i / 2.
        for (int i = 0; i < currentPoints.length; i += 2) {
            int px = (int) currentPoints[i];
            int py = (int) currentPoints[i + 1];
            if (touchArea.contains(px, py)) {
                return handleIndex;
            }
            handleIndex++;
        }
        return HANDLE_NONE;
    }

    /**
     * Centred on the top-left corner. Only the position follows the transform; the icon itself is
     * not rotated.
     */
    private void drawDeleteIcon(Canvas canvas) {
        canvas.drawBitmap(deleteIconBitmap,
                currentPoints[0] - deleteIconWidth / 2,
                currentPoints[1] - deleteIconHeight / 2,
                bitmapPaint);
    }

    /**
     * The factor is the distance from the top-left corner to the touch divided by the current
     * top-left to bottom-right diagonal. For example, a 200 px diagonal and a touch 250 px from
     * the corner give 1.25, applied about the centre.
     */
    private void handleScale(MotionEvent event) {
        float oldDistX = currentPoints[0];
        float oldDistY = currentPoints[1];
        float newDistX = currentPoints[4];
        float newDistY = currentPoints[5];
        float touchX = event.getX();
        float touchY = event.getY();
        float oldDistance = distance(oldDistX, oldDistY, newDistX, newDistY);
        float currentDistance = distance(touchX, touchY, oldDistX, oldDistY);
        scale = currentDistance / oldDistance;

        // Further shrinking stops once the sticker is under 0.3 of its original size, but growing
        // is still allowed.
        if (getScaleValue() < 0.3f && scale < 1.0f) {
            return;
        }
        applyMatrix(MODE_SCALE);
    }

    /**
     * Centred on the bottom-right corner, which is HANDLE_ROTATE.
     */
    private void drawRotateIcon(Canvas canvas) {
        canvas.drawBitmap(rotateIconBitmap,
                currentPoints[4] - rotateIconWidth / 2,
                currentPoints[5] - rotateIconHeight / 2,
                bitmapPaint);
    }

    private void handleRotate(MotionEvent event) {
        // With two fingers, the angle comes from the line between them; with one, from the touch
        // around the current centre.
        if (event.getPointerCount() == 2) {
            Point point1 = new Point((int) event.getX(0), (int) event.getY(0));
            Point point2 = new Point((int) event.getX(1), (int) event.getY(1));
            touchRotateAngle = angleBetween(point1, point2);
        } else {
            Point touchPoint = new Point((int) event.getX(), (int) event.getY());
            Point centerPoint = new Point((int) currentPoints[8], (int) currentPoints[9]);
            touchRotateAngle = angleBetween(touchPoint, centerPoint);
        }
        applyMatrix(MODE_ROTATE);
        // Updated after applying, so the next event's difference is measured from this angle.
        lastAngle = touchRotateAngle;
    }

    /**
     * 检查点击是否在旋转/编辑图标区域
     */
    private boolean isInRotateArea(int x, int y) {
        // True when the touch is within half an icon of a point half an icon right of the
        // bottom-right corner and half the original image height above it, close to the centre of
        // the icon drawIcon draws. The unscaled imageHeight is used.
        Rect touchArea = new Rect(
                x - rotateIconWidth / 2,
                y - rotateIconHeight / 2,
                x + rotateIconWidth / 2,
                y + rotateIconHeight / 2
        );
        int iconX = (int) currentPoints[4] + rotateIconWidth / 2;
        int iconY = (int) currentPoints[5] - imageHeight / 2;
        return touchArea.contains(iconX, iconY);
    }

    /**
     * 移动到目标位置
     */
    private void moveTo(int targetX, int targetY) {
        moved = true;
        translateX = (float) (targetX - lastTouchPoint.x);
        translateY = (float) (targetY - lastTouchPoint.y);
        position.x = (int) (position.x + translateX);
        position.y = (int) (position.y + translateY);

        if (position.x - imageWidth / 2 <= 0 || position.x + imageWidth / 2 >= screenWidth) {
            translateX = 0.0f;
            position.x = validPosition.x;
        } else {
            validPosition.x = position.x;
        }

        if (position.y - imageHeight / 2 <= 0 || position.y + imageHeight / 2 >= screenHeight) {
            translateY = 0.0f;
            position.y = validPosition.y;
        } else {
            validPosition.y = position.y;
        }

        applyMatrix(MODE_DRAG);
    }

    /**
     * Reuses the rotate bitmap, placed 5 px right of the bottom-right corner and half the original
     * image height above it.
     */
    private void drawEditIcon(Canvas canvas) {
        canvas.drawBitmap(rotateIconBitmap,
                currentPoints[4] + 5,
                currentPoints[5] - imageHeight / 2 - rotateIconHeight / 2,
                bitmapPaint);
    }

    // ========== 公共方法 ==========
    public float angleBetween(Point p1, Point p2) {
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        double sinValue = dx / Math.sqrt(dx * dx + dy * dy);
        float degrees = (float) (Math.asin(sinValue) * 180.0 / Math.PI);

        if (!Float.isNaN(degrees)) {
            if ((dx >= 0.0f && dy <= 0.0f) || (dx <= 0.0f && dy <= 0.0f)) {
                return degrees;
            } else if (dx <= 0.0f && dy >= 0.0f) {
                return -180.0f - degrees;
            } else if (dx >= 0.0f && dy >= 0.0f) {
                return 180.0f - degrees;
            }
        }
        return 0.0f;
    }

    public void activate() {
        active = true;
        invalidate();
    }

    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    public void deactivate() {
        active = false;
        invalidate();
    }

    public void setMoveEnabled(boolean enabled) {
        moveEnabled = enabled;
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
    }

    public boolean isMoved() {
        return moved;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * 获取中心点坐标
     */
    public float[] getCenterPoint() {
        // Returns a new array, so callers cannot change currentPoints through it.
        float[] center = new float[2];
        center[0] = currentPoints[8];
        center[1] = currentPoints[9];
        return center;
    }

    /**
     * 获取旋转角度
     */
    public float getDegree() {
        // Total rotation since creation, because lastAngle starts equal to initialAngle.
        return lastAngle - initialAngle;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean getIsActive() {
        return active;
    }

    /**
     * Returns the live validPosition object, which later moves will change.
     */
    public Point getLocation() {
        return validPosition;
    }

    /**
     * 获取缩放值
     */
    public float getScaleValue() {
        // Compares the centre-to-top-left distance now with the original. Rotation leaves the
        // ratio unchanged, and doubling the size returns 2.
        float oldWidth = (originalPoints[8] - originalPoints[0]) * (originalPoints[8] - originalPoints[0])
                + (originalPoints[9] - originalPoints[1]) * (originalPoints[9] - originalPoints[1]);
        float newWidth = (currentPoints[8] - currentPoints[0]) * (currentPoints[8] - currentPoints[0])
                + (currentPoints[9] - currentPoints[1]) * (currentPoints[9] - currentPoints[1]);
        return (float) Math.sqrt(newWidth / oldWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // An inactive sticker draws nothing and does not refresh the stored view size.
        if (active) {
            screenWidth = getWidth();
            screenHeight = getHeight();

            if (firstDraw) {
                firstDraw = false;
                // 使用传入的初始偏移量定位
                int initialX = (int) ((screenWidth - imageWidth) / 2 + initialOffsetX);
                if (initialX + imageWidth > screenWidth) {
                    initialX = screenWidth - imageWidth - 5;
                }
                int initialY = (int) ((screenHeight - imageHeight) / 2 + initialOffsetY);
                if (initialY + imageHeight > screenHeight) {
                    initialY = screenHeight - imageHeight - 5;
                }
                moveTo(initialX, initialY);
                // The initial placement uses moveTo but is not counted as a move.
                moved = false;
            }

            canvas.drawBitmap(image, matrix, bitmapPaint);

            if (selected) {
                drawBorder(canvas);

                // The bottom-right handle both rotates and scales, so its icon appears only when
                // both are enabled.
                if (rotateEnabled && scaleEnabled) {
                    drawRotateIcon(canvas);
                }

                if (deleteEnabled) {
                    drawDeleteIcon(canvas);
                }

                if (editEnabled) {
                    drawEditIcon(canvas);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean handled;
        // The edit icon is checked first, so it wins over the image and the corners beneath it;
        // like the icon, it only counts on a selected, active sticker. onEdit fires on lift,
        // giving the centre offset from the middle of the view.
        if (editEnabled && selected && active && isInRotateArea(x, y)) {
            handled = true;
            selected = true;
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    isInRotateArea((int) event.getX(), (int) event.getY()) &&
                    listener != null) {
                listener.onEdit(currentPoints[8] - (float) (screenWidth / 2),
                        currentPoints[9] - (float) (screenHeight / 2));
            }
        } else if (!isInsideImage(x, y) && findTouchedHandle(x, y) == HANDLE_NONE) {
            handled = false;
            selected = false;
            invalidate();
        } else {
            int handleIndex = findTouchedHandle(x, y);
            // Delete reacts to any action on the corner, including the first press. It returns
            // selected, so an unselected sticker does not consume the touch. Clearing active hides
            // the sticker on the next draw.
            if (handleIndex == HANDLE_DELETE) {
                handled = selected;
                if (deleteEnabled && selected && active) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    active = false;
                    invalidate();
                }
            } else {
                int mode = getTouchMode(event);
                switch (mode) {
                    case MODE_DRAG:
                        // A drag moves only while the finger stays inside the image.
                        if (isInsideImage(x, y)) {
                            moveTo(x, y);
                        }
                        break;
                    case MODE_ROTATE:
                        // The rotate handle also rescales, both from the same touch.
                        handleRotate(event);
                        handleScale(event);
                        break;
                }
                // The touch is recorded for the next move's step in every mode. The sticker
                // becomes selected so its border and icons are redrawn.
                lastTouchPoint.x = x;
                lastTouchPoint.y = y;
                actionMode = mode;
                handled = true;
                selected = true;
                invalidate();
            }
        }
        return handled;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }
}
