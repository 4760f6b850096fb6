/*
 * Collects a nickname, gender, avatar and at least one market for a new account, then submits
 * registration either for a phone sign-up or for a third-party login. The two static entry methods
 * put one request object and a type flag into the intent, and initStatus reads them back,
 * finishing the screen if the matching request is missing. Tapping the done menu item runs a local
 * name check, then a server name check, then checkParams, then uploadHeadImg. uploadHeadImg may
 * first upload a cropped photo through the Qiniu upload manager, then calls phoneRegister or
 * thirdPartyRegister. Both register paths copy the shared fields avatar, userName, sex and the
 * selected market ids into their request, store the returned login data and broadcast finish and
 * login-success events.
 */
package com.velnorel.base.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.model.BisMarketModel;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ArrayUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.PhotoTaker;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.FlowLayout;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.base.widget.roundimg.RoundedImageView;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善资料界面
 */
public class FillUserInfoActivity extends SwipeBackActivity {

    /**
     * Intent extra keys for the two request objects. The type flag travels under the literal key
     * "extra_type", which is written inline in both entry methods and in initStatus, so all three
     * must stay in step.
     */
    private static final String EXTRA_PHONE_LOGIN_REQUEST = "extra_phone_login_request";
    private static final String EXTRA_THIRD_PARTY_LOGIN_REQUEST = "extra_third_party_login_request";

    /**
     * Values stored under "extra_type". initStatus falls back to TYPE_PHONE_LOGIN_REQUEST when the
     * extra is absent, so an intent without a type is treated as a phone registration.
     */
    private static final int TYPE_PHONE_LOGIN_REQUEST = 0;
    private static final int TYPE_THIRD_PARTY_LOGIN_REQUEST = 1;

    private View changeHeadView;

    private View sexLayout;
    private TextView sexTv;
    private EditText nickEt;
    private RoundedImageView avatarIv;

    private AlertDialog mGenderAlertDialog;
    /**
     * Parallel arrays: the label at index i is shown to the user and the key at the same index is
     * what gets sent, so picking "女" at index 1 stores "F". Reordering one array without the other
     * would send the wrong gender.
     */
    private String[] mGenderAry = new String[]{"男", "女"};
    private String[] mGenderKeyAry = new String[]{"M", "F"};
    /**
     * Starts as "U", which is not in mGenderKeyAry, so initView shows no gender label and the
     * picker opens with nothing checked until the user chooses. The third-party path may overwrite
     * it in initStatus.
     */
    private String sex = "U";
    private View cameraIconView;

    /**
     * Only the request matching type is expected to be present. initStatus finishes the screen
     * when that one is null, so the register methods can use it without a null check.
     */
    private RegisterRequest phoneRegisterRequest;
    private ThirdPartyLoginRequest thirdPartyLoginRequest;

    private FlowLayout marketGridLayout;
    private List<BisMarketModel> marketList;
    private LayoutInflater inflater;
    private PhotoTaker taker;
    /**
     * Local path of the cropped photo. It is set only by the crop callback, and a non-empty value
     * makes uploadHeadImg upload the file before registering.
     */
    private String imgPath;
    private DisplayImageOptions mOptions;

    private int type;

    private UploadManager mUploadManager;

    /**
     * Remote avatar URL that is sent with the request. It is prefilled from the third-party
     * request, cleared when a new photo is cropped, and set to the uploaded file's URL after a
     * successful upload.
     */
    private String avatar;
    private String userName;

    /**
     * complete user info for phone registration
     *
     * @param context
     * @param phoneLoginRequest
     */
    public static void enterActivityForPwd(Context context, RegisterRequest phoneLoginRequest) {
        Intent start = new Intent(context, FillUserInfoActivity.class);
        start.putExtra(EXTRA_PHONE_LOGIN_REQUEST, phoneLoginRequest);
        // The type flag tells initStatus which of the two extras to read. The other extra stays
        // unset and reads back as null.
        start.putExtra("extra_type", TYPE_PHONE_LOGIN_REQUEST);
        ActivityStartMananger.startActivity(context, start);
    }

    /**
     * complete user info for third party login
     *
     * @param context
     * @param thirdPartyLoginRequest
     */
    public static void enterActivityForThirdParty(Context context, ThirdPartyLoginRequest thirdPartyLoginRequest) {
        Intent start = new Intent(context, FillUserInfoActivity.class);
        start.putExtra(EXTRA_THIRD_PARTY_LOGIN_REQUEST, thirdPartyLoginRequest);
        start.putExtra("extra_type", TYPE_THIRD_PARTY_LOGIN_REQUEST);
        ActivityStartMananger.startActivity(context, start);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_activity_fill_userinfo");
    }

