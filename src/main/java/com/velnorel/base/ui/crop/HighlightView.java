/*
 * Draws a crop frame over the view's whole area and dims everything outside it. Each onDraw first
 * calls computeRect, which centres a rectangle on the view, sizes it to four fifths of the shorter
 * side with a floor of 500 px, and shapes it to aspectX:aspectY. onDraw then strokes a white
 * outline around that rectangle and paints translucent gray bands around it. Construction reads
 * the thirds flag, highlight colour and handle mode from the theme's cropImageStyle.
 * getScaledCropRect converts the last computed crop rectangle to another scale.
 */
package com.velnorel.base.ui.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velnorel.base.utils.ResourceIdUtils;

public class HighlightView extends View {

    enum ModifyMode {None, Move, Grow}

    enum HandleMode {Changing, Always, Never}

    /**
     * These are distinct powers of two so they can be OR-combined: GROW_NONE 1, LEFT 2, RIGHT 4,
     * TOP 8, BOTTOM 16, MOVE 32.
     */
    public static final int GROW_NONE = (1 << 0);
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (GROW_LEFT_EDGE << 1);
    public static final int GROW_TOP_EDGE = (GROW_RIGHT_EDGE << 1);
    public static final int GROW_BOTTOM_EDGE = (GROW_TOP_EDGE << 1);
    public static final int MOVE = (GROW_BOTTOM_EDGE << 1);

    private final int MIN_CROP_SIZE = 500;

    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFF33B5E5;
    private static final float HANDLE_RADIUS_DP = 12f;
    private static final float OUTLINE_DP = 2f;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();

    private boolean showThirds;
    private int highlightColor;
    private boolean isFocused;

    private float handleRadius;
    private float outlineWidth;

    private ModifyMode modifyMode = ModifyMode.None;
    private HandleMode handleMode = HandleMode.Changing;

    /**
     * Both rectangles are rebuilt on every onDraw and stay null until then, so getScaledCropRect
     * must only be called after the view has drawn at least once.
     */
    RectF cropRect;
    Rect drawRect;
    private Paint paint = new Paint();

    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    /**
     * The default is 1:1, and a zero in either value also leaves the frame square because
     * computeRect skips shaping.
     */
    private int aspectX = 1, aspectY = 1;

    public HighlightView(Context context) {
        super(context);
        init(context);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        initStyles(getContext());

        outsidePaint.setARGB(0x7D, 0x32, 0x32, 0x32);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        // Dimensions are kept in dp and turned into pixels here, so they scale with screen
        // density.
        outlineWidth = dpToPx(OUTLINE_DP);

        paint.setARGB(0x7D, 0x32, 0x32, 0x32);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        handlePaint.setColor(highlightColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handleRadius = dpToPx(HANDLE_RADIUS_DP);
        modifyMode = ModifyMode.None;
    }

    private void initStyles(Context context) {
        final TypedValue resolvedAttr = new TypedValue();
        context.getTheme().resolveAttribute(ResourceIdUtils.getAttrId(context, "cropImageStyle"), resolvedAttr, true);
        final TypedArray typedArray = context.obtainStyledAttributes(resolvedAttr.resourceId,
                ResourceIdUtils.getStyleableAry(context, "CropImageView"));
        try {
            showThirds = typedArray.getBoolean(
                    ResourceIdUtils.getStyleableId(context, "CropImageView_showThirds"), false);
            highlightColor = typedArray.getColor(
                    ResourceIdUtils.getStyleableId(context, "CropImageView_highlightColor"), 0xFF33B5E5);
            // The stored integer indexes HandleMode in declaration order: 0 Changing, 1 Always, 2
            // Never.
            handleMode = HandleMode
                    .values()[typedArray.getInt(ResourceIdUtils.getStyleableId(context,
                    "CropImageView_showHandles"), 0)];
        } finally {
            // The TypedArray is recycled in finally so it is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    public void setup(int aspectX, int aspectY, boolean maintainAspectRatio) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Invalidating makes the next onDraw recompute the frame with the new ratio.
        invalidate();
    }

    private float dpToPx(float dp) {
        // For example, at density 3.0 the 12 dp handle radius becomes 36 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The rectangle is recomputed from the current size before drawing because the view may
        // have been resized since the last frame.
        computeRect();
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setColor(Color.WHITE);
        canvas.drawRect(drawRect, outlinePaint);
        drawOutsideFallback(canvas);
        canvas.restore();
    }

    private void computeRect() {
        int width = getWidth();
        int height = getHeight();

        Rect imageRect = new Rect(0, 0, width, height);
        // For example, a 1080x1920 view gives min 1080, times 4/5 is 864, and the max with 500
        // keeps 864. A 400x400 view gives 320, which is raised to 500, so x becomes -50 and the
        // frame extends past the edges.
        int cropWidth = Math.max(Math.min(width, height) * 4 / 5, 500);
        int cropHeight = cropWidth;
        int x, y;
        if (aspectX != 0 && aspectY != 0) {
            // The longer aspect side keeps the base size and the other side shrinks by integer
            // division. For example, 3:4 gives cropWidth 864*3/4 = 648, x = (1080-648)/2 = 216 and
            // y = (1920-864)/2 = 528.
            if (aspectX > aspectY) {
                cropHeight = cropWidth * aspectY / aspectX;
            } else {
                cropWidth = cropHeight * aspectX / aspectY;
            }
        }
        x = (width - cropWidth) / 2;
        y = (height - cropHeight) / 2;
        cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);

        // With the 648x864 example this is 0.75.
        initialAspectRatio = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    private Bitmap drawDarkCover(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        paint.setARGB(0x7D, 0x32, 0x32, 0x32);
        RectF floatBitmapRect = new RectF(0, 0, width, height);
        canvas.drawRect(floatBitmapRect, outsidePaint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawOval(cropRect, paint);

        return bitmap;
    }


    private void drawOutsideFallback(Canvas canvas) {
        // Top and bottom bands span the full width, while the side bands only span from
        // drawRect.top to drawRect.bottom, so no translucent area is painted twice and darkened
        // further.
        canvas.drawRect(0, 0, canvas.getWidth(), drawRect.top, outsidePaint);

        canvas.drawRect(0, drawRect.bottom, canvas.getWidth(), canvas.getHeight(), outsidePaint);

        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, outsidePaint);

        canvas.drawRect(drawRect.right, drawRect.top, canvas.getWidth(), drawRect.bottom, outsidePaint);
    }

    // Clip paths are unreliable on API 17 and on hardware-accelerated API 14-15 canvases
    @SuppressLint("NewApi")
    private boolean isClipPathSupported(Canvas canvas) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && canvas.isHardwareAccelerated()) {
            return false;
        }
        return true;
    }


    public Rect getScaledCropRect(float scale) {
        // Each edge is truncated by the int cast. For example, left 216 at scale 0.5 gives 108.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        // Float edges are rounded to whole pixels for drawing.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    @Override
    public boolean hasFocus() {
        // The result comes from the flag set by setFocus, not from the View's real focus state.
        return isFocused;
    }


    public void setFocus(boolean isFocused) {
        this.isFocused = isFocused;
    }
}
