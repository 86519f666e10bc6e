/*
 * Robolectric tests of shared screens from the common module. They cover WebViewActivity's title,
 * home button, loading, failed view and open-in-browser menu. They also cover a paged list built
 * on BaseListActivity, and ImageGalleryActivity showing images and saving one after a long press.
 * Screens that need a caller are started through their own start methods from a bare activity and
 * picked up with next(). The list screen is a small subclass defined here. Images are written as
 * real PNG files with ImageIO, so the screens decode and copy actual files.
 */
package cn.com.ry.app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.com.ry.app.android.TestSupport.idleMainLooperUntil;
import static cn.com.ry.app.android.TestSupport.next;
import static cn.com.ry.app.android.TestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.com.ry.app.android.TestSupport;
import cn.com.ry.app.common.R;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
    private static final String PAGE = "file:///android_asset/RuiYun-HTML/report/report.html";

    /**
     * Each call builds its own caller activity, so next() reads the intent started by this start()
     * and no other.
     */
    private static WebViewActivity startWebView(String title) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, PAGE, title, true);
        return next(caller, WebViewActivity.class);
    }

    @Test
    public void toolbarScreenShowsItsTitleAndClosesOnHome() throws Exception {
        WebViewActivity activity = startWebView("服务条款");
        assertEquals("服务条款", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // clickMenuItem delivers android.R.id.home the way the toolbar's up button would, and the
        // screen finishes on it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webScreenLoadsItsUrlAndShowsTheFailedViewOnAnError() throws Exception {
        WebViewActivity activity = startWebView(null);
        WebView webView = activity.webView;
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // A failed image leaves the page up.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, TestSupport.partOfPage(), null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The error callback with an error code and the page's own URL switches to failedView and
        // hides the web view. The earlier callback with a request and no error left the page
        // showing.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR", PAGE);
        assertEquals(View.VISIBLE, activity.failedView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // Tapping the failed view loads the page again; it shows once loading ends.
        activity.failedView.performClick();
        // Progress 100 marks loading as finished. At that point the web view shows again and
        // failedView is hidden.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.failedView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The view-in-browser item starts an ACTION_VIEW intent for the same page URL.
        shadowOf(activity).clickMenuItem(R.id.menu_view_in_browser);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(PAGE), browser.getData());
    }

    /** A list screen as the app writes them: three rows a page. */
    public static class PagedListActivity extends BaseListActivity {
        /**
         * The list the adapter shows. onRefresh and onLoadMore change it and then notify the
         * adapter.
         */
        final ArrayList<String> rows = new ArrayList<>();
        ArrayAdapter<String> adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ptr_list);
            initDefaultViews();
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
            listView.setAdapter(adapter);
            // The first page comes through scheduleRefresh rather than a direct call, and the test
            // waits for its three rows.
            scheduleRefresh();
        }

        @Override
        protected void onRefresh() {
            rows.clear();
            // A refresh empties the list and loads from zero, so after a refresh only rows 0 to 2
            // are present.
            onLoadMore();
        }

        @Override
        protected void onLoadMore() {
            // Numbering continues from the current size. With rows 0 to 2 present, first is 3 and
            // the loop adds row 3, row 4 and row 5.
            int first = rows.size();
            for (int i = first; i < first + 3; i++) {
                rows.add("row " + i);
            }
            adapter.notifyDataSetChanged();
            ptrLayout.refreshComplete();
            loadMoreContainer.loadMoreFinish(false, true);
        }
    }

    @Test
    public void listScreenRefreshesAndLoadsTheNextPage() throws Exception {
        PagedListActivity activity = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        rows(activity, 3);

        // The load-more footer is the list's last row; a tap asks for the next page.
        int footer = activity.listView.getAdapter().getCount() - 1;
        activity.listView.getAdapter().getView(footer, null, activity.listView).performClick();
        // The footer tap loaded one more page: 3 + 3 = 6 rows, with row 5 at position 5.
        assertEquals(6, activity.rows.size());
        assertEquals("row 5", activity.listView.getAdapter().getItem(5));
    }

    @Test
    public void galleryShowsTheGivenImagesAndSavesOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> images = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(caller.getCacheDir(), name);
            // Two 40 by 30 pixel PNGs. The width of 40 is checked later against the image the
            // gallery loaded.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            images.add(Uri.fromFile(file));
        }
        // Index 1 opens the gallery on the second image, and the pager's current item is checked
        // against it.
        ImageGalleryActivity.startFromActivity(caller, images, 1);
        ImageGalleryActivity gallery = next(caller, ImageGalleryActivity.class);
        // Idled so that the pager and its fragments exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.vpi_image).getVisibility());
        ImageSaveFragment page = null;
        // The fragment manager can hold more than the shown page, so the page is found by its
        // image Uri and not by position.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (images.get(1).equals(((ImageSaveFragment) fragment).imageUri)) {
                page = (ImageSaveFragment) fragment;
            }
        }
        final ImageSaveFragment shown = page;
        // Each poll draws the image view onto an offscreen 320 by 480 canvas before asking
        // isReady(), so every readiness check follows a draw as it would on screen.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        idleMainLooperUntil(() -> {
            shown.imageView.draw(canvas);
            return shown.imageView.isReady();
        });
        // Matches the 40-pixel width of the second file written above.
        assertEquals(40, page.imageView.getSWidth());

        // A long press offers saving; the copy lands in Pictures.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the storage permission and sets a mounted external storage state, so that the
        // save can write to the public Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. Advancing the looper by 700 ms lets the long-press delay pass,
        // so the save dialog appears without an ACTION_UP.
        page.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Item 0 of the dialog's list was the save choice. Exactly one PNG ends up in Pictures,
        // and the toast names its full path.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals(gallery.getString(R.string.toast_save_image_to_path, saved[0].getAbsoluteFile()),
                ShadowToast.getTextOfLatestToast());
    }
}
