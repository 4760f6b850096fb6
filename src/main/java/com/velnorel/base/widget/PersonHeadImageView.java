/*
 * Shows a head picture as a relative layout that builds two children in code: a RoundedImageView
 * that fills the parent as an oval over a default avatar background, and a small badge image
 * pinned to the bottom right that starts hidden. The three-argument constructor reads the border
 * flag, border width and size caps into fields and locals before calling init, which needs them to
 * style the head. onMeasure resizes the badge from the width it is offered on every pass. The
 * refreshHeadImg overloads set the picture, through the shared ImageLoader or from a resource id,
 * and show or hide the badge.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.roundimg.RoundedImageView;
import com.velnorel.common.utils.DipUtils;

public class PersonHeadImageView extends RelativeLayout {

    private RoundedImageView head;
    private ImageView vImg;

    /**
     * Read only in init, so its value at construction decides whether the head gets a white
     * border.
     */
    private boolean isShowFrame;
    private float frameWidth;
    /**
     * Fifty dp in pixels, computed once in init and used by onMeasure to pick the badge ratio.
     */
    private int dp50;

    public ImageView getvImg() {
        return vImg;
    }

    public PersonHeadImageView(Context context) {
        super(context);
        // Passing 0 for both caps leaves the head without a max size, and isShowFrame stays false,
        // so no border is drawn.
        init(0,0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styleable array is looked up by name at runtime through ResourceIdUtils rather than
        // through a generated constant.
        TypedArray a = context.obtainStyledAttributes(
                attrs, ResourceIdUtils.getStyleableAry(context,"PersonHeadImageView"), defStyle, 0);

        isShowFrame = a.getBoolean(ResourceIdUtils.getStyleableId(context, "PersonHeadImageView_showFrame"), false);
        // Defaults to 0 when the attribute is absent; init then raises it to one dp.
        frameWidth = a
                .getDimension(ResourceIdUtils.getStyleableId(context, "PersonHeadImageView_frameWidth"), 0);

        float image_max_width = a
                .getDimension(ResourceIdUtils.getStyleableId(context, "PersonHeadImageView_maxwidth"), 0);
        float image_max_height = a
                .getDimension(ResourceIdUtils.getStyleableId(context, "PersonHeadImageView_maxheight"), 0);

        // The typed array can be recycled here because every value has already been copied out.
        a.recycle();
        init(image_max_width,image_max_height);
    }

    private void init(float maxwidth,float maxheight) {
        dp50 = DipUtils.dip2px(getContext(), 50);

        head = new RoundedImageView(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        head.setLayoutParams(params);
        head.setAdjustViewBounds(true);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置成圆角图片
        head.setOval(true);
        // The default avatar is set as the background, so it stays visible behind the head while
        // no picture is set.
        head.setBackgroundResource(ResourceIdUtils.getDrawableId(getContext(), "app_generic_avatar_default"));
        if (isShowFrame) {
            head.setBorderColor(getResources().getColor(
                    ResourceIdUtils.getColorId(getContext(), "white")));

            int dp1 = DipUtils.dip2px(getContext(), 1);
            // The border is never thinner than one dp: with frameWidth 0 the border is dp1 pixels,
            // and with frameWidth 3 dp it stays 3 dp.
            head.setBorderWidth(frameWidth >= dp1 ? frameWidth : dp1);
        }
        // A cap of 0 means the attribute was missing, so only positive caps are applied.
        if(maxwidth>0){
            head.setMaxWidth((int) maxwidth);
        }
        if(maxheight>0){
            head.setMaxHeight((int) maxheight);
        }
        this.addView(head);

        vImg = new ImageView(getContext());
        LayoutParams vParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, so the gap they make changes with screen density.
        vParams.leftMargin = 20;
        vParams.topMargin = 20;
        // RelativeLayout treats -1 as its TRUE value, so these two rules pin the badge to the
        // bottom right corner.
        vParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        vParams.addRule(ALIGN_PARENT_RIGHT, -1);
        vImg.setScaleType(ImageView.ScaleType.FIT_XY);
        vImg.setLayoutParams(vParams);
        vImg.setImageResource(ResourceIdUtils.getDrawableId(getContext(),
                "app_verified"));
        this.addView(vImg);
        // The badge stays hidden until a refreshHeadImg call passes isShowV as true.
        vImg.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the spec is used; its mode is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams params = vImg
                .getLayoutParams();
        // Wide heads get a badge two sevenths of their width and small ones a third: a width of
        // 140 px gives 140 * 2 / 7 = 40 px, while 60 px at density 1 gives 60 / 3 = 20 px, using
        // integer division.
        if (width > dp50) {
            params.width = width * 2 / 7;
            params.height = width * 2 / 7;
        } else {
            params.width = width / 3;
            params.height = width / 3;
        }
        // The badge size is set before super.onMeasure so the new size is used in this same pass.
        vImg.setLayoutParams(params);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取Head的view对象
     */
    public RoundedImageView getHead() {
        return head;
    }

    /**
     * 设置是否为圆形头像
     */
    public void setOval(boolean isOval) {
        head.setOval(isOval);
    }

    /**
     * 设置是否显示边框
     */
    public void setShowFrame(boolean isShowFrame) {
        this.isShowFrame = isShowFrame;
    }

    /**
     * 刷新头像和社会认证
     */
    public void refreshHeadImg(String avatar, boolean isShowV,DisplayImageOptions options) {

        // The caller's options decide how the picture is loaded.
        ImageLoader.getInstance().displayImage(avatar, head,
                options);

        if (isShowV) {
            vImg.setVisibility(View.VISIBLE);
        } else {
            vImg.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新头像和社会认证
     */
    public void refreshHeadImg(String avatar, boolean isShowV) {

        // Uses the shared person image options instead of options from the caller.
        ImageLoader.getInstance().displayImage(avatar, head,
                DisplayImageOptionsUtil.getPersonImageOptions(getContext()));

        if (isShowV) {
            vImg.setVisibility(View.VISIBLE);
        } else {
            vImg.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新头像和社会认证
     */
    public void refreshHeadImg(int avatar, boolean isShowV) {

        // Sets the picture straight from a resource and does not go through ImageLoader.
        head.setImageResource(avatar);

        if (isShowV) {
            vImg.setVisibility(View.VISIBLE);
        } else {
            vImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置圆角
     */
    public void setCorner(float radiu) {
        head.mutateBackground(true);
        head.setCornerRadius(radiu);
        // Oval is turned off after the radius is set, so the head is drawn with this corner radius
        // rather than as an oval.
        head.setOval(false);
    }

}
