/*
 * Builds a focusable popup menu from a list of models, with one clickable row per model and an
 * optional left and right bitmap around its title. The constructor inflates the shell layout,
 * fills its container with rows and one-pixel dividers, then measures the result to fix the
 * popup's size. Each row is tagged with its index as a string, and that tag is how clicks and
 * clearSelectedStatus find the row view again. Selection is kept both in the model's flag and in
 * the row view's selected state, and startSelectIndex names the row last chosen by a click.
 */
package com.velnorel.youbiquan.ui.im.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.common.utils.DipUtils;
import com.velnorel.base.view.ListPupWinModel;

import java.util.List;

public class ListMenuPupWindow<T extends ListPupWinModel> extends PopupWindow {

    private Context context;

    private LinearLayout container;

    private OnClickPupWindowListener mOnClickPupWindowListener;
    private List<T> mPupWinModels;
    private LayoutInflater inflater;
    /**
     * Index of the row last picked by a click, or -1 when there is none; rows that their models
     * mark selected at build time are not tracked here.
     */
    private int startSelectIndex;
    /**
     * Pixel size that DipUtils gives for 1 dp, used to scale paddings and margins.
     */
    private int dp1;
    private ImageView upArrowIv;

    public ListMenuPupWindow(Context context, List<T> models) {
        super(context);
        this.startSelectIndex = -1;
        this.context = context;
        this.mPupWinModels = models;
        inflater = LayoutInflater.from(context);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        dp1 = DipUtils.dip2px(context, 1.0F);
        View mainView = inflater.inflate(R.layout.include_collections_pupwin, null);
        container = (LinearLayout) mainView.findViewById(io.rong.imkit.R.id.container);
        upArrowIv = (ImageView) mainView.findViewById(com.velnorel.trade.R.id.up_arrow);
        for (int i = 0; i < mPupWinModels.size(); i++) {
            // A divider goes before every row except the first, so n models give n rows and n-1
            // dividers.
            if (i != 0) {
                View line = new View(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(context.getResources().getColor(com.velnorel.trade.R.color.white));
                container.addView(line);
            }
            addItemView(i);
        }
        setContentView(mainView);
        // Size is measured with no constraints after all rows are added, so the popup wraps the
        // widest row and the total height.
        setHeight(getMeasureHeight(mainView));
        setWidth(getMeasureWidth(mainView));
    }

    public int getUpArrowIvWidth() {
        // Returns 0 when the layout has no up_arrow view; the measure call also overwrites the
        // arrow's measured size.
        return upArrowIv == null ? 0 : getMeasureWidth(upArrowIv);
    }

    public ImageView getUpArrowIv() {
        return upArrowIv;
    }

    public void clearSelectedStatus() {
        // There is nothing to clear when no row was clicked or when the index lies past the
        // current end of the list.
        if (startSelectIndex == -1 || startSelectIndex >= mPupWinModels.size()) {
            return;
        }
        mPupWinModels.get(startSelectIndex).setIsSelected(false);
        View selectedView = getContentView().findViewWithTag(String.valueOf(startSelectIndex));
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        startSelectIndex = -1;
    }

    public interface OnClickPupWindowListener {
        void clickItem(int position);
    }

    public void setOnClickPupWindowListener(OnClickPupWindowListener onClickPupWindowListener) {
        mOnClickPupWindowListener = onClickPupWindowListener;
    }

    private void addItemView(final int i) {
        LinearLayout itemView = new LinearLayout(context);
        // With a dp1 of 3 px, for example, rows get 60 px of padding left and right and 24 px top
        // and bottom.
        itemView.setPadding(dp1 * 20, dp1 * 8, dp1 * 20, dp1 * 8);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundResource(R.drawable.selector_list_menu_item_bg);
        itemView.setSelected(mPupWinModels.get(i).isSelected());
        itemView.setTag(String.valueOf(i));
        TextView titleTv = new TextView(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, 0, dp1 * 5, 0);
        titleTv.setLayoutParams(titleLp);
        titleTv.setTextColor(context.getResources().getColor(com.velnorel.trade.R.color.white));
        // The dimension is already in pixels, so the size is set in PX units to avoid scaling it a
        // second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.velnorel.trade.R.dimen.g_text_size_14sp));
        ListPupWinModel model = mPupWinModels.get(i);
        titleTv.setText(model.getTitle());
        if (model.getLeftIcon() != null) {
            ImageView leftIcon = new ImageView(context);
            leftIcon.setScaleType(ImageView.ScaleType.CENTER);
            leftIcon.setImageBitmap(model.getLeftIcon());
            itemView.addView(leftIcon);
        }
        itemView.addView(titleTv);
        if (model.getRightIcon() != null) {
            ImageView rightIcon = new ImageView(context);
            rightIcon.setScaleType(ImageView.ScaleType.CENTER);
            rightIcon.setImageBitmap(model.getRightIcon());
            itemView.addView(rightIcon);
        }
        container.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPupWinModels != null) {
                    // The previous choice is cleared first so that at most one row chosen by a
                    // click stays selected; the bounds check guards against a list that shrank
                    // after the rows were built.
                    clearSelectedStatus();
                    if (i < mPupWinModels.size()) {
                        mPupWinModels.get(i).setIsSelected(true);
                        View selectedView = getContentView().findViewWithTag(String.valueOf(i));
                        if (selectedView != null) {
                            selectedView.setSelected(true);
                        }
                    }
                }
                startSelectIndex = i;
                // The listener is told the index before the popup dismisses itself.
                if (mOnClickPupWindowListener != null) {
                    mOnClickPupWindowListener.clickItem(i);
                }
                dismiss();
            }
        });
    }

    public int getMeasureHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    public int getMeasureWidth(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

}
