/*
 * Lets the buyer enter, or only view, a text remark and a grid of pictures for one trusteeship
 * order, filled from the order detail fetched in initData. The mode argument picks the behaviour:
 * 0 is editable, with a trailing add-picture cell and a confirm button, and 1 is read-only, with
 * taps opening a picture viewer. On confirm, onClick gathers the grid's file paths and asks for
 * upload tokens for the local ones. uploadSingleFile and prepareUpLoadNext then walk the pictures
 * one at a time, building a comma-separated URL string in resultUrls, and uploadBuyerRemark sends
 * it with the remark text. picList, picKeyList, picTokenList and picTempList are shared fields
 * that must stay aligned by index during that chain.
 */
package com.velnorel.trusteeship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velnorel.base.ui.ShowPicsActivity;
import com.velnorel.base.ui.photo.PhotoPreviewActivity;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.base.utils.BitmapUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.base.utils.ResourceIdUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TrusteeshipOrderBuyerRemarkingFragment extends DragTableViewFragment<SendPicModel> {

    @ViewInject("trusteeship_remark_upload")
    private TextView remarkUpload;
    @ViewInject("trusteeship_remark_upload_desc")
    private TextView remarkUploadDesc;
    @ViewInject("trusteeship_order_refund_reason_tv")
    private EditText buyerRemarkEt;
    @ViewInject("trusteeship_order_detail_pay_button")
    private TextView confirmButton;

    private LayoutInflater mInflater;

    private PicDragTableController mController;

    /**
     * One request code serves both the photo picker and the preview screen, so
     * customOnActivityResult handles both results in the same way.
     */
    private static final int REQUEST_CODE_EDIT_IMG = 0x64;

    /**
     * Passed to the picker and preview as their limit, and also caps the grid so the add-picture
     * cell is dropped once this many pictures are present.
     */
    private int maxCount = 9;
    private long orderId;
    /**
     * 0 means editable and 1 means read-only; initView treats any non-zero value as read-only, and
     * initData loads nothing for values other than 0 and 1.
     */
    private int mode;

    /**
     * Set only by refreshView; onClick ignores the confirm button until it is non-null, and
     * uploadBuyerRemark writes the remark into its order before sending.
     */
    private BizOrder mBizOrder;

    /**
     * The argument keys written here are read back by initStatus under the same names.
     */
    public static TrusteeshipOrderBuyerRemarkingFragment newInstance(long order, int mode) {
        TrusteeshipOrderBuyerRemarkingFragment fragment = new TrusteeshipOrderBuyerRemarkingFragment();
        Bundle args = new Bundle();
        args.putLong("extra_order_id", order);
        args.putInt("extra_open_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initStatus() {
        // Without arguments the fields keep their defaults, orderId 0 and mode 0, so the screen
        // opens in editable mode.
        Bundle params = getArguments();
        if (params != null) {
            orderId = params.getLong("extra_order_id");
            mode = params.getInt("extra_open_mode");
        }
        // Created here so uploadSingleFile can reuse one manager for every picture of a
        // submission.
        mUploadManager = new UploadManager();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(getActivity(), "trusteeship_order_buyer_remarking_fragment");
    }

    @Override
    protected void initView() {
        super.initView();
        // Fields marked with ViewInject are null until this call, so it must run before any of
        // them is touched below.
        ViewInjectUtils.inject(this, mainView);
        String shortClassName = getActivity().getCallingActivity().getShortClassName();
        System.out.println(shortClassName);
        // Padding added on every side of the floating drag window in refreshWindowView.
        BG_OFFSET = DipUtils.dip2px(getActivity(), 5);
        dragTableLayout.initSize(screenWidth, -1, 5, 0);
        mController = new PicDragTableController(this, true);
        dragTableLayout.setController(mController);
        // In edit mode the grid starts with one ignored model; clickItem treats an ignored model
        // as the add-picture cell and opens the picker.
        if (mode == 0) {
            mController.setIsEditable(true);
            List<SendPicModel> entityList = new ArrayList<>();
            SendPicModel sendPicModel = new SendPicModel();
            sendPicModel.setIgnored(true);
            entityList.add(sendPicModel);
            mController.notifyDataSetChanged(entityList);
        } else {
            // Read-only mode also turns off dragging and hides the upload hint.
            mController.setIsEditable(false);
            mDragScrollView.setIsDragable(false);
            remarkUploadDesc.setVisibility(View.GONE);
            remarkUpload.setText("托管委托信息");
        }
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both modes show the stored remark; other mode values skip loading and leave the views
        // empty.
        if (mode == 1 || mode == 0) {
            showLoadingView();
            TrusteeshipApiClient.getOrderDetail(getActivity(), orderId, new ResponseListener<DataResponse<BizOrder>>() {
                @Override
                protected void onSuccess(DataResponse<BizOrder> response) {
                    if (response.success()) {
                        refreshView(response.getData());
                    }
                }

                @Override
                protected void onFinish() {
                    hideLoadingView();
                }
            });
        }
    }

    private void refreshView(BizOrder bizOrder) {
        if (bizOrder != null) {
            mBizOrder = bizOrder;
            Order order = bizOrder.getOrder();
            // Read-only mode locks the text field and hides the confirm button, so onClick cannot
            // start a submission.
            if (mode == 1) {
                buyerRemarkEt.setEnabled(false);
                confirmButton.setVisibility(View.INVISIBLE);
            }
            buyerRemarkEt.setText(order.getBuyerRemark());
            String buyerRemarkPictures = order.getBuyerRemarkPictures();
            if (!TextUtils.isEmpty(buyerRemarkPictures)) {
                // A stored value such as "u1,u2" yields two models whose files are those URLs.
                String[] pics = buyerRemarkPictures.split(",");
                List<SendPicModel> sendPicModels = new ArrayList<>();
                for (int i = 0; i < pics.length; i++) {
                    SendPicModel sendPicModel = new SendPicModel();
                    sendPicModel.setFile(pics[i]);
                    sendPicModels.add(sendPicModel);
                }
                // The add cell is appended only when editing; addAddPicBtn also leaves it out when
                // the list is already full.
                if (mode == 0) {
                    addAddPicBtn(sendPicModels);
                }
                mController.notifyDataSetChanged(sendPicModels);
                // The loaded URLs are added to the static MutilPhotoUtil.selectImg list, which
                // lives beyond this fragment and is cleared in onDestroy.
                MutilPhotoUtil.selectImg.addAll(new ArrayList<>(Arrays.asList(pics)));
            }
        }
    }

    /**
     * Relies on resultUrls having been built by onClick or the upload chain. It checks pictures
     * before text, so with both missing only the picture message appears.
     */
    private void uploadBuyerRemark() {
        String remarkTxt = buyerRemarkEt.getText().toString();

        String urls = resultUrls.toString();
        if (StringUtils.isEmpty(urls)) {
            tipDialog.showFail("请上传包托凭证相关资料图片");
        } else if (StringUtils.isEmpty(remarkTxt)) {
            tipDialog.showFail("备注信息必须填写");
        } else {
            // The cached order object is changed in place and then sent whole, so the request
            // carries every other field as loaded.
            mBizOrder.getOrder().setBuyerRemark(remarkTxt);
            mBizOrder.getOrder().setBuyerRemarkPictures(urls);
            TrusteeshipApiClient.uploadBuyerRemarks(getActivity(), mBizOrder.getOrder(), new ResponseListener<com.zx.datamodels.common.response.Response>() {
                @Override
                protected void onSuccess(com.zx.datamodels.common.response.Response response) {
                    if (response.success()) {
                        tipDialog.showSuccess(response.getMsg());
                        // The 500 ms delay leaves the success tip on screen briefly; the fragment
                        // may be detached by then, hence the null check before broadcasting and
                        // finishing.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_trusteeship_order_changed"));
                                activity.finish();
                            }
                        }, 500);
                    } else {
                        tipDialog.showFail(response.getMsg());
                    }
                }

                @Override
                protected void onFinish() {
                    // Runs after success or failure, so the dialog is hidden whatever the outcome.
                    tipDialog.hide();
                }

            });
        }
    }

    @Override
    protected View setWindowView() {
        mInflater = LayoutInflater.from(getActivity());
        return mInflater.inflate(R.layout.app_send_view_photo_item, null);
    }

    @Override
    protected void refreshWindowView(View view, ViewAttr<SendPicModel> viewAttr,
                                     WindowManager.LayoutParams params) {
        // The floating window is the item's size plus BG_OFFSET on each side; for example, a 200
        // px item with a 10 px offset gives a 220 px wide window.
        mWindowLayoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
        mWindowLayoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;

        ImageView imgView = (ImageView) view.findViewById(R.id.photo_iv);

        if (viewAttr.getModel().getFile() != null && viewAttr.getModel().getFile().startsWith("http")) {
            ImageLoader.getInstance().displayImage(viewAttr.getModel().getFile(), imgView, DisplayImageOptionsUtil.getNormalImageOptions());
        } else {
            ImageLoader.getInstance().displayImage("file://" + viewAttr.getModel().getFile(), imgView, DisplayImageOptionsUtil.getNormalImageOptions());
        }
    }

    @Override
    protected void listChanged(int fromIndex, int toIndex) {
    }

    @Override
    protected void clickItem(int index, View view) {
        // In read-only mode the viewer list has one ImageModel per grid entry, empty ones
        // included, so the tapped index points at the same picture.
        if (mode == 1) {
            ArrayList<ImageModel> images = new ArrayList<>();
            for (int i = 0; i < mController.getEntityList().size(); i++) {
                ImageModel imageModel = new ImageModel();
                String url = mController.getEntityList().get(i).getFile();
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        imageModel.setUrl(url);
                    } else {
                        imageModel.setUrl("file://" + url);
                    }
                }
                images.add(imageModel);
            }
            ShowPicsActivity.enterActivity(getActivity(), images, index, null);
        } else {
            // The ignored entry is the add-picture cell, so tapping it opens the picker instead of
            // a preview.
            if (mController.getItem(index).isIgnored()) {
                PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
            } else {
                // Entries with an empty file, such as the add cell, are left out; the add cell
                // always sits last, so earlier indexes still match the tapped index.
                ArrayList<String> pics = new ArrayList<>();
                for (int i = 0; i < mController.getEntityList().size(); i++) {
                    String url = mController.getEntityList().get(i).getFile();
                    if (!TextUtils.isEmpty(url)) {
                        pics.add(url);
                    }
                }
                PhotoPreviewActivity.enterActivityForResult(getActivity(), pics, index, maxCount, REQUEST_CODE_EDIT_IMG);
            }
        }
    }

    @Override
    protected void pressedChangeBackground(View view) {

    }

    @Override
    protected void touchUpChangeBackground(View view) {

    }

    /**
     * Not an override, so it runs only when something outside this fragment forwards the activity
     * result to it.
     */
    public void customOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_IMG:
                    if (data != null) {
                        // The result holds the whole selection, so the grid is rebuilt from it
                        // rather than appended to.
                        List<String> photos = (List<String>) data.getSerializableExtra("result_photos");
                        if (photos != null) {
                            List<SendPicModel> entityList = new ArrayList<>();
                            for (int i = 0; i < photos.size(); i++) {
                                SendPicModel sendPicModel = new SendPicModel();
                                sendPicModel.setFile(photos.get(i));
                                entityList.add(sendPicModel);
                            }
                            if (mode == 0) {
                                addAddPicBtn(entityList);
                            }
                            mController.notifyDataSetChanged(entityList);
                        } else {
                            // With no photo list in the result, the grid is redrawn from its
                            // current entries.
                            mController.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Appends an add cell only when the list has fewer than maxCount entries and does not already
     * end in one; with 9 photos and maxCount 9 no cell is added.
     */
    private void addAddPicBtn(List<SendPicModel> entityList) {
        if (entityList.size() < maxCount && entityList.size() >= 0) {
            if (entityList.isEmpty() || !entityList.get(entityList.size() - 1).isIgnored()) {
                SendPicModel addPicModel = new SendPicModel();
                addPicModel.setIgnored(true);
                entityList.add(addPicModel);
            }
        }
    }

    /**
     * Used by uploadBuyerRemark to delay the broadcast and finish after a successful submit.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection list that refreshView filled, so a later screen starts
        // without these pictures.
        MutilPhotoUtil.selectImg.clear();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && mBizOrder != null) {
            tipDialog.showLoadingDialog("提交中..");
            // Every list and the URL builder are reset, so a repeated tap starts a fresh
            // submission instead of appending to the last one.
            picList.clear();
            picKeyList.clear();
            picTokenList.clear();
            picTempList.clear();
            resultUrls.delete(0, resultUrls.length());
            List<SendPicModel> tempList = mController.getEntityList();
            if (!CollectionsUtils.isEmpty(tempList)) {
                // Only entries with a file are collected, which leaves the add-picture cell out of
                // picList.
                for (int i = 0; i < tempList.size(); i++) {
                    if (!TextUtils.isEmpty(tempList.get(i).getFile())) {
                        picList.add(tempList.get(i).getFile());
                    }
                }

                // Local files get a generated storage key, and remote ones record their picList
                // index. For example, [localA, httpB, localC] gives two keys and picTempList [1].
                for (int i = 0; i < picList.size(); i++) {
                    if (!picList.get(i).startsWith("http")) {
                        picKeyList.add("trusteeship/" + AndroidUtils.getUniqueID() + ".jpg");
                    } else {
                        picTempList.add(i);
                    }
                }

                // When every picture is already remote there is nothing to upload, so the URLs are
                // joined straight away and the remark is sent.
                if (CollectionsUtils.isEmpty(picKeyList)) {
                    for (int i = 0; i < picList.size(); i++) {
                        if (!TextUtils.isEmpty(resultUrls)) {
                            resultUrls.append(",");
                        }
                        resultUrls.append(picList.get(i));
                    }
                    uploadBuyerRemark();
                    return;
                }

                // One token is requested per generated key; tokens are later used by position, so
                // the response order is taken to match picKeyList.
                UserApiClient.getQiNiuToken(getActivity(), "youbiquan", picKeyList, new ResponseListener<DataResponse<List<String>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<String>> response) {
                        if (response.success() && !CollectionsUtils.isEmpty(response.getData())) {
                            picTokenList.addAll(response.getData());
                            // empty key/token placeholders keep the lists aligned with picList for already uploaded pictures
                            for (int i = 0; i < picTempList.size(); i++) {
                                // The indexes are inserted in ascending order, so each lands at
                                // its picList position; keys [kA, kC] with picTempList [1] become
                                // [kA, "", kC].
                                picKeyList.add(picTempList.get(i), "");
                                picTokenList.add(picTempList.get(i), "");
                            }
                            // Starts the sequential chain; each step calls the next one only after
                            // its own upload completes.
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
                // With an empty grid resultUrls stays empty, so uploadBuyerRemark shows the
                // picture-required failure and sends nothing.
                uploadBuyerRemark();
            }
        }
    }

    /**
     * All file paths for the current submission, in grid order; every other list is indexed to
     * match it.
     */
    private List<String> picList = new ArrayList<>();
    private List<String> picKeyList = new ArrayList<>();
    private List<String> picTokenList = new ArrayList<>();
    /**
     * picList positions of pictures that already have remote URLs and need no upload.
     */
    private List<Integer> picTempList = new ArrayList<>();
    /**
     * Comma-separated URLs in upload order, read by uploadBuyerRemark once the chain ends.
     */
    private StringBuilder resultUrls = new StringBuilder();
    private UploadManager mUploadManager;

    /**
     * Handles one picList index and then moves on through prepareUpLoadNext. Local uploads
     * continue from the completion callback, so pictures go up one at a time.
     */
    private void uploadSingleFile(final int index) {
        if (picList.get(index) == null) {
            prepareUpLoadNext(index);
        } else {
            // A remote picture is added to the result unchanged and needs no upload.
            if (picList.get(index).startsWith("http")) {
                if (!TextUtils.isEmpty(resultUrls)) {
                    resultUrls.append(",");
                }
                resultUrls.append(picList.get(index));
                prepareUpLoadNext(index);
            } else {
                File file = new File(picList.get(index));
                // A local path that is missing or is a directory is skipped, so it adds nothing to
                // resultUrls.
                if (file.exists() && !file.isDirectory()) {
                    // The scaled bitmap bytes are uploaded, not the original file, using the key
                    // and token stored at this same index.
                    byte[] bitmapData = BitmapUtils.scaleBitmapToByte(picList.get(index));
                    mUploadManager.put(bitmapData, picKeyList.get(index), picTokenList.get(index), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            L.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                            if (info.isOK()) {
                                // The public URL is built from the storage key that was just
                                // uploaded.
                                String url = "http://pic.images.example/" + key;
                                if (!TextUtils.isEmpty(resultUrls)) {
                                    resultUrls.append(",");
                                }
                                resultUrls.append(url);
                                prepareUpLoadNext(index);
                            } else {
                                // A failed upload ends the chain here: later pictures are not
                                // uploaded and the remark is not submitted.
                                tipDialog.showFail("上传图片失败");
                            }
                        }
                    }, null);
                } else {
                    prepareUpLoadNext(index);
                }
            }
        }
    }

    /**
     * Reaching the last index submits the remark; otherwise the next index is processed, recursing
     * directly when the current step needed no upload.
     */
    private void prepareUpLoadNext(int index) {
        if (index == picList.size() - 1) {
            uploadBuyerRemark();
        } else {
            uploadSingleFile(index + 1);
        }
    }

}
