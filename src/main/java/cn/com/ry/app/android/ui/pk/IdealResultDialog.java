/*
 * Shows the result of an ideal-score comparison in a frameless dialog. newInstance packs a
 * ScoreDetailResponse into the fragment arguments, and onCreateView reads it back to fill a
 * per-subject list and three text views. The list rows come from IdealScoreAdapter, which reads
 * the dialog's items field on every call, so items must be set before the adapter is attached. The
 * close button only dismisses the dialog; nothing is reported back to the caller.
 */
package cn.com.ry.app.android.ui.pk;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.ScoreDetailResponse;
import cn.com.ry.app.android.model.SubjectScore3;
import cn.com.ry.app.common.ui.BaseDialogFragment;
import cn.com.ry.app.common.util.FormatUtils;

import java.util.ArrayList;

public class IdealResultDialog extends BaseDialogFragment {
    /**
     * Tag that TimeMachineActivity passes to show() when it opens this dialog.
     */
    public static final String FRAGMENT_TAG = "b";
    private RecyclerView scoreList;
    /**
     * Starts empty so there is always a list to count; onCreateView replaces it with the
     * response's items.
     */
    private ArrayList<SubjectScore3> items = new ArrayList<>();
    private Button closeButton;
    private TextView rankView;
    private TextView idealRankView;
    private TextView hintView;

    public static IdealResultDialog newInstance(ScoreDetailResponse resp) {
        Bundle args = new Bundle();
        // The response travels in the arguments, so it is available again when the system
        // recreates the fragment from its saved state.
        args.putParcelable("arg_ideal_result", resp);
        IdealResultDialog dialog = new IdealResultDialog();
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_FRAME, R.style.DialogFragment);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_time_machine,
                container, false);
        Bundle args = getArguments();
        ScoreDetailResponse resp = args.getParcelable("arg_ideal_result");
        scoreList = view.findViewById(R.id.rv_score);
        scoreList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        scoreList.setNestedScrollingEnabled(false);
        rankView = view.findViewById(R.id.tv_rank);
        idealRankView = view.findViewById(R.id.tv_ideal_rank);
        hintView = view.findViewById(R.id.tv_hint);
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With no response, the list gets no adapter and the three text views keep whatever the
        // layout gives them.
        if (resp != null) {
            // Assigned before the adapter is created because getItemCount and bindItem read this
            // field each time, not a copy taken at construction.
            items = resp.items;
            scoreList.setAdapter(new IdealScoreAdapter());
            // Both totals are shown with String.valueOf, unlike the per-subject scores, which go
            // through FormatUtils.formatFloat.
            rankView.setText(String.valueOf(resp.totalScore));
            idealRankView.setText(String.valueOf(resp.totalIdealScore));
            hintView.setText(resp.description);
        }
        return view;
    }

    private class IdealScoreAdapter extends
            RecyclerView.Adapter<IdealScoreViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public IdealScoreViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                       int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(IdealScoreViewHolder
                                             idealScoreViewHolder, int position) {
            bindItem(idealScoreViewHolder, position);
        }

        /**
         * Fills a row from items at the same position: the subject name, the actual score and the
         * ideal score, with each score formatted by FormatUtils.formatFloat.
         */
        public void bindItem(IdealScoreViewHolder holder, int position) {
            SubjectScore3 score = items.get(position);
            holder.subjectName.setText(score.subjectNm);
            holder.scoreView.setText(FormatUtils.formatFloat(score.score));
            holder.idealScoreView.setText(FormatUtils.formatFloat(score
                    .idealScore));
        }

        public IdealScoreViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup
                    .getContext());
            View view = inflater.inflate(
                    R.layout.rv_item_time_machine_dialog, viewGroup, false);
            return new IdealScoreViewHolder(view);
        }
    }

    /**
     * Looks up the three row text views once per inflated row, so rebinding a recycled row only
     * sets text.
     */
    private static class IdealScoreViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectName;
        public TextView scoreView;
        public TextView idealScoreView;

        public IdealScoreViewHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            idealScoreView = itemView.findViewById(R.id.tv_ideal_score);
        }
    }
}
