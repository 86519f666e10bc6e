/*
 * Shows one study note product fetched from the student API: subject, author, school, prices,
 * purchase state, up to three preview pages and a grid of related notes. onResume calls
 * loadNoteInfo with action 0, which stores the response in noteInfo and redraws through
 * showNoteInfo. The button, preview and grid handlers all read from that shared noteInfo. The
 * purchase button opens a pay page for priced notes or claims free ones, and the read button
 * starts StudyNoteDetailActivity. Tapping a related note loads it and opens a new info screen.
 * releaseResources cancels both pending requests.
 */
package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.NoteDetailResponse;
import cn.com.ry.app.android.api.response.OrderInfoResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.error.SubjectIcons;
import cn.com.ry.app.android.model.OriginalProductDetail;
import cn.com.ry.app.android.model.ProductInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.personal.ProductDetailActivity;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.ImageGalleryActivity;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;

import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import me.grantland.widget.AutofitTextView;

public class StudyNoteInfoActivity extends BaseToolbarActivity {
  private static final String EXTRA_NOTE_PRODUCT_ID = "extra_note_product_id";
  private static final String EXTRA_PRODUCT_NAME = "extra_product_name";

  /**
   * purchaseSubscription is used by loadNoteInfo and freeSubscription by claimFreeNote. Each is
   * unsubscribed before being replaced.
   */
  private Subscription purchaseSubscription, freeSubscription;

  private int productId = -1;
  private String productName;
  private AutofitTextView subjectText, authorText;
  private ImageView markImage;
  private TextView subjectNameText, authorNameText;
  private TextView schoolText;
  private TextView priceText, discountPriceText;
  private Button purchaseButton, readButton;
  private ImageView preview1View, preview2View, preview3View;
  private ArrayList<Uri> previewUris = new ArrayList<>();
  private TextView totalPageText;
  private TextView emptyView;
  private RecyclerView recyclerView;
  private NoteAdapter adapter;

  /**
   * Stays null until the first successful load with action 0; action-1 loads never replace it.
   */
  private NoteDetailResponse noteInfo;

  public static void start(Context context, int productId, String productName) {
    Intent intent = new Intent(context, StudyNoteInfoActivity.class);
    intent.putExtra(EXTRA_NOTE_PRODUCT_ID, productId);
    intent.putExtra(EXTRA_PRODUCT_NAME, productName);
    context.startActivity(intent);
  }

  /**
   * With action 0 the response fills this screen. Any other action opens a new info screen for the
   * first returned product, if any. Both actions share one subscription, so a new request cancels
   * the one still running. Without a valid account nothing happens.
   */
  private void loadNoteInfo(final int action, int productId) {
    UserInfo account = App.getAccount();
    if (!UserInfo.isValid(account)) {
      return;
    }

    RxUtils.unsubscribe(purchaseSubscription);
    showProgressHud();
    // The progress HUD is dismissed in onCompleted or onError. A response that is not a success is
    // reported in onNext, and the HUD is then left to onCompleted.
    purchaseSubscription = ApiClient.getStudentApi()
        .getNoteInfo(account.accessToken, productId, 0, 1000)
        .compose(RxUtils.<NoteDetailResponse>ioToMainThread())
        .subscribe(new Subscriber<NoteDetailResponse>() {
          @Override
          public void onCompleted() {
            dismissProgressHud();
          }

          @Override
          public void onError(Throwable e) {
            dismissProgressHud();
            ErrorHandler.showError(StudyNoteInfoActivity.this, e);
          }

          @Override
          public void onNext(NoteDetailResponse response) {
            if (!response.isSuccess()) {
              ErrorHandler.handleResponseError(StudyNoteInfoActivity.this, response);
              return;
            }

            if (action == 0) {
              noteInfo = response;
              showNoteInfo();
            } else if (response.noteDetails != null && response.noteDetails.size() > 0) {
              StudyNoteInfoActivity.start(StudyNoteInfoActivity.this,
                  response.noteDetails.get(0).productId, response.noteDetails.get(0).productName);
            }
          }
        });
  }

