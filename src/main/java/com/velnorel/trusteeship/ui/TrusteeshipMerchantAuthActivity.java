/*
 * Runs a form screen where a user applies for merchant authentication: phone with SMS code, ID
 * number, a front ID-card photo, and at least one payout method (zfb account or bank card). On
 * start it fills the form from a cached merchant record and resumes any verification-code
 * countdown still running from an earlier visit. Submitting first validates and snapshots the
 * inputs into fields. It then uploads the ID photo only when no remote URL is known yet, and
 * finally builds a MerchantIdentificationRequest that merges the edited values into the existing
 * merchant, identification and payment objects. The photo path and URL fields decide whether an
 * upload is needed.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.CustomTimer;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.PhotoTaker;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.utils.ViewHelper;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.Identification;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Payment;
import com.zx.datamodels.store.request.MerchantIdentificationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 托管商户认证申请页面
 */
public class TrusteeshipMerchantAuthActivity extends SwipeBackActivity {

    /**
     * Built on the first tap of the upload button and reused on later taps, so the option list is
     * created only once.
     */
    private SlideFromBottomDialog pDialog;
    private PhotoTaker taker;
    /**
     * Countdown that keeps the send-code button disabled. It is replaced on each successful code
     * request and cancelled in onDestroy.
     */
    private CustomTimer curstomTimer;
    private UploadManager mUploadManager;

    private TextView descTv;
    private View sureBtn;
    private ScrollView mScrollView;

    private EditText phoneEt;
    private EditText vCodeEt;
    private EditText idcardNoEt;
    private EditText zfbAccountEt;
    private EditText zfbNicknameEt;
    private EditText openingBankEt;
    private EditText openingBankAddressEt;
    private EditText bankAccountUsernameEt;
    private EditText bankCardNoEt;

    private ImageView idPhotoIv;
    private TextView sendVcodeBtn;
    private View uploadIdcardPhotoBtn;

    /**
     * The String fields below hold trimmed snapshots of the inputs. checkParams writes them, and
     * applyAuth reads them, so the request reflects the form at the moment of submit.
     */
    private String phoneNo;
    private String vcode;
    private String idcardNo;
    private String zfbAccount;
    private String zfbNickname;
    private String opendingBank;
    /**
     * Local file of the latest cropped ID photo. When set, it means a new image must be uploaded
     * before applying.
     */
    private String idcardPhotoPath;
    /**
     * Remote URL of the ID photo, taken from the stored merchant or from a finished upload. A new
     * crop clears it, which forces a fresh upload.
     */
    private String idcardPhotoUrl;
    private String openingBankAddress;
    private String bankAccountUsername;
    private String bankCardNo;

    /**
     * Merchant record from the cache; it stays null if none is loaded. applyAuth edits this object
     * in place, or creates one if it is null.
     */
    private Merchant merchant;

    private Handler mHandler = new Handler();

    public static void enterActivity(Context ctx) {
        Intent intent = new Intent(ctx, TrusteeshipMerchantAuthActivity.class);
        ActivityStartMananger.startActivity(ctx, intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "trusteeship_activity_auth");
    }

