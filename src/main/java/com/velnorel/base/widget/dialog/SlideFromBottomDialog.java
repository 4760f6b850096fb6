/*
 * Shows a list of buttons in a dialog at the bottom of the screen, with an optional title, an
 * optional header view and a cancel button that dismisses it. The list-taking constructors all
 * funnel into the orientation constructor, which picks the "bottom_dialog" style and stores the
 * models; onCreate then inflates the layout and init fills in title, adapter and header.
 * MyBaseAdapter builds each row as an icon-over-text TextView in horizontal orientation, or as a
 * centred MyButton inside a FrameLayout otherwise. Row taps reach OnClickPersonalListener as an
 * index into the button list, header rows subtracted.
 */
package com.velnorel.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideFromBottomDialog extends Dialog {

    private String title;
    private ListView btnListView;
    /**
     * The same list object is handed to the adapter when non-null, so replaceData changes what
     * getTypeByIndex and getTextByIndex read.
     */
    private List<SlideFromBottomDialogButtonModel> btnModels;
    private TextView tv;
    private OnClickPersonalListener personListener;
    private Resources res;
    private int orientation;
    /**
     * A color resource id, not a color value; 0 leaves the layout's own title color.
     */
    private int titleColor;
    private TextView dialog_cance_btn;
    private MyBaseAdapter adapter;
    /**
     * A tag kept for callers through setDialogType and getDialogType; the dialog itself never
     * branches on it.
     */
    private int dialogType;
    private View headView;

    public final int NumColumns = 3;

    public SlideFromBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The header view is stored after chaining and is only added to the list in init during
     * onCreate, so setting it here, before the first show, is in time.
     */
    public SlideFromBottomDialog(Context context, String title, int titleColor, List<SlideFromBottomDialogButtonModel> btnModels, View headView) {
        this(context, title, titleColor, btnModels);
        this.headView = headView;
    }

    public SlideFromBottomDialog(Context context, String title, int titleColor, List<SlideFromBottomDialogButtonModel> btnModels) {
        this(context, LinearLayout.VERTICAL, title, btnModels);
        this.titleColor = titleColor;
    }

    public SlideFromBottomDialog(Context context, String title, List<SlideFromBottomDialogButtonModel> btnModels) {
        this(context, LinearLayout.VERTICAL, title, btnModels);
    }

    public SlideFromBottomDialog(Context context, List<SlideFromBottomDialogButtonModel> btnModels) {
        this(context, LinearLayout.VERTICAL, null, btnModels);
    }

    /**
     * Any orientation other than LinearLayout.HORIZONTAL produces vertical button rows. A null
     * title leaves the field null, which hides the title view in init.
     */
    public SlideFromBottomDialog(
            Context context, int orientation, String title, List<SlideFromBottomDialogButtonModel> btnModels) {
        this(context, ResourceIdUtils.getStyleId(context,"bottom_dialog"));
        this.orientation = orientation;
        this.btnModels = btnModels;
        if (title != null) {
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdUtils.getLayoutId(getContext(),"app_widget_generic_bottom_dialog"));
        tv = (TextView) findViewById(ResourceIdUtils.getViewId(getContext(),"dialog_title_tv"));
        btnListView = (ListView) findViewById(ResourceIdUtils.getViewId(getContext(),"dialog_btn_box"));
        // A zero cache color hint keeps the list transparent while scrolling instead of drawing an
        // opaque background.
        btnListView.setCacheColorHint(0);
        btnListView.setDrawingCacheBackgroundColor(0);
        dialog_cance_btn = (TextView) findViewById(ResourceIdUtils.getViewId(getContext(),"dialog_cance_btn"));
        // res must be set before the adapter builds any row, because the row builders read colors
        // through it.
        res = getContext().getResources();
        init();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.horizontalMargin = DipUtils.dip2px(getContext(), 30);
        dialogWindow.setAttributes(lp);
        btnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SlideFromBottomDialog.this.personListener != null) {
                    // Header rows take the first list positions; for example, with a head view,
                    // tapping the first button gives position 1 and the listener receives 0.
                    int headerViewsCount = btnListView.getHeaderViewsCount();
                    SlideFromBottomDialog.this.personListener.onClickPb(position - headerViewsCount);
                }
            }
        });
    }

    private void init() {
        if (title == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }

        if (titleColor != 0) {
            tv.setTextColor(getContext().getResources().getColor(titleColor));
        }

        dialog_cance_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideFromBottomDialog.this.dismiss();
            }
        });

        // The adapter is built here rather than in a constructor, so notifyDataChanged and
        // replaceData need onCreate to have run, that is, the dialog shown at least once.
        adapter = new MyBaseAdapter(btnModels);

        if (headView != null) {
            btnListView.addHeaderView(headView);
        }
        btnListView.setAdapter(adapter);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void replaceData(List<SlideFromBottomDialogButtonModel> list) {
        // Replaces the contents in place; since btns may be the list given to the constructor,
        // that caller's list changes too.
        adapter.btns.clear();
        adapter.btns.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the model list by reference, or a fresh empty list when given null.
     */
    class MyBaseAdapter extends BaseAdapter {
        private List<SlideFromBottomDialogButtonModel> btns = new ArrayList<SlideFromBottomDialogButtonModel>();

        public MyBaseAdapter(List<SlideFromBottomDialogButtonModel> btnModels) {
            if (btnModels != null) {
                btns = btnModels;
            }
        }

        @Override
        public int getCount() {
            return btns.size();
        }

        @Override
        public SlideFromBottomDialogButtonModel getItem(int position) {
            return btns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            if (ret == null) {
                // Horizontal rows are icon-above-text labels; the model's visibility flag applies
                // only in the vertical branch.
                if (orientation == LinearLayout.HORIZONTAL) {
                    ret = createHorizantalLayout(getItem(position), position);
                } else {
                    ret = new FrameLayout(getContext());
                    ret.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    SlideFromBottomDialogButtonModel b = createPersonalBtn(getItem(position));
                    // A hidden button is set to GONE inside its FrameLayout, so the row's
                    // FrameLayout still stays in the list.
                    if (b.isVisible()) {
                        b.getUiBtn().setVisibility(View.VISIBLE);
                    } else {
                        b.getUiBtn().setVisibility(View.GONE);
                    }
                    ((FrameLayout) ret).addView(b.getUiBtn());
                }
            }
            return ret;
        }
    }

    /**
     * Creates the view for one model and stores it back on the model through setUiBtn, so the
     * model refers to the most recently built row view; returns null for a null model. An icon
     * above 0 is drawn to the right of the text, and a colorId of 0 keeps MyButton's blue.
     */
    private SlideFromBottomDialogButtonModel createPersonalBtn(SlideFromBottomDialogButtonModel btnM) {
        if (btnM == null) {
            return null;
        }
        TextView btn;
        if (btnM.getIcon() > 0) {
            btn = new MyButton(getContext(), btnM.getIcon());
        } else {
            btn = new MyButton(getContext());
        }

        if (btnM.getColorId() != 0) {
            btn.setTextColor(res.getColor(btnM.getColorId()));
        }
        btn.setText(btnM.getText());
        // Kept non-focusable so the list row takes the click and onItemClick runs.
        btn.setFocusable(false);
        btnM.setUiBtn(btn);
        return btnM;
    }

    /**
     * index is not used; the label is 12sp white text with the icon, when positive, drawn above it
     * at a 3dp gap, and it is also stored on the model. Returns null for a null model.
     */
    private View createHorizantalLayout(SlideFromBottomDialogButtonModel btnM, int index) {

        TextView text = null;
        if (btnM != null) {
            text = new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setCompoundDrawablePadding(DipUtils.dip2px(getContext(), 3));
            if (btnM.getIcon() > 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(0, btnM.getIcon(), 0, 0);
            }
            text.setTextColor(res.getColor(ResourceIdUtils.getColorId(getContext(),"white")));
            text.setShadowLayer(0, 0, 0, 0);
            text.setText(btnM.getText());
            text.setGravity(Gravity.CENTER);
            btnM.setUiBtn(text);
        }
        return text;
    }

    /**
     * The single-argument constructor passes 0 as the icon, which draws no right-hand drawable.
     */
    private class MyButton extends TextView {

        private WindowManager.LayoutParams params;

        public MyButton(Context context) {
            this(context, 0);
        }

        public MyButton(Context context, int resId) {
            super(context);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            setLayoutParams(param);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                    ResourceIdUtils.getDimenId(getContext(),"g_text_size_18sp")));
            setTextColor(getResources().getColor(ResourceIdUtils.getColorId(getContext(),"blue")));
            setShadowLayer(0.1f, 0.5f, 0.5f, 0);
            setBackgroundColor(0);
            setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            setCompoundDrawablePadding(DipUtils.dip2px(getContext(), 3));
            setPadding(0, DipUtils.dip2px(context, 10), 0, DipUtils.dip2px(context, 10));
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SlideFromBottomDialog setPersonListener(OnClickPersonalListener listener) {
        this.personListener = listener;
        return this;
    }

    /**
     * position counts button models only, with header rows excluded.
     */
    public interface OnClickPersonalListener {
        void onClickPb(int position);
    }

    /**
     * The title is read once, in init during onCreate, so a change after the first show does not
     * reach the title view.
     */
    public void setDialogTitle(String text) {
        this.title = text;
    }

    /**
     * For a valid index, returns the type of that model in the current list; with no list it
     * returns -1.
     */
    public int getTypeByIndex(int index) {
        if (btnModels != null) {
            if (index < 0 || index >= btnModels.size()) {
                new IndexOutOfBoundsException("index 超过范围");
            } else {
                return btnModels.get(index).getType();
            }
        }

        return -1;
    }

    /**
     * Same lookup as getTypeByIndex, returning the button text, or null when there is no list.
     */
    public String getTextByIndex(int index) {
        if (btnModels != null) {
            if (index < 0 || index >= btnModels.size()) {
                new IndexOutOfBoundsException("index 超过范围");
            } else {
                return btnModels.get(index).getText();
            }
        }

        return null;
    }

    public void setDialogType(int type) {
        this.dialogType = type;
    }

    public int getDialogType() {
        return dialogType;
    }
}
