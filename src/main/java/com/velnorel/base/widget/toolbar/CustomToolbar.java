/*
 * A FrameLayout that wraps a support Toolbar built in code. It applies an optional background
 * image read from the tb_background attribute, and it grows the toolbar by the status bar height.
 * It also hosts a custom title layout that is inflated lazily and holds a title, a description and
 * a tap or double-tap handler. A vertical divider is inserted once both that title and a
 * navigation icon are present, whichever of the two is set first. Menu helpers attach
 * RightTextMenuItemProivder to items so they show a TextView. They forward taps on that view back
 * to the menu by item id, and they copy later icon, title or colour changes into it. The attribute
 * must be read before init runs, because init picks the background branch from it.
 */
package com.velnorel.base.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.base.utils.AutoScrollToTopUtils;
import com.velnorel.base.utils.Gestures;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.DipUtils;

public class CustomToolbar extends FrameLayout {

    /**
     * Colour given to the divider when addLine first creates it.
     */
    public static final int DIVIDER_LINE_COLOR = 0x33ffffff;

    /**
     * Title and description views found inside titleLayout; both stay null until one of the
     * setExtends* methods inflates it.
     */
    private TextView titleTv;

    private TextView descTv;

    /**
     * Null until the first setExtendsTitle, setExtendsSubTitle or setExtendsTitleCompoundDrawables
     * call, so getTitleLayout can return null.
     */
    private View titleLayout;

    /**
     * Created in init and added as a child of this layout; most public methods delegate to it.
     */
    private Toolbar toolbar;

    /**
     * Resource id from the tb_background attribute; 0 when the attribute is absent or the
     * one-argument constructor was used.
     */
    private int backgroundResourceId;

    /**
     * Divider created on the first addLine call and reused afterwards.
     */
    private View line;

    public View getTitleLayout() {
        return titleLayout;
    }

