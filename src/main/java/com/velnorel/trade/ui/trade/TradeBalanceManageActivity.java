/*
 * Lets the user move money in either direction between the trading account and a chosen custody
 * bank, for the exchange currently held by TradeLoginUtils. The direction lives in type, which is
 * read from the launching intent and then follows the radio group. Each change of direction
 * relabels the form and reloads the fund balance. initData fills the bank spinner, whose selection
 * sets currentBank. The submit button runs checkParams and then submit, which posts the transfer
 * and, on success, clears the form, reloads the balance and sends a local broadcast.
 */
package com.velnorel.trade.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.base.widget.spinner.NiceSpinner;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.BankListAdapter;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.BankCodeVo;
import com.zx.datamodels.trade.common.vo.FundInfoVo;

import java.util.List;

/**
 * 出入金
 */
public class TradeBalanceManageActivity extends SwipeBackActivity {

    /**
     * Passed as the "extra_type" intent extra and kept in type; submit maps TYPE_OUT to operate
     * type 2 and anything else to 1.
     */
    public static final  int TYPE_IN = 1;
    public static final  int TYPE_OUT = 2;


    /**
     * Puts no extra, so initStatus falls back to TYPE_IN.
     */
    public static void enterActivity(Context context){
        Intent intent =new Intent(context, TradeBalanceManageActivity.class);
        ActivityStartMananger.startActivity(context,intent);
    }

    /**
     * Any value other than TYPE_OUT ends up selecting the in button in initEvent.
     */
    public static void enterActivity(Context context,int type){
        Intent intent =new Intent(context, TradeBalanceManageActivity.class);
        intent.putExtra("extra_type",type);
        ActivityStartMananger.startActivity(context,intent);
    }


    @ViewInject("scrollView")
    private ScrollView scrollView;

    @ViewInject("money_layout")
    private View moneyLayout;

    @ViewInject("usable_money_tv")
    private TextView moneyTv;
    @ViewInject("spinner")
    private NiceSpinner mSpinner;

    private BankListAdapter bankListAdapter;

    /**
     * Created on the activity's thread; used only to defer the keyboard scroll to a later pass of
     * that thread's loop.
     */
    private Handler mHandler = new Handler();

    @ViewInject("fitSysWin_layout")
    private LinearLayoutFitSysWin fitSysWinLayout;

    @ViewInject("money_et")
    private EditText moneyEt;


    @ViewInject("mRadioGroup")
    private RadioGroup mRadioGroup;

    @ViewInject("money_label_tv")
    private TextView moneyLabelTv;

    @ViewInject("money_manager_label_tv")
    private TextView moneyManagerLabelTv;

    @ViewInject("submit_btn")
    private View submitBtn;


    @ViewInject("pwd_et")
    private EditText pwdEt;


    @ViewInject("reset_btn")
    private View resetBtn;

