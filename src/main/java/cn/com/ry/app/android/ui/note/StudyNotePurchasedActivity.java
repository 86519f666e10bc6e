package cn.com.ry.app.android.ui.note;

import android.os.Bundle;
import android.view.View;

import rx.Observable;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.NoteListResponse;
import cn.com.ry.app.android.model.ProductInfo2;
import cn.com.ry.app.android.ui.common.ServerListActivity;

import java.util.List;

/**
 * 已购笔记
 */
public class StudyNotePurchasedActivity extends ServerListActivity<ProductInfo2, NoteListResponse> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(getString(R.string.label_study_note_purchased), R.layout.grid_item_study_note);
    }

    @Override
    protected Observable<NoteListResponse> loadPage(String accessToken, ProductInfo2 last) {
        return ApiClient.getStudentApi().getPurchasedNotes(accessToken, last == null ? 0 : last.productId, PAGE_SIZE);
    }

    @Override
    protected List<ProductInfo2> itemsOf(NoteListResponse response) {
        return response.notes;
    }

    @Override
    protected void bindRow(View row, ProductInfo2 note) {
        StudyNoteListActivity.bindNote(row, note.productName, note.author, "", true);
    }

    @Override
    protected void onItemClick(ProductInfo2 note) {
        StudyNoteInfoActivity.start(this, note.productId, note.productName);
    }
}