    public CustomToolbar(Context context) {
        super(context);
        // No attributes are read here, so backgroundResourceId stays 0 and init takes the
        // transparent, unpadded branch.
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styleable array and its index are resolved by name at runtime through
        // ResourceIdUtils.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIdUtils.getStyleableAry(context, "CustomToolbar"),
                defStyleAttr, 0);
        backgroundResourceId = a.getResourceId(ResourceIdUtils.getStyleableId(context, "CustomToolbar_tb_background"), 0);
        a.recycle();
        // Must come after backgroundResourceId is assigned, because init chooses the background
        // from it.
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Only the Toolbar's built-in title starts white; the custom title layout keeps its own
        // colours.
        toolbar = new Toolbar(getContext());
        toolbar.setTitleTextColor(Color.WHITE);
        int sdk = Build.VERSION.SDK_INT;
        // Only a positive id selects the image background; 0 falls through to the transparent
        // branch.
        if (backgroundResourceId > 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), backgroundResourceId);
            if (drawable != null) {
                // Bitmap backgrounds get dithering, filtering and a fixed gravity; other drawable
                // types are used as they are.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable background = (BitmapDrawable) drawable;
                    background.setDither(true);
                    background.setFilterBitmap(true);
                    background.setGravity(0xff);
                }
                // View.setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable; the NewApi suppression on init covers this branch.
                if (sdk < 16) {
                    toolbar.setBackgroundDrawable(drawable);
                } else {
                    toolbar.setBackground(drawable);
                }
            }
            // With an image, this container gets a 1px bottom padding and a solid colour of its
            // own, so a 1px strip of that colour can show below the toolbar.
            setPadding(0, 0, 0, 1);
            setBackgroundColor(0xfffb9a65);
        } else {
            setPadding(0, 0, 0, 0);
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Below API 16 the height stays 0 and resizeToolbar changes nothing; otherwise it is the
        // platform's status_bar_height dimen.
        int statusBarHeight = 0;
        if (sdk >= 16) {
            statusBarHeight = getResources().getDimensionPixelSize(
                    getContext().getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        // Runs after setPadding above, because resizeToolbar copies this container's current
        // padding onto the toolbar.
        resizeToolbar(statusBarHeight);
        addView(toolbar);
    }

    /**
     * With a 48px navigationbar_height and a 24px status bar, the toolbar becomes 72px tall with
     * top padding 24px plus this container's top padding, which keeps its content below the status
     * bar area; a height of 0 leaves the toolbar untouched.
     */
    private void resizeToolbar(int statusBarHeight) {
        if (statusBarHeight > 0) {
            toolbar.setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
            FrameLayout.LayoutParams toolBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(ResourceIdUtils.getDimenId(getContext(), "navigationbar_height")) + statusBarHeight);
            toolbar.setLayoutParams(toolBarParams);
        }
    }

    /**
     * Has an effect only once addLine has created the divider; a colour set earlier is lost, and a
     * divider created later starts with DIVIDER_LINE_COLOR.
     */
    public void setDividerLineColor(int color) {
        if (line != null) {
            line.setBackgroundColor(color);
        }
    }

    /**
     * 设置toolbar的 title并自动滚动到最上面
     *
     * @param title
     * @param listView
     * @return
     */
    public TextView setExtendsTitle(final String title, final ListView listView) {
        // A single tap scrolls the list to the top with false and a double tap with true; the
        // return is titleTv, which is still the old view if the title was empty but a layout
        // already existed.
        setExtendsTitle(title, new OnTitleClickListener() {
            @Override
            public void singleClick() {
                AutoScrollToTopUtils.autoScrollToTop(listView, false);
            }

            @Override
            public void doubleClick() {
                AutoScrollToTopUtils.autoScrollToTop(listView, true);
            }
        });
        return titleTv;
    }

    /**
     * 设置toolbar的 title 和title的 监听事件
     *
     * @param title
     * @return
     */
    public TextView setExtendsTitle(final String title, final OnTitleClickListener listener) {
        // An empty title returns before any listener is installed, so listeners from an earlier
        // call stay in place.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        setExtendsTitle(title);
        // Setting a listener, even an empty one, makes the layout clickable and replaces one set
        // through setExtendsTitle(String, OnClickListener); taps are then handled by the gesture
        // listener below.
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // onSingleTapConfirmed fires only after the double-tap timeout rules out a second tap, so
        // a double tap calls doubleClick alone, not singleClick as well.
        Gestures.onDoubleTap(titleLayout, new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                if (listener != null) {
                    listener.singleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                // The action for a double tap runs once from onDoubleTap; the events inside the
                // gesture are not consumed here.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (listener != null) {
                    listener.doubleClick();
                }
                return true;
            }
        });
        return titleTv;
    }

    /**
     * 设置toolbar的 title
     *
     * @param title
     * @return
     */
    public TextView setExtendsTitle(String title) {
        // An empty or null title returns null and leaves any existing title text unchanged.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // The layout is inflated with toolbar as the parent for layout params but not attached;
        // setExtendsSubTitle and setExtendsTitleCompoundDrawables repeat this block, so a layout
        // or id change must be made in all three.
        if (titleLayout == null) {
            titleLayout = LayoutInflater.from(getContext()).inflate(
                    ResourceIdUtils.getLayoutId(getContext(), "app_widget_toolbar_title_view"), toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationTitle"));
            descTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationDesc"));
        }
        // Attached only when it has no parent, because adding a view that already has a parent
        // throws.
        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }
        titleTv.setText(title);
        // Adds the divider only if a navigation icon already exists; setNavigationIcon covers the
        // case where the icon comes after the title.
        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();
        }
        return titleTv;
    }

    /**
     * 设置toolbar的 sub title
     *
     * @param subTitle
     * @return
     */
    public TextView setExtendsSubTitle(String subTitle) {
        // An empty subtitle returns null and leaves descTv's text and visibility untouched;
        // nothing in this class hides descTv again.
        if (TextUtils.isEmpty(subTitle)) {
            return null;
        }
        if (titleLayout == null) {
            titleLayout = LayoutInflater.from(getContext()).inflate(
                    ResourceIdUtils.getLayoutId(getContext(), "app_widget_toolbar_title_view"), toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationTitle"));
            descTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationDesc"));
        }
        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }
        descTv.setVisibility(VISIBLE);
        descTv.setText(subTitle);
        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();
        }
        // Returns the title view, not descTv.
        return titleTv;
    }

    /**
     * The parent check means repeated calls never add the divider twice; inserting it at child
     * index 0 places it before the title layout among the toolbar's children.
     */
    private void addLine() {
        if (line == null) {
            line = new View(getContext());
            Toolbar.LayoutParams lineLp = new Toolbar.LayoutParams(DipUtils.dip2px(getContext(), 1),
                    DipUtils.dip2px(getContext(), 20));
            line.setLayoutParams(lineLp);
            line.setBackgroundColor(DIVIDER_LINE_COLOR);
        }
        if (line != null && line.getParent() == null) {
            toolbar.addView(line, 0);
        }
    }

    /**
     * 设置toolbar的 title
     *
     * @param title
     * @return
     */
    public TextView setExtendsTitle(String title, OnClickListener onClickListener) {
        setExtendsTitle(title);
        // With an empty title, the listener still attaches if a layout exists from an earlier
        // call; if no layout was ever inflated, it is dropped.
        if (onClickListener != null && titleLayout != null) {
            titleLayout.setOnClickListener(onClickListener);
        }

        // Null when no title layout has ever been inflated.
        return titleTv;
    }

    /**
     * 自定义title的 图标
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param drawablePadding
     * @return
     */
    public TextView setExtendsTitleCompoundDrawables(int left, int top, int right, int bottom, int drawablePadding) {
        // Unlike the title setters, this inflates and attaches the layout even when no title text
        // has been set.
        if (titleLayout == null) {
            titleLayout = LayoutInflater.from(getContext()).inflate(
                    ResourceIdUtils.getLayoutId(getContext(), "app_widget_toolbar_title_view"), toolbar, false);
            titleTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationTitle"));
            descTv = (TextView) titleLayout.findViewById(ResourceIdUtils.getViewId(getContext(), "navigationDesc"));
        }
        if (titleLayout.getParent() == null) {
            toolbar.addView(titleLayout);
        }
        titleTv.setCompoundDrawablePadding(drawablePadding);
        // The arguments are drawable resource ids; 0 for a side means no drawable there.
        titleTv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The divider here depends only on the navigation icon, so it can appear beside a title
        // with no text.
        if (titleLayout != null && titleLayout.getParent() != null && toolbar.getNavigationIcon() != null) {
            addLine();
        }
        return titleTv;
    }

    /*****
     * 以下为Toolbar原始方法
     ****************************/

    /**
     * 删除一个菜单item
     *
     * @param id
     */
    public void removeMenuItem(int id) {
        // Menu.removeItem does nothing when no item has this id.
        toolbar.getMenu().removeItem(id);
    }

    /**
     * 设置菜单显示和隐藏
     *
     * @param id
     * @param visible
     */
    public void setMenuItemVisible(@IdRes int id, boolean visible) {
        // Unknown ids are ignored.
        MenuItem item = toolbar.getMenu().findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * 设置menu显示文字
     *
     * @param id
     * @param title
     */
    public void setMenuItemTitle(int id, CharSequence title) {
        // The id is expected to exist, because the found item is used without a null check.
        MenuItem mi = toolbar.getMenu().findItem(id);
        setMenuItemTitle(mi, title);
    }

    /***
     * 设置menu图片
     *
     * @param id
     * @param drawable
     */
    public void setMenuItemImage(@IdRes int id, int drawable) {
        MenuItem mi = toolbar.getMenu().findItem(id);
        // Only the MenuItem icon changes; a provider's TextView is not refreshed, unlike in the
        // MenuItem overload.
        mi.setIcon(drawable);
    }

    public void setMenuItemImage(MenuItem menuItem, int drawable) {
        menuItem.setIcon(drawable);
        // Provider-backed items draw their own TextView, so the new icon has to be copied into it
        // or the change won't show.
        final ActionProvider provider = MenuItemCompat.getActionProvider(menuItem);
        if (provider != null && provider instanceof RightTextMenuItemProivder) {
            RightTextMenuItemProivder.setLeftIcon(menuItem);
        }
    }

    public void setMenuItemTitle(MenuItem menuItem, CharSequence title) {
        menuItem.setTitle(title);
        final ActionProvider provider = MenuItemCompat.getActionProvider(menuItem);
        if (provider != null && provider instanceof RightTextMenuItemProivder) {
            // Copies the new title into the provider's TextView for the same reason.
            RightTextMenuItemProivder.setTitle(menuItem);
        }
    }

    /**
     * Applies only to provider-backed items; plain items keep their colour.
     */
    public void setMenuItemTitleColor(MenuItem menuItem, int color) {
        final ActionProvider provider = MenuItemCompat.getActionProvider(menuItem);
        if (provider != null && provider instanceof RightTextMenuItemProivder) {
            RightTextMenuItemProivder.setTitleColor(menuItem, color);
        }
    }

    /**
     * 增加一个TextView类型的menu
     */
    public MenuItem addTextMenuItem(final int groupId, final int itemId, final int order, final CharSequence title,
                                boolean isShowBg) {
        // The provider makes the item display as a TextView; SHOW_AS_ACTION_ALWAYS keeps it in the
        // bar rather than the overflow.
        final MenuItem menuItem = toolbar.getMenu().add(groupId, itemId, order, title);
        final RightTextMenuItemProivder proivder = new RightTextMenuItemProivder(getContext(), isShowBg);
        MenuItemCompat.setActionProvider(menuItem, proivder);

        // The action view is created by the provider on this call; its taps are sent to the menu
        // by item id, so they are dispatched as clicks on the menu item.
        final View actionView = MenuItemCompat.getActionView(menuItem);
        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    public MenuItem addTextMenuItem(final int groupId, final int itemId, final int order, final CharSequence title, int icon) {
        final MenuItem menuItem = toolbar.getMenu().add(groupId, itemId, order, title);
        // The icon is set before getActionView creates the view, so onCreateActionView picks it up
        // as the left drawable.
        menuItem.setIcon(icon);
        final RightTextMenuItemProivder proivder = new RightTextMenuItemProivder(getContext(), false);
        MenuItemCompat.setActionProvider(menuItem, proivder);

        final View actionView = MenuItemCompat.getActionView(menuItem);
        actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    public MenuItem addTextMenuItem(final int groupId, final int itemId, final int order, final CharSequence title) {

        // Defaults to no background.
        return addTextMenuItem(groupId, itemId, order, title, false);
    }

    public void addView2Toolbar(View view) {
        // Adds the view into the wrapped Toolbar, not into this FrameLayout.
        toolbar.addView(view);
    }

    /***
     * 在这里添加对ActionProvider进行特殊处理
     *
     * @param resId
     */
    public void inflateMenu(int resId) {
        // Items declared with RightTextMenuItemProivder get the same click forwarding that
        // addTextMenuItem sets up; other items are untouched.
        toolbar.inflateMenu(resId);
        final int count = toolbar.getMenu().size();
        // Covers only top-level items; items inside submenus are not visited.
        for (int i = 0; i < count; i++) {
            final MenuItem menuItem = toolbar.getMenu().getItem(i);
            final ActionProvider provider = MenuItemCompat.getActionProvider(menuItem);
            if (provider != null && provider instanceof RightTextMenuItemProivder) {
                final View actionView = MenuItemCompat.getActionView(menuItem);
                actionView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
                    }
                });
            }
        }

    }

    /**
     * 设置title的颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    /**
     * 设置制定titleLayout title的颜色
     *
     * @param color
     */
    public void setExtendsTitleColor(int color) {
        // Has no effect before the title layout is inflated.
        if (titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    /**
     * 设置title
     *
     * @param title
     */
    public void setTitle(int title) {
        // Sets the Toolbar's built-in title, which is separate from titleTv in the custom title
        // layout.
        toolbar.setTitle(title);
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    /**
     * 设置sub title
     *
     * @param subTitle
     */
    public void setSubTitle(CharSequence subTitle) {
        toolbar.setSubtitle(subTitle);
    }

    public void setSubTitleTextColor(int color) {
        toolbar.setSubtitleTextColor(color);
    }

    public void setSubtitleTextAppearance(int resId) {
        toolbar.setSubtitleTextAppearance(getContext(), resId);
    }

    public void setLogo(@DrawableRes int resId) {
        toolbar.setLogo(resId);
    }

    public void setLogo(@Nullable Drawable drawable) {
        toolbar.setLogo(drawable);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        toolbar.setNavigationIcon(resId);
        // Covers the case where the custom title was set first: the divider is added if titleTv
        // already has text.
        if (titleLayout != null && !TextUtils.isEmpty(titleTv.getText())) {
            addLine();
        }
    }

    public void setNavigationIcon(@Nullable Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
        // Same divider check as the resource-id overload.
        if (titleLayout != null && !TextUtils.isEmpty(titleTv.getText())) {
            addLine();
        }
    }

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    public Menu getMenu() {
        return toolbar.getMenu();
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    /**
     * Callbacks for taps on the custom title layout; singleClick runs only for a tap that is not
     * followed by a second tap.
     */
    public interface OnTitleClickListener {

        public void singleClick();

        public void doubleClick();

    }


}