  /**
   * Claims a note at no cost. On success only the mark and the two buttons switch to the bought
   * state. noteInfo keeps the old buyStatus until the next load.
   */
  private void claimFreeNote(int productId) {
    UserInfo account = App.getAccount();
    if (!UserInfo.isValid(account)) {
      return;
    }

    RxUtils.unsubscribe(freeSubscription);
    showProgressHud();
    freeSubscription = ApiClient.getStudentApi()
        .getNoteForFree(account.accessToken, productId)
        .compose(RxUtils.<OrderInfoResponse>ioToMainThread())
        .subscribe(new Subscriber<OrderInfoResponse>() {
          @Override
          public void onCompleted() {
            dismissProgressHud();
          }

          @Override
          public void onError(Throwable e) {
            dismissProgressHud();
            ErrorHandler.showError(StudyNoteInfoActivity.this, e);
          }

          @Override
          public void onNext(OrderInfoResponse response) {
            if (!response.isSuccess()) {
              // Result code 71004 is not shown as an error. Instead, it reloads this screen's own
              // productId, not necessarily the claimed id, and the buttons are redrawn from the
              // fresh buyStatus.
              if (response.resultCode.equals(String.valueOf(71004))) {
                loadNoteInfo(0, StudyNoteInfoActivity.this.productId);
              } else {
                ErrorHandler.handleResponseError(StudyNoteInfoActivity.this, response);
              }
              return;
            }

            markImage.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
            readButton.setVisibility(View.VISIBLE);
          }
        });
  }

  /**
   * previewUris is cleared first, so repeated loads on each resume don't pile up entries. The
   * gallery then gets the same first three pages that loadPreviews shows.
   */
  private void showNoteInfo() {
    if (noteInfo.notePages != null) {
      previewUris.clear();
      for (int i = 0; i < noteInfo.notePages.size(); i++) {
        // The loop visits every page but keeps only indexes 0 to 2.
        if (i < 3) {
          previewUris.add(Uri.parse(noteInfo.notePages.get(i)));
        }
      }
    }

    ArrayList<ProductInfo> details = noteInfo.noteDetails;
    // With no details, nothing below is redrawn, including the page total and the related-notes
    // grid.
    if (details != null && details.size() > 0) {
      ProductInfo detail = details.get(0);
      subjectText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,
          SubjectIcons.getSubjectIcon(detail.subjectName)), null, null);
      authorText.setText(detail.author);
      if (detail.buyStatus.equals("1")) {
        markImage.setVisibility(View.VISIBLE);
      } else {
        markImage.setVisibility(View.GONE);
      }

      subjectNameText.setText(detail.productName);
      authorNameText.setText(getString(R.string.format_author_with_colon, detail.author));
      schoolText.setText(detail.schoolName);

      // The struck-through original price appears only when it differs exactly from the discount
      // price. For example, 19.9 against 9.9 shows both, while 9.9 against 9.9 hides the original.
      if (Float.compare(detail.price, detail.discountPrice) == 0) {
        priceText.setVisibility(View.GONE);
      } else {
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(getString(R.string.format_yuan, detail.price));
        // The strike flag is OR'd into the existing flags and is never cleared, even if a later
        // load hides this view.
        priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }

      discountPriceText.setText(getString(R.string.format_yuan, detail.discountPrice));

      // A buyStatus of "0" shows the purchase button and any other value shows the read button. A
      // discount price above zero labels the button as a purchase. Zero or below labels it as
      // free.
      if (detail.buyStatus.equals("0")) {
        purchaseButton.setVisibility(View.VISIBLE);
        readButton.setVisibility(View.GONE);

        if (Float.compare(detail.discountPrice, 0f) > 0) {
          purchaseButton.setText(R.string.purchase);
        } else {
          purchaseButton.setText(R.string.get_for_free);
        }
      } else {
        purchaseButton.setVisibility(View.GONE);
        readButton.setVisibility(View.VISIBLE);
      }

      loadPreviews();

      totalPageText.setText(getString(R.string.format_note_total_page, noteInfo.notePageCount));

