package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Observable;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.NotesResponse;
import cn.com.ry.app.android.model.ProductDetail;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.android.ui.common.ServerListActivity;

import java.util.List;

/**
 * 一个科目的学霸笔记
 */
public class StudyNoteListActivity extends ServerListActivity<ProductDetail, NotesResponse> {

    private SubjectInfo subject;

    public static void start(Context context, SubjectInfo subject) {
        Intent intent = new Intent(context, StudyNoteListActivity.class);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    /** A note's cell: its name, author and price (empty: none shown), and the owned mark. */
    static void bindNote(View row, String name, String author, String price, boolean owned) {
        ((TextView) row.findViewById(R.id.tv_subject)).setText(name);
        ((TextView) row.findViewById(R.id.tv_author)).setText(author);
        ((TextView) row.findViewById(R.id.tv_price)).setText(price);
        row.findViewById(R.id.iv_mark).setVisibility(owned ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getIntent().getParcelableExtra("extra_subject");
        initList(getString(R.string.label_study_note_list), R.layout.grid_item_study_note);
    }

    @Override
    protected Observable<NotesResponse> loadPage(String accessToken, ProductDetail last) {
        return ApiClient.getStudentApi().getNoteSubjectProduct(accessToken, subject.subjectId,
                last == null ? 0 : last.productId, PAGE_SIZE);
    }

    @Override
    protected List<ProductDetail> itemsOf(NotesResponse response) {
        return response.notes;
    }

    @Override
    protected void bindRow(View row, ProductDetail note) {
        bindNote(row, note.productName, note.author, getString(R.string.format_yuan, note.discountPrice),
                "1".equals(note.buyStatus));
    }

    @Override
    protected void onItemClick(ProductDetail note) {
        StudyNoteInfoActivity.start(this, note.productId, note.productName);
    }
}
