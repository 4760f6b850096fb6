/*
 * Drives ShowPicsActivity through both of its enterActivity forms: a list of ImageModel pictures
 * with a start index, and a single picture together with a Rect. open builds the viewer from the
 * Intent the host started and waits until one page's picture has a drawable. loadedPhoto finds
 * that page. tap sends a down/up pair and then idles past the double-tap timeout. The share test
 * follows the share button into the dialog, picks QQ, and waits for the failure tip.
 */
package com.velnorel.base.ui;

import static com.velnorel.testing.Jobs.click;
import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.base.model.ImageModel;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The full-screen picture viewer: its count, its pages, a tap that closes it, and its share dialog (ShareHelper). */
@RunWith(RobolectricTestRunner.class)
public class ShowPicsActivityTest {

    private static ImageModel pic(String url) {
        // The same URL serves as both the full picture and the thumbnai one, so either load gives
        // the page a drawable.
        ImageModel m = new ImageModel();
        m.setUrl(url);
        m.setThumbnaiUrl(url);
        return m;
    }

    /** The photo of the page whose picture has loaded (only the first picture here can load), or null. */
    private static ImageView loadedPhoto(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Assumes each pager child is a ViewGroup whose first child is the photo ImageView;
            // any other layout breaks this cast.
            ImageView photo = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (photo.getDrawable() != null) {
                return photo;
            }
        }
        return null;
    }

    private static void tap(ImageView v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling past the double-tap timeout lets a handler that waits to rule out a second tap
        // report this one as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    /** The viewer as the app opens it, on the first of these pictures once that one has loaded. */
    private static ShowPicsActivity open(String... urls) {
        Jobs.boot();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageModel> pics = new ArrayList<>();
        for (String url : urls) {
            pics.add(pic(url));
        }
        ShowPicsActivity.enterActivity(host, pics, 0, null);
        ShowPicsActivity show = Robolectric.buildActivity(ShowPicsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = Jobs.view(show, "photo_view_pager");
        idleUntil(() -> loadedPhoto(pager) != null);
        return show;
    }

    @Test
    public void showsCountAndPagesAndATapCloses() {
        ShowPicsActivity show = open("http://pic.cdn.example/avatar/u10001.png",
                "http://pic.cdn.example/none/missing.png", "not-a-url");
        TextView count = Jobs.view(show, "pic_count");
        final ViewPager pager = Jobs.view(show, "photo_view_pager");
        // The count is 1-based: item 0 shows "1/3".
        assertEquals("1/3", count.getText().toString());

        pager.setCurrentItem(2);
        // Idling lets the pager settle and its page-change handling run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", count.getText().toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", count.getText().toString());
        // Paging alone must not close the viewer.
        assertFalse(show.isFinishing());

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 can be torn down while the pager sits on page 2, so the test waits again for its
        // drawable before tapping it.
        idleUntil(() -> loadedPhoto(pager) != null);
        tap(loadedPhoto(pager));
        assertTrue(show.isFinishing());
    }

    @Test
    public void aPictureWhoseThumbnailIsMissingStillShowsInFull() {
        Jobs.boot();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageModel m = new ImageModel();
        m.setUrl("http://pic.cdn.example/avatar/u10003.png");
        m.setThumbnaiUrl("http://pic.cdn.example/none/u10003-small.png");
        // opened from a picture on screen, as a list opens it
        ShowPicsActivity.enterActivity(host, m, new Rect(0, 0, 120, 120));
        ShowPicsActivity show = Robolectric.buildActivity(ShowPicsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = Jobs.view(show, "photo_view_pager");
        // The only check is that a page gets a drawable, even though the thumbnai URL does not
        // load.
        idleUntil(() -> loadedPhoto(pager) != null);
    }

    @Test
    public void shareShowsTheChannelsAndAFailedShareShowsTheMessage() {
        ShowPicsActivity show = open("http://pic.cdn.example/avatar/u10002.png");
        click(show, "share_btn");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("分享到", dialogText("share_title"));
        // The channel row is the first child of dialog_content. Each channel in it is a ViewGroup
        // whose second child is its label.
        ViewGroup row = (ViewGroup) ((ViewGroup) share.findViewById(ResourceIdUtils.getViewId(show, "dialog_content"))).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // Both the set of channels and their order are checked.
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "新浪微博"), labels);

        // Choosing QQ must close the dialog at once. The share then fails, and the failure is
        // shown as "分享失败" in tips_img_text.
        row.getChildAt(labels.indexOf("QQ")).performClick();
        assertFalse(share.isShowing());
        idleUntil(() -> "分享失败".equals(dialogText("tips_img_text")));
    }
}
