/*
 * Shows one trusteeship order's trade result and, depending on the open mode, lets the provider
 * submit the delivered quantity, a remark and proof pictures, or lets the buyer confirm the
 * result. Mode 0 is editable, mode 1 is read-only, and mode 2 is read-only with a buyer-confirm
 * button. The order is loaded once in initData and cached in mBizOrder. Quantity edits recompute
 * the settlement figures through updateRefundInformation. On submit, local pictures are uploaded
 * one at a time with the Qiniu UploadManager, their URLs are joined into resultUrls, and the order
 * is then sent with TrusteeshipApiClient.uploadBaotuoResult.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.velnorel.base.adapter.PicDragTableController;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.model.ImageModel;
import com.velnorel.base.model.SendPicModel;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.photo.PhotoPreviewActivity;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.base.utils.DialogBuilderUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.common.utils.L;
import com.velnorel.common.utils.StringUtils;
import com.velnorel.trusteeship.R;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.store.entity.BizOrder;
import com.zx.datamodels.store.entity.Order;
import com.zx.datamodels.store.entity.OrderProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TrusteeshipOrderTradeResultFragment extends DragTableViewFragment<SendPicModel> {
    /**
     * Only this first half goes through String.format; DESC_TEXT_LAST is appended afterwards, so
     * its leading % is kept as a literal percent sign rather than read as a format specifier.
     */
    private static final String DESC_TEXT="(扣除%.1f";
    private static final String DESC_TEXT_LAST="%手续费,示例平台按照此金额给您打款,结算该订单)";
    /**
     * Request code shared by the photo picker and the photo preview, so customOnActivityResult
     * handles both results the same way.
     */
    private static final int REQUEST_CODE_EDIT_IMG = 100;
    @ViewInject("trusteeship_order_detail_main_view")
    private LinearLayoutFitSysWin rootView;
    @ViewInject("dragScrollView")
    private ScrollView scrollView;

    @ViewInject("trusteeship_order_product_name")
    private TextView productNameTv;
    @ViewInject("trusteeship_order_product_price")
    private TextView productPriceTv;
    @ViewInject("trusteeship_order_product_quantity")
    private TextView productQuantityTv;
    @ViewInject("trusteeship_order_total_tv")
    private TextView totalAmountTv;
    @ViewInject("trusteeship_order_charge_fee")
    private TextView chargeFeeTv;//手续费
    @ViewInject("trusteeship_order_charge_rate_desc_tv")
    private TextView chargeRateDescTv;//手续费比例说明

    @ViewInject("trusteeship_upload_title")
    private TextView uploadTitle;
    @ViewInject("trusteeship_upload_title_desc")
    private TextView titleDescTitle;

    @ViewInject("trusteeship_order_delivery_quantity_tv")
    private EditText deliveryAmountTv;//提交入库数量
    @ViewInject("trusteeship_order_delivery_turn_over_tv")
    private TextView turnOverTv;
    @ViewInject("trusteeship_order_turn_over_wrapper")
    private View turnOverWrapper;
    @ViewInject("trusteeship_order_delivery_give_seller_tv")
    private TextView giveSellerTv;
    @ViewInject("trusteeship_order_fee_wrapper")
    private View feeWrapper;
    @ViewInject("trusteeship_order_refund_to_buyer_tv")
    private TextView refundMoneyTv;
    @ViewInject("trusteeship_order_result_seller_remark_tv")
    private EditText sellerRemark;

    @ViewInject("trusteeship_order_refund_apply_button_wrapper")
    private View confirmButtonView;
    @ViewInject("trusteeship_order_refund_apply_button")
    private TextView confirmButton;

    @ViewInject("trusteeship_order_buyer_confirm")
    private TextView buyerConfirmButton;


    @ViewInject("trusteeship_order_result_seller_remark_wrapper")
    private View reasonWrapperLayout;

    private LayoutInflater mInflater;
    /**
     * Open mode read from the arguments: 0 editable submission, 1 read-only, 2 read-only plus
     * buyer confirm; any other value leaves the default layout state.
     */
    private int mode;
    private long orderId;
    /**
     * Set only by refreshView once the detail request succeeds; the submit, confirm and refund
     * code reads it afterwards.
     */
    private BizOrder mBizOrder;
    private Handler mHandler = new Handler();

    private PicDragTableController mController;
    /**
     * Upper bound on pictures; the add-picture placeholder is appended only while the list is
     * below this size.
     */
    private int maxCount = 9;
    /**
     * Non-empty picture paths or URLs in display order, rebuilt on every submit; the upload
     * indices below all refer to positions in this list.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Upload keys, one per local picture at first; after tokens arrive, an empty entry is inserted
     * at each remote-URL position so indices line up with picList.
     */
    private List<String> picKeyList = new ArrayList<>();
    private UploadManager mUploadManager;
    /**
     * Upload tokens from the server, aligned with picKeyList by the same empty-entry insertion.
     */
    private List<String> picTokenList = new ArrayList<>();
    /**
     * Indices in picList whose entries already start with "http" and so need no upload.
     */
    private List<Integer> picTempList = new ArrayList<>();
    /**
     * Comma-joined final picture URLs built during upload and stored as the order's seller remark
     * pictures.
     */
    private StringBuilder resultUrls = new StringBuilder();
    /**
     * Packs the order id and open mode into the arguments bundle; initStatus reads them back under
     * the same two keys.
     */
    public static TrusteeshipOrderTradeResultFragment newInstance(long orderId, int mode) {
        TrusteeshipOrderTradeResultFragment instance = new TrusteeshipOrderTradeResultFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_order_id",orderId);
        bundle.putInt("extra_open_mode",mode);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "trusteeship_order_trading_result_fragment");
    }
    @Override
    protected boolean hideTitleBar() {
        return true;
    }
    @Override
    protected boolean initStatus() {
        Bundle bundle = getArguments();
        // Without arguments, orderId and mode keep their defaults of 0, which means editable mode.
        if (bundle != null) {
            orderId = bundle.getLong("extra_order_id");
            mode = bundle.getInt("extra_open_mode");
        }
        mUploadManager = new UploadManager();
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        String callingActivity = getActivity().getCallingActivity().getShortClassName();
               System.out.println(callingActivity);


                // Binds every @ViewInject field from mainView; the listeners and visibility
                // changes below rely on these fields being set.
                ViewInjectUtils.inject(this, mainView);

        // 注意，一定要设置！！！
       BG_OFFSET = DipUtils.dip2px(getActivity(), 5.0F);
        dragTableLayout.initSize(screenWidth, -1, 5, 0);
        mController = new PicDragTableController(this, true);
        dragTableLayout.setController(mController);
        // In editable mode the list starts with only an ignored placeholder entry, which clickItem
        // treats as the add-picture button.
        if(mode==0){
            mController.setIsEditable(true);
            List<SendPicModel> sendPicList = new ArrayList<>();
            SendPicModel addPicModel = new SendPicModel();
            addPicModel.setIgnored(true);
            sendPicList.add(addPicModel);
            mController.notifyDataSetChanged(sendPicList);
            confirmButtonView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }else if(mode==1){
            //只读模式，不能编辑
            confirmButtonView.setVisibility(View.INVISIBLE);
            mController.setIsEditable(false);
            // Dragging is switched off so read-only pictures cannot be reordered.
            mDragScrollView.setIsDragable(false);
            uploadTitle.setText("托管结果凭证");
            titleDescTitle.setVisibility(View.GONE);

        }else if(mode==2){
            mController.setIsEditable(false);
            mDragScrollView.setIsDragable(false);
            confirmButtonView.setVisibility(View.VISIBLE);
            buyerConfirmButton.setVisibility(View.VISIBLE);
            uploadTitle.setText("托管结果凭证");
            titleDescTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the buyer button, in mode 2, after the order has loaded; other clicks
        // fall through with no effect.
        if(v==buyerConfirmButton&&mode==2&&mBizOrder!=null){
            DialogBuilderUtils.build(getActivity()).setTitle("确认").setMessage("确认后,订单将被完成,相关款项将打给包托商").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLoadingView();
                    // Sends the loaded order for confirmation; the loading view is hidden in
                    // onFinish, whatever the outcome.
                    TrusteeshipApiClient.buyerConfirmSuccess(getActivity(),mBizOrder.getOrder(),new ResponseListener<Response>(){
                        @Override
                        protected void onSuccess(Response response) {
                            // The response can arrive after the fragment has left its activity, so
                            // no dialog is built without one.
                            if(getActivity()!=null){
                                if(response.getCode()==0){
                                    DialogBuilderUtils.build(getActivity()).setTitle("确认包托结果成功").setMessage(response.getMsg()).setPositiveButton("确定",new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Tells listeners that the order changed, then returns
                                            // result code 1 to the caller before closing.
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                                            getActivity().setResult(1);
                                            getActivity().finish();
                                        }
                                    }).show();

                                }else{
                                    DialogBuilderUtils.build(getActivity()).setTitle("确认包托结果失败").setMessage(response.getMsg()).setPositiveButton("确定",new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                }


                            }
                        }
                        @Override
                        protected void onFinish() {
                            hideLoadingView();
                        }
                    });
                }
            }).show();

        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Keeps the remark box visible: when the keyboard opens while the remark has focus, the
        // view scrolls to the remark wrapper, and when it closes, it scrolls back to the top.
        rootView.setOnkeyboardShowListener(new OnKeyboardShowListener() {
            @Override
            public void keyboardChange(boolean isShow) {
                if (isShow && sellerRemark.isFocused()) {
                    // The target offset is read now, and the scroll itself is posted to the
                    // handler so it runs after this callback returns.
                    final int topY = reasonWrapperLayout.getTop();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, topY);
                        }
                    });
                } else if (sellerRemark.isFocused()) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
        // Every edit of the delivered quantity recomputes the settlement figures.
        deliveryAmountTv.addTextChangedListener(AmountChangeWatcher);
        confirmButton.setOnClickListener(clickConfirmListener);
        buyerConfirmButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The loading view stays up until loadOrderDetail's onFinish hides it, on success or
        // failure.
        showLoadingView();
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        TrusteeshipApiClient.getOrderDetail(getActivity(), orderId,new ResponseListener<DataResponse<BizOrder>>(){
            @Override
            protected void onSuccess(DataResponse<BizOrder> data) {
                // On an unsuccessful response the view is not refreshed and mBizOrder stays null,
                // so submit and confirm do nothing.
                if(data.success()){
                    refreshView(data.getData());
                }
            }
            @Override
            protected void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * Fills the views from the loaded order. Only the first order product is used for name, price
     * and quantities, and mBizOrder is set before updateRefundInformation, which reads it.
     */
    protected void refreshView(BizOrder bizOrder) {
        if (getActivity() == null) return;
        if (bizOrder == null) return;
        mBizOrder = bizOrder;
        final Order order = bizOrder.getOrder();
        if(mode==1){
            deliveryAmountTv.setEnabled(false);
            sellerRemark.setEnabled(false);
            confirmButton.setVisibility(View.INVISIBLE);
        }
        if(mode==2){
            deliveryAmountTv.setEnabled(false);
            sellerRemark.setEnabled(false);
        }
        Long userID=UserPrefManager.getUserId(getContext());
        // When the signed-in user owns the order, the pending-payment and fee rows are hidden.
        if(userID!=null&&userID.equals(order.getUserId())){
            turnOverWrapper.setVisibility(View.GONE);//待收款
            feeWrapper.setVisibility(View.GONE);//手续费
        }
        if(order.getOrderType().equals(Order.OrderTypeDef.PAY_YOUSELF)){
            turnOverWrapper.setVisibility(View.GONE);//待收款
            feeWrapper.setVisibility(View.GONE);//手续费
        }
        // Example: a charge rate of 0.5 becomes "(扣除0.5" followed by the literal text of
        // DESC_TEXT_LAST, which starts with a percent sign.
        String rate=String.format(DESC_TEXT,order.getChargeRate())+DESC_TEXT_LAST;
        chargeRateDescTv.setText(rate);

        OrderProduct orderProduct = order.getOrderProducts().get(0);
        productNameTv.setText(orderProduct.getProductName());
        productPriceTv.setText(String.valueOf(orderProduct.getProductPrice()));
        productQuantityTv.setText(String.valueOf(orderProduct.getProductQuantity()));
        chargeFeeTv.setText(String.valueOf(order.getChargeFee()));
        // Shows the quantity saved earlier if there is one, otherwise the ordered quantity.
        // Setting this text also fires AmountChangeWatcher, which runs updateRefundInformation.
        if(orderProduct.getDeliveryQuanlity()!=null){
              deliveryAmountTv.setText(String.valueOf(orderProduct.getDeliveryQuanlity()));

        }else{
            deliveryAmountTv.setText(String.valueOf(orderProduct.getProductQuantity()));
        }
        sellerRemark.setText(order.getSellerRemark());

        updateRefundInformation();

        // Pictures are stored as one comma-separated string; each part becomes a list entry in
        // stored order.
        String buyerRemarkPictures = order.getSellerRemarkPictures();
        if (!TextUtils.isEmpty(buyerRemarkPictures)) {
            String [] pics=buyerRemarkPictures.split(",");
            List<SendPicModel> sendPicModels = new ArrayList<>();
            for (int i = 0; i < pics.length; i++) {
                SendPicModel sendPicModel = new SendPicModel();
                sendPicModel.setFile(pics[i]);
                sendPicModels.add(sendPicModel);
            }
            // Only editable mode gets the add-picture placeholder appended after the stored
            // pictures.
            if(mode==0){
                addAddPicBtn(sendPicModels);
            }
            mController.notifyDataSetChanged(sendPicModels);

            // The stored paths are also added to the shared MutilPhotoUtil.selectImg list;
            // onDestroy clears it.
            MutilPhotoUtil.selectImg.addAll(new ArrayList<>(Arrays.asList(pics)));
        }
    }
    /**
     * Derives the settlement figures from the order total and the delivered value. Example: total
     * 100, price 10, delivered 8 gives delivered value 80, refund 20, and a provider payment of 80
     * minus the charge fee.
     */
    protected void updateRefundInformation(){
        final Order order = mBizOrder.getOrder();
        totalAmountTv.setText(DoubleUtils.parseTo2Float(order.getOrderTotal()));
        turnOverTv.setText(DoubleUtils.parseTo2Float(realMoney().doubleValue()));
        refundMoneyTv.setText(DoubleUtils.parseTo2Float(order.getOrderTotal()-realMoney()));
        // total − (total − real) − fee simplifies to real − fee, the amount after the charge fee
        // is taken from the delivered value.
        double giveBuyer=order.getOrderTotal()-(order.getOrderTotal()-realMoney())-order.getChargeFee();
        giveSellerTv.setText(DoubleUtils.parseTo2Float(giveBuyer));

        // Submitting is blocked and the button greyed out when the delivered value exceeds what
        // the buyer paid.
        if(realMoney()>order.getOrderTotal()){
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.focused_gray));
        }else{
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }
    /**
     * Delivered value is the quantity typed in times the first product's price; it parses the
     * field text on each call.
     */
    private Double realMoney(){
        final String realAmount = deliveryAmountTv.getText().toString();
        int amount=Integer.valueOf(realAmount);
        return amount*mBizOrder.getOrder().getOrderProducts().get(0).getProductPrice();
    }



    /**
     * Copies the entered quantity and remark into the cached order before upload. It returns an
     * empty string on success, or an error text when no order has been loaded.
     */
    private String updateOrderEntity(){
        String  errorInfo="";
        if(mBizOrder==null){
            errorInfo="订单不存在";
        }else{
            Integer deliveryAmount=Integer.valueOf(deliveryAmountTv.getText().toString());
           Order order =mBizOrder.getOrder();
            OrderProduct product = mBizOrder.getOrder().getOrderProducts().get(0);
            product.setDeliveryQuanlity(deliveryAmount);

            mBizOrder.getOrder().setSellerRemark(sellerRemark.getText().toString());

        }

        return errorInfo;
    }



    /**
     * Reacts only once editing is done, and skips the recomputation while the field is empty, so
     * realMoney is not asked to parse empty text.
     */
    private TextWatcher AmountChangeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            final String input = s.toString();
            if (StringUtils.isEmpty(input)){

            }else{
                updateRefundInformation();
            }

        }
    };

    @Override
    protected void clickItem(int position, View view) {
        // In read-only modes every entry, the empty ones included, becomes an ImageModel, so the
        // tapped position still lines up with the viewer's list.
        if (mode == 1 || mode == 2) {
            ArrayList<ImageModel> pics = new ArrayList<>();
            for(int i = 0; i < mController.getEntityList().size(); i++) {
                ImageModel imageModel = new ImageModel();
                String file=mController.getEntityList().get(i).getFile();
                if(!TextUtils.isEmpty(file)){
                    if(file.startsWith("http")){
                        imageModel.setUrl(file);
                    }else{
                        imageModel.setUrl("file://"+file);
                    }
                }
                pics.add(imageModel);
            }
            ShowPicsActivity.enterActivity(getActivity(), pics, position,null);
        } else {
            // Tapping the placeholder opens the picker, which is limited to maxCount; tapping a
            // real picture opens the preview with all non-empty paths.
            if (mController.getItem(position).isIgnored())
                PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
            else {
                ArrayList<String> urls = new ArrayList<>();
                for(int i = 0; i < mController.getEntityList().size(); i++) {
                    String file=mController.getEntityList().get(i).getFile();
                    if(!TextUtils.isEmpty(file)) {
                        urls.add(file);
                    }
                }

                PhotoPreviewActivity.enterActivityForResult(getActivity(), urls, position, maxCount,REQUEST_CODE_EDIT_IMG);
            }
        }
    }


    @Override
    protected View setWindowView() {
        // Inflates the floating view that follows the finger while a picture is dragged.
        mInflater = LayoutInflater.from(getActivity());
        return mInflater.inflate(R.layout.app_send_view_photo_item, null);
    }

    @Override
    protected void refreshWindowView(View view, ViewAttr<SendPicModel> viewAttr, WindowManager.LayoutParams layoutParams) {
        // The floating window is the item size plus BG_OFFSET on each side; for example, a 200 px
        // wide item with a 10 px offset gives 220 px.
        mWindowLayoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
        mWindowLayoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;

        ImageView imgView = (ImageView) view.findViewById(R.id.photo_iv);
        // Same rule as clickItem: URLs starting with "http" load directly, and anything else is
        // treated as a local file path.
        if(viewAttr.getModel().getFile()!=null&&viewAttr.getModel().getFile().startsWith("http")){
            ImageLoader.getInstance().displayImage(viewAttr.getModel().getFile(),imgView, DisplayImageOptionsUtil.getNormalImageOptions());
        }else{
            ImageLoader.getInstance().displayImage("file://"+viewAttr.getModel().getFile(),imgView, DisplayImageOptionsUtil.getNormalImageOptions());
        }

    }

    @Override
    protected void pressedChangeBackground(View view) {

    }

    @Override
    protected void touchUpChangeBackground(View view) {

    }

    @Override
    protected void listChanged(int fromIndex, int toIndex) {

    }


    /**
     * Public entry point for picker and preview results. The returned list replaces the current
     * entries instead of being appended, and an empty result only redraws the existing list.
     */
    public void customOnActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_IMG && data != null) {
                List<String> pics = (List) data.getSerializableExtra("result_photos");
                if (!CollectionsUtils.isEmpty(pics)) {
                    List<SendPicModel> sendPicList = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        SendPicModel sendPicModel = new SendPicModel();
                        sendPicModel.setFile(pics.get(i));
                        sendPicList.add(sendPicModel);
                    }
                    // The placeholder is appended again only in editable mode, so the user can
                    // keep adding pictures until maxCount is reached.
                    if(mode==0){
                        addAddPicBtn(sendPicList);

                    }
                    mController.notifyDataSetChanged(sendPicList);
                } else {
                    mController.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Appends an ignored placeholder when the list is below maxCount and its last entry is not
     * already a placeholder, so at most one add button is shown.
     */
    private void addAddPicBtn(List<SendPicModel> sendPicList) {
        if (sendPicList.size() >= 0 && sendPicList.size() < maxCount &&
                !sendPicList.get(sendPicList.size() - 1).isIgnored()) {
            SendPicModel addPicModel = new SendPicModel();
            addPicModel.setIgnored(true);
            sendPicList.add(addPicModel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared selection list filled in refreshView so the next picture screen
        // starts without these entries.
        MutilPhotoUtil.selectImg.clear();
    }
    /**
     * Starts submission: collects the picture paths, asks the server for upload tokens for local
     * files only, and then uploads in order. Every path ends in uploadBaotuoResult, except when
     * tokens or an upload fail.
     */
    private void prepareUploadBaotuoResult() {
        if (mBizOrder == null) return;
        tipDialog.showLoadingDialog("提交中..");
        // 这里只是上传包托商结果

        picList.clear();
        // All upload state is reset so a retried submit starts from empty lists and an empty URL
        // string.
        picKeyList.clear();
        picTokenList.clear();
        picTempList.clear();
        resultUrls.delete(0,resultUrls.length());

        List<SendPicModel> picModelList = mController.getEntityList();
        if (!CollectionsUtils.isEmpty(picModelList)) {
            for (int i = 0; i < picModelList.size(); i++) {
                if(!TextUtils.isEmpty(picModelList.get(i).getFile())) {
                    picList.add(picModelList.get(i).getFile());
                }
            }
            // Example: picList [local A, http B, local C] gives two keys for A and C and records
            // index 1 in picTempList.
            for (int i = 0; i < picList.size(); i++) {
                if (!picList.get(i).startsWith("http")) {
                    picKeyList.add("trusteeship/" + AndroidUtils.getUniqueID() + ".jpg");
                }else{
                    picTempList.add(i);
                }
            }
            // When every picture is already remote, the URLs are joined directly and no token
            // request is made.
            if (CollectionsUtils.isEmpty(picKeyList)) {
                //没有需要上传的图片
                for(int i=0;i<picList.size();i++){
                    if(!TextUtils.isEmpty(resultUrls)){
                        resultUrls.append(",");
                    }
                    resultUrls.append(picList.get(i));
                }
                uploadBaotuoResult();
                return;
            }
            // One token is requested per key in picKeyList; the tokens are expected back in the
            // same order.
            UserApiClient.getQiNiuToken(getActivity(), "youbiquan", picKeyList, new ResponseListener<DataResponse<List<String>>>() {
                @Override
                protected void onSuccess(DataResponse<List<String>> response) {
                    if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                        picTokenList.addAll(response.getData());
                        // Inserting an empty key and token at each remote index makes both lists
                        // line up with picList. In the example above, keys [kA, kC] become [kA,
                        // "", kC].
                        for(int i=0;i<picTempList.size();i++){
                            picKeyList.add(picTempList.get(i),"");
                            picTokenList.add(picTempList.get(i),"");
                        }
                        // Uploads run one after another starting at index 0, so resultUrls keeps
                        // the order of picList.
                        uploadSingleFile(0);
                    } else {
                        tipDialog.showFail("上传图片失败");
                    }
                }

                @Override
                protected void onFail(VolleyError error) {
                    tipDialog.showFail("上传图片失败");
                }
            });
        } else {
            // 一般不存在这种情况
            uploadBaotuoResult();
        }
    }
    /**
     * Handles picList[index]: null entries are skipped, remote URLs are appended as they are, and
     * local files are scaled, uploaded and their resulting URL appended. Each path ends in
     * prepareUpLoadNext, except a failed upload.
     */
    private void uploadSingleFile(final int index){
        if(picList.get(index)==null){
            prepareUpLoadNext(index);
        }else if(picList.get(index).startsWith("http")){
            if(!TextUtils.isEmpty(resultUrls)){
                resultUrls.append(",");
            }
            resultUrls.append(picList.get(index));
            prepareUpLoadNext(index);
        }else {
            File img = new File(picList.get(index));
            // A local path that is missing or points to a directory is skipped, so it adds nothing
            // to resultUrls.
            if (!img.exists() || img.isDirectory()) {
                // 这是没首次加载的情况
               prepareUpLoadNext(index);
            } else {
                byte[] bytes = BitmapUtils.scaleBitmapToByte(picList.get(index));
                // The key and token come from the lists aligned in prepareUploadBaotuoResult, so
                // this index must match the picList index.
                mUploadManager.put(bytes, picKeyList.get(index), picTokenList.get(index), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        // A failed upload shows a message and stops the chain; the order is not
                        // submitted and the remaining pictures are not uploaded.
                        if (info.isOK()) {// 上传成功
                            String url = "http://pic.images.example/" + key;
                            if(!TextUtils.isEmpty(resultUrls)){
                                resultUrls.append(",");
                            }
                            resultUrls.append(url);
                            prepareUpLoadNext(index);
                        } else {
                            tipDialog.showFail("上传图片失败");
                            return;
                        }
                    }
                }, null);
            }
        }
    }
    /**
     * Advances the sequential chain; after the last index, the order is submitted with the
     * collected URLs.
     */
    private void prepareUpLoadNext(final int index){
        if (index == picList.size() - 1) {
            uploadBaotuoResult();
        } else {
            uploadSingleFile(index + 1);
        }
    }
    private void uploadBaotuoResult(){
        // The joined URL string is written into the cached order, which already holds the quantity
        // and remark from updateOrderEntity.
        mBizOrder.getOrder().setSellerRemarkPictures(resultUrls.toString());
        TrusteeshipApiClient.uploadBaotuoResult(getActivity(), mBizOrder.getOrder(), new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // Code 0 means success: the order-changed broadcast goes out, the screen returns
                // result 1 and closes, and then the order detail screen is opened.
                if (response.getCode() == 0) {
                    tipDialog.showSuccess(response.getMsg());
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                    getActivity().setResult(1);
                    getActivity().finish();
                    TrusteeshipOrderDetailActivity.enterActivity(getActivity(), mBizOrder.getOrder().getOrderId());
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showFail("提交失败");
            }
        });
    }
    /**
     * Checks the input in order: the quantity must be entered and above zero, and the list must
     * hold more than one entry. A confirmation dialog then copies the form into the order and
     * starts the upload.
     */
    private View.OnClickListener clickConfirmListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(StringUtils.isEmpty(deliveryAmountTv.getText().toString())){
                tipDialog.showFail("入库数量必须填写");
            }else{
                int rukuNumber=Integer.valueOf(deliveryAmountTv.getText().toString());
                if(rukuNumber<=0){
                    tipDialog.showFail("入库数量必须大于0");
                }else if( mController.getEntityList().size()==1){
                    tipDialog.showFail("请上传包托管结果凭证图片");
                }else{
                    DialogBuilderUtils.build(getActivity()).setTitle("确认提交包托结果么").setMessage("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An error text here means no order has been loaded; an error dialog
                            // is shown instead of uploading.
                            String errorTip=updateOrderEntity();
                            if(StringUtils.isEmpty(errorTip)){
                                prepareUploadBaotuoResult();
                            }else{
                                DialogBuilderUtils.build(getActivity()).setTitle("订单信息错误").setMessage("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

                }
            }


        }
    };







}
