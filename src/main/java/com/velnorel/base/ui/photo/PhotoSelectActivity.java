/*
 * Lets the user pick up to a maximum number of images from the device's media store, grouped by
 * album, or take a new photo with the camera. The current selection lives in the shared static
 * list MutilPhotoUtil.selectImg, which the grid adapter and the preview screen also change. A copy
 * of that list is taken at start and put back in finish() unless the user confirmed with the done
 * item or the camera. An AsyncTask builds the album list off the UI thread, then fills the grid
 * and the album list view. A sliding album panel opens over the grid, and while it is open, back,
 * done and preview first close it instead of acting.
 */
package com.velnorel.base.ui.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.base.R;
import com.velnorel.base.adapter.PhotoAlbumAdapter;
import com.velnorel.base.adapter.PhotoSelectGridViewAdapter;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.base.utils.PhotoTaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择界面
 */
public class PhotoSelectActivity extends SwipeBackActivity {

    /**
     * Key of the combined album that holds every image; the album list shows it as all images
     * rather than by this key.
     */
    public static final String ALL_PHOTO_KEY = "all_photo_key_111111111111";
    private static final String EXTRA_PHOTO_MAX_COUNT = "extra_photo_max_count";

    @ViewInject("gridView")
    private GridView mGridView;
    private PhotoSelectGridViewAdapter mAdapter;
    /**
     * Largest number of images that may be selected, read from the intent in initStatus() with a
     * default of 9.
     */
    private int imgMaxCount;
    /**
     * Screen width in pixels, passed to the grid adapter.
     */
    private int screenWidth;
    /**
     * Request code for the preview screen; onActivityResult() refreshes the grid when a result
     * comes back with this code.
     */
    public final static int REQUEST_CODE = 100;
    private PhotoTaker mPhotoTaker;
    /**
     * Albums as (name, image paths) pairs; after loading, index 0 is the combined album whenever
     * any album was found.
     */
    private List<Pair<String, List<String>>> list = new ArrayList<Pair<String, List<String>>>();
    private PhotoAlbumAdapter albumAdapter;
    /**
     * Combined album that collects every path seen by handleResult(); it is created in
     * doInBackground() before any rows are read.
     */
    private Pair<String, List<String>> pair;

    // 所选的相册号
    private int currentAlbumIndex;
    // 能否直接完成编辑
    private boolean isSaveEdit = false;
    // 活动开始时已选图片的集合
    private List<String> originList = new ArrayList<String>();

    @ViewInject("listView")
    private ListView mListView;

    @ViewInject("album_bg")
    private View albumBg;

    @ViewInject("bottom_layout")
    private View bottomLayout;

    @ViewInject("album_container")
    private View albumContainer;

    @ViewInject("switch_album_btn")
    private View switchAlbumBtn;

    @ViewInject("preview_tv")
    private TextView previewBtn;

    @ViewInject("album_tv")
    private TextView albumTv;

    @ViewInject("album_arrow_iv")
    private View albumArrowIV;

    /**
     * True while the album panel is open or opening; checkAlbumStatus() reads it to decide whether
     * a button should act or only close the panel.
     */
    private boolean isOpenAlbumSelector;

    /**
     * Query columns: album name first, then the image file path.
     */
    private String[] projection = new String[] {
            ImageColumns.BUCKET_DISPLAY_NAME, // 相册名称
            ImageColumns.DATA// 图片路径
    };

