/*
 * Builds subject tabs from a subjects request and routes tab selection to a callback. load
 * registers the selection listener first and then subscribes, and each successful reply adds one
 * tab per subject, tagged with its phaseSubjectId. The caller keeps the returned subscription to
 * cancel the request.
 */
package cn.com.ry.app.android.ui.knowledge;

import android.content.Context;
import android.support.design.widget.TabLayout;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

import cn.com.ry.app.android.api.response.SubjectsResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.PhaseSubject;
import cn.com.ry.app.common.util.RxUtils;

/**
 * The subject tabs of the workbook and knowledge-point screens: one tab per subject of the reply.
 * Each selected tab, the first one as it is added, hands its phaseSubjectId to onSelected.
 */
public final class SubjectTabs {

    private SubjectTabs() {
    }

    public static Subscription load(final Context context, final TabLayout tabLayout, Observable<SubjectsResponse> subjects,
                                    final Action1<Integer> onSelected) {
        // Registered before any tab exists, so the automatic selection of the first added tab
        // already reaches onSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads back the phaseSubjectId stored as the tab's tag in onNext.
                onSelected.call((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again does nothing, so that subject is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return subjects.compose(RxUtils.<SubjectsResponse>ioToMainThread())
                .subscribe(new Subscriber<SubjectsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.showError(context, e);
                    }

                    @Override
                    public void onNext(SubjectsResponse response) {
                        if (response.isSuccess()) {
                            for (PhaseSubject subject : response.subjects) {
                                // Tabs are appended to whatever the layout already holds; an empty
                                // subject list adds none and so triggers no selection.
                                tabLayout.addTab(tabLayout.newTab().setText(subject.subjectName).setTag(subject.phaseSubjectId));
                            }
                        } else {
                            ErrorHandler.handleResponseError(context, response);
                        }
                    }
                });
    }
}