    @Override
    protected boolean initStatus() {
        taker = new PhotoTaker(this);
        // The crop listener receives images cropped to the size set here.
        taker.setCropImageSize(1200, 800);
        mUploadManager = new UploadManager();
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "applying_for_certification")));
        createBackView();
    }

    @Override
    protected void initView() {
        descTv = (TextView) findViewByIdInLibrary("desc_tv");
        sureBtn = findViewByIdInLibrary("sure_btn");
        mScrollView = (ScrollView) findViewByIdInLibrary("mScrollView");
        phoneEt = (EditText) findViewByIdInLibrary("phone_et");
        vCodeEt = (EditText) findViewByIdInLibrary("vcode_et");
        idcardNoEt = (EditText) findViewByIdInLibrary("id_no_et");
        zfbAccountEt = (EditText) findViewByIdInLibrary("zfb_account_et");
        zfbNicknameEt = (EditText) findViewByIdInLibrary("zfb_nickname_et");
        openingBankEt = (EditText) findViewByIdInLibrary("opening_bank_et");
        openingBankAddressEt = (EditText) findViewByIdInLibrary("bank_opening_address_et");
        bankAccountUsernameEt = (EditText) findViewByIdInLibrary("bank_account_name_et");
        bankCardNoEt = (EditText) findViewByIdInLibrary("bank_card_no_et");

        idPhotoIv = (ImageView) findViewByIdInLibrary("id_photo_iv");
        sendVcodeBtn = (TextView) findViewByIdInLibrary("send_vcode_btn");
        uploadIdcardPhotoBtn = findViewByIdInLibrary("upload_id_photo_btn");

        // Prefills the phone from preferences; refreshView may later overwrite it with the
        // merchant's stored mobile.
        phoneNo = UserPrefManager.getStringValue(this, "pref_phone");
        if (!TextUtils.isEmpty(phoneNo)) {
            phoneEt.setText(phoneNo);
        }

        // Resumes a countdown still running from an earlier visit. The request time is stored in
        // preferences, and zero means no countdown. For example, a code requested 15000 ms ago
        // gives a timer of 60000 - 15000 = 45000 ms. Once the 60000 ms window has passed, nothing
        // is started.
        long oldTime = UserPrefManager.getLongValue(this, "request_captcha_time");
        long nowTime = System.currentTimeMillis();
        if (nowTime - oldTime < 60000) {
            curstomTimer = new CustomTimer(60000 - (nowTime - oldTime), 1000);
            curstomTimer.start();
            curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                @Override
                public void timeFinish() {
                    sendVcodeBtn.setEnabled(true);
                    sendVcodeBtn.setText("重发");
                    // Resets the stored time to 0, so reopening the screen does not restart a
                    // countdown.
                    UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                }

                @Override
                public void timeFlow(long hour, long minute, long second, long mSecond) {
                    // Shows the mSecond value that the timer passes on each 1000 ms tick.
                    sendVcodeBtn.setText(String.format("重发(%d)", mSecond));
                }
            });

            // The button stays disabled until timeFinish re-enables it.
            sendVcodeBtn.setEnabled(false);
        }
    }

    @Override
    protected void initEvent() {
        sendVcodeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        uploadIdcardPhotoBtn.setOnClickListener(this);
        idPhotoIv.setOnClickListener(this);
        // Once the button has been measured, pads the bottom of the scroll view by the button's
        // height plus its top and bottom margins. For example, a height of 48 with margins of 8
        // and 12 gives 68. This lets the last fields scroll clear of the button. The listener
        // removes itself first, so it runs only once.
        sureBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sureBtn.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams sureBtnLp = (RelativeLayout.LayoutParams) sureBtn.getLayoutParams();
                mScrollView.setPadding(0, 0, 0, sureBtn.getHeight() + sureBtnLp.topMargin + sureBtnLp
                        .bottomMargin);
                // Lets the content draw into the padding area instead of being cut off at it.
                mScrollView.setClipToPadding(false);
                return true;
            }
        });

        taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener() {
            @Override
            public boolean OnCropFinsh(String path, Uri uri) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                idPhotoIv.setImageBitmap(bitmap);
                idcardPhotoPath = path;
                idcardPhotoUrl = null;
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the explanation text shown above the form. The view is set only when the response
        // reports success.
        TrusteeshipApiClient.getTrusteeshipAuthDesc(this, "cache_then_network_2", new ResponseListener<DataResponse<String>>() {
            @Override
            protected void onSuccess(DataResponse<String> response) {
                if (response.success()) {
                    String descStr = response.getData();
                    ViewHelper.setTextToView(descTv, descStr);
                }
            }
        });

        final long uid = UserPrefManager.getUserId(this);
        // Reads the merchant record with the "cache_only" mode string, keyed by the stored user
        // id. It fills the form only when the response succeeds.
        TrusteeshipApiClient.getMerchantDetail(this, uid, "cache_only", new ResponseListener<DataResponse<Merchant>>() {
            @Override
            protected void onSuccess(DataResponse<Merchant> response) {
                if (response.success()) {
                    merchant = response.getData();
                    refreshView();
                }
            }
        });
    }

    /**
     * 刷新控件 显示信息
     */
    private void refreshView() {
        // Does nothing when no merchant was loaded. Otherwise, if several identifications or
        // payments match the same kind, the last match in the list wins, since each match
        // overwrites the views.
        if (merchant != null) {
            phoneEt.setText(merchant.getMerchantMobile());
            idcardNoEt.setText(merchant.getMerchantIdCard());
            List<Identification> identifications = merchant.getIdentifications();
            if (!CollectionsUtils.isEmpty(identifications)) {
                for (int i = 0; i < identifications.size(); i++) {
                    Identification identification = identifications.get(i);
                    // Only the HOST_STOCK_SERVICE identification supplies the photo. Its URL is
                    // kept, so submitting without a new crop skips the upload.
                    if (identification.getIdentifyService() == Identification.Service.HOST_STOCK_SERVICE) {
                        idcardPhotoUrl = identification.getIdCardFront();
                        ImageLoader.getInstance().displayImage(identification.getIdCardFront(), idPhotoIv,
                                DisplayImageOptionsUtil.getSimpleImageOptions());
                    }
                }
            }
            List<Payment> payments = merchant.getPayments();
            if (!CollectionsUtils.isEmpty(payments)) {
                for (int i = 0; i < payments.size(); i++) {
                    Payment payment = payments.get(i);
                    // Channel 1 fills the zfb fields and channel 3 fills the bank fields. Payments
                    // with any other channel value are ignored.
                    if (IntegerUtils.parseToInt(payment.getPaymentChannel()) == 1) { //支付宝
                        zfbAccountEt.setText(payment.getCardNumber());
                        zfbNicknameEt.setText(payment.getAccountName());
                    } else if (IntegerUtils.parseToInt(payment.getPaymentChannel()) == 3) {   //银行卡
                        openingBankEt.setText(payment.getChannelName());
                        openingBankAddressEt.setText(payment.getChannelAddress());
                        bankAccountUsernameEt.setText(payment.getAccountName());
                        bankCardNoEt.setText(payment.getCardNumber());
                    }
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getVCode() {
        // Checks the phone before sending. If the check fails, no request is made and the button
        // stays enabled.
        phoneNo = phoneEt.getText().toString().trim();
        if (InputMsgCheckManager.checkPhoneNum(TrusteeshipMerchantAuthActivity.this, phoneNo)) {
            // Disabled before the request so repeated taps cannot send twice. Every failure path
            // turns it back on.
            sendVcodeBtn.setEnabled(false);
            // Passes 4 as the code type argument, as given.
            UserApiClient.getCaptcha(this, phoneNo, 4, new ResponseListener<Response>() {
                @Override
                protected void onSuccess(Response response) {
                    if (!response.success()) {
                        ToastUtils.showMsgByShort(mActivity, response.getMsg());
                        sendVcodeBtn.setEnabled(true);
                    } else {
                        // Stores the send time so initView can resume the countdown if the screen
                        // is reopened within 60000 ms.
                        UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", System
                                .currentTimeMillis());
                        curstomTimer = new CustomTimer(60000, 1000);
                        curstomTimer.setFinishListener(new CustomTimer.TimeFlowListener() {
                            @Override
                            public void timeFinish() {
                                sendVcodeBtn.setEnabled(true);
                                sendVcodeBtn.setText("重发");
                                UserPrefManager.saveLongInfo(mActivity, "request_captcha_time", 0L);
                            }

                            @Override
                            public void timeFlow(long hour, long minute, long second, long mSecond) {
                                sendVcodeBtn.setText(String.format("重发(%d)", mSecond));
                            }
                        });
                        curstomTimer.start();
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    sendVcodeBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * 上传身份证图片
     */
    private void uploadIdPhoto() {
        // Shows the loading dialog and disables submit for the whole upload-then-apply chain.
        // applyAuth relies on this state already being set.
        tipDialog.showLoadingDialog("提交申请中..");
        sureBtn.setEnabled(false);
        // The object key is a unique id under the idcard/ prefix. The same key is used to request
        // the token and to upload.
        final String key = "idcard/" + AndroidUtils.getUniqueID() + ".jpg";
        UserApiClient.getQiNiuToken(this, "youbiquan", key, new ResponseListener<DataResponse<List<String>>>() {
            @Override
            protected void onSuccess(DataResponse<List<String>> response) {
                // Only the first token in the returned list is used. An empty or failed response
                // ends the chain with an error and re-enables submit.
                if (response.success() && !CollectionsUtils.isEmpty(response.getData()) && response.getData()
                        .size() > 0) {
                    File img = new File(idcardPhotoPath);
                    String token = response.getData().get(0);
                    mUploadManager.put(img, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                            // On a successful upload, the public URL is a fixed host prefix plus
                            // the key. It is stored before applyAuth, so a later retry after a
                            // failed apply does not upload again.
                            if (info.isOK()) {
                                idcardPhotoUrl = "http://pic.photos.example/" + key;
                                applyAuth();
                            } else {
                                tipDialog.showFail("上传身份证图片失败");
                                sureBtn.setEnabled(true);
                            }
                        }
                    }, null);
                } else {
                    tipDialog.showFail("上传身份证图片失败");
                    sureBtn.setEnabled(true);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showFail("上传身份证图片失败");
                sureBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sendVcodeBtn) {
            // Clears any pending callbacks on mHandler before requesting a new code.
            mHandler.removeCallbacksAndMessages(null);
            getVCode();
        } else if (v == sureBtn) {
            if (checkParams()) {
                // A known URL, from the cached merchant or an earlier upload, means the photo is
                // already on the server, so the flow goes straight to applyAuth. Otherwise
                // uploadIdPhoto uploads first and then calls applyAuth itself.
                if (!TextUtils.isEmpty(idcardPhotoUrl)) {
                    tipDialog.showLoadingDialog("提交申请中..");
                    sureBtn.setEnabled(false);
                    applyAuth();
                } else {
                    uploadIdPhoto();
                }
            }
        } else if (v == uploadIdcardPhotoBtn) {
            //选择身份证图片
            doShowDialog();
        } else if (v == idPhotoIv) {
            //查看大图
            if (!TextUtils.isEmpty(idcardPhotoPath) || !TextUtils.isEmpty(idcardPhotoUrl)) {
                ImageModel imageModel = new ImageModel();
                if (!TextUtils.isEmpty(idcardPhotoPath)) {
                    imageModel.setUrl("file://" + idcardPhotoPath);
                } else {
                    imageModel.setUrl(idcardPhotoUrl);
                }
                ShowPicsActivity.enterActivity(mActivity, imageModel, null);
            }
        }
    }

    /**
     * 显示选择身份证照片的对话框：拍照、相册
     */
    public void doShowDialog() {
        if (pDialog != null) {
            pDialog.show();
        } else {
            ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<>();
            SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
            uiBM1.setText("立即拍照");
            SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
            uiBM2.setText("相册导入");
            uiBtns.add(uiBM1);
            uiBtns.add(uiBM2);
            pDialog = new SlideFromBottomDialog(TrusteeshipMerchantAuthActivity.this, "上传身份证正面照片", ResourceIdUtils
                    .getColorId(mActivity, "common_desc"), uiBtns);
            pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
                @Override
                public void onClickPb(int btnTag) {
                    // The tag is the button's position in uiBtns: 0 is the first entry (capture)
                    // and 1 is the second (pick). The result comes back through onActivityResult
                    // to the crop listener.
                    switch (btnTag) {
                        case 0:
                            // 拍照
                            taker.doImageCapture();
                            break;
                        case 1:
                            // 相册
                            taker.doPickImage();
                            break;
                        default:
                            break;
                    }
                    // Dismisses the dialog for any tag, including ones that match no case.
                    pDialog.dismiss();
                }

            });

            pDialog.show();
        }
    }

    /**
     * Precondition: checkParams has filled the snapshot fields, and idcardPhotoUrl is set. Both
     * callers in onClick and uploadIdPhoto meet this.
     */
    private void applyAuth() {
        MerchantIdentificationRequest request = new MerchantIdentificationRequest();
        Identification identification = null;
        List<Payment> paymentList;
        // Reuses the merchant's HOST_STOCK_SERVICE identification, taking the last match, so its
        // other data is sent back unchanged. A new identification is created only when none
        // matches.
        if (merchant != null) {
            if (merchant.getIdentifications() != null) {
                for (int i = 0; i < merchant.getIdentifications().size(); i++) {
                    if (merchant.getIdentifications().get(i).getIdentifyService() == Identification.Service
                            .HOST_STOCK_SERVICE) {
                        identification = merchant.getIdentifications().get(i);
                    }
                }
            }
            if (identification == null) {
                identification = new Identification();
                identification.setIdentifyService(Identification.Service.HOST_STOCK_SERVICE);
            }
            if (merchant.getPayments() != null) {
                paymentList = merchant.getPayments();
            } else {
                paymentList = new ArrayList<>();
            }
        } else {
            // Assigns the new Merchant to the field, so a retry after a failed apply reuses it.
            merchant = new Merchant();
            identification = new Identification();
            identification.setIdentifyService(Identification.Service.HOST_STOCK_SERVICE);
            paymentList = new ArrayList<>();
        }

        identification.setIdCard(idcardNo);
        identification.setIdCardFront(idcardPhotoUrl);
        request.setIdentification(identification);

        merchant.setMerchantIdCard(idcardNo);
        merchant.setMerchantMobile(phoneNo);
        // The bank account holder name wins over the zfb nickname. For example, with holder "A"
        // and nickname "B", the name is "A". With only "B", it is "B". With neither, the stored
        // name is left unchanged.
        if (!TextUtils.isEmpty(bankAccountUsername)) {
            merchant.setMerchantName(bankAccountUsername);
        } else if (!TextUtils.isEmpty(zfbNickname)) {
            merchant.setMerchantName(zfbNickname);
        }
        request.setMerchant(merchant);

        // Updates the existing channel-1 payment if there is one, otherwise creates a new one. The
        // contains check stops a reused entry from being added to the list a second time.
        if (!TextUtils.isEmpty(zfbAccount) && !TextUtils.isEmpty(zfbNickname)) {//支付宝支付信息
            Payment payment = new Payment();
            for (int i = 0; i < paymentList.size(); i++) {
                if (IntegerUtils.parseToInt(paymentList.get(i).getPaymentChannel()) == 1) {
                    payment = paymentList.get(i);
                }
            }
            payment.setCardNumber(zfbAccount);
            payment.setAccountName(zfbNickname);
            payment.setOwnerName(zfbNickname);
            payment.setChannelName("支付宝");
            payment.setPaymentChannel(1);
            if (!paymentList.contains(payment)) {
                paymentList.add(payment);
            }
        }
        // Bank details are sent only when all four bank fields are non-empty. Otherwise the
        // existing channel-3 entry, if any, is left untouched.
        if (!TextUtils.isEmpty(bankCardNo) && !TextUtils.isEmpty(bankAccountUsername) && !TextUtils.isEmpty
                (opendingBank) && !TextUtils.isEmpty(openingBankAddress)) {
            Payment payment = new Payment();
            for (int i = 0; i < paymentList.size(); i++) {
                if (IntegerUtils.parseToInt(paymentList.get(i).getPaymentChannel()) == 3) {
                    payment = paymentList.get(i);
                }
            }
            payment.setCardNumber(bankCardNo);
            payment.setAccountName(bankAccountUsername);
            payment.setChannelName(opendingBank);
            payment.setChannelAddress(openingBankAddress);
            payment.setOwnerName(bankAccountUsername);
            payment.setPaymentChannel(3);
            if (!paymentList.contains(payment)) {
                paymentList.add(payment);
            }
        }
        request.setPayments(paymentList);
        // The code typed by the user travels with the request.
        request.setVCode(vcode);

        TrusteeshipApiClient.applyTrusteeshipMerchant(this, request, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("提交申请成功");
                    // Notifies local listeners of a successful application before the activity
                    // closes after a delay.
                    localBroadcast.sendBroadcast(new Intent("action_apply_trusteeship_merchant"));
                    ActivityDelayActionUtils.delayFinish(mActivity);
                } else {
                    tipDialog.showFail(response.getMsg());
                    sureBtn.setEnabled(true);
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
                // Submit is re-enabled on both failure paths, so the user can retry.
                // idcardPhotoUrl is kept, so a retry skips the upload.
                sureBtn.setEnabled(true);
            }
        });

    }

    /**
     * Snapshots every input into fields, then validates in order: phone, code, ID number, photo
     * presence, and payout completeness. It returns true only if every check passes; each failing
     * branch is expected to show its own message.
     */
    private boolean checkParams() {
        boolean result = false;
        phoneNo = phoneEt.getText().toString().trim();
        vcode = vCodeEt.getText().toString().trim();
        idcardNo = idcardNoEt.getText().toString().trim();
        zfbAccount = zfbAccountEt.getText().toString().trim();
        zfbNickname = zfbNicknameEt.getText().toString().trim();
        opendingBank = openingBankEt.getText().toString().trim();
        openingBankAddress = openingBankAddressEt.getText().toString().trim();
        bankAccountUsername = bankAccountUsernameEt.getText().toString().trim();
        bankCardNo = bankCardNoEt.getText().toString().trim();

        if (InputMsgCheckManager.checkPhoneNum(TrusteeshipMerchantAuthActivity.this, phoneNo) &&
                InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, vcode, "验证码") &&
                InputMsgCheckManager.checkIdcardNo(TrusteeshipMerchantAuthActivity.this, idcardNo)) {
            // A photo counts as present if there is either a local cropped path or a known remote
            // URL.
            if (TextUtils.isEmpty(idcardPhotoPath) && TextUtils.isEmpty(idcardPhotoUrl)) {
                ToastUtils.showMsgByShort(TrusteeshipMerchantAuthActivity.this, "请上传身份证正面照片");
            } else if (checkPayInfoParam(zfbAccount) && checkPayInfoParam(zfbNickname) || checkPayInfoParam(opendingBank) && checkPayInfoParam(openingBankAddress) && checkPayInfoParam(bankAccountUsername) && checkPayInfoParam(bankCardNo)) {
                // Each of the six payout fields is then passed to checkApplyTrusteeshipParams with
                // its label, and result becomes true only if all six calls return true.
                if (InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, zfbAccount, "支付宝账号") &&
                        InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, zfbNickname, "支付宝昵称") &&
                        InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, opendingBank, "银行卡开户行") &&
                        InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, openingBankAddress, "银行卡开户地") &&
                        InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, bankAccountUsername, "银行卡户主姓名") &&
                        InputMsgCheckManager.checkApplyTrusteeshipParams(TrusteeshipMerchantAuthActivity.this, bankCardNo, "银行卡号")) {
                    result = true;
                }
            } else {
                ToastUtils.showMsgByShort(TrusteeshipMerchantAuthActivity.this, "支付宝和银行卡必须填一种");
            }
        }
        return result;
    }

    /**
     * 判断支付信息的参数是否被填写
     * @param param
     * @return
     */
    public static boolean checkPayInfoParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the photo taker, which is how camera, gallery and crop results
        // reach the crop listener set in initEvent.
        taker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the button after destruction. The
        // stored request time is kept, so a reopened screen resumes the remaining wait.
        if (curstomTimer != null) {
            curstomTimer.cancel();
        }
        super.onDestroy();
    }

}
