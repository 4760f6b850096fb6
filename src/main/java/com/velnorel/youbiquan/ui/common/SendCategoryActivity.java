/*
 * Shows a full-screen grid of four posting categories over a background image, sliding the grid in
 * from the bottom once the image has been scaled to the view's width. Touches on the grid scale
 * the pressed cell up and back down, and releasing on the same cell that was pressed runs that
 * category's action. An action needs a logged-in user: it opens a send screen or a topic search
 * dialog and then closes this screen. Every close, whether from the close button or a category
 * pick, goes through the overridden finish, which plays the slide-out before the real finish.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.GridView;
import android.widget.ImageView;

import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.trade.R;
import com.velnorel.youbiquan.adapter.common.GridViewAdapter;
import com.velnorel.youbiquan.model.common.SendCategoryModel;
import com.velnorel.youbiquan.ui.search.FragmentTopicSearch;

import java.util.ArrayList;
import java.util.List;

public class SendCategoryActivity extends BaseActivity {
    private ImageView pageBgIv;
    private ImageView closeBtn;
    private GridView mGridView;
    private GridViewAdapter mAdapter;
    /**
     * Runs the delayed enter and exit steps on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set on the first finish call and never cleared, so finish calls after the first do nothing.
     */
    private boolean isOutAnim;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, SendCategoryActivity.class);
        ActivityStartMananger.startActivity(context, intent);
        // A pending transition can only be overridden on an Activity; for any other Context the
        // default transition is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.app_anim_fade_in, com.velnorel.base.R.anim.app_anim_remain);
        }
    }

    @Override
    public void finish() {
        if (!isOutAnim) {
            isOutAnim = true;
            Animation anim = AnimationUtils.loadAnimation(this, com.velnorel.base.R.anim.app_slide_out_bottom);
            anim.setInterpolator(new OvershootInterpolator());
            mGridView.startAnimation(anim);
            // The real finish waits 200 ms so the slide-out can play; the fade-out transition is
            // set right after it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendCategoryActivity.super.finish();
                    SendCategoryActivity.super.overridePendingTransition(com.velnorel.base.R.anim.app_anim_remain, R.anim.app_anim_fade_out);
                }
            }, 200);
        }
    }

    @Override
    protected int getLayoutId() {
        return cc.quanhai2.jiuzhou.R.layout.activity_send_category;
    }

    @Override
    protected void initView() {
        closeBtn = (ImageView) findViewById(cc.quanhai2.jiuzhou.R.id.close_btn);
        pageBgIv = (ImageView) findViewById(cc.quanhai2.jiuzhou.R.id.page_bg);
        mGridView = (GridView) findViewById(cc.quanhai2.jiuzhou.R.id.menu_gridView);
        mAdapter = new GridViewAdapter(this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        closeBtn.setOnClickListener(this);
        // The scaled background needs the laid-out width, which is only known once the view is
        // measured, so the work runs in the first pre-draw pass.
        pageBgIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the decode and scaling run only once, not on every draw.
                pageBgIv.getViewTreeObserver().removeOnPreDrawListener(this);
                int width = pageBgIv.getWidth();
                Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), cc.quanhai2.jiuzhou.R.drawable.trusteeship_post_category_bg);
                Bitmap destBitmap = BitmapUtils.zoomImageByWidth(bgBitmap, width);
                bgBitmap.recycle();
                pageBgIv.setImageBitmap(destBitmap);
                // The grid slides in 200 ms after the background is set and becomes visible only
                // when the animation ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Animation anim = AnimationUtils.loadAnimation(mActivity, com.velnorel.base.R.anim.app_slide_in_bottom);
                        anim.setInterpolator(new OvershootInterpolator());
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mGridView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mGridView.startAnimation(anim);
                    }
                }, 200);
                // Returning true lets this draw pass go on.
                return true;
            }

        });
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            // Grid position pressed at ACTION_DOWN, or -1 when no cell is pressed.
            int lastPosition = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pointToPosition gives -1 when the touch point is not over an item.
                int pointPosition = mGridView.pointToPosition((int) event.getX(), (int) event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press on empty space is consumed and nothing is recorded, so the later
                        // move and up events do nothing.
                        if (pointPosition == -1) {
                            return true;
                        }
                        Animation scaleUpAnim = AnimationUtils.loadAnimation(mActivity, com.velnorel.base.R.anim.app_scale_up);
                        scaleUpAnim.setInterpolator(new AccelerateInterpolator());
                        mGridView.getChildAt(pointPosition).startAnimation(scaleUpAnim);
                        lastPosition = pointPosition;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Sliding off every item shrinks the pressed cell and clears the press, so
                        // releasing later clicks nothing. Moving onto another item does not clear
                        // it.
                        if (lastPosition != -1 && pointPosition == -1) {
                            Animation scaleDownAnim = AnimationUtils.loadAnimation(mActivity, com.velnorel.base.R.anim.app_scale_down);
                            scaleDownAnim.setInterpolator(new AccelerateInterpolator());
                            mGridView.getChildAt(lastPosition).startAnimation(scaleDownAnim);
                            lastPosition = -1;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (lastPosition != -1) {
                            Animation scaleDownAnim = AnimationUtils.loadAnimation(mActivity, com.velnorel.base.R.anim.app_scale_down);
                            scaleDownAnim.setInterpolator(new AccelerateInterpolator());
                            mGridView.getChildAt(lastPosition).startAnimation(scaleDownAnim);

                            // A click needs the release over the cell that was pressed. For
                            // example, pressing position 2 and releasing over 1 shrinks cell 2 but
                            // clicks nothing.
                            if (lastPosition == pointPosition) {
                                clickButton(pointPosition);
                            }

                            lastPosition = -1;

                        }
                        break;
                }
                // Returning false leaves the events to the GridView's own handling as well.
                return false;
            }
        });
    }

    /**
     * Does nothing and keeps the screen open when no user is logged in. Type 99 opens
     * SendActivity. Types 100, 70 and 110 open a topic search dialog with that type's hint. Any
     * other type only closes the screen.
     */
    private void clickButton(int position) {
        if (LoginUtils.getInstance().isLogin(this)) {
            int type = mAdapter.getItem(position).getObjType();
            switch (type) {
                case 99:
                    SendActivity.enterActivity(this, type);
                    break;
                case 100:
                case 70:
                case 110:
                    SearchDialogActivity.show(mActivity, FragmentTopicSearch.newInstance(2, type),OwnUtils.getSearchTopicTypeHint(type));
                    break;
            }
            finish();
        }
    }

    @Override
    protected void initData() {
        // Four entries in fixed order; each entry's obj type is the value clickButton switches on.
        List<SendCategoryModel> modelList = new ArrayList<>();
        modelList.add(new SendCategoryModel(99, cc.quanhai2.jiuzhou.R.drawable.post_trends_icon, "动态"));
        modelList.add(new SendCategoryModel(100
                , cc.quanhai2.jiuzhou.R.drawable.post_spot_goods_icon, "现货"));
        modelList.add(new SendCategoryModel(70
                , cc.quanhai2.jiuzhou.R.drawable.post_trusteeship_icon, "包托管"));
        modelList.add(new SendCategoryModel(110
                , cc.quanhai2.jiuzhou.R.drawable.post_question_icon, "问答"));
        // Clearing first keeps a repeated call from adding the items twice.
        mAdapter.clear();
        mAdapter.addItems(modelList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Goes through the overridden finish, so closing also plays the slide-out.
            case cc.quanhai2.jiuzhou.R.id.close_btn:
                finish();
                break;
        }
    }
}
