/*
 * Shows a note's pages as swipeable images, one per URI made by appending the zero-based page
 * index to the base URL from the start intent. The ViewPager and SeekBar drive each other.
 * Selecting a page moves the seek bar, releasing the seek bar jumps the pager, and updatePage
 * keeps the page label in sync. The last viewed page per product is kept as a JSON list of
 * ProductPictureStore entries in shared preferences. onCreate restores it and onDestroy writes it
 * back.
 */
package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.model.ProductPictureStore;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StudyNoteDetailActivity extends BaseToolbarActivity {
  private static final String EXTRA_BASE_URL = "extra_base_url";
  private static final String EXTRA_PAGE_COUNT = "extra_page_count";
  private static final String EXTRA_PRODUCT_ID = "extra_product_id";

  private ViewPager viewPage;
  private LinearLayout bottomBar;
  private SeekBar seekBar;
  private TextView pageCountText;
  private ImagePagerAdapter adapter;

  private String baseUrl;
  private int pageCount;
  private int productId;
  private ArrayList<Uri> imageUris = new ArrayList<>();

  /**
   * The extras are read back in onCreate. A missing page count or product id becomes -1 there.
   */
  public static void start(Context context, String baseUrl, int pageCount, int productId) {
    Intent intent = new Intent(context, StudyNoteDetailActivity.class);
    intent.putExtra(EXTRA_BASE_URL, baseUrl);
    intent.putExtra(EXTRA_PAGE_COUNT, pageCount);
    intent.putExtra(EXTRA_PRODUCT_ID, productId);
    context.startActivity(intent);
  }

  /**
   * Linear search on firstValue, which holds the product id. It returns the first match, so a
   * duplicate entry later in the list is never seen. A null list, an empty list or no match gives
   * -1.
   */
  private int indexOfProduct(List<ProductPictureStore> list, int productId) {
    if (list == null) {
      return -1;
    } else if  (list.size() == 0) {
      return -1;
    }

    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).firstValue == productId) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Missing preferences, an unparsable-to-null value, an empty list or no entry for the product
   * all fall back to page 0.
   */
  private int getSavedPage(int productId) {
    SharedPreferences preferences = ProductPictureStore.getPreferences(this);
    String data = preferences.getString("pref_key_product_picture", null);

    Gson gson = new GsonBuilder().create();
    List<ProductPictureStore> list = gson.fromJson(data,
        new TypeToken<List<ProductPictureStore>>() {}.getType());
    if (list == null) {
      return 0;
    } else if (list.size() == 0) {
      return 0;
    }

    int index = indexOfProduct(list, productId);
    if (index == -1) {
      return 0;
    }

    // secondValue holds the zero-based page index written by saveReadPage.
    return list.get(index).secondValue;
  }

  /**
   * Read-modify-write of the whole stored list. A new entry is appended only when none matches, so
   * repeated saves for one product update the same entry.
   */
  private void saveReadPage(int productId, int page) {
    SharedPreferences preferences = ProductPictureStore.getPreferences(this);
    String data = preferences.getString("pref_key_product_picture", null);

    Gson gson = new GsonBuilder().create();
    List<ProductPictureStore> list = gson.fromJson(data,
        new TypeToken<List<ProductPictureStore>>() {}.getType());
    if (list == null) {
      list = new ArrayList<>();
    }

    int index = indexOfProduct(list, productId);
    if (index == -1) {
      ProductPictureStore picture = new ProductPictureStore();
      picture.firstValue = productId;
      picture.secondValue = page;
      list.add(picture);
    } else {
      list.get(index).secondValue = page;
    }

    // If serialization throws, the empty string is stored. That replaces the saved pages of every
    // product, and getSavedPage then returns 0.
    String json = "";
    try {
      json = gson.toJson(list);
    } catch (Exception e) {
      // Ignore this error
    }
    // commit writes synchronously, so the page is stored before onDestroy returns.
    preferences.edit().putString("pref_key_product_picture", json).commit();
  }

  /**
   * The seek bar is moved only for changes not made by dragging it, since a drag has already
   * placed it. The label is one-based, so position 0 of 12 images shows page 1 with count 12.
   */
  private void updatePage(int page, boolean isFromUser) {
    if (!isFromUser) {
      seekBar.setProgress(page);
    }

    pageCountText.setText(getString(R.string.format_image_page_count, (page + 1),
        adapter.getCount()));
  }

  // Toggles the visibility of the toolbar and the bottom bar
  public void toggleBars() {
    // The toolbar's visibility decides the new state for both bars, so they always show or hide
    // together. Without a toolbar nothing changes.
    Toolbar toolbar = getToolbar();
    if (toolbar != null) {
      boolean isVisible = toolbar.getVisibility() == View.VISIBLE;

      toolbar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
      bottomBar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_study_note_detail);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    baseUrl = intent.getStringExtra(EXTRA_BASE_URL);
    // With the -1 default, or an empty base URL, no URIs are built and the adapter reports 0
    // pages.
    pageCount = intent.getIntExtra(EXTRA_PAGE_COUNT, -1);

    if (!StringUtils.isEmpty(baseUrl) && pageCount > 0) {
      // For example, a base URL ending in "page" and a count of 3 give URIs ending in "page0",
      // "page1" and "page2".
      for (int i = 0; i < pageCount; i++) {
        imageUris.add(Uri.parse(baseUrl + String.valueOf(i)));
      }
    }
    productId = intent.getIntExtra(EXTRA_PRODUCT_ID, -1);

    showBackIcon();

    viewPage = (ViewPager) findViewById(R.id.vp_image);
    viewPage.setOffscreenPageLimit(1);
    adapter = new ImagePagerAdapter(getSupportFragmentManager());
    viewPage.setAdapter(adapter);
    viewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);

        updatePage(position, false);
      }
    });

    bottomBar = (LinearLayout) findViewById(R.id.layout_bottom_bar);
    seekBar = (SeekBar) findViewById(R.id.sb_page);
    // The maximum is the last index, so progress always equals a zero-based page index.
    seekBar.setMax(adapter.getCount() - 1);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updatePage(progress, fromUser);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The pager jumps only when the drag ends, without animation, instead of on every progress
        // step.
        viewPage.setCurrentItem(StudyNoteDetailActivity.this.seekBar.getProgress(), false);
      }
    });

    pageCountText = (TextView) findViewById(R.id.tv_page);

    // The restored page is applied to the label and seek bar before the pager is moved to it.
    int page = getSavedPage(productId);
    updatePage(page, false);

    viewPage.setCurrentItem(page);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The pager's current position is saved under productId, which is -1 if the extra was missing.
    saveReadPage(productId, viewPage.getCurrentItem());
  }

  /**
   * Builds one ImageFragment per URI in imageUris, so the page count always matches the list built
   * in onCreate.
   */
  private class ImagePagerAdapter extends FragmentPagerAdapter {

    public ImagePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return ImageFragment.newInstance(imageUris.get(position));
    }

    @Override
    public int getCount() {
      return imageUris.size();
    }
  }
}
