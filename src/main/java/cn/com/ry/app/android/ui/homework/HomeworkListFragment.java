/*
 * Shows one page of the holiday homework list inside HomeworkListActivity. newInstance stores the
 * page number, and onCreateView builds the list and starts the request. The reply both updates the
 * activity's progress and fills this page's rows. The request is cancelled through
 * releaseResources.
 */
package cn.com.ry.app.android.ui.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.HomeworkMapResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.HomeworkMap;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseFragment;
import cn.com.ry.app.common.util.RxUtils;

/**
 * 作业列表的一页：page 为 1 到 5，每页十题，共 45 题。
 */
public class HomeworkListFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;
    private static final int TOTAL = 45;

    private Subscription subscription;

    public static HomeworkListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("arg_page", page);
        HomeworkListFragment fragment = new HomeworkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_homework);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        loadHomework(listView);
        return view;
    }

    @Override
    protected void releaseResources() {
        RxUtils.unsubscribe(subscription);
    }

    /**
     * The reply holds the first page * 10 items; this page shows the last ten of them.
     */
    private void loadHomework(final ListView listView) {
        UserInfo userInfo = App.getAccount();
        if (!UserInfo.isValid(userInfo)) {
            return;
        }
        final int page = getArguments().getInt("arg_page");
        // The request size is the page times ten, capped at TOTAL: page 3 asks for 30 items, and
        // page 5 for min(50, 45) = 45.
        subscription = ApiClient.getStudentApi().getHolidayHomeworkList(userInfo.accessToken, "", "",
                Math.min(page * PAGE_SIZE, TOTAL))
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber<HomeworkMapResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(getActivity(), e);
                    }

                    @Override
                    public void onNext(HomeworkMapResponse response) {
                        // On success the activity's progress shows count of totalCount before the
                        // rows are built; getActivity() is cast, so the fragment must be hosted by
                        // HomeworkListActivity.
                        if (response.isSuccess()) {
                            ((HomeworkListActivity) getActivity()).updateProgress(response.count, response.totalCount);
                            // Indexed by seawkStatue, so each status value must be a valid index
                            // into the homework_states array.
                            String[] states = getResources().getStringArray(R.array.homework_states);
                            ArrayList<String> items = new ArrayList<>();
                            // Starts at (page - 1) * 10 and runs to the end of the reply. For page
                            // 5 and 45 items it shows indexes 40 to 44, numbered 41 to 45 through
                            // i + 1; if the reply is shorter than the start index, the page stays
                            // empty.
                            for (int i = (page - 1) * PAGE_SIZE; i < response.hwkMaps.size(); i++) {
                                HomeworkMap homework = response.hwkMaps.get(i);
                                items.add(getString(R.string.format_homework_item, i + 1, homework.eabCatalogNm,
                                        states[homework.seawkStatue]));
                            }
                            // A new adapter replaces whatever the list showed before.
                            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
                        } else {
                            ErrorHandler.handleResponseError(getActivity(), response);
                        }
                    }
                });
    }
}