    /**
     * Starts the screen for a result and passes the selection limit; the chosen paths come back in
     * the "result_photos" extra.
     */
    public static void enterActivityForResult(Activity context, int maxCount,
            int requestCode) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(EXTRA_PHOTO_MAX_COUNT, maxCount);
        ActivityStartMananger.startActivityForResult(context, intent,
                requestCode);
    }

    /**
     * Drops every change made to the shared selection on this screen, including in preview, unless
     * a confirming action set isSaveEdit first.
     */
    @Override
    public void finish() {
        if (!isSaveEdit) {
            MutilPhotoUtil.selectImg.clear();
            MutilPhotoUtil.selectImg.addAll(originList);
        }
        super.finish();
    };

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_photo_select;
    }

    @Override
    protected boolean initStatus() {
        // Snapshot of the selection as it was on entry, used by finish() to undo changes.
        originList.clear();
        originList.addAll(MutilPhotoUtil.selectImg);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        imgMaxCount = getIntent().getIntExtra(EXTRA_PHOTO_MAX_COUNT, 9);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setNavigationIcon(R.drawable.app_titlebar_back);
        // Back first closes an open album panel; only a second press leaves the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkAlbumStatus()) {
                    finish();
                }
            }
        });
        // Done item with id 1; calculateSelected() renames it by the same id.
        toolbar.addTextMenuItem(0, 1, 1, "完成");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == 1 && checkAlbumStatus()) {
                    // Set before finish() so the confirmed selection is kept instead of restored.
                    isSaveEdit = true;
                    Intent intent = new Intent();
                    intent.putExtra("result_photos", new ArrayList<String>(
                            MutilPhotoUtil.selectImg));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        ViewInjectUtils.inject(this);
        mPhotoTaker = new PhotoTaker(this);
    }

    @Override
    protected void initEvent() {
        switchAlbumBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        albumBg.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        mPhotoTaker.setOnFinishListener(new PhotoTaker.OnFinishImgListener() {

            @Override
            public void onFinish(String fileName, android.net.Uri uri) {
                // A captured photo ends the screen at once and counts as confirmed.
                isSaveEdit = true;
                Intent data = new Intent();
                ArrayList<String> list = new ArrayList<String>();
                // When the selection is full the new photo takes the last slot; with a limit of 9
                // and 9 selected, index 8 is replaced, otherwise the photo is appended.
                if (MutilPhotoUtil.selectImg.size() == imgMaxCount) {
                    MutilPhotoUtil.selectImg.set(imgMaxCount - 1, fileName);
                } else {
                    MutilPhotoUtil.selectImg.add(fileName);
                }
                list.addAll(MutilPhotoUtil.selectImg);
                data.putExtra("result_photos", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Grid position 0 is the camera cell, so image positions are offset by one, and
                // position 3 previews the third image at index 2.
                if (position == 0) {
                    mPhotoTaker.doImageCapture();
                } else {
                    // 进入预览界面
                    PhotoPreviewActivity.enterActivityForResult(mActivity,
                            new ArrayList<String>(mAdapter.getItems()), position - 1, imgMaxCount, REQUEST_CODE);
                }
            }
        });
        // 处理listView与toolbar覆盖
        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removes itself so the padding is set once, after the toolbar has been measured.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                int toolbarHeight = toolbar.getHeight();
                // Pads the album panel by the toolbar height so its list starts below the toolbar
                // instead of under it.
                albumContainer.setPadding(0, toolbarHeight, 0, 0);
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The combined album is titled with a fixed label instead of its key; other albums
                // show their bucket name.
                if (ALL_PHOTO_KEY.equals(list.get(position).first)) {
                    albumTv.setText("所有图片");
                } else {
                    albumTv.setText(list.get(position).first);
                }
                mAdapter.clear();
                // Clears the grid first, so an album with no path list leaves the grid empty.
                if (list.size() > 0 && list.get(position).second != null) {
                    mAdapter.addItems(list.get(position).second);
                }
                mAdapter.notifyDataSetChanged();
                currentAlbumIndex = position;
                // Choosing an album also closes the panel, which runs the closing animation.
                closeAlbum();
            }
        });
    }

    @Override
    protected void initData() {
        // 初始化相册列表
        new AlbumAsyncTask().execute();
    }

    public boolean checkSelectImg() {
        return MutilPhotoUtil.checkSelectImg(this, imgMaxCount);
    }

    /**
     * Shows the count on the done item, for example 3 of 9 becomes "完成(3/9)", and enables preview
     * only when at least one image is selected.
     */
    private void calculateSelected() {
        int count = MutilPhotoUtil.selectImg.size();
        if (count > 0) {
            toolbar.setMenuItemTitle(1, "完成(" + count + "/"  + imgMaxCount + ")");
            previewBtn.setEnabled(true);
        } else {
            toolbar.setMenuItemTitle(1, "完成");
            previewBtn.setEnabled(false);
        }
    }

    /**
     * Adds one image path both to the combined album and to its own album, creating the album the
     * first time its name is seen. Rows with a null name or path are skipped and appear in neither
     * list.
     */
    private void handleResult(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        pair.second.add(value);
        // Linear search by album name; the first match wins, so each name gets exactly one entry.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).first.equals(key)) {
                list.get(i).second.add(value);
                return;
            }
        }
        // 没找到对应的key
        List<String> tempList = new ArrayList<String>();
        tempList.add(value);
        Pair<String, List<String>> tempPair = new Pair<String, List<String>>(
                key, tempList);
        list.add(tempPair);
    }

    /**
     * Reads the media store on a background thread, then builds both adapters on the UI thread in
     * onPostExecute().
     */
    private class AlbumAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            ContentResolver mContentResolver = getContentResolver();
            Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
            List<String> tempList = new ArrayList<String>();
            // Combined album is created before the cursor loop because handleResult() adds every
            // path to it.
            pair = new Pair<String, List<String>>(ALL_PHOTO_KEY, tempList);
            // Matches any of the three MIME types given as selection arguments; rows come back
            // newest first, so every album keeps that order.
            String selection = Media.MIME_TYPE + "=? or " + Media.MIME_TYPE
                    + "=? or " + Media.MIME_TYPE + "=?";
            Cursor cursor = mContentResolver
                    .query(mImageUri, projection, selection, new String[] {
                            "image/jpeg", "image/png", "image/jpg"
                    }, Media.DATE_ADDED + " DESC");

            // With no cursor the album list stays empty, and onPostExecute() still runs and sets
            // empty adapters.
            if (cursor == null) {
                return "";
            }
            int columnIndex_Name = cursor
                    .getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
            int columnIndex_Data = cursor.getColumnIndex(ImageColumns.DATA);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String albumName = cursor.getString(columnIndex_Name);
                    String imgPath = cursor.getString(columnIndex_Data);
                    handleResult(albumName, imgPath);
                }
                cursor.close();
            }
            // The combined album goes first only when some album exists, so an empty device shows
            // no albums at all.
            if (list.size() > 0) {
                list.add(0, pair);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The grid starts on the combined album at index 0, and each check change in it
            // refreshes the done label.
            mAdapter = new PhotoSelectGridViewAdapter(PhotoSelectActivity.this,
                    screenWidth);
            mAdapter.setOnSelectedChangeListener(new PhotoSelectGridViewAdapter.OnSelectedChangeListener() {

                @Override
                public void selectedChanged(int position, boolean isChecked) {
                    calculateSelected();
                }
            });
            if (list.size() > 0 && list.get(0).second != null) {
                mAdapter.addItems(list.get(0).second);
            }
            mGridView.setAdapter(mAdapter);

            albumAdapter = new PhotoAlbumAdapter(mActivity);
            albumAdapter.addItems(list);
            mListView.setAdapter(albumAdapter);

            // Sets the done label for a selection carried in from earlier.
            calculateSelected();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the photo taker first so a camera result can reach its
        // onFinish listener.
        mPhotoTaker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The preview screen can change the shared selection, so the grid's check marks and
            // the counter are redrawn.
            mAdapter.notifyDataSetChanged();
            calculateSelected();
        }
    }

    /**
     * 如果相册打开返回false关闭相册
     */
    private boolean checkAlbumStatus() {
        // Returns false after starting to close an open panel, so the caller skips its action for
        // this press.
        if (isOpenAlbumSelector) {
            closeAlbum();
            return false;
        }
        return true;
    }

    private void switchAlbum() {
        if (!isOpenAlbumSelector) {
            openAlbum();
        } else {
            closeAlbum();
        }
    }

    /**
     * Rotates the arrow by 180 degrees and starts the background fade and the overshooting slide
     * together; each view becomes visible when its animation ends.
     */
    private void openAlbum() {
        isOpenAlbumSelector = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(albumArrowIV, "rotation", 0, 180);
        animator.setDuration(200);
        animator.start();
        
        Animation animation = AnimationUtils.loadAnimation(
                mActivity, R.anim.app_anim_fade_in);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                albumBg.setVisibility(View.VISIBLE);
            }
        });
        albumBg.startAnimation(animation);

        Animation slide = AnimationUtils.loadAnimation(this, R.anim.app_slide_in_top);
        slide.setInterpolator(new OvershootInterpolator());
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                albumContainer.setVisibility(View.VISIBLE);
            }
        });
        albumContainer.startAnimation(slide);
    }

    /**
     * Runs in sequence: the panel slides out and is hidden, then the background fades out and is
     * hidden, while the arrow turns back to 0.
     */
    private void closeAlbum() {
        // Cleared at once, not when the animation ends, so a following press acts normally.
        isOpenAlbumSelector = false;
        
        ObjectAnimator animator = ObjectAnimator.ofFloat(albumArrowIV, "rotation", 180, 0);
        animator.setDuration(200);
        animator.start();
        
        Animation slide = AnimationUtils.loadAnimation(
                mActivity, R.anim.app_slide_out_top);
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                albumContainer.setVisibility(View.INVISIBLE);
                Animation fadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.app_anim_fade_out);
                fadeOut.setDuration(100);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        albumBg.setVisibility(View.INVISIBLE);
                    }
                });
                albumBg.startAnimation(fadeOut);
            }
        });
        albumContainer.startAnimation(slide);
    }

    @Override
    public void onClick(View v) {
        // Listeners were registered in initEvent() with this activity, so each view is matched by
        // identity.
        if (v == switchAlbumBtn) {
            switchAlbum();
        } else if (v == previewBtn) {
            // Preview opens on a copy of the current selection starting at index 0, but only when
            // the album panel was already closed.
            if (checkAlbumStatus()) {
                // 进入预览界面
                PhotoPreviewActivity.enterActivityForResult(mActivity,
                        new ArrayList<String>(MutilPhotoUtil.selectImg), 0, imgMaxCount,
                        REQUEST_CODE);
            }
        } else if (v == albumBg || v == bottomLayout) {
            // 相册打开时关闭相册
            checkAlbumStatus();
        }
    }
}
