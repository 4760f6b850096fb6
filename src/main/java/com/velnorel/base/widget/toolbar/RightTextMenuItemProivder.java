/*
 * An action provider that renders a menu item as centred text inside a FrameLayout styled as an
 * action button. The text can have padding and a rounded background, and it shows a left icon when
 * the item has one. Its colour comes from a two-state list, one for pressed and one for every
 * other state. The static helpers read the TextView back as the first child of the item's action
 * view and copy a changed icon, title or colour into it; CustomToolbar calls them after it updates
 * the MenuItem.
 */
package com.velnorel.base.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.DipUtils;

/**
 * 右上角TextView 类型的ActionProvider
 */
public class RightTextMenuItemProivder extends ActionProvider {

    /**
     * When true, the text gets horizontal padding and a background drawable.
     */
    private boolean isShowBg;

    public RightTextMenuItemProivder(Context context,boolean isShowBg) {
        super(context);
        this.isShowBg= isShowBg;
    }

    /**
     * Returns null; the MenuItem overload below is the one that builds the view.
     */
    @Override
    public View onCreateActionView() {

        return null;
    }


    @Override
    @SuppressLint("NewApi")
    public View onCreateActionView(MenuItem forItem) {

        // Style attribute ids are resolved by name and passed as default styles: action-button
        // style for the container and action-menu text appearance for the text.
        final FrameLayout group = new FrameLayout(getContext(), null, ResourceIdUtils.getAttrId(getContext(), "actionButtonStyle"));
        final AppCompatTextView textView = new AppCompatTextView(getContext(), null, ResourceIdUtils.getAttrId(getContext(), "actionMenuTextAppearance"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        textView.setText(forItem.getTitle());
        // Vertical padding is always 2dp; horizontal padding is 6dp with the background and 0
        // without it.
        int tb = DipUtils.dip2px(getContext(), 2);
        int lr = 0;
        if (isShowBg) {
            lr= DipUtils.dip2px(getContext(), 6);
            textView.setBackgroundResource(ResourceIdUtils.getDrawableId(getContext(), "app_shape_tran_round_bg"));
        }
        textView.setPadding(lr, tb, lr, tb);

        textView.setTextColor(createTextColorStateList());
        // The icon is read only once, at creation; later changes need setLeftIcon.
        if (forItem.getIcon() != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(forItem.getIcon(), null, null, null);
        }

        // The TextView has to stay the first child, because the static helpers read getChildAt(0).
        group.addView(textView);
        return group;
    }

    @Override
    public boolean onPerformDefaultAction() {

        return true;
    }

    /**
     * Pressed maps to the first colour, and the empty state set matches any state, so it must stay
     * last, since ColorStateList uses the first match.
     */
    private ColorStateList createTextColorStateList() {
        int pressedColor = 0xffdddddd;
        int normalColor = 0xffffffff;
        int[] states = new int[] { android.R.attr.state_pressed };
        int[] colors = new int[] { pressedColor, normalColor };
        int[][] lists = new int[2][];
        lists[0] = states;
        lists[1] = new int[]{};
        return new ColorStateList(lists, colors);
    }

    /**
     * A transparent rounded rectangle with a 10dp corner radius and a 1dp stroke.
     */
    private Drawable createBackground() {

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DipUtils.dip2px(getContext(), 10));
        gd.setStroke(DipUtils.dip2px(getContext(), 1), 0xffffffff);
        gd.setColor(0x00000000);

        return gd;
    }

    /**
     * This helper and the two below do nothing unless the action view is a ViewGroup, and they
     * cast its first child to TextView.
     */
    public static void setLeftIcon(MenuItem item) {
        final View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textview = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textview != null) {
                textview.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            }
        }
    }

    public static void setTitle(MenuItem item) {
        final View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textview = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textview != null) {
                textview.setText(item.getTitle());
            }
        }
    }

    public static void setTitleColor(MenuItem item, int color) {
        final View actionView = MenuItemCompat.getActionView(item);
        if (actionView != null && actionView instanceof ViewGroup) {
            TextView textview = (TextView) ((ViewGroup) actionView).getChildAt(0);
            if (textview != null) {
                textview.setTextColor(color);
            }
        }
    }
}
