/*
 * Collects a phone number as the first step of three flows (registration, password reset and phone
 * binding), chosen by the "extra_type" int extra, which defaults to TYPE_REGISTER. initStatus
 * reads the extras, and then initView and initNavigationBar set the description and toolbar title
 * for that type. The toolbar's "下一步" item validates the number and calls checkPhoneStatus. The
 * response goes to one of three handlers, which either open RegisterStepTwoActivity with the same
 * phone and type or show a dialog. The screen closes itself when a local "action_finish_activity"
 * broadcast carries one of the three flow tags.
 */
package com.velnorel.base.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.ResourceIdUtils;
import com.zx.datamodels.common.response.Response;

/**
 * 输入手机号页面
 * 
 * 用于注册、找回密码、绑定手机
 *
 */
public class RegisterStepOneActivity extends SwipeBackActivity {

    /**
     * These values equal RegisterStepTwoActivity's constants, because currentType is passed
     * unchanged to that screen.
     */
    public static final int TYPE_REGISTER = 10000;// 注册流程
    
    public static final int TYPE_FIND_BACK_PWD = 10001;// 找回密码流程
    
    public static final int TYPE_BIND_PHONE = 10002;// 绑定手机流程

    private TextView desc;
    
    private View descMoreLl;
    
    private TextView userAgreement;
    
    private EditText phoneEt;

    /**
     * Holds one of the TYPE_ constants. Any other value matches no branch, so no description, no
     * title and no response handler apply.
     */
    private int currentType;// 注册、找回密码、绑定手机
    
    /**
     * Optional prefilled number, supplied when the reset flow sends the user here to register.
     */
    private String extraPhone;
    
