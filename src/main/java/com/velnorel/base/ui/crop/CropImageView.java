/*
 * Image view for cropping. On every pre-draw it centres a crop box of the set aspect ratio in the
 * view, stores its top-left corner as the limits returned by getLimitTop and getLimitLeft, and
 * sets a minimum scale so the bitmap fills the box. scale() applies that scale after layout and
 * when a bitmap is set. The pre-draw listener is added in each constructor, re-added on attach and
 * removed on detach.
 */
package com.velnorel.base.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class CropImageView extends ImageViewTouchBase implements ViewTreeObserver.OnPreDrawListener{

    private int limitTop;
    private int limitLeft;

    private int cropWidth;
    private int cropHeight;
    public Context context;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
         scale();
    }

    private void init(){
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice, since init already added
        // it.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    public void scale(){
        // The crop size stays 0 until the first pre-draw, so scaling is skipped before then.
        if(cropWidth!=0 && cropHeight!=0){
            float maxZoom = caculateMinScale();
            setScale(maxZoom);
        }
    }

    @Override
    public int getLimitTop(){
        return limitTop;
    }
    @Override
    public int getLimitLeft(){
        return limitLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    private final int MIN_CROP_SIZE = 500;//最小截图尺寸
    public int aspectX = 1;
    public int aspectY = 2;
    /**
     * Example: a 1080x1920 view gives max(864, 500) = 864; with aspect 1:2 the width becomes
     * 864*1/2 = 432 and the height stays 864, so x = 324 and y = 528.
     */
    private void makeDefault() {
        int width = getWidth();
        int height = getHeight();
        Rect imageRect = new Rect(0, 0, width, height);

        // Make the default size about 4/5 of the width or height

        int cropWidth = Math.max(Math.min(width, height)  * 4 / 5,MIN_CROP_SIZE);
        @SuppressWarnings("SuspiciousNameCombination")
        int cropHeight = cropWidth;

        if (aspectX != 0 && aspectY != 0) {
            if (aspectX > aspectY) {
                cropHeight = cropWidth * aspectY / aspectX;
            } else {
                cropWidth = cropHeight * aspectX / aspectY;
            }
        }

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        limitTop = y;
        limitLeft = x;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);


        setMinimumScale(caculateMinScale());

    }

    @Override
    public boolean onPreDraw() {
        // This runs before every draw, so the crop box follows size changes; returning true lets
        // the draw go on.
        makeDefault();
        return true;
    }

    public void setImageBitmap(RotateBitmap bitmap){
        super.setImageBitmap(bitmap.getBitmap());
        scale();
    }

  /**
   * Each ratio of crop size to bitmap size is capped at 3 and the larger one is kept, so the
   * bitmap covers the box on both axes; e.g. crop 432x864 over a 1000x1000 bitmap gives 0.864.
   * Without a bitmap or a crop size the result is 1.
   */
  public float caculateMinScale(){

      float  maxZoom = 1f;
      if(bitmapDisplayed.getBitmap()!=null && cropWidth!=0 && cropHeight!=0){
          float bitmapWidth = bitmapDisplayed.getWidth();
          float bitmapHeight = bitmapDisplayed.getHeight();

          float s1 = Math.min(cropWidth / bitmapWidth,3.0f);
          float s2 = Math.min(cropHeight / bitmapHeight,3.0f);

          maxZoom = Math.max(s1,s2);


          Log.v("scale",""+maxZoom);

      }else{
          maxZoom = 1f;
      }
      return maxZoom;
  }


    /**
     * For a rotation of 90 or 270 the intrinsic width and height are swapped before the rect is
     * mapped through the draw matrix from mAttacher; the result is null when there is no drawable.
     */
    public RectF getDisplayRect(float rotation){
        RectF mDisplayRect = new RectF();

        Drawable d = getDrawable();
        if (null != d) {
            if(rotation == 90||rotation == 270){
                mDisplayRect.set(0, 0, d.getIntrinsicHeight(),
                        d.getIntrinsicWidth());
            }else{
                mDisplayRect.set(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
            }
            mAttacher.getDrawMatrix().mapRect(mDisplayRect);
            return mDisplayRect;
        }
        return null;
    }

}
