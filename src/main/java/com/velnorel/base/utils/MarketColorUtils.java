/*
 * Maps market movement to display colors: a positive change shows red, a negative one green, and
 * zero grey, with each color looked up by resource name through ResourceIdUtils. The numeric
 * overloads turn the change into a ColorState and delegate to the state overloads. getMarketRectBg
 * wraps the state color in a rounded-rectangle drawable. The K-line variant differs only in its
 * neutral color.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.velnorel.common.utils.DipUtils;

/**
 * 大盘上下颜色显示
 */
public class MarketColorUtils {

    /**
     * 根据颜色状态返回对应颜色
     * @param context
     * @param state
     * @return
     */
    public static int getMarketColor(Context context, ColorState state) {
        int color;
        // A switch over a null enum throws NullPointerException, so state must not be null.
        switch (state) {
            case RISE:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "red"));
                break;
            case FALL:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "green"));
                break;
            case REMAIN:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "c_aaa"));
                break;
            default:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "c_aaa"));
                break;
        }
        return color;
    }

    /**
     * 根据涨跌幅返回对应颜色
     * @param context
     * @param zdf
     * @return
     */
    public static int getMarketColor(Context context, double zdf){
        ColorState state;
        // For example, 1.5 gives RISE, -0.2 gives FALL, and 0.0 or -0.0 gives REMAIN. NaN fails
        // both comparisons and so gives FALL.
        if(zdf == 0){
            state = ColorState.REMAIN;
        } else if(zdf > 0){
            state = ColorState.RISE;
        }else{
            state = ColorState.FALL;
        }
        return getMarketColor(context, state);
    }

    /**
     * 根据颜色状态返回对应K线选中颜色
     * @param context
     * @param state
     * @return
     */
    public static int getKLineSelectedViewColor(Context context, ColorState state) {
        int color;
        switch (state) {
            case RISE:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "red"));
                break;
            case FALL:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "green"));
                break;
            case REMAIN:
                // The neutral color here is c_333, not the c_aaa used by getMarketColor.
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "c_333"));
                break;
            default:
                color = context.getResources().getColor(ResourceIdUtils.getColorId(context, "c_333"));
                break;
        }
        return color;
    }

    /**
     * 根据涨跌幅返回对应K线选择颜色
     * @param context
     * @param zdf
     * @return
     */
    public static int getKLineSelectedViewColor(Context context, double zdf){
        ColorState state;
        if(zdf == 0){
            state = ColorState.REMAIN;
        } else if(zdf > 0){
            state = ColorState.RISE;
        }else{
            state = ColorState.FALL;
        }
        return getKLineSelectedViewColor(context, state);
    }

    /**
     * 根据颜色游涨跌幅，画出对应的背景
     * @param context
     * @param state
     * @return
     */
    public static ShapeDrawable getMarketRectBg(Context context, ColorState state) {
        // Converting 5 dp to pixels makes the corner radius scale with screen density.
        int dp5 = DipUtils.dip2px(context, 5);
        return createDrawable(dp5, getMarketColor(context, state));
    }

    /**
     * 颜色
     */
    public enum ColorState {
        /**
         * 涨
         */
        RISE,
        /**
         * 跌
         */
        FALL,
        /**
         * 持平
         */
        REMAIN;
    }

    private static ShapeDrawable createDrawable(int radius, int color) {
        // Holds eight values: an x and a y radius for each of the four corners.
        float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // With a null inset there is no inner rectangle, so the shape is filled solid.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerRadii, null, outerRadii));
        shape.getPaint().setColor(color);
        // Anti-aliasing smooths the rounded edges.
        shape.getPaint().setAntiAlias(true);
        return shape;
    }

}