      // The grid re-reads noteInfo.otherNotes through getItemCount and bindHolder.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Each preview view is visible exactly when a page exists at its index. An image is loaded only
   * for a non-blank URL. A visible view with a blank URL keeps whatever it showed before.
   */
  private void loadPreviews() {
    ArrayList<String> pages = noteInfo.notePages;
    if (pages == null) {
      return;
    }

    if (pages.size() > 0) {
      preview1View.setVisibility(View.VISIBLE);
      if (!StringUtils.isBlank(pages.get(0))) {
        GlideRequestUtils.with(this).load(pages.get(0)).into(preview1View);
      }
    } else {
      preview1View.setVisibility(View.GONE);
    }

    if (pages.size() > 1) {
      preview2View.setVisibility(View.VISIBLE);
      if (!StringUtils.isBlank(pages.get(1))) {
        GlideRequestUtils.with(this).load(pages.get(1)).into(preview2View);
      }
    } else {
      preview2View.setVisibility(View.GONE);
    }

    if (pages.size() > 2) {
      preview3View.setVisibility(View.VISIBLE);
      if (StringUtils.isBlank(pages.get(2))) {
        // This is the method's last step, so returning here skips only the third image load.
        return;
      }

      GlideRequestUtils.with(this).load(pages.get(2)).into(preview3View);
    } else {
      preview3View.setVisibility(View.GONE);
    }
  }

  @Override
  public void releaseResources() {
    super.releaseResources();

    // Cancelling both requests stops their callbacks from touching this screen's views afterwards.
    RxUtils.unsubscribe(purchaseSubscription);
    RxUtils.unsubscribe(freeSubscription);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_study_note_info);

    showBackIcon();

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    // Defaults to -1 when the extra is missing, and that value is still sent to the API on resume.
    productId = intent.getIntExtra(EXTRA_NOTE_PRODUCT_ID, -1);
    productName = intent.getStringExtra(EXTRA_PRODUCT_NAME);
    setTitleText(productName);

    subjectText = (AutofitTextView) findViewById(R.id.tv_subject);
    // The subject text keeps the passed name, because showNoteInfo sets only its icon.
    subjectText.setText(productName);
    authorText = (AutofitTextView) findViewById(R.id.tv_author);
    markImage = (ImageView) findViewById(R.id.iv_mark);

    subjectNameText = (TextView) findViewById(R.id.tv_subject_name);
    authorNameText = (TextView) findViewById(R.id.tv_author_name);
    schoolText = (TextView) findViewById(R.id.tv_school);
    priceText = (TextView) findViewById(R.id.tv_price);
    discountPriceText = (TextView) findViewById(R.id.tv_discount_price);

    purchaseButton = (Button) findViewById(R.id.btn_purchase);
    purchaseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The analytics event is recorded on every tap, before any of the checks below.
        MobclickAgent.onEvent(StudyNoteInfoActivity.this, "P6005");
        ArrayList<ProductInfo> details = noteInfo.noteDetails;
        if (details == null || details.size() <= 0) {
          return;
        }

