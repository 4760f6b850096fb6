/*
 * Hosts one FragmentSend built from the values in the launch intent. Each shorter enterActivity
 * overload delegates to the six-argument one: the first two default sendType to 1 and objId and
 * user to null, and the shorter ones pass null for any user or topic they lack. Second-finger
 * touches are swallowed, while other touches and activity results are forwarded to the fragment.
 */
package com.velnorel.youbiquan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.velnorel.base.R;
import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.user.bean.entity.User;

public class SendActivity extends BaseActivity {

    /**
     * These keys are shared with FragmentSend, which stores and reads its Bundle arguments under
     * the same names.
     */
    public static final String EXTRA_OBJ_TYPE = "extra_obj_type";
    public static final String EXTRA_OBJ_ID = "extra_obj_id";
    public static final String EXTRA_SEND_TYPE = "extra_send_type";
    public static final String EXTRA_USER = "extra_user";
    public static final String EXTRA_TOPIC = "extra_topic";
    private FragmentSend fragmentSend;

    private int objType;//要发表评论的内容类型
    private String objId;//要发表评论的内容id
    private int sendType;//1发动态 2发评论
    private User user;
    private Topic mTopic;

    public static void enterActivity(Context context, int objType, Topic topic) {
        enterActivity(context, objType, 1, null, null, topic);
    }

    public static void enterActivity(Context context, int objType) {
        enterActivity(context, objType, 1, null, null, null);
    }

    public static void enterActivity(Context context, int objType, int sendType, String objId) {
        enterActivity(context, objType, sendType, objId, null, null);
    }

    public static void enterActivity(Context context, int objType, int sendType, String objId, User user) {
        enterActivity(context, objType, sendType, objId, user, null);
    }

    public static void enterActivity(Context context, int objType, int sendType, String objId, User user, Topic topic) {
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra(SendActivity.EXTRA_OBJ_TYPE, objType);
        intent.putExtra(SendActivity.EXTRA_OBJ_ID, objId);
        intent.putExtra(SendActivity.EXTRA_SEND_TYPE, sendType);
        intent.putExtra(SendActivity.EXTRA_USER, user);
        intent.putExtra(SendActivity.EXTRA_TOPIC, topic);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_layout_activity_container;
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected boolean initStatus() {
        Intent intent = getIntent();
        // A missing type extra reads as 0, which matches neither of the fragment's send paths.
        objType = intent.getIntExtra(SendActivity.EXTRA_OBJ_TYPE, 0);
        objId = intent.getStringExtra(SendActivity.EXTRA_OBJ_ID);
        sendType = intent.getIntExtra(SendActivity.EXTRA_SEND_TYPE, 0);
        user = (User) intent.getSerializableExtra(SendActivity.EXTRA_USER);
        mTopic = (Topic) intent.getSerializableExtra(EXTRA_TOPIC);
        return true;
    }

    @Override
    protected void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment receives the values read in initStatus and replaces whatever sits in the
        // container view.
        fragmentSend = FragmentSend.newInstance(objType, sendType, objId, user, mTopic);
        fragmentTransaction.replace(io.rong.imkit.R.id.container, fragmentSend);
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking with 0xFF (the action mask) catches ACTION_POINTER_DOWN for any pointer index.
        // Returning true consumes it, so a second finger never reaches the views, including the
        // drag grid.
        if ((ev.getAction()&0xFF) == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed are passed to the fragment's onTouch before the default
        // handling runs.
        if (fragmentSend != null) {
            fragmentSend.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including the photo picker and preview results the fragment
        // launched through this activity. This relies on initView having created fragmentSend.
        fragmentSend.customOnActivityResult(requestCode, resultCode, data);
    }
}
