/*
 * Loads one exam subject's detail for the signed-in account and lists its knowledge and ability
 * points, then opens the matching analysis screen for a tapped point. onCreateView reads jeId and
 * phaseSubjectId from the arguments, builds the adapter and calls loadSubject. The reply's two
 * JSON strings go through addPoints, which fills points and the adapter in step. A tap uses
 * knowledgeCount to tell the row's kind and calls loadPoint, which fetches the detail and starts
 * KpAnalysisActivity or ApAnalysisActivity. Both requests share one subscription, so a new request
 * cancels the running one, and releaseResources cancels it at teardown.
 */
package cn.com.ry.app.android.ui.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.BaseResponse;
import cn.com.ry.app.android.api.response.ExamDetailSingleSubjectResponse;
import cn.com.ry.app.android.api.response.ScoreResponse;
import cn.com.ry.app.android.api.response.ScoreSummaryResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.util.RxUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次考试一个科目的报告：its knowledge points (stulistRada) and ability points (aplistRada); a tap
 * opens the point's analysis.
 */
public class SubjectReportFragment extends BaseFragment {

    /**
     * Both ids come from the arguments in onCreateView and are sent with every request this
     * fragment makes.
     */
    private int jeId;
    private int phaseSubjectId;

    /**
     * The knowledge points come first, then the ability points; each is {id, name}.
     */
    private final ArrayList<String[]> points = new ArrayList<>();
    /**
     * Number of leading entries in points that are knowledge points. For example, 3 knowledge and
     * 2 ability points give 3, so position 2 is a knowledge point and position 3 is the first
     * ability point.
     */
    private int knowledgeCount;
    /**
     * Holds only display strings; its rows match points index for index because addPoints adds to
     * both in the same loop.
     */
    private ArrayAdapter<String> adapter;

    /**
     * The one request in flight, either the subject load or a point load; each new request
     * replaces it.
     */
    private Subscription subscription;

    public static SubjectReportFragment newInstance(int jeId, int phaseSubjectId) {
        Bundle args = new Bundle();
        args.putInt("arg_je_id", jeId);
        args.putInt("arg_phase_subject_id", phaseSubjectId);
        SubjectReportFragment fragment = new SubjectReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_report, container, false);
        jeId = getArguments().getInt("arg_je_id");
        phaseSubjectId = getArguments().getInt("arg_phase_subject_id");
        ListView listView = (ListView) view.findViewById(R.id.lv_point);
        // The empty view shows whenever the adapter has no rows: while the first reply is pending,
        // without a valid account, or when neither list parses.
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes points directly because points and the adapter were filled
                // in the same order.
                loadPoint(position < knowledgeCount, points.get(position));
            }
        });
        loadSubject();
        return view;
    }

    private void loadSubject() {
        UserInfo user = App.getAccount();
        // Without a valid account no request is sent and the list stays empty.
        if (!UserInfo.isValid(user)) {
            return;
        }
        // The earlier request is cancelled first so its reply can't arrive after this one.
        RxUtils.unsubscribe(subscription);
        // Both onCompleted and onError dismiss the hud, so it closes whatever the outcome.
        showProgressHud();
        subscription = ApiClient.getStudentApi()
                .getExamDetailSingleSubject(user.accessToken, jeId, phaseSubjectId)
                .compose(RxUtils.<ExamDetailSingleSubjectResponse>ioToMainThread())
                .subscribe(new Subscriber<ExamDetailSingleSubjectResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(ExamDetailSingleSubjectResponse response) {
                        if (response.isSuccess()) {
                            // Knowledge points must be added first: knowledgeCount is taken from
                            // this call, and the click handler treats the first knowledgeCount
                            // rows as knowledge points.
                            knowledgeCount = addPoints(response.stuList, "know_point_id", R.string.knowledge);
                            addPoints(response.apList, "ability_point_id", R.string.ability);
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }

    /**
     * Adds the points of a rada {"list": [{idKey, "name"}, …]} and returns how many it added.
     */
    private int addPoints(String rada, String idKey, int kindResId) {
        JSONArray list;
        try {
            list = new JSONObject(rada).optJSONArray("list");
        } catch (JSONException e) {
            // Text that isn't a JSON object adds nothing and counts as 0, so an unparsable
            // knowledge list leaves knowledgeCount at 0 and every row is handled as an ability
            // point.
            return 0;
        }
        // A missing "list", or one that isn't an array, counts as empty.
        int count = list == null ? 0 : list.length();
        for (int i = 0; i < count; i++) {
            JSONObject point = list.optJSONObject(i);
            // optString gives "" for an absent key, so a point without its id key is kept with an
            // empty id.
            points.add(new String[]{point.optString(idKey), point.optString("name")});
            // Row text is the label from kindResId, a full-width colon and the point's name.
            adapter.add(getString(kindResId) + "：" + point.optString("name"));
        }
        return count;
    }

    private void loadPoint(final boolean knowledge, final String[] point) {
        UserInfo user = App.getAccount();
        if (!UserInfo.isValid(user)) {
            return;
        }
        // This reuses loadSubject's subscription field, so starting a point load cancels whatever
        // request was still running.
        RxUtils.unsubscribe(subscription);
        showProgressHud();
        // The knowledge flag picks the endpoint; point[0], the id, is sent to either one.
        subscription = (knowledge
                ? ApiClient.getStudentApi().getKPDetail(user.accessToken, point[0], jeId, phaseSubjectId)
                : ApiClient.getStudentApi().getAPDetail(user.accessToken, point[0], jeId, phaseSubjectId))
                .compose(RxUtils.<BaseResponse>ioToMainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // On success the response is cast to the type its endpoint returns,
                        // ScoreSummaryResponse for a knowledge point and ScoreResponse for an
                        // ability point, and the point's name, point[1], is passed along.
                        if (!response.isSuccess()) {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        } else if (knowledge) {
                            KpAnalysisActivity.start(getActivity(), point[1], (ScoreSummaryResponse) response, jeId, phaseSubjectId);
                        } else {
                            ApAnalysisActivity.launch(getActivity(), point[1], (ScoreResponse) response, jeId, phaseSubjectId);
                        }
                    }
                });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Cancels the pending request so its callbacks no longer run once the fragment is
        // released.
        RxUtils.unsubscribe(subscription);
    }
}
