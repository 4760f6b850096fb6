/*
 * Supplies the pull-to-refresh header for the list and animates its arrow image from the base
 * class's header callbacks. A layout is inflated once and handed to the base as header content.
 * While pulling, the arrow turns in proportion to the pull distance; when refreshing starts, an
 * endless linear spin continues from the current angle. When refreshing ends after loading, the
 * arrow fades out, the spin is cancelled and its rotation and alpha are reset. Each pull position
 * is also passed to onPullDistance, an empty hook that subclasses override.
 */
package com.velnorel.base.widget.pullToRefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.pullToRefresh.base.RefreshableListView;

public class YbqBasePullToRefreshListView extends RefreshableListView {

    private View viewHeader;

    private ImageView loadingImg;

    /**
     * Created once and reused for every refresh; its start and end angles are reset each time
     * refreshing begins.
     */
    private ObjectAnimator rotationAnimator;

    public YbqBasePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public YbqBasePullToRefreshListView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        viewHeader = LayoutInflater.from(context).inflate(
                ResourceIdUtils.getLayoutId(context, "app_widget_list_pull_refresh_headview"),
                null);
        loadingImg = (ImageView) viewHeader.findViewById(ResourceIdUtils.getViewId(context, "xlistview_header_arrow"));

        // The single value given here is replaced in onViewUpdating before each start. Each cycle
        // lasts 1000 ms, repeats without end and uses a linear interpolator so the spin speed
        // stays even.
        rotationAnimator = ObjectAnimator.ofFloat(loadingImg, "rotation", 1)
                .setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(Animation.INFINITE);

        addPullDownRefreshFeature();
    }

    public void setLoadingImage(int imgRes) {
        loadingImg.setImageResource(imgRes);
    }

    private void addPullDownRefreshFeature() {
        setContentView(viewHeader);
        getListHeaderView().setGravity(Gravity.TOP);

        setOnHeaderViewChangedListener(new OnHeaderViewChangedListener() {

            @Override
            public void onViewPullPos(View v, int height, int updateHeight,
                                      boolean canUpdate, boolean isUpdating) {
                ImageView img = (ImageView) v.findViewById(ResourceIdUtils.getViewId(v.getContext(), "xlistview_header_arrow"));
                // Rotation is set only while not updating, so the pull handler does not fight the
                // running spin animator.
                if (!isUpdating) {
                    // For example a 60 px pull against a 120 px threshold gives 0.5, a 180 degree
                    // turn; pulls past the threshold turn beyond 360.
                    float percent = height * 1.0f / updateHeight;

                    ViewCompat.setRotation(img, 360 * percent * 1);
                }
                // Called for every pull position, including while updating.
                onPullDistance(isUpdating, height);
            }

            @Override
            public void onViewUpdating(View v) {
                ImageView img = (ImageView) v.findViewById(ResourceIdUtils.getViewId(v.getContext(), "xlistview_header_arrow"));
                float currentRotation = ViewCompat.getRotation(img);
                // Each cycle runs from the arrow's current angle through 359 more degrees, so the
                // spin starts without a jump from where the pull left it.
                rotationAnimator.setFloatValues(currentRotation, currentRotation + 359);

                rotationAnimator.start();
            }

            @Override
            public void onViewUpdateFinish(View v, boolean hasDoLoading) {
                // When no loading took place, the arrow is not faded here and the spin animator is
                // not cancelled.
                if (hasDoLoading) {
                    final ImageView img = (ImageView) v.findViewById(ResourceIdUtils.getViewId(getContext(),
                            "xlistview_header_arrow"));
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha",
                            1, 0).setDuration(600);
                    alpha.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The spin is cancelled only after the 600 ms fade, so the arrow keeps
                            // turning while it fades; alpha and rotation are then reset for the
                            // next pull.
                            rotationAnimator.cancel();

                            ViewCompat.setAlpha(img, 1);
                            ViewCompat.setRotation(img, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    alpha.start();
                }
            }

            @Override
            public void onViewChanged(View v, boolean canUpdate, int height) {
            }
        });
    }

    /**
     * Empty hook; PullRefreshListView overrides it to pass the distance to its pull header
     * listener.
     */
    protected void onPullDistance(boolean isUpdating, int top) {
    }

}
