/*
 * Lays out the controller's entities as a grid of fixed-size cells, column cells per row, placing
 * each child at coordinates kept in a ViewAttr rather than by FrameLayout rules. initSize must run
 * before data arrives so cell sizes are known, and setController must run before the first measure
 * because onMeasure reads the controller's list. Each data change rebuilds every child through the
 * controller's getView, and onLayout then places each cell at its move coordinates unless both are
 * -1.
 */
package com.velnorel.base.common.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个DragTableLayout是通过使用DragTableLayout+BaseDragTableController来进行多列拖动显示的框架
 */
public class DragTableLayout<T> extends FrameLayout {
    public static final int DEFAULT_MARGIN = 8;

    /**
     * Passing this as itemHeight to initSize makes cells square.
     */
    public static final int DEFAULT_ITEM_HEIGHT = -1;

    public static final int DEFAULT_BOTTOM_PADDING = 15;
    // 列数
    private int column = 2;
    // 每个item的宽，高
    private int itemWidth;
    public int itemHeight;
    // 下面组件可留出的高度
    public int bottomPadding;
    // 子组件之间的间隔
    public int margin;
    // 屏幕的宽
    private int screenWidth;
    // 使用DragTableLayout的必要组成部分
    private BaseDragTableController mController;
    // 包含所有viewAttr属性的list
    private List<ViewAttr<T>> viewItems = new ArrayList<>();

    public DragTableLayout(Context context, AttributeSet atts) {
        super(context, atts);

        TypedArray a = context.obtainStyledAttributes(atts,
                ResourceIdUtils.getStyleableAry(getContext(), "DragTableLayout"));

        // Falls back to one column when the attribute is absent, unlike the field's initial 2,
        // which only the single-argument constructor keeps.
        column = a.getInteger(ResourceIdUtils.getStyleableId(getContext(), "DragTableLayout_column"), 1);

        a.recycle();

    }

    public int getColumn() {
        return column;
    }

    /**
     * 初始化组件的宽，高，及其他属性。
     *
     * @param screenWidth
     * @param itemHeight  子item的高
     * @param margin      子item的间隔
     * @param paddingB    底部填充
     */
    public void initSize(int screenWidth, int itemHeight, int margin, int paddingB) {
        this.screenWidth = screenWidth;
        this.margin = DipUtils.dip2px(getContext(), margin);
        // Splits the width into column cells with a margin on both outer edges and between cells;
        // e.g. width 1080, margin 24 px and 3 columns give (1080 - 4*24)/3 = 328.
        itemWidth = (screenWidth - (column + 1) * this.margin) / column;
        if (itemHeight == -1) {
            this.itemHeight = itemWidth;
        } else {
            this.itemHeight = DipUtils.dip2px(getContext(), itemHeight);
        }
        bottomPadding = DipUtils.dip2px(getContext(), paddingB);
    }

    public DragTableLayout(Context context) {
        super(context);
    }

    public List<ViewAttr<T>> getViewItems() {
        return viewItems;
    }

    public int getCount() {

        return viewItems.size();

    }

    public ViewAttr<T> getItem(int position) {

        return viewItems.get(position);
    }

    public void setController(BaseDragTableController<T> controller) {
        mController = controller;
        mController.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshViews();

            }
        });
    }

    public BaseDragTableController<T> getController() {
        return mController;
    }

    /**
     * Rebuilds every child from scratch, so any state set on the old child views is lost on each
     * change.
     */
    private void refreshViews() {
        removeAllViews();
        viewItems.clear();

        if (mController == null) {
            throw new IllegalArgumentException("必须设置Controller");
        }

        // Ceiling division: 5 entities in 2 columns give 2 rows, and the remainder raises it to 3.
        int rowCount = mController.getEntityList().size() / column;

        if (mController.getEntityList().size() % column != 0) {
            rowCount = mController.getEntityList().size() / column + 1;
        }
        // 按列循环加入视图
        for (int i = 0; i < rowCount; i++) {
            // The second bound ends the last row early when it is only partly filled.
            for (int j = 0; j < column && column * i + j < mController.getEntityList().size(); j++) {
                ViewAttr<T> tmp = new ViewAttr<>();
                View view = mController.getView(column * i + j, this, (T) mController.getEntityList().get(column * i + j), tmp);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
                view.setLayoutParams(layoutParams);
                tmp.setView(view);
                tmp.setModel((T) mController.getEntityList().get(column * i + j));
                // Only entities extending DragParamsModel pass on their ignore and badge flags;
                // other types leave the ViewAttr defaults.
                if (mController.getEntityList().get(column * i + j) instanceof DragParamsModel) {
                    tmp.setIgnored((((DragParamsModel) (mController.getEntityList().get(column * i
                            + j))).isIgnored()));
                    tmp.setHeadImgCorner((((DragParamsModel) (mController.getEntityList().get(column * i
                            + j))).isBisNeed()));
                }
                // Each row and column is preceded by one margin; with margin 24 and cell 328, row
                // 1 column 2 starts at top 376 and left 728.
                tmp.setTop((i + 1) * margin + itemHeight * i);

                tmp.setLeft((j + 1) * margin + itemWidth * j);

                viewItems.add(tmp);
                addView(view);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int rowCount = mController.getEntityList().size() / column;

        if (mController.getEntityList().size() % column != 0) {
            rowCount = mController.getEntityList().size() / column + 1;
        }

        // Width is the screenWidth given to initSize, whatever the measure specs say; height
        // covers rowCount rows with one margin each, plus bottomPadding.
        setMeasuredDimension(screenWidth, (itemHeight + margin) * rowCount + bottomPadding);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < viewItems.size(); i++) {
            View view = viewItems.get(i).getView();
            // Both move coordinates at -1 puts the cell at its grid slot; otherwise it is drawn at
            // its move position with the same size.
            if (viewItems.get(i).getMoveLeft() == -1 && viewItems.get(i).getMoveTop() == -1) {
                view.layout(viewItems.get(i).getLeft(), viewItems.get(i).getTop(), viewItems.get(i).getLeft()
                        + view.getWidth(), viewItems.get(i).getTop() + view.getHeight());
            } else {
                view.layout(viewItems.get(i).getMoveLeft(), viewItems.get(i).getMoveTop(), viewItems
                        .get(i).getMoveLeft() + view.getWidth(), viewItems.get(i).getMoveTop() + view.getHeight());
            }
        }
    }
}
