/*
 * Builds a horizontal bar of action buttons from a list of models and keeps it at a fixed height.
 * initData clears the bar, inflates one item layout per model, places a thin divider between
 * neighbouring items, and tags each item with its model id. setActionButtonText later uses that
 * tag to find an item and change its text, colour and icon. All layouts, ids, colours and
 * dimensions are looked up by resource name at runtime through ResourceIdUtils.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.List;

public class ActionButtonContainer extends LinearLayout {


    /**
     * Created once in init and reused for every item that initData inflates.
     */
    private LayoutInflater inflater;

    public ActionButtonContainer(Context context) {
        super(context);
        init();
    }

    public ActionButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ActionButtonContainer(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // The height set here does not hold, because onMeasure always replaces the measured height
        // with the tabbar_height dimension.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(ResourceIdUtils.getDrawableId(getContext(),"app_selector_top_bottom_line_white_bg"));
        inflater = LayoutInflater.from(getContext());
    }


    /**
     * Calling this again replaces the bar instead of appending, because removeAllViews runs first;
     * a null or empty list leaves the bar empty.
     */
    public void initData(List<ActionButtonModel> btnList) {

        removeAllViews();

        if (!CollectionsUtils.isEmpty(btnList)) {

            for (int i = 0; i < btnList.size(); i++) {


                // A divider is added only when an item is already present, so it falls between
                // items and never at either end: three models give button, line, button, line,
                // button, which is five children.
                if (getChildCount() > 0) {

                    View line = new View(getContext());
                    // Each divider is 1 px wide and spans the bar's height, minus 12 dp at the top
                    // and 12 dp at the bottom.
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    lineLp.topMargin= DipUtils.dip2px(getContext(),12);
                    lineLp.bottomMargin=lineLp.topMargin;
                    line.setLayoutParams(lineLp);
                    line.setBackgroundColor(getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(), "divider")));
                    addView(line);
                }

                // Passing this with attachToRoot false lets the item's XML layout params be
                // resolved against this LinearLayout; the item is attached later by addView.
                View btnItem = inflater.inflate(ResourceIdUtils.getLayoutId(getContext(), "app_include_action_button_item"), this, false);
                TextView actionTv = (TextView) btnItem.findViewById(ResourceIdUtils.getViewId(getContext(), "action_tv"));

                final ActionButtonModel actionButtonModel = btnList.get(i);

                // The tag is the boxed model id; setActionButtonText relies on it, so ids should
                // be unique within one list.
                btnItem.setTag(actionButtonModel.getId());
                actionTv.setText(actionButtonModel.getTitle());

                // Values of zero or less mean "unset" and keep whatever the item layout defines;
                // the same holds for colour and icon below.
                if (actionButtonModel.getBg() > 0) {
                    btnItem.setBackgroundResource(actionButtonModel.getBg());
                }
                if (actionButtonModel.getColor() > 0) {
                    actionTv.setTextColor(getContext().getResources().getColor(actionButtonModel.getColor()));
                }
                if (actionButtonModel.getIcon() > 0) {
                    actionTv.setCompoundDrawablesWithIntrinsicBounds(actionButtonModel.getIcon(), 0, 0, 0);
                }
                // The model's listener is read when the click happens, so a listener set on the
                // same model after initData still takes effect.
                btnItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionButtonModel.clickListener != null) {
                            actionButtonModel.clickListener.onClick(v);
                        }
                    }
                });

                addView(btnItem);
            }
        }
    }


    /**
     * Passing 0 for colour resets the text to the c_666 colour rather than keeping the current
     * one, and leaves the current icon in place.
     */
    public void setActionButtonText(int id, String title) {
        setActionButtonText(id, title, 0, 0);
    }

    /**
     * findViewWithTag compares by equals, so the boxed id matches the Integer tag set in initData;
     * an unknown id changes nothing. An icon of zero or less leaves the existing icon unchanged.
     */
    public void setActionButtonText(int id, String title, int color, int icon) {

        View actionBtn = findViewWithTag(id);
        if (actionBtn != null) {
            TextView actionTv = (TextView) actionBtn.findViewById(ResourceIdUtils.getViewId(getContext(),
                    "action_tv"));
            actionTv.setText(title);
            if (color > 0) {
                actionTv.setTextColor(getContext().getResources().getColor(color));
            } else {
                actionTv.setTextColor(getContext().getResources().getColor(ResourceIdUtils.getColorId(getContext(),
                        "c_666")));
            }
            if (icon > 0) {
                actionTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }
    }


    /**
     * Holds one button's settings; icon, color and bg are resource ids, where 0 means unset.
     */
    public static class ActionButtonModel {
        private int id;
        private int icon;
        private int color;
        private int bg;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getBg() {
            return bg;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private View.OnClickListener clickListener;
    }

    /**
     * Width comes from the parent's spec as given. Height is forced to the tabbar_height dimension
     * whatever the children need, after super has measured them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, getResources().getDimensionPixelSize(ResourceIdUtils.getDimenId(getContext(), "tabbar_height"))); // 重新设置ViewGroup的大小
    }

}