    @Override
    protected boolean initStatus() {
        type = getIntent().getIntExtra("extra_type", TYPE_PHONE_LOGIN_REQUEST);
        // Both extras are read regardless of type. Only the one that was put into the intent is
        // non-null.
        phoneRegisterRequest = (RegisterRequest) getIntent().getSerializableExtra(EXTRA_PHONE_LOGIN_REQUEST);
        thirdPartyLoginRequest = (ThirdPartyLoginRequest) getIntent().getSerializableExtra(EXTRA_THIRD_PARTY_LOGIN_REQUEST);

        mUploadManager = new UploadManager();

        if (type == TYPE_THIRD_PARTY_LOGIN_REQUEST) {
            if (thirdPartyLoginRequest == null) {
                ToastUtils.showMsgByShort(this, "请尝试重新注册");
                finish();
                return false;
            }

            // Third-party sign-ups arrive with profile data, so the avatar, name and gender are
            // prefilled. initView then shows them.
            avatar = thirdPartyLoginRequest.getAvatarUrl();
            userName = thirdPartyLoginRequest.getUserName();
            sex = thirdPartyLoginRequest.getSex();
        } else {
            if (phoneRegisterRequest == null) {
                ToastUtils.showMsgByShort(this, "请尝试重新注册");
                finish();
                return false;
            }
        }

        // Image options, inflater and photo taker are created only after the request checks pass.
        // An early return leaves them unset while the screen finishes.
        mOptions = DisplayImageOptionsUtil.getPersonImageOptions(this);
        inflater = LayoutInflater.from(this);
        taker = new PhotoTaker(this);

        return true;
    }