    /**
     * Only the type is put into the intent, so no phone is prefilled when the screen is entered
     * this way.
     */
    public static void enterActivity(Context context, int type) {
        Intent it = new Intent(context, RegisterStepOneActivity.class);
        it.putExtra("extra_type", type);
        ActivityStartMananger.startActivity(context, it);
    }
    
    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_activity_register_step_one");
    }

    @Override
    protected boolean initStatus() {
        currentType = getIntent().getIntExtra("extra_type", TYPE_REGISTER);
        extraPhone = getIntent().getStringExtra("extra_phone");
        return true;
    }

    @Override
    protected void initView() {
        phoneEt = (EditText) findViewByIdInLibrary("phone_et");
        desc = (TextView) findViewByIdInLibrary("desc");
        descMoreLl = findViewByIdInLibrary("desc_more_ll");
        userAgreement = (TextView) findViewByIdInLibrary("user_agreement");
        
        String appName = getString(ResourceIdUtils.getStringId(this, "base_app_name"));
        
        if(currentType == TYPE_REGISTER) {
            desc.setText("你的手机号码仅用于接收验证码，" + appName + "不会在任何地方泄露你的号码。");
            descMoreLl.setVisibility(View.VISIBLE);
        }else if(currentType == TYPE_FIND_BACK_PWD) {
            desc.setText("请输入与" +appName+ "账号绑定的手机号码");
            descMoreLl.setVisibility(View.GONE);
        }else if(currentType == TYPE_BIND_PHONE) {
            desc.setText("请输入需要绑定的手机号码，" +appName+ "不会在任何地方泄露你的号码。");
        }
        
        // Placing the selection at the text length puts the cursor after the prefilled digits.
        if(!TextUtils.isEmpty(extraPhone)) {
            phoneEt.setText(extraPhone);
            phoneEt.setSelection(extraPhone.length());
        }
    }

    @Override
    protected void initEvent() {
        userAgreement.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        if(currentType == TYPE_REGISTER) {
            getToolbar().setExtendsTitle("注册");
        }else if(currentType == TYPE_FIND_BACK_PWD) {
            getToolbar().setExtendsTitle("重置密码");
        }else if(currentType == TYPE_BIND_PHONE) {
            getToolbar().setExtendsTitle("绑定手机");
        }
        createBackView();
        
        // Item id 1 is how both the click listener and checkPhoneStatus find this button.
        MenuItem menuItem = getToolbar().addTextMenuItem(Menu.NONE, 1, 1, "下一步");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if( item.getItemId() == 1) {
                    final String phone = phoneEt.getText().toString();
                    // checkPhoneNum decides whether the number is valid, and only a passing number
                    // reaches the server.
                    if(InputMsgCheckManager.checkPhoneNum(mActivity, phone)) {
                        checkPhoneStatus(phone);
                    }
                }
                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });
    }

    @Override
    protected boolean addReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_finish_activity");
        return true;
    }
    
    @Override
    protected void doReceiver(Intent intent) {
        if("action_finish_activity".equals(intent.getAction())) {
            String tag = intent.getStringExtra("bundle_finish_tag");
            // Any of the three completion tags closes this screen. RegisterStepTwoActivity sends
            // the reset and bind tags on success, so the user does not return to phone entry.
            if("tag_finish_for_register".equals(tag)
                    || "tag_finish_for_bind_phone".equals(tag)
                    || "tag_finish_for_reset_pwd".equals(tag)) {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(userAgreement == v) {
            CommonBrowserActivity.enterActivity(RegisterStepOneActivity.this, 0, "", String.format("http://www.site.example/frontend/static/article/%d", 161));
        }
    }
    
    private void checkPhoneStatus(final String phone) {
        // The next item is disabled while the request is in flight to block duplicate checks, and
        // onFinish enables it again.
        tipDialog.showLoadingDialog("校验中..");
        getToolbar().getMenu().findItem(1).setEnabled(false);
        UserApiClient.checkPhoneStatus(this, phone, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // The same check response means different things per flow; each handler reads it
                // its own way.
                if(currentType == TYPE_FIND_BACK_PWD) {
                    handleFindBackPwd(response, phone);
                }else if(currentType == TYPE_BIND_PHONE) {
                    handleBindPhone(response, phone);
                }else if(currentType == TYPE_REGISTER) {
                    handleRegister(response, phone);
                }
            }
            
            @Override
            protected void onFail(VolleyError e) {
                // The loading dialog is replaced by a network error message rather than dismissed.
                tipDialog.showNetError();
            }
            
            @Override
            protected void onFinish() {
                getToolbar().getMenu().findItem(1).setEnabled(true);
            }
        });
    }
    
    private void handleRegister(Response response, final String phone) {
        if(response.success()) {
            RegisterStepTwoActivity.enterActivity(mActivity, phone, currentType);
            tipDialog.dismiss();
        }else {
            // Failure code 11 opens a dialog that offers to log in. Any other failure shows the
            // server's message in the tip dialog.
            if (response.getCode() == 11) {
                DialogBuilderUtils
                .build(mActivity)
                .setTitle("提示")
                .setMessage("你已经注册过" + getString(ResourceIdUtils.getStringId(RegisterStepOneActivity.this, "base_app_name")) + "，请直接登录。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entered phone goes out as extra_phone on a local
                        // "action_registered_to_login" broadcast, and then this screen closes.
                        Intent intent = new Intent("action_registered_to_login");
                        intent.putExtra("extra_phone", phone);
                        localBroadcast.sendBroadcast(intent);
                        RegisterStepOneActivity.this.finish();
                    }
                    
                }).create().show();
                tipDialog.dismiss();
            }else {
                tipDialog.showFail(response.getMsg());
            }
        }
    }

    private void handleBindPhone(Response response, String phone) {
        if(response.success()) {
            RegisterStepTwoActivity.enterActivity(mActivity, phone, currentType);
            tipDialog.dismiss();
        }else {
            // Code 11 here only informs the user. Unlike registration, the dialog offers no
            // follow-up action.
            if (response.getCode() == 11) {
                DialogBuilderUtils
                .build(mActivity)
                .setTitle("提示")
                .setMessage("此手机号已被绑定，你可以直接手机号码登录")
                .setPositiveButton("知道了", null).show();
                tipDialog.dismiss();
            }else {
                tipDialog.showFail(response.getMsg());
            }
        }
    }
    
    private void handleFindBackPwd(Response response, final String phone) {
        // The result is read the other way round from registration. Success leads to the "not
        // registered" prompt, and failure code 11 is the case that continues to step two.
        if(response.success()) {
            DialogBuilderUtils
            .build(this)
            .setTitle("提示")
            .setMessage("此手机号未注册，请重新输入。")
            .setNegativeButton("重新输入", null)
            .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restarts this same activity in register mode with the phone prefilled
                    // through extra_phone, then closes the reset instance.
                    Intent it = new Intent(RegisterStepOneActivity.this, RegisterStepOneActivity.class);
                    it.putExtra("extra_phone", phone);
                    it.putExtra("extra_type", TYPE_REGISTER);
                    ActivityStartMananger.startActivity(mActivity, it);
                    RegisterStepOneActivity.this.finish();
                }
                
            }).create().show();
            tipDialog.dismiss();
        }else {
            if (response.getCode() == 11) {
                RegisterStepTwoActivity.enterActivity(mActivity, phone, currentType);
                tipDialog.dismiss();
            }else {
                tipDialog.showFail(response.getMsg());
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
