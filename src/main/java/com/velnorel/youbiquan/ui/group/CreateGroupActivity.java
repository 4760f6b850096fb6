/*
 * Screen for creating a new group or editing an existing one, where the mode read from the
 * launching intent (default create) decides the button text, the title, whether the invite-fans
 * option shows and which API call runs. initStatus reads the extras, initView injects the views
 * and pre-fills from an existing group, and initEvent wires clicks, keyboard scrolling and the
 * photo crop callback. On submit, checkParams captures the trimmed name and intro into fields,
 * then either uploads a chosen picture first or calls the API directly. imgPath holds the local
 * cropped file, and groupImg holds the image value sent to the server; a crop sets the first and
 * clears the second, and a finished upload fills the second.
 */
package com.velnorel.youbiquan.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityDelayActionUtils;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.PhotoTaker;
import com.velnorel.base.widget.LinearLayoutFitSysWin;
import com.velnorel.base.widget.OnKeyboardShowListener;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.trade.R;
import com.velnorel.youbiquan.api.IMApiClient;
import com.velnorel.youbiquan.utils.UploadImageManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.user.bean.entity.Usergroup;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 创建圈子
 */
public class CreateGroupActivity extends SwipeBackActivity {

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_img_btn)
	private View groupImgBtn;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_img_iv)
	private ImageView groupImgIv;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_name_layout)
	private View groupNameLayout;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_name_et)
	private TextView groupNameEt;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_intr_et)
	private TextView groupIntrEt;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.scrollView_child)
	private LinearLayoutFitSysWin scrollViewChild;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.create_group_btn)
	private TextView createGroupBtn;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.group_agreement)
	private View groupAgreement;

	@ViewInject(com.velnorel.base.R.id.camera_icon)
	private ImageView cameraIconView;

	private String imgPath;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.mScrollView)
	private ScrollView mScrollView;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.invite_fans_line)
	private View inviteFansLine;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.is_invite_fans_layout)
	private View isInviteFansLayout;

	@ViewInject(cc.quanhai2.jiuzhou.R.id.is_invite_fans_toggle)
	private ToggleButton isInviteFansToggle;

	private Handler mHandler = new Handler();

	private SlideFromBottomDialog pDialog;

	private int type;

	/**
	 * These values travel under the "extra_type" key; a value that is neither leaves the layout's
	 * own labels, sets no title, and makes the submit button do nothing.
	 */
	public final static int TYPE_CREATE_GROUP = 1;

	public final static int TYPE_UPDATE_GROUP = 2;

	public final static String EXTRA_GROUP = "extra_group";

	private Usergroup group;

	@ViewInject(R.id.agreement_checkBox)
	private CheckBox agreementCheckBox;

	/**
	 * 进入创建圈子页面
	 * 
	 * @param context
	 */
	public static void enterActivity(Context context) {
		// A null group means nothing is pre-filled and groupImg starts null.
		enterActivity(context, null, TYPE_CREATE_GROUP);
	}

	/**
	 * 
	 * @param context
	 * @param group
	 * @param type
	 *            创建或编辑圈子,创建圈子,实例:TYPE_CREATE_GROUP ,编辑圈子则patType:
	 *            TYPE_UPDATE_GROUP
	 */
	public static void enterActivity(Context context, Usergroup group, int type) {
		Intent intent = new Intent(context, CreateGroupActivity.class);
		// This key must match the one read in initStatus.
		intent.putExtra("extra_type", type);
		// The group is read back with getSerializableExtra, so it reaches initStatus through the
		// Serializable route.
		intent.putExtra(EXTRA_GROUP, group);
		ActivityStartMananger.startActivity(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return cc.quanhai2.jiuzhou.R.layout.activity_create_group;
	}

	@Override
	protected boolean initStatus() {
		// A missing extra falls back to create mode.
		type = getIntent().getIntExtra("extra_type", TYPE_CREATE_GROUP);
		group = (Usergroup) getIntent().getSerializableExtra(EXTRA_GROUP);
		return true;
	}

	@Override
	protected void initView() {
		// Injection must happen before any view field is touched, or those fields are still null.
		ViewUtils.inject(this);

		if (type == TYPE_CREATE_GROUP) {
			isInviteFansLayout.setVisibility(View.VISIBLE);
			inviteFansLine.setVisibility(View.VISIBLE);
			createGroupBtn.setText("创建");
		} else if (type == TYPE_UPDATE_GROUP) {
			isInviteFansLayout.setVisibility(View.GONE);
			inviteFansLine.setVisibility(View.GONE);
			createGroupBtn.setText("确定修改");
		}

		// 编辑时填入已有圈子信息
		if (group != null) {
			ImageLoader.getInstance().displayImage(
					OwnUtils.getGroupThumbnaiUrl(group.getPortraituri()),
					groupImgIv, DisplayImageOptionsUtil.getSimpleImageOptions());

			groupNameEt.setText(group.getGroupname());
			groupIntrEt.setText(group.getIntroduce());
			groupImg = group.getPortraituri();
		}
	}

	@Override
	protected void initEvent() {
		groupImgBtn.setOnClickListener(this);
		createGroupBtn.setOnClickListener(this);
		groupAgreement.setOnClickListener(this);

		scrollViewChild
				.setOnkeyboardShowListener(new OnKeyboardShowListener() {

					@Override
					public void keyboardChange(boolean isShow) {
						if (isShow) {
							// 键盘弹出时滚动到圈子名称输入框
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mScrollView.smoothScrollTo(0,
											groupNameLayout.getTop());
								}
							});

						} else {
							// 隐藏
							mScrollView.fullScroll(ScrollView.FOCUS_UP);
						}
					}
				});
		// The taker is built here and used later by the picker dialog and onActivityResult, so
		// initEvent must run before either.
		taker = new PhotoTaker(this);
		taker.setCropfinishListener(new PhotoTaker.OnCropFinishListener() {

			@Override
			public boolean OnCropFinsh(String path, Uri uri) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With bounds-only decoding off, the whole cropped file is decoded at full size
				// into the preview.
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				groupImgIv.setImageBitmap(bitmap);
				cameraIconView.setVisibility(View.GONE);
				// A non-empty imgPath is what sends the submit path through uploadGroupImg.
				imgPath = path;
				groupImg = null;// 说明要重新上传图片
				return true;
			}
		});
	}

	@Override
	protected void initNavigationBar() {
		createBackView();
		if (type == TYPE_CREATE_GROUP) {
			toolbar.setExtendsTitle("创建圈子");
		} else if (type == TYPE_UPDATE_GROUP) {
			toolbar.setExtendsTitle("编辑圈子");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cc.quanhai2.jiuzhou.R.id.group_img_btn:// 选择图片
			doShowDialog();
			break;
		case cc.quanhai2.jiuzhou.R.id.create_group_btn:// 确定创建完成
			// Nothing is sent unless validation passes, and validation also stores groupName and
			// groupIntr for the calls below.
			if (checkParams()) {
				if (type == TYPE_CREATE_GROUP) {
					if (!TextUtils.isEmpty(imgPath)) {
						// 有选择时上传图片
						uploadGroupImg(true);
					} else {
						// 直接创建
						tipDialog.showLoadingDialog("创建中..");
						createGroup();
					}
				} else if (type == TYPE_UPDATE_GROUP && group != null) {
					if (!TextUtils.isEmpty(imgPath)) {
						// 有选择时上传图片
						uploadGroupImg(false);
					} else {
						// 直接修改
						tipDialog.showLoadingDialog("修改中..");
						updateGroup();
					}
				}
			}
			break;

		}
	}

	private String groupName;
	private String groupIntr;

	/**
	 * 检查输入参数
	 * 
	 * @return
	 */
	private boolean checkParams() {
		// These fields are read later by createGroup and updateGroup, including after the
		// asynchronous upload returns.
		groupName = groupNameEt.getText().toString().trim();
		groupIntr = groupIntrEt.getText().toString().trim();
		// The agreement box is enforced only when creating.
		if (type == TYPE_CREATE_GROUP && !agreementCheckBox.isChecked()) {
			tipDialog.showFail("请先阅读并同意圈子协议");
			return false;
		}
		// The && short-circuits, so the intro is checked only when the name passes.
		return InputMsgCheckManager.checkGroupName(this, groupName)
				&& InputMsgCheckManager.checkGroupIntr(this, groupIntr);// 两个都为true
	}

	private String groupImg;

	/**
	 * 上传图片
	 */
	private void uploadGroupImg(boolean isCreate) {
		String tip = "创建中..";
		if (!isCreate) {
			tip = "修改中..";
		}
		tipDialog.showLoadingDialog(tip);
		// The random UUID gives each upload a distinct key, for example "group_" followed by the
		// UUID and ".jpg".
		String key = "group_" + UUID.randomUUID() + ".jpg";
		// When the upload finishes, the returned value replaces groupImg and the same
		// create-or-update choice as in onClick runs. The loading dialog shown above stays up
		// until that call reports back.
		UploadImageManager.uploadImg(mActivity, tipDialog, imgPath, key,
				new UploadImageManager.UploadImageListener() {

					@Override
					public void uploadFinish(String img) {
						groupImg = img;

						if (type == TYPE_CREATE_GROUP) {
							createGroup();
						} else if (type == TYPE_UPDATE_GROUP) {
							updateGroup();
						}

					}
				});
	}

	/**
	 * 更新圈子信息
	 */
	public void updateGroup() {
		// The stored group id is converted to a long for the request, and the name, image and
		// intro come from the fields set earlier.
		IMApiClient.updateGroup(this,
				LongUtils.parseToLong(group.getUsergroupid()), groupName,
				groupImg, groupIntr, new ResponseListener<DataResponse<Usergroup>>() {

					@Override
					protected void onSuccess(DataResponse<Usergroup> response) {
						// A response with success() false shows the server's message and keeps the
						// screen open, so the user can retry.
						if (response.success()) {
							tipDialog.showSuccess("修改成功");
							// 发送广播
							localBroadcast.sendBroadcast(new Intent(
									"action_update_group"));
							// 延迟完成activity
							ActivityDelayActionUtils.delayFinish(mActivity);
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
	 * 创建圈子
	 */
	private void createGroup() {
		// The invite-fans toggle state is sent only here, which matches it being visible only in
		// create mode.
		IMApiClient.createGroup(this, groupName, groupIntr, groupImg,
				isInviteFansToggle.isChecked(),
				new ResponseListener<DataResponse<Usergroup>>() {

					@Override
					protected void onSuccess(DataResponse<Usergroup> response) {
						if (response.success()) {
							// The new group is held in a final local so the delayed Runnable can
							// read its id and name.
							final Usergroup userGroup = response.getData();
							tipDialog.showSuccess("创建成功");
							// 发送广播
							localBroadcast.sendBroadcast(new Intent(
									"action_create_group"));
							// 延迟完成activity
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (RongIM.getInstance() != null) {
										RongIM.getInstance().startGroupChat(
												mActivity,
												LongUtils.parseToStr(userGroup
														.getUsergroupid()),
												userGroup.getGroupname());// 转入群聊页面
									}
									mActivity.finish();
								}
							}, 300);
						} else {
							tipDialog.showFail(response.getMsg());
						}
					}

					@Override
					protected void onFail(VolleyError error) {
						// Network failures show the generic error, and the screen stays open in
						// both modes.
						tipDialog.showNetError();
					}
				});
	}

	/**
	 * @Description: 拍照
	 */
	private PhotoTaker taker;

	/**
	 * 选择上传方式
	 */
	public void doShowDialog() {
		// The dialog is built once, and later taps just show the same instance again.
		if (pDialog != null) {
			pDialog.show();
			return;
		}
		ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<SlideFromBottomDialogButtonModel>();
		// "拍摄"
		SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
		uiBM1.setText("立即拍照");

		// "从相册导入"
		SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
		uiBM2.setText("相册导入");
		// The insertion order sets the indexes the listener sees: 0 for camera and 1 for album.
		uiBtns.add(uiBM1);
		uiBtns.add(uiBM2);

		// 监听
		pDialog = new SlideFromBottomDialog(this, "上传图片",
				com.velnorel.base.R.color.common_desc, uiBtns);
		pDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {

			@Override
			public void onClickPb(int index) {
				switch (index) {
				case 0:
					taker.doImageCapture();
					break;

				case 1:
					taker.doPickImage();
					break;
				default:
					break;
				}
				// The dialog closes after any button index, including unknown ones.
				pDialog.dismiss();

			}

		});
		pDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the taker, which sends completed crops to the listener set in
		// initEvent.
		taker.onActivityResult(requestCode, resultCode, data);
	}

}