    @Override
    protected void initNavigationBar() {
        getToolbar().setTitle("完善资料");
        createBackView();
        // The item is added with id 1, and the click listener checks that id before starting the
        // submit chain.
        MenuItem menuItem = getToolbar().addTextMenuItem(0, 1, 1, "完成");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Order of the submit chain: local name rules, then the asynchronous server
                    // name check, then checkParams (which re-reads the name and also requires a
                    // selected market), then the upload and registration. Each step only continues
                    // on success.
                    userName = nickEt.getText().toString().trim();
                    if (InputMsgCheckManager.checkUserName(mActivity, userName)) {
                        checkUserName(userName, new OnCheckUserNameListener() {
                            @Override
                            public void checkUserNameSuccess() {
                                if (checkParams()) {
                                    uploadHeadImg();
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        changeHeadView = findViewByIdInLibrary("filluser_head");
        sexLayout = findViewByIdInLibrary("filluser_sex_layout");
        sexTv = (TextView) findViewByIdInLibrary("filluser_sex_tv");
        nickEt = (EditText) findViewByIdInLibrary("filluser_nick_tv");
        avatarIv = (RoundedImageView) findViewByIdInLibrary("filluser_avatar_iv");
        marketGridLayout = (FlowLayout) findViewByIdInLibrary("markets_container");
        cameraIconView = findViewByIdInLibrary("camera_icon");
        // Maps the stored key back to its label. For "M" the index is 0 and "男" is shown, while
        // "U" gives -1 and the text is left unchanged.
        int sexIndex = ArrayUtils.indexOf(mGenderKeyAry, sex);
        if (sexIndex != -1 && mGenderAry.length > sexIndex) {
            sexTv.setText(mGenderAry[sexIndex]);
        }
        if (!TextUtils.isEmpty(userName)) {
            nickEt.setText(userName);
        }
        // A prefilled avatar is loaded from its URL and the camera hint is hidden. Without one,
        // the hint stays visible to invite a photo.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, avatarIv, DisplayImageOptionsUtil.getPersonImageOptions(this));
            cameraIconView.setVisibility(View.GONE);
        } else {
            cameraIconView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initEvent() {
        // Both views route to onClick. Any click that is not on sexLayout opens the photo-source
        // dialog.
        changeHeadView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener() {
            @Override
            public boolean OnCropFinsh(String imgPaths, Uri uri) {
                // inJustDecodeBounds is false, so decodeFile returns real pixels for the preview
                // rather than only the dimensions. The path is kept for uploading, and avatar is
                // cleared so a prefilled remote URL is not sent in place of the new photo.
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPaths, option);
                avatarIv.setImageBitmap(bitmap);
                cameraIconView.setVisibility(View.GONE);
                imgPath = imgPaths;
                avatar = null;
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        getMarketsList();
    }

    @Override
    public void onClick(View v) {
        if (v == sexLayout) {
            // Stays -1 when the current key is unknown. AlertDialog treats -1 as no checked item.
            int select = -1;
            try {
                select = ArrayUtils.indexOf(mGenderKeyAry, sex);
            } catch (Exception e) {
            }

            mGenderAlertDialog = DialogBuilderUtils.build(this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(
                            mGenderAry,
                            select,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which indexes both parallel arrays, so the stored key and
                                    // the shown label always come from the same position.
                                    sex = mGenderKeyAry[which];
                                    sexTv.setText(mGenderAry[which]);
                                    dialog.cancel();
                                }
                            }).setNegativeButton("取消", null).create();
            mGenderAlertDialog.show();
        } else {
            doShowDialog();
        }
    }

    /**
     * Re-reads the trimmed nickname so the request uses exactly what was checked. It then requires
     * the name rules to pass and at least one market to be selected in marketList.
     */
    private boolean checkParams() {
        userName = nickEt.getText().toString().trim();
        return InputMsgCheckManager.checkUserName(this, userName)
                && InputMsgCheckManager.checkSelectMarket(this, marketList);
    }

    private void uploadHeadImg() {
        // The loading dialog covers both paths. It stays up through registration and is replaced
        // by a success or failure message.
        tipDialog.showLoadingDialog("注册中..");
        // With no cropped photo, registration goes straight ahead with avatar as it stands: the
        // third-party URL, or null when none was given.
        if (TextUtils.isEmpty(imgPath)) {
            if (type == TYPE_PHONE_LOGIN_REQUEST) {
                phoneRegister();
            } else {
                thirdPartyRegister();
            }
        } else {
            // The same object key is used both to request the upload token and as the upload's
            // name, so the token matches the stored file. The unique id keeps each device's avatar
            // under its own key.
            final String key = "avatar/" + AndroidUtils.getUniqueID() + ".jpg";
            UserApiClient.getQiNiuToken(this, "youbiquan", key, new ResponseListener<DataResponse<List<String>>>() {
                @Override
                protected void onSuccess(DataResponse<List<String>> response) {
                    // The token is taken as the first element of the returned list. An empty or
                    // missing list counts as an upload failure.
                    if (response.success() && !CollectionsUtils.isEmpty(response.getData()) && response.getData().size() > 0) {
                        File img = new File(imgPath);
                        String token = response.getData().get(0);
                        mUploadManager.put(img, key, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                                        if (info.isOK()) {
                                            tipDialog.showLoadingDialog("注册中..");
                                            // The stored avatar URL is a fixed host prefix
                                            // followed by the object key. For example, a key of
                                            // avatar/x.jpg yields the prefix plus avatar/x.jpg,
                                            // which is then sent in the register request.
                                            avatar = "http://pic.example/" + key;
                                            if (type == TYPE_PHONE_LOGIN_REQUEST) {
                                                phoneRegister();
                                            } else {
                                                thirdPartyRegister();
                                            }
                                        } else {
                                            // Token failure, an empty token list and a failed
                                            // upload all end here with the same message, and no
                                            // registration request is sent.
                                            tipDialog.showFail("上传头像失败");
                                        }
                                    }
                                }, null);
                    } else {
                        tipDialog.showFail("上传头像失败");
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    tipDialog.showFail("上传头像失败");
                }
            });
        }
    }

    private void getMarketsList() {
        // Requests the market list with the "cache_else_network" policy string. A failed response
        // only shows its message, leaving marketList unset.
        UserApiClient.getMarketList(this, "cache_else_network", new ResponseListener<DataResponse<List<Market>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Market>> response) {
                if (!response.success()) {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                } else {
                    List<Market> exchangesList = response.getData();
                    // marketList is rebuilt on each successful response. Each market is wrapped in
                    // a BisMarketModel, and markets whose popular flag passes
                    // OwnUtils.isMarketPopular start out selected.
                    marketList = new ArrayList<BisMarketModel>();
                    if (exchangesList != null) {
                        for (int i = 0; i < exchangesList.size(); i++) {
                            BisMarketModel bisMarketModel = new BisMarketModel();
                            MarketPriceHD marketPriceHD = new MarketPriceHD();
                            marketPriceHD.setMarketInfo(exchangesList.get(i));
                            bisMarketModel.setMarketPriceHD(marketPriceHD);
                            bisMarketModel.setIsSelected(OwnUtils.isMarketPopular(exchangesList.get(i).getPopularFlag()));
                            marketList.add(bisMarketModel);
                        }
                    }
                    refreshMarketContainer();
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                super.onFail(error);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    public void thirdPartyRegister() {
        StringBuilder marketIdSb = new StringBuilder();
        // Joins the ids of the selected markets with commas. A comma is added only once the
        // builder is non-empty, so selected ids 3 and 7 produce "3,7" with no leading comma.
        for (int i = 0; i < marketList.size(); i++) {
            if (marketList.get(i).isSelected()) {
                if (!TextUtils.isEmpty(marketIdSb)) {
                    marketIdSb.append(",");
                }
                marketIdSb.append(IntegerUtils.parseToStr(marketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }

        // Overwrites the third-party request with what the user finally chose, replacing the
        // values it was prefilled with.
        thirdPartyLoginRequest.setAvatarUrl(avatar);
        thirdPartyLoginRequest.setSex(sex);
        thirdPartyLoginRequest.setUserName(userName);
        thirdPartyLoginRequest.setExchangesSeq(marketIdSb.toString());

        UserApiClient.regiserThirdParty(this, thirdPartyLoginRequest, new ResponseListener<DataResponse<LoginResult>>() {
            @Override
            public void onSuccess(DataResponse<LoginResult> response) {
                if (response.success()) {

                    // A success response still counts as failed unless it carries a login result
                    // with a business user and a user. Those values are read unchecked below.
                    if (response.getData() == null
                            || response.getData().getBizUser() == null
                            || response.getData().getBizUser().getUser() == null) {
                        tipDialog.showFail("注册失败");
                    } else {
                        BizUser bizUser = response.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();

                        // Stores the login token and the user's rongtoken, then the user record.
                        // This must happen before the broadcasts so listeners see a logged-in
                        // state.
                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        UserPrefManager.saveInfo(mActivity, response.getData().getBizUser().getUser());

                        tipDialog.showSuccess("注册成功");

                        // Tells other screens tagged for registration to finish, then announces a
                        // login with is_register set to true. After that, the recommended-user
                        // screen is started by the action name held in a string resource.
                        Intent finishIntent = new Intent("action_finish_activity");
                        finishIntent.putExtra("bundle_finish_tag", "tag_finish_for_register");
                        localBroadcast.sendBroadcast(finishIntent);

                        Intent loginSuccessIntent = new Intent("action_login_success");
                        loginSuccessIntent.putExtra("is_register", true);
                        localBroadcast.sendBroadcast(loginSuccessIntent);


                        ActivityDelayActionUtils.delayStartActivity(mActivity,
                                new Intent(getString(ResourceIdUtils.getStringId(mActivity, "base_action_RecommendedUserActivity"))), true);
                    }
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            public void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });

    }

    private void refreshMarketContainer() {
        // Clears the container before adding rows, so repeated responses do not duplicate the
        // market chips.
        marketGridLayout.removeAllViews();
        if (!CollectionsUtils.isEmpty(marketList)) {
            for (int i = 0; i < marketList.size(); i++) {
                addMarketItem(marketList.get(i));
            }
        }
    }

    private void addMarketItem(final BisMarketModel bisMarketModel) {
        View rowItem = inflater.inflate(ResourceIdUtils.getLayoutId(mActivity, "app_row_market_simple_item"), null);
        final TextView marketTv = (TextView) rowItem.findViewById(ResourceIdUtils.getViewId(mActivity, "market_name"));
        marketTv.setText(bisMarketModel.getMarketPriceHD().getMarketInfo().getShortName());
        marketGridLayout.addView(rowItem);
        marketTv.setSelected(bisMarketModel.isSelected());
        marketTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected markets to stop the last one from being deselected. If only
                // one is selected and it is tapped, a toast is shown and nothing changes, which
                // keeps checkSelectMarket satisfiable.
                int count = 0;
                for (int i = 0; i < marketList.size(); i++) {
                    if (marketList.get(i).isSelected()) count++;
                }
                if (count == 1 && bisMarketModel.isSelected()) {
                    ToastUtils.showMsgByShort(mActivity, "至少选择一个版块");
                } else {
                    // The view and the model both flip from the model's old state: the view is set
                    // to the negated value first, and then the model is toggled to match.
                    marketTv.setSelected(!bisMarketModel.isSelected());
                    bisMarketModel.setIsSelected(bisMarketModel.isSelected() ? false : true);
                }
            }
        });
    }

    private void phoneRegister() {
        // Builds the same comma-separated market id list as thirdPartyRegister, for example "3,7"
        // for two selected markets.
        StringBuilder marketIdSb = new StringBuilder();
        for (int i = 0; i < marketList.size(); i++) {
            if (marketList.get(i).isSelected()) {
                if (!TextUtils.isEmpty(marketIdSb)) {
                    marketIdSb.append(",");
                }
                marketIdSb.append(IntegerUtils.parseToStr(marketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }

        // The phone request receives the avatar, name, gender and markets. Its remaining fields
        // come from the earlier registration step.
        phoneRegisterRequest.setAvatarUrl(avatar);
        phoneRegisterRequest.setUserName(userName);
        phoneRegisterRequest.setSex(sex);
        phoneRegisterRequest.setExchangesSeq(marketIdSb.toString());

        UserApiClient.registerWithPhone(this, phoneRegisterRequest, new ResponseListener<DataResponse<LoginResult>>() {

            @Override
            protected void onSuccess(DataResponse<LoginResult> response) {
                if (response.success()) {
                    // The same result checks and success steps as the third-party path: save the
                    // login data, broadcast the finish and login events, and open the
                    // recommended-user screen.
                    if (response.getData() == null
                            || response.getData().getBizUser() == null
                            || response.getData().getBizUser().getUser() == null) {
                        tipDialog.showFail("注册失败");
                    } else {
                        BizUser bizUser = response.getData().getBizUser();
                        String rongToken = bizUser.getUser().getRongtoken();

                        UserPrefManager.saveLoginInfo(mActivity, response.getData().getToken(), rongToken);
                        UserPrefManager.saveInfo(mActivity, bizUser.getUser());

                        tipDialog.showSuccess("注册成功");

                        Intent finishIntent = new Intent("action_finish_activity");
                        finishIntent.putExtra("bundle_finish_tag", "tag_finish_for_register");
                        localBroadcast.sendBroadcast(finishIntent);

                        Intent loginSuccessIntent = new Intent("action_login_success");
                        loginSuccessIntent.putExtra("is_register", true);
                        localBroadcast.sendBroadcast(loginSuccessIntent);

                        ActivityDelayActionUtils.delayStartActivity(mActivity,
                                new Intent(getString(ResourceIdUtils.getStringId(mActivity, "base_action_RecommendedUserActivity"))), true);

                    }
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }

    /**
     * Server-side name check. The listener runs only when the response reports success. Otherwise
     * the server message is toasted, and a network error gets a generic toast, so the submit chain
     * simply stops.
     */
    private void checkUserName(String userName, final OnCheckUserNameListener listener) {
        UserApiClient.checkUserName(this, userName, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    if (listener != null) {
                        listener.checkUserNameSuccess();
                    }
                } else {
                    ToastUtils.showMsgByShort(mActivity, response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                ToastUtils.showNetError(mActivity);
            }
        });
    }

    /**
     * Created on first use and then reused, so later taps only show the same dialog again.
     */
    private SlideFromBottomDialog pDialog;

    public void doShowDialog() {
        if (pDialog != null) {
            pDialog.show();
            return;
        }
        ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
        SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
        uiBM1.setText("立即拍照");
        SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
        uiBM2.setText("相册导入");
        uiBtns.add(uiBM1);
        uiBtns.add(uiBM2);
        pDialog = new SlideFromBottomDialog(this, "修改头像", ResourceIdUtils.getColorId(mActivity,"common_desc"), uiBtns);
        pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {

            @Override
            public void onClickPb(int position) {
                // Positions follow the order the buttons were added: 0 is take photo, 1 is pick
                // from album.
                switch (position) {
                    case 0:
                        // 拍照
                        taker.doImageCapture();
                        break;

                    case 1:
                        // 相册导入
                        taker.doPickImage();
                        break;

                    default:
                        break;
                }
                // Dismissed after any choice. The photo result arrives later through
                // onActivityResult.
                pDialog.dismiss();

            }
        });
        pDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to PhotoTaker, which handles the capture or pick and the
        // cropping and then calls the crop listener set in initEvent.
        taker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for checkUserName, called only when the server accepts the name.
     */
    public interface OnCheckUserNameListener {
        void checkUserNameSuccess();
    }
}
