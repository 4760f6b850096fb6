/*
 * An overlay for page-level error messages. It inflates a layout holding an image and a text, and
 * show and hide toggle only the inner alert layout, recording that state in isShow. showNetErr and
 * showServerDown are preset calls to show(content, image).
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;

public class PageAlertView extends RelativeLayout {


    private LinearLayout alertLayout;
    private TextView alertContent;
    private ImageView alertImg;

    /**
     * Tracks the inner alertLayout's visibility only, not this view's, and starts false whatever
     * the XML declares.
     */
    private boolean isShow = false;

    public PageAlertView(Context context) {
        super(context);
        init(context);
    }

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isShow() {
        return isShow;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout params are dropped and addView
        // uses the RelativeLayout default params.
        View contentView = inflater.inflate(ResourceIdUtils.getLayoutId(getContext(), "app_page_alert_view"), null);
        addView(contentView);

        alertLayout = (LinearLayout) contentView.findViewById(ResourceIdUtils.getViewId(getContext(), "alert_layout"));
        alertImg = (ImageView) contentView.findViewById(ResourceIdUtils.getViewId(getContext(), "alert_img"));
        alertContent = (TextView) contentView.findViewById(ResourceIdUtils.getViewId(getContext(), "alert_content"));

    }


    public void setContent(String content, int imgRes) {
        // The image is set as the background, so it is stretched to the ImageView's bounds rather
        // than scaled like a source image.
        alertImg.setBackgroundResource(imgRes);
        this.alertContent.setText(content);
    }


    public void showNetErr() {
        // Both presets use the same drawable and differ only in their text.
        show("网络不给力", ResourceIdUtils.getDrawableId(getContext(), "app_alert_wifi"));
    }

    public void showServerDown() {
        show("服务器打瞌睡", ResourceIdUtils.getDrawableId(getContext(), "app_alert_wifi"));
    }


    public void show() {
        isShow = true;
        alertLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The layout is made visible first and the content is set after it; both happen before the
     * next draw, so the order cannot be seen.
     */
    public void show(String content, int imgRes) {
        show();
        setContent(content, imgRes);
    }


    /**
     * Hides the inner layout with GONE, while this container itself stays in the hierarchy.
     */
    public void hide() {
        isShow = false;
        alertLayout.setVisibility(View.GONE);
    }


    public void showLoading() {


    }

}
