/*
 * Full-screen pager for previewing a list of photo paths or http URLs, where the user toggles each
 * photo in or out of the selection kept in the static MutilPhotoUtil.selectImg. A copy of that
 * selection is taken when the screen starts. Leaving any way other than the 完成 menu item puts the
 * copy back, so edits are dropped, while 完成 returns the selection as result_photos with RESULT_OK.
 * The page listener keeps currentIndex, the counter text and the select button in step with the
 * page shown, and the menu title shows the selected count against the maximum.
 */
package com.velnorel.base.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.crop.PhotoView;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.base.utils.ViewMemoryFreeUtils;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

/**照片预览界面*/
public class PhotoPreviewActivity extends SwipeBackActivity{
	@ViewInject("photo_view_pager")
	private ViewPager photoViewPager;
	@ViewInject("photo_count_tv")
	private TextView photoCountTv;
	@ViewInject("checkBox")
	private View selectBtn;

	private DisplayImageOptions imgOptions;
	/**
	 * Entries starting with http load as URLs; any other entry loads as a local file.
	 */
	private ArrayList<String> entityList;
	/**
	 * Zero-based index of the page on screen; the counter shows it plus one.
	 */
	private int currentIndex;
	/**
	 * Selection limit passed to checkSelectImg and shown in the menu title; it is 9 when the extra
	 * is absent.
	 */
	private int imgMaxCount;
	/**
	 * Set only by the 完成 item; while false, finish rolls selectImg back to originList.
	 */
	private boolean isSaveEdit = false;
	private List<String> originList = new ArrayList<>();
	private static final String EXTRA_CURRENT_INDEX = "extra_current_index";
	private static final String EXTRA_PHOTOS = "extra_photos";
	private static final String EXTRA_PHOTO_MAX_COUNT ="extra_photo_max_count";

	/**
	 * The list is put as a Serializable extra, which initStatus reads back with
	 * getSerializableExtra.
	 */
	public static void enterActivityForResult(Activity context, ArrayList<String> entityList, int currentIndex,int maxCount, int requestCode) {
		Intent intent  = new Intent(context, PhotoPreviewActivity.class);
		intent.putExtra(EXTRA_PHOTOS, entityList);
		intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
		intent.putExtra(EXTRA_PHOTO_MAX_COUNT,maxCount);
		ActivityStartMananger.startActivityForResult(context, intent, requestCode);
	}

	@Override
	public void finish(){
		// Clear then addAll restores the contents inside the same list object instead of assigning
		// a new one, so every holder of selectImg sees the rollback.
		if(!isSaveEdit){
			MutilPhotoUtil.selectImg.clear();
			MutilPhotoUtil.selectImg.addAll(originList);
		}
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.app_activity_photo_preview;
	}

	@Override
	protected boolean initStatus() {
		imgOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		entityList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
		currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
		imgMaxCount = getIntent().getIntExtra(EXTRA_PHOTO_MAX_COUNT,9);
		// The snapshot is taken before the empty check, so the early finish below restores the
		// same selection unchanged.
		originList.clear();
		originList.addAll(MutilPhotoUtil.selectImg);
		// A missing or empty list closes the screen at once and returns false.
		if (CollectionsUtils.isEmpty(entityList)) {
			finish();
			return false;
		}
		return true;
	}
	
	@Override
	protected void initNavigationBar() {
		createBackView();
		toolbar.addTextMenuItem(0, 1, 1,"完成");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (itemId ==1 ) {//完成
					// Marking the edit as saved before finish() stops finish from rolling the
					// selection back; the result carries a new ArrayList copied from the shared
					// selection.
					isSaveEdit = true;
					Intent intent = new Intent();
					ArrayList<String> photos = new ArrayList<>(MutilPhotoUtil.selectImg);
					intent.putExtra("result_photos",photos);
					setResult(RESULT_OK,intent);
					finish();
				}
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		ViewInjectUtils.inject(this);
		if (!CollectionsUtils.isEmpty(entityList)) {
			photoCountTv.setText((currentIndex + 1) + "/" + entityList.size());
		} else {
			photoCountTv.setText("");
		}
	}

	@Override
	protected void initEvent() {
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing a photo never checks the limit. Adding one first asks checkSelectImg
				// with imgMaxCount, and when that returns false the photo is not added and the
				// button stays unselected.
				String currentPhoto = entityList.get(currentIndex);
				if(MutilPhotoUtil.isSelected(currentPhoto)){
					MutilPhotoUtil.selectImg.remove(currentPhoto);
					selectBtn.setSelected(false);
				} else {
					if(!MutilPhotoUtil.checkSelectImg(mActivity,imgMaxCount)){
						return;
					}
					MutilPhotoUtil.selectImg.add(currentPhoto);
					selectBtn.setSelected(true);
				}
				calculateSelected();
			}
		});

		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
			@Override
			public void onPageSelected(int position) {
				// The button follows whether the newly shown photo is selected; e.g. moving to
				// position 2 of 5 photos shows 3/5.
				selectBtn.setSelected(MutilPhotoUtil.isSelected(entityList.get(position)));
				currentIndex = position;
				photoCountTv.setText(currentIndex + 1 + "/" + entityList.size());
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		PhotoViewAdapter adapter = new PhotoViewAdapter();
		photoViewPager.setAdapter(adapter);
		photoViewPager.setCurrentItem(currentIndex);
		// The button and title are set here for the starting photo as well as in the listeners
		// above.
		selectBtn.setSelected(MutilPhotoUtil.isSelected(entityList.get(currentIndex)));
		calculateSelected();
	}

	private void calculateSelected() {
		// Example: 3 selected with a maximum of 9 gives 完成(3/9); with none selected the title is
		// just 完成.
		int imgCount = MutilPhotoUtil.selectImg.size();
		if(imgCount > 0){
			toolbar.setMenuItemTitle(1,"完成" + "(" + imgCount + "/" + imgMaxCount + ")");
		}else{
			toolbar.setMenuItemTitle(1,"完成");
		}
	}

	private class PhotoViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return entityList.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			String fileUrl = entityList.get(position);
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setMaximumScale(10);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith("http")) {
				ImageLoader.getInstance().displayImage(fileUrl, photoView,imgOptions);
			} else {
				ImageLoader.getInstance().displayImage("file://" + fileUrl,photoView, imgOptions);
			}
			container.addView(photoView, ViewPager.LayoutParams.WRAP_CONTENT,ViewPager.LayoutParams.WRAP_CONTENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page is identified by the PhotoView that instantiateItem returned for it.
			return view == obj;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	@Override
	protected void onDestroy() {
		ViewMemoryFreeUtils.recycleImagesFromView(photoViewPager);
		super.onDestroy();
	}

}
