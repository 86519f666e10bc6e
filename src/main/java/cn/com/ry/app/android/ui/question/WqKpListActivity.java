package cn.com.ry.app.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Observable;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.SwqkpaResponse;
import cn.com.ry.app.android.model.KnowPointRef;
import cn.com.ry.app.android.model.SubjectSummary;
import cn.com.ry.app.android.ui.common.ServerListActivity;

import java.util.List;

/**
 * 一个科目错题的知识点：每页15个，下一页从上一页最后一行的rowNum接着取；点一行打开该知识点的错题
 */
public class WqKpListActivity extends ServerListActivity<KnowPointRef, SwqkpaResponse> {
    private SubjectSummary subject;

    public static void start(Context context, SubjectSummary subject) {
        Intent intent = new Intent(context, WqKpListActivity.class);
        intent.putExtra("extra_subject", subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = getIntent().getParcelableExtra("extra_subject");
        initList(subject.subjectName, R.layout.list_item_wq_kp);
    }

    @Override
    protected Observable<SwqkpaResponse> loadPage(String accessToken, KnowPointRef last) {
        return ApiClient.getStudentApi().getKnowPoint2s(accessToken, last == null ? 0 : last.rowNum,
                subject.phaseSubjectId, PAGE_SIZE);
    }

    @Override
    protected List<KnowPointRef> itemsOf(SwqkpaResponse response) {
        return response.items;
    }

    /** More may follow until a page comes empty. */
    @Override
    protected boolean hasMore(SwqkpaResponse response, List<KnowPointRef> page) {
        return page.size() > 0;
    }

    @Override
    protected void bindRow(View row, KnowPointRef knowPoint) {
        ((TextView) row.findViewById(R.id.tv_kp_name)).setText(knowPoint.knowPointName);
        ((TextView) row.findViewById(R.id.tv_count)).setText(String.valueOf(knowPoint.count));
    }

    @Override
    protected void onItemClick(KnowPointRef knowPoint) {
        WrongQuestionListActivity.start(this, subject.phaseSubjectId, knowPoint);
    }
}
