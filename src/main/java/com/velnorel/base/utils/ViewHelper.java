/*
 * Static view helpers: show or hide a TextView based on a condition string, play a short fade on
 * click, tell whether a ListView is at its top, read the screen size in pixels, and build a list
 * footer holding one padded TextView. The methods are independent and share no state.
 */
package com.velnorel.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.common.utils.DipUtils;

public class ViewHelper {

    /**
     * 爲TEXTVIEW設置尚未有數據的情況: condition 为空时隐藏, 否则显示 content
     */
    public static void setTextToView(TextView textView, String condition, String content) {

        // A null view is ignored. Visibility follows condition, not content: an empty or null
        // condition hides the view even when content has text, and a non-empty condition shows
        // content as given.
        if (textView != null) {
            if (TextUtils.isEmpty(condition)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(content);
            }
        }

    }

    public static void setTextToView(TextView textView, String text) {
        // The text acts as both condition and content, so null or empty text hides the view.
        setTextToView(textView, text, text);
    }

    /**
     * 按钮点击的动画效果
     * 
     * @param v
     */
    public static void doClickAnim(View v) {
        // Fades from full to half opacity over 200 ms; since fill-after is not set, the view
        // returns to full opacity when the animation ends.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
        aa.setDuration(200);
        aa.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(aa);
    }

    /**
     * list 是否滚到到头
     * 
     * @param view
     * @return
     */
    public static boolean listIsAtTop(ListView view) {
        // A null list, or one with no children, counts as at the top.
        boolean result = true;
        if (view == null) {
            return result;
        }
        if (view.getChildCount() == 0) {
            return result;
        }
        // Only the first visible child's top is compared with 0; its adapter position is not
        // checked.
        result = view.getChildAt(0).getTop() == 0;
        return result;
    }

    /**
     * 获取 屏幕宽度
     * 
     * @param ctx
     * @return
     */
    public static int getDeviceWidth(Context ctx) {
        // Pixels, not dp, as reported by the resources' DisplayMetrics.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取 屏幕高度
     * 
     * @param ctx
     * @return
     */
    public static int getDeviceHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 创建一个view作为某个列表的footer设置 list.addfooterview（ create..）
     * 
     * @param context
     * @return
     */
    public static LinearLayout createMembersView(Context context) {
        LinearLayout membersView = new LinearLayout(context);
        // ListView expects its children, footers included, to carry AbsListView.LayoutParams,
        // hence this type on the outer layout.
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        membersView.setLayoutParams(params1);

        TextView tip = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip.setLayoutParams(params);
        // 10 dp converted to pixels for this screen's density, used as padding on all four sides.
        int dp10 = DipUtils.dip2px(context, 10.0f);

        tip.setTextColor(0xffad9e60);
        tip.setBackgroundColor(0xfffcf9e2);
        tip.setPadding(dp10, dp10, dp10, dp10);
        // No text is set on the TextView here; callers get the LinearLayout back and have to reach
        // its child to fill it in.
        membersView.addView(tip);

        return membersView;
    }
}