    /**
     * Current direction: written by initStatus and the radio listener, read by the balance
     * callback and by submit.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_balance_manage_fragment;
    }

    @Override
    protected boolean initStatus() {
        // A missing extra gives TYPE_IN.
        type= getIntent().getIntExtra("extra_type",TYPE_IN);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("出入金");
    }

    @Override
    protected void initView() {
        // Must run before any @ViewInject field is used; the spinner below is one of them.
        ViewInjectUtils.inject(this);
        bankListAdapter =new BankListAdapter(this);
        mSpinner.setAdapter(bankListAdapter);
    }

    @Override
    protected void initEvent() {
        submitBtn.setOnClickListener(this);
        // When the keyboard opens, the amount section is scrolled to the top of the view, and when
        // it closes the view returns to the top. The scroll is posted so that it runs after this
        // callback returns.
        fitSysWinLayout.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(final boolean isShow) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isShow){
                           scrollView.smoothScrollTo(0,moneyLayout.getTop());
                        }else{
                            scrollView.smoothScrollTo(0,0);
                        }
                    }
                });
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // currentBank stays null until the first selection, and checkParams refuses to
                // submit while it is null.
                currentBank= bankListAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button sets labels and type together, so the balance reload below shows the
                // matching figure: usable balance for in, withdrawable balance for out. An id
                // matching neither button leaves type unchanged but still reloads.
                if(checkedId==R.id.in_btn){
                    moneyManagerLabelTv.setText("转入金额");
                    moneyEt.setHint("请输入转入金额");
                    moneyLabelTv.setText("可用资金");
                    type=TYPE_IN;
                }else if(checkedId==R.id.out_btn){
                    moneyManagerLabelTv.setText("转出金额");
                    moneyEt.setHint("请输入转出金额");
                    moneyLabelTv.setText("可取资金");
                    type=TYPE_OUT;
                }
                loadFundInfo(TradeLoginUtils.getInstance().getCurrentExchangeId());
            }
        });
        // Checking the button that matches type triggers the listener above whenever this changes
        // the checked button, so the labels follow the launch direction.
        mRadioGroup.check(type==TYPE_OUT?R.id.out_btn:R.id.in_btn);
    }

    @Override
    protected void initData() {
        // If the bank query does not succeed, the adapter is not updated, so nothing can be
        // selected and submission stays blocked by checkParams.
        int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        TradeApiClient.queryBank(this, exchangeId, new TradeResponseListener<DataResponse<List<BankCodeVo>>>(this) {
            @Override
            protected void onSuccess(DataResponse<List<BankCodeVo>> response) {
                super.onSuccess(response);
                if(response.success()){
                    List<BankCodeVo> list=  response.getData();
                    bankListAdapter.updateItems(list);
                    bankListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Loads the balance for the initial direction; the radio listener can request it again.
        loadFundInfo(exchangeId);
    }

    /**
     * Each call starts its own request, and every successful, non-null reply overwrites the
     * balance text. A failure or null data leaves the old figure shown.
     */
    private void loadFundInfo(final int exchangeId) {
        TradeApiClient.getFundInfo(this, exchangeId,new TradeResponseListener<DataResponse<FundInfoVo>>(this) {
            @Override
            protected void onSuccess(DataResponse<FundInfoVo> response) {
                super.onSuccess(response);
                if(response.success()){
                    FundInfoVo fundInfoVo =response.getData();
                    if(fundInfoVo!=null){
                        // The balance shown is chosen by type when the response arrives, not when
                        // the request was sent. Switching the radio buttons reloads it.
                        if(type==TYPE_OUT){
                            moneyTv.setText(DoubleUtils.parsePrice(fundInfoVo.getFetchBalance()));
                        }else{
                            moneyTv.setText(DoubleUtils.parsePrice(fundInfoVo.getEnableBalance()));
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // In this class, the submit button is the only view given this listener.
        if(v== submitBtn){
            if(checkParams()){
               submit();
            }
        }
    }

    /**
     * For example, with money "100.5" and type TYPE_OUT, the request carries 100.5 with operate
     * type 2, and the loading dialog reads "出金中..".
     */
    private void submit() {
        final int exchangeId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        String money=moneyEt.getText().toString().trim();
        String pwd=pwdEt.getText().toString().trim();
        double moneyDouble=0.0;
        try{
            // checkParams only rejects empty text, so a non-numeric amount can reach here; it is
            // then rejected and nothing is submitted.
            moneyDouble = Double.parseDouble(money);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showMsgByShort(this,"请输入金额");
            return;
        }
        // Operate type 1 is sent for a transfer in and 2 for a transfer out.
        int operateType=1;
        String typeName="入金";
        if(type==TYPE_OUT){
            operateType=2;
            typeName="出金";
        }
        tipDialog.showLoadingDialog(typeName+"中..");
        // The callback below needs a final copy of the label.
        final String finalTypeName = typeName;
        // Stays disabled until onFinish, so a second tap cannot send a duplicate transfer while
        // one is in flight.
        submitBtn.setEnabled(false);
        // currentBank is non-null here because checkParams ran first. The exchange id was captured
        // when the request was built and is reused for the reload.
        TradeApiClient.inBankOperate(this, exchangeId, pwd, currentBank.getBankNo(), operateType, moneyDouble,new TradeResponseListener<DataResponse>(this) {
            @Override
            protected void onSuccess(DataResponse response) {
                super.onSuccess(response);
                if(response.success()){
                    // A message from the server takes precedence; otherwise the default text is
                    // the label plus "成功".
                    if(TextUtils.isEmpty(response.getMsg())){
                        tipDialog.showSuccess(finalTypeName+"成功");
                    }else{
                       tipDialog.showSuccess(response.getMsg());
                    }
                    loadFundInfo(exchangeId);

                    // The fields are cleared only on success, so a failed attempt keeps the input
                    // for a retry. Other screens learn of the change through the local broadcast
                    // that follows.
                    pwdEt.setText("");
                    moneyEt.setText("");
                    //发送资金变更成功
                    localBroadcast.sendBroadcast(new Intent("action_trade_balance_manage_success"));
                }else{
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                // Network errors show the generic error dialog instead of a server message.
                tipDialog.showNetError();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Re-enables the button disabled in submit once the request has ended.
                submitBtn.setEnabled(true);
            }
        });
    }

    /**
     * Bank chosen in the spinner; null until a selection is made.
     */
    private BankCodeVo currentBank;

    /**
     * Checks run in the order bank, password, amount, and the first failure shows its toast and
     * stops. Only emptiness after trim is tested: a password of spaces trims to "" and is
     * rejected, while an amount's format is checked in submit.
     */
    private boolean checkParams() {
        if(currentBank==null){
            ToastUtils.showMsgByShort(this,"请选择存管银行");
            return false;
        }
        String pwd=pwdEt.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            ToastUtils.showMsgByShort(this,"请输入资金密码");
            return false;
        }
        String money=moneyEt.getText().toString().trim();
        if(TextUtils.isEmpty(money)){
            ToastUtils.showMsgByShort(this,"请输入金额");
            return false;
        }
        return true;
    }
}
