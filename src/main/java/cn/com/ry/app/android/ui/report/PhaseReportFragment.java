/*
 * Supplies the phase report page: a CompReportFragment that takes its phase id from the arguments
 * set by newInstance and hands the phase list it loads to the host activity.
 */
package cn.com.ry.app.android.ui.report;

import android.os.Bundle;

import cn.com.ry.app.android.model.ReportPhase;

import java.util.ArrayList;

/**
 * 学段报告（报告页第二页）：the report of the phase picked on the screen's phase bar, whose
 * phases it fills.
 */
public class PhaseReportFragment extends CompReportFragment {

    public static PhaseReportFragment newInstance(String phaseId) {
        Bundle args = new Bundle();
        args.putString("arg_phase_id", phaseId);
        PhaseReportFragment fragment = new PhaseReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No phase is picked before the first reply; the report of the current phase is shown then.
     */
    @Override
    protected String getPhaseId() {
        String phaseId = getArguments().getString("arg_phase_id");
        // A missing id, as from newInstance(null), is returned as "" rather than null.
        return phaseId == null ? "" : phaseId;
    }

    /**
     * The cast means this fragment only works inside ExamReportActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    protected void onPhasesLoaded(ArrayList<ReportPhase> phases) {
        ((ExamReportActivity) getActivity()).setPhases(phases);
    }
}
