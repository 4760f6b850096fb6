package com.velnorel.youbiquan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnorel.base.model.ImageModel;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post or comment: one picture alone is shown large, several in a grid of
 * thumbnails (the sizing rules are OwnUtils.handleGridView's). A tap opens the pictures in the
 * full-screen viewer at the tapped one.
 */
public class ShowGridImgView extends LinearLayout {

    private ImageView singleImgIv;
    private GridView imgGridView;

    private final ArrayList<ImageModel> imageModels = new ArrayList<>();

    public ShowGridImgView(Context context) {
        this(context, null);
    }

    public ShowGridImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        singleImgIv = new ImageView(getContext());
        singleImgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(singleImgIv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        singleImgIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPics(0, v);
            }
        });

        imgGridView = new FullHeightGridView(getContext());
        int spacing = DipUtils.dip2px(getContext(), 5);
        imgGridView.setHorizontalSpacing(spacing);
        imgGridView.setVerticalSpacing(spacing);
        imgGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        imgGridView.setSelector(android.R.color.transparent);
        addView(imgGridView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPics(position, view);
            }
        });
    }

    /**
     * Shows these picture URLs within width pixels. With isSpecificHandle (comments) even a single
     * picture goes into the grid, whose cells are then a fixed 60dp.
     */
    public void initImgs(List<String> imgUrls, int width, boolean isSpecificHandle) {
        imageModels.clear();
        if (imgUrls != null) {
            for (String url : imgUrls) {
                ImageModel imageModel = new ImageModel();
                imageModel.setUrl(url);
                imageModel.setThumbnaiUrl(OwnUtils.getPicThumbnaiUrl(url));
                imageModels.add(imageModel);
            }
        }
        OwnUtils.handleGridView(singleImgIv, imgGridView, imgUrls, width, isSpecificHandle);
    }

    /** Opens the viewer at index, zooming from the tapped view. */
    private void showPics(int index, View from) {
        if (!(getContext() instanceof Activity) || index < 0 || index >= imageModels.size()) {
            return;
        }
        int[] loc = new int[2];
        from.getLocationOnScreen(loc);
        ShowPicsActivity.enterActivity((Activity) getContext(), new ArrayList<>(imageModels), index,
                new Rect(loc[0], loc[1], loc[0] + from.getWidth(), loc[1] + from.getHeight()));
    }

    /**
     * A grid that never scrolls: it takes the height of all its rows, so it can sit in a list row.
     */
    private static class FullHeightGridView extends GridView {

        FullHeightGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