        ProductInfo detail = details.get(0);
        // For a priced note, the pay page opens only when payUrl is non-blank. A zero or lower
        // price claims the note for free. Any buyStatus other than "0" does nothing.
        if (detail.buyStatus.equals("0")) {
          if (Float.compare(detail.discountPrice, 0f) > 0) {
            if (!StringUtils.isBlank(detail.payUrl)) {
              ProductDetailActivity.start(StudyNoteInfoActivity.this, detail.payUrl);
            }
          } else {
            claimFreeNote(detail.productId);
          }
        }
      }
    });
    readButton = (Button) findViewById(R.id.btn_read);
    readButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (noteInfo.notePages == null || noteInfo.noteDetails == null) {
          return;
        }

        // noteInfo.url becomes the detail screen's base URL, to which it appends each page index.
        // The product id keys the saved reading position there.
        StudyNoteDetailActivity.start(StudyNoteInfoActivity.this, noteInfo.url,
            noteInfo.notePageCount, noteInfo.noteDetails.get(0).productId);
      }
    });

    preview1View = (ImageView) findViewById(R.id.iv_preview_1);
    preview1View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The index passed matches this view's position in previewUris, which holds at most three
        // URIs.
        ImageGalleryActivity.startFromActivity(StudyNoteInfoActivity.this, previewUris, 0);
      }
    });
    preview2View = (ImageView) findViewById(R.id.iv_preview_2);
    preview2View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageGalleryActivity.startFromActivity(StudyNoteInfoActivity.this, previewUris, 1);
      }
    });
    preview3View = (ImageView) findViewById(R.id.iv_preview_3);
    preview3View.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImageGalleryActivity.startFromActivity(StudyNoteInfoActivity.this, previewUris, 2);
      }
    });

    totalPageText = (TextView) findViewById(R.id.tv_total_page);

    recyclerView = (RecyclerView) findViewById(R.id.rv_note);
    // Three columns, laid out vertically and not reversed.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,
        false));
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new NoteAdapter();
    recyclerView.setAdapter(adapter);
    // The position indexes noteInfo.otherNotes. Action 1 opens a new info screen for that note's
    // originalProductId and leaves this screen unchanged.
    adapter.clicks().subscribe(new Action1<Integer>() {
      @Override
      public void call(Integer position) {
        OriginalProductDetail detail = noteInfo.otherNotes.get(position);
        if (detail != null) {
          loadNoteInfo(1, detail.originalProductId);
        }
      }
    });

    emptyView = (TextView) findViewById(R.id.tv_empty);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reloading on every resume refreshes the buy status each time the screen returns to the
    // foreground, for example after the pay page or a free claim.
    loadNoteInfo(0, productId);
  }

  /**
   * Items come from noteInfo.otherNotes. Taps are published through a PublishSubject, so a
   * subscriber receives only taps made after it subscribes.
   */
  private class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> {
    private final rx.subjects.PublishSubject<Integer> clickSubject = rx.subjects.PublishSubject.create();

    @Override
    public int getItemCount() {
      // Before the first load, or when the response has no related notes, the grid is empty.
      if (noteInfo == null || noteInfo.otherNotes == null) {
        return 0;
      }

      return noteInfo.otherNotes.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
      bindHolder(holder, position);
    }

    public void bindHolder(NoteViewHolder holder, final int position) {
      // The listener is set before the null check, so even an empty entry reports its position
      // when tapped; the click handler skips it.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          clickSubject.onNext(position);
        }
      });

      OriginalProductDetail detail = noteInfo.otherNotes.get(position);
      if (detail == null) {
        return;
      }

      holder.subjectText.setCompoundDrawablesWithIntrinsicBounds(null,
          ContextCompat.getDrawable(StudyNoteInfoActivity.this,
              SubjectIcons.getSubjectIcon(detail.originalSubjectName)),
          null, null);

      holder.subjectText.setText(detail.originalProductName);
      holder.authorText.setText(detail.originalAuthor);
      // The raw float is shown as text, for example 9.9 becomes "9.9", without the currency format
      // used in the header.
      holder.priceText.setText(String.valueOf(detail.originalDiscountPrice));

      if (detail.originalBuyStatus.equals("1")) {
        holder.markImage.setVisibility(View.VISIBLE);
      } else {
        holder.markImage.setVisibility(View.GONE);
      }
    }

    public NoteViewHolder inflateHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.grid_item_study_note, parent, false);
      // The item is inflated with attachToRoot false, because RecyclerView adds the view to the
      // parent itself.
      return new NoteViewHolder(itemView);
    }

    public Observable<Integer> clicks() {
      return clickSubject.asObservable();
    }
  }

  /**
   * Caches the four views of a grid item so that bindHolder does not look them up again on each
   * bind.
   */
  private static class NoteViewHolder extends RecyclerView.ViewHolder {
    public TextView subjectText;
    public TextView authorText;
    public ImageView markImage;
    public TextView priceText;

    public NoteViewHolder(View itemView) {
      super(itemView);

      subjectText = (TextView) itemView.findViewById(R.id.tv_subject);
      authorText = (TextView) itemView.findViewById(R.id.tv_author);
      markImage = (ImageView) itemView.findViewById(R.id.iv_mark);
      priceText = (TextView) itemView.findViewById(R.id.tv_price);
    }
  }
}
