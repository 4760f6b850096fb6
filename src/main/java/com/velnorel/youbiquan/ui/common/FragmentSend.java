/*
 * Runs the compose screen for posting either a status update (sendType 1) or a comment (sendType
 * 2), with hashtag-style tags in the text and a draggable grid of photos. initNavigationBar and
 * initView read sendType, user and topic, so they depend on initStatus having loaded the arguments
 * first. The toolbar's publish item passes a login check and then calls clickSureBtn. With photos,
 * clickSureBtn hands the post to AsynSubmitService and closes the screen at once; text-only posts
 * go straight through YbqApiClient. Picked photos come back through customOnActivityResult, which
 * rebuilds the controller's list and adds an "add more" placeholder tile while there is room.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.adapter.PicDragTableController;
import com.velnorel.base.common.drag.DragTableViewFragment;
import com.velnorel.base.common.drag.ViewAttr;
import com.velnorel.base.model.SendPicModel;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.ui.photo.PhotoPreviewActivity;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.toolbar.CustomToolbar;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.model.common.SendViewActionType;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.widget.SendView;
import com.velnorel.youbiquan.widget.text.EnumHashTagType;
import com.velnorel.youbiquan.widget.text.HashTagForumEditText;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;
import java.util.List;

public class FragmentSend extends DragTableViewFragment<SendPicModel> {

    /**
     * One request code serves both the picker and the preview launches, so customOnActivityResult
     * treats both results the same way.
     */
    private static final int REQUEST_CODE_EDIT_IMG = 100;
    private CustomToolbar toolbar;
    private HashTagForumEditText inputEt;
    private View imgContainer;
    private SendView mSendView;
    private LayoutInflater mInflater;
    /**
     * Holds the photo tiles; its entity list is the photo source on submit and may end with a
     * placeholder whose file is empty.
     */
    private PicDragTableController mController;
    private TipsBaseDialog tipDialog;
    /**
     * Photo limit passed to the picker and preview; initView sets it to 9 for status updates and 1
     * for comments.
     */
    private int maxCount;
    private int objType;
    private String objId;
    /**
     * 1 posts a status update and 2 posts a comment; any other value gets no title and sends
     * nothing on the text-only path.
     */
    private int sendType;
    private User user;
    private Topic topic;

    /**
     * Packs the values into the arguments Bundle under SendActivity's keys so they outlive
     * fragment recreation; initStatus reads them back.
     */
    public static FragmentSend newInstance(int objType, int sendType, String objId, User user, Topic topic) {
        FragmentSend fragment = new FragmentSend();
        Bundle args = new Bundle();
        args.putInt(SendActivity.EXTRA_OBJ_TYPE, objType);
        args.putString(SendActivity.EXTRA_OBJ_ID, objId);
        args.putInt(SendActivity.EXTRA_SEND_TYPE, sendType);
        args.putSerializable(SendActivity.EXTRA_USER, user);
        args.putSerializable(SendActivity.EXTRA_TOPIC, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send;
    }

    @Override
    protected boolean initStatus() {
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults (0 and null), which leaves sendType
        // matching neither send path.
        if (args != null) {
            objType = args.getInt(SendActivity.EXTRA_OBJ_TYPE);
            objId = args.getString(SendActivity.EXTRA_OBJ_ID);
            sendType = args.getInt(SendActivity.EXTRA_SEND_TYPE);
            user = (User) args.getSerializable(SendActivity.EXTRA_USER);
            topic = (Topic) args.getSerializable(SendActivity.EXTRA_TOPIC);
        }
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar = (CustomToolbar) mainView.findViewById(com.velnorel.base.R.id.navigationBar);
        // A zero alpha hides the normal title text; the visible label is set with setExtendsTitle
        // below.
        toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(Color.WHITE,0));
        if (sendType == 2) {
            toolbar.setExtendsTitle("发布评论");
        } else if (sendType == 1) {
            toolbar.setExtendsTitle("发布动态");
        }
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The publish item gets id 1; the click handler and both send callbacks look it up by that
        // same id to disable or re-enable it.
        toolbar.addTextMenuItem(0, 1, 1, "发表");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // If the user is already logged in, isLogin returns true and the post goes out
                    // now. Otherwise the listener's success callback submits it after login.
                    if (LoginUtils.getInstance().isLogin(getActivity(), new LoginUtils.OnLoginListener() {
                        @Override
                        public void success(boolean isFirst) {
                            clickSureBtn();
                        }
                    })) {
                        clickSureBtn();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tipDialog = new TipsBaseDialog(getActivity());
        inputEt = (HashTagForumEditText) mainView.findViewById(R.id.input_et);
        if (sendType == 1) {
            inputEt.setHint("发布动态");
        } else {
            // With no target user the hint is a plain reply; otherwise it names the user after the
            // AT tag's start string.
            if(user == null) {
                inputEt.setHint("回复");
            } else {
                inputEt.setHint("回复" + EnumHashTagType.AT.getStartString()+user.getUserName());
            }
        }

        // A comment may carry only one photo, so the picker and placeholder logic use 1 instead of
        // 9.
        maxCount = 9;
        if (sendType == 2) {
            maxCount = 1;
        }
        // When a topic is given, the field starts with that topic as a TOPIC tag, using the
        // topic's type as subtype. A space then separates the tag from what the user types.
        if(topic!=null) {
            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.TOPIC);
            hashTag.setSubType(IntegerUtils.parseToInt(topic.getTopicType()));
            inputEt.addHashTag(true, hashTag, LongUtils.parseToStr(topic.getTopicId()), topic.getTopicContent());
            inputEt.append(" ");
        }

        imgContainer = mainView.findViewById(com.velnorel.base.R.id.dragTableLayout_parent);
        mSendView = (SendView) mainView.findViewById(R.id.mSendView);
        mSendView.setType(objType, sendType);
        mSendView.setPostEt(inputEt);
        // PHOTO opens the picker with the current limit; AT, TOPIC and STOCK let the input field
        // start inserting that tag type.
        mSendView.setClickActionBtnListener(new SendView.ClickActionBtnListener() {

            @Override
            public void doAction(SendViewActionType target) {
                switch (target) {
                    case PHOTO:
                        PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
                        break;
                    case AT:
                        inputEt.doHashTagAction(EnumHashTagType.AT, true);
                        break;
                    case TOPIC:
                        inputEt.doHashTagAction(EnumHashTagType.TOPIC, true);
                        break;
                    case STOCK:
                        inputEt.doHashTagAction(EnumHashTagType.STOCK, true);
                        break;
                    default:
                        break;
                }
            }
        });

        // BG_OFFSET is the 5dp margin that refreshWindowView adds around the floating drag
        // preview.
        BG_OFFSET = DipUtils.dip2px(getActivity(), 5);
        dragTableLayout.initSize(screenWidth, -1, 5, 0);
        // An editable controller lets tiles be reordered and tapped; clickItem handles the taps.
        mController = new PicDragTableController(this, false);
        mController.setIsEditable(true);
        dragTableLayout.setController(mController);
    }

    /**
     * Builds and dispatches the post. It refuses only when both the text and the photo list are
     * empty, showing a short prompt instead.
     */
    private void clickSureBtn() {
        final String content = inputEt.getText().toString();
        if (TextUtils.isEmpty(content) && CollectionsUtils.isEmpty(mController.getEntityList())) {
            ToastUtils.showMsgByShort(getActivity(), "请输入内容");
            return;
        }
        // Disables publish to block a second submission. Only the failure branches in sendComment
        // and sendTrends enable it again; the photo path closes the screen.
        toolbar.getMenu().findItem(1).setEnabled(false);
        List<SendPicModel> photos = mController.getEntityList();
        // Only non-empty file paths are kept, which drops the placeholder tile. For example, two
        // photos plus the placeholder give two paths.
        if (!CollectionsUtils.isEmpty(photos)) {//多图上传
            ArrayList<String> extraImgs = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                if (!TextUtils.isEmpty(photos.get(i).getFile())) {
                    extraImgs.add(photos.get(i).getFile());
                }
            }
            // 提交请求服务
            Intent intent = new Intent(getActivity(), AsynSubmitService.class);
            PostRequest postRequest = new PostRequest();
            // Comment requests for a photo post are built exactly as in sendComment: the reply
            // prefix and mention are added only when a target user exists.
            if (sendType == 2) {
                postRequest.setObjId(objId);
                postRequest.setObjType(objType);
                if (user != null) {
                    FeedResource feedResource = new FeedResource();
                    feedResource.setContent(EnumHashTagType.AT.getStartString() + user.getUserName());
                    // The mention resource uses fixed object type 40 with the user's id, and it
                    // always comes before the tags from the input field.
                    feedResource.setObjType(40);
                    feedResource.setObjId(LongUtils.parseToStr(user.getUserId()));
                    List<FeedResource> feedResourceList = new ArrayList<>();
                    feedResourceList.add(feedResource);
                    if (!CollectionsUtils.isEmpty(inputEt.getHashTagList())) {
                        feedResourceList.addAll(inputEt.getHashTagList());
                    }
                    postRequest.setRelatedResource(feedResourceList);
                    postRequest.setContent("回复" + EnumHashTagType.AT.getStartString() + user.getUserName() + ": " + content);
                } else {
                    postRequest.setContent(content);
                    postRequest.setRelatedResource(inputEt.getHashTagList());
                }
            } else {
                postRequest.setContent(content);
                postRequest.setRelatedResource(inputEt.getHashTagList());
            }
            // The service receives the type, request and image paths under these keys. The screen
            // finishes right after startService, so the upload's outcome is never shown here.
            intent.putExtra("extra_type", sendType);
            intent.putExtra("extra_request", postRequest);
            intent.putExtra("extra_imgs", extraImgs);
            getActivity().startService(intent);
            getActivity().finish();
        } else {//无图上传
            if (sendType == 1) {
                sendTrends(content);
            } else if (sendType == 2) {
                sendComment(content);
            }
        }
    }

    /**
     * Posts a comment on objId/objType with a loading dialog. With a target user, the content
     * becomes the reply prefix, the AT start string, the user name, ": " and the text. The related
     * resources then list the mention first and any typed tags after it. On success it broadcasts
     * locally and closes after a delay; a rejected or failed request shows an error and re-enables
     * publish.
     */
    private void sendComment(String content) {
        tipDialog.showLoadingDialog("发送中..");
        PostRequest request = new PostRequest();
        request.setObjId(objId);
        request.setObjType(objType);
        if (user != null) {
            FeedResource feedResource = new FeedResource();
            feedResource.setContent(EnumHashTagType.AT.getStartString() + user.getUserName());
            feedResource.setObjType(40);
            feedResource.setObjId(LongUtils.parseToStr(user.getUserId()));
            List<FeedResource> feedResourceList = new ArrayList<>();
            feedResourceList.add(feedResource);
            if (!CollectionsUtils.isEmpty(inputEt.getHashTagList())) {
                feedResourceList.addAll(inputEt.getHashTagList());
            }
            request.setRelatedResource(feedResourceList);
            request.setContent("回复" + EnumHashTagType.AT.getStartString() + user.getUserName() + ": " + content);
        } else {
            request.setContent(content);
            request.setRelatedResource(inputEt.getHashTagList());
        }
        YbqApiClient.postComment(getActivity(), request, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                // A response can arrive but still report failure; then the server's message is
                // shown instead of the success state.
                if (response.success()) {
                    tipDialog.showSuccess("发送成功");
                    // The broadcast carries the object type and id so receivers can tell which
                    // item got the new comment.
                    Intent intent = new Intent("action_send_comments_success");
                    intent.putExtra("extra_obj_type", objType);
                    intent.putExtra("extra_obj_id", objId);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ActivityDelayActionUtils.delayFinish(getActivity());
                } else {
                    tipDialog.showFail(response.getMsg());
                    toolbar.getMenu().findItem(1).setEnabled(true);
                }
            }

            @Override
            protected void onFail(VolleyError volleyError) {
                tipDialog.showNetError();
                toolbar.getMenu().findItem(1).setEnabled(true);
            }
        });
    }

    /**
     * 发表动态
     */
    private void sendTrends(String trendsContent) {
        tipDialog.showLoadingDialog("发表中..");
        PostRequest request = new PostRequest();
        request.setContent(trendsContent);
        request.setRelatedResource(inputEt.getHashTagList());
        YbqApiClient.postTrends(getActivity(), request, new ResponseListener<Response>() {
            @Override
            protected void onSuccess(Response response) {
                if (response.success()) {
                    tipDialog.showSuccess("发表成功");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_send_trends_success"));
                    ActivityDelayActionUtils.delayFinish(getActivity());
                } else {
                    tipDialog.showFail(response.getMsg());
                    toolbar.getMenu().findItem(1).setEnabled(true);
                }
            }

            @Override
            protected void onFail(VolleyError volleyError) {
                tipDialog.showNetError();
                toolbar.getMenu().findItem(1).setEnabled(true);
            }
        });
    }

    @Override
    protected View setWindowView() {
        // Inflates the layout for the floating view shown while a tile is dragged. It has no
        // parent because the drag window holds it, and refreshWindowView sizes and fills it.
        mInflater = LayoutInflater.from(getActivity());
        return mInflater.inflate(com.velnorel.trade.R.layout.app_send_view_photo_item, null);
    }

    @Override
    protected void listChanged(int from, int to) {
    }

    @Override
    protected void clickItem(int position, View view) {
        // Tapping the placeholder reopens the picker. Any other tile opens the preview at that
        // index, and the index matches the url list because the placeholder is always last.
        if (mController.getItem(position).isIgnored()) {
            PhotoSelectActivity.enterActivityForResult(getActivity(), maxCount, REQUEST_CODE_EDIT_IMG);
        } else {
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < mController.getEntityList().size(); i++) {
                String img = mController.getEntityList().get(i).getFile();
                if (!TextUtils.isEmpty(img)) {
                    urls.add(img);
                }
            }
            PhotoPreviewActivity.enterActivityForResult(getActivity(), urls, position, maxCount, REQUEST_CODE_EDIT_IMG);
        }
    }

    @Override
    protected void refreshWindowView(View windowView, ViewAttr<SendPicModel> viewAttr, WindowManager.LayoutParams layoutParams) {
        // The window is the tile plus BG_OFFSET on each side. For example, a 200px tile with
        // BG_OFFSET of 15px (5dp at 3x density) gives a 230px-wide window.
        mWindowLayoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
        mWindowLayoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;
        // 显示正常拖动的View
        ImageView mPhotoIv = (ImageView) windowView.findViewById(com.velnorel.trade.R.id.photo_iv);
        ImageLoader.getInstance().displayImage("file://" + viewAttr.getModel().getFile(), mPhotoIv, DisplayImageOptionsUtil.getNormalImageOptions());
    }

    @Override
    protected void pressedChangeBackground(View view) {
    }

    @Override
    protected void touchUpChangeBackground(View view) {
    }

    /**
     * Passes results to the input field and applies selected photos.
     */
    public void customOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the input field whatever its request code; only the photo handling
        // below checks for REQUEST_CODE_EDIT_IMG.
        if (inputEt != null) {
            inputEt.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_IMG && data != null) {
                // The returned list replaces the whole photo set rather than adding to it.
                List<String> photos = (List<String>) data.getSerializableExtra("result_photos");
                if (photos != null) {
                    List<SendPicModel> sendPhotoList = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        SendPicModel sendPhotoModel = new SendPicModel();
                        sendPhotoModel.setFile(photos.get(i));
                        sendPhotoList.add(sendPhotoModel);
                    }
                    // A placeholder is added only when 0 < count < maxCount. For example, with a
                    // limit of 9, three photos make four tiles and nine photos make nine. A
                    // comment (limit 1) never gets one, and an empty pick leaves the list empty.
                    if (sendPhotoList.size() > 0 && sendPhotoList.size() < maxCount) {
                        SendPicModel sendPhotoModel = new SendPicModel();
                        sendPhotoModel.setIgnored(true);
                        sendPhotoList.add(sendPhotoModel);
                    }
                    mController.notifyDataSetChanged(sendPhotoList);
                }
            }
        } else {
            // On a cancelled or failed result the controller is refreshed without a new list.
            mController.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static selection list so earlier picks do not carry over into the next
        // compose screen.
        MutilPhotoUtil.selectImg.clear();
    }
}
