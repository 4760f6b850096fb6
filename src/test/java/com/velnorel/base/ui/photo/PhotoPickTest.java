/*
 * Swaps the MediaStore provider for DeviceImages, an in-memory SQLite table that setUp fills with
 * four images in two albums, then opens PhotoSelectActivity from a plain host activity. The test
 * checks the grid's filtering and order, the two-photo limit, the round trip through
 * PhotoPreviewActivity, and the final result paths. MutilPhotoUtil.selectImg is static, so setUp
 * clears it to keep selections from one test out of the next. Each screen is built from the Intent
 * the app started, and results are passed back with receiveResult.
 */
package com.velnorel.base.ui.photo;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.MenuItemCompat;
import android.widget.GridView;
import android.widget.TextView;

import com.velnorel.base.ui.BaseActivity;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.testing.Jobs;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking photos from the device's albums (PhotoSelectActivity) and confirming them in the preview (PhotoPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    private Activity host;

    /** The device's image store: one table that answers MediaStore queries with their projection, selection and order. */
    public static class DeviceImages extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create with a null cursor factory gives a memory-only database, so each provider
            // setup starts with an empty table.
            db = SQLiteDatabase.create(null);
            // The columns match the Media constants that addImage fills; the integer primary key
            // _id makes insert return the row id.
            db.execSQL("create table images (_id integer primary key, bucket_display_name text, _data text,"
                    + " mime_type text, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, and the app's own projection, selection, arguments and sort
            // order go straight to SQLite, so its filtering and ordering run as written.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri, so the first insert gives EXTERNAL_CONTENT_URI/1;
            // a failed insert appends -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Jobs.boot();
        MutilPhotoUtil.selectImg.clear();
        // Registering under MediaStore.AUTHORITY routes the app's queries on Media URIs to
        // DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        // date_added runs 100, 300, 200, 400; the gif is newest, but the grid assertion shows it
        // left out, leaving b.png, c.jpg, a.jpg newest first.
        addImage("Camera", "/sdcard/DCIM/a.jpg", "image/jpeg", 100);
        addImage("Camera", "/sdcard/DCIM/b.png", "image/png", 300);
        addImage("Pictures", "/sdcard/Pictures/c.jpg", "image/jpeg", 200);
        addImage("Pictures", "/sdcard/Pictures/d.gif", "image/gif", 400);
        // A plain host activity starts the picker for a result, as a calling screen would.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void addImage(String album, String path, String mime, long added) {
        ContentValues v = new ContentValues();
        v.put(Media.BUCKET_DISPLAY_NAME, album);
        v.put(Media.DATA, path);
        v.put(Media.MIME_TYPE, mime);
        v.put(Media.DATE_ADDED, added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
    }

    private static <A extends Activity> A start(Intent intent, Class<A> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pressDone(BaseActivity a) {
        // Unlike RegisterFlowTest's tapMenu, this does not idle the looper after the click.
        MenuItemCompat.getActionView(a.getToolbar().getMenu().findItem(1)).performClick();
    }

    @Test
    public void selectTwoPreviewAndFinishReturnsTheirPaths() {
        // The 2 is the selection limit, as the later toast and the (2/2) title confirm.
        PhotoSelectActivity.enterActivityForResult(host, 2, 7);
        PhotoSelectActivity select = start(shadowOf(host).getNextStartedActivity(), PhotoSelectActivity.class);
        final GridView grid = Jobs.view(select, "gridView");
        idleUntil(() -> grid.getChildCount() == 4); // the camera cell, then the three jpeg/png images, newest first
        assertEquals(Arrays.asList("/sdcard/DCIM/b.png", "/sdcard/Pictures/c.jpg", "/sdcard/DCIM/a.jpg"),
                Arrays.asList(grid.getItemAtPosition(1), grid.getItemAtPosition(2), grid.getItemAtPosition(3)));

        tick(grid, 1);
        tick(grid, 2);
        tick(grid, 3);
        // The third tick is refused with a toast, and the done item keeps counting 2 of 2.
        assertEquals("不能超过2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", select.getToolbar().getMenu().findItem(1).getTitle().toString());

        click(select, "preview_tv");
        Intent toPreview = shadowOf(select).getNextStartedActivity();
        // The preview gets the selected paths in the order they were ticked.
        assertEquals(Arrays.asList("/sdcard/DCIM/b.png", "/sdcard/Pictures/c.jpg"), toPreview.getStringArrayListExtra("extra_photos"));
        PhotoPreviewActivity preview = start(toPreview, PhotoPreviewActivity.class);
        // The preview opens on the first of the two photos.
        assertEquals("1/2", ((TextView) Jobs.view(preview, "photo_count_tv")).getText().toString());
        pressDone(preview);
        assertEquals(Arrays.asList("/sdcard/DCIM/b.png", "/sdcard/Pictures/c.jpg"),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("result_photos"));
        // Robolectric does not pass a result between activities by itself, so the preview's code
        // and data go to the picker by hand.
        shadowOf(select).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        pressDone(select);
        // Done on the picker returns RESULT_OK to the host with the same two paths.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/b.png", "/sdcard/Pictures/c.jpg"),
                shadowOf(select).getResultIntent().getStringArrayListExtra("result_photos"));
    }

    private static void tick(GridView grid, int position) {
        // Position 0 is the camera cell, so positions 1 to 3 are the images; clicking the cell's
        // select_icon toggles that image.
        grid.getChildAt(position).findViewById(com.velnorel.base.utils.ResourceIdUtils.getViewId(grid.getContext(), "select_icon"))
                .performClick();
    }
}
