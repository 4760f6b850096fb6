/*
 * Sets up a pull-to-refresh frame layout with fixed timing, pull behaviour and a material-style
 * header, all at construction. Each constructor chains to the three-argument one, which runs init
 * once after the superclass is built. Init sets durations and the resistance and trigger ratio,
 * builds the header, then registers it both as the header view and as a UI handler so it follows
 * pull and refresh state.
 */
package com.velnorel.base.widget.ultraPtr;

import android.content.Context;
import android.util.AttributeSet;

import com.velnorel.base.R;
import com.velnorel.common.utils.DipUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class CustomPtrFrameLayout extends PtrFrameLayout {

    private MaterialHeader header;

    public CustomPtrFrameLayout(Context context) {
        this(context, null);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        setDurationToClose(300);
        setDurationToCloseHeader(2000);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setResistance(1.7f);

        header = new MaterialHeader(getContext());
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.orange)});
        // The values -1 and -2 are the platform's match-parent width and wrap-content height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DipUtils.dip2px(getContext(), 15), 0, DipUtils.dip2px(getContext(), 10));
        header.setPtrFrameLayout(this);

        setLoadingMinTime(1000);
        setDurationToCloseHeader(1500);
        setHeaderView(header);
        addPtrUIHandler(header);
        setPinContent(true);

    }


}
