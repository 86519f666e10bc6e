/*
 * Lets a student enter an ideal score for each subject of an exam and submit the scores for
 * comparison. start passes the exam id and the subject scores as intent extras; onCreate reads
 * them and builds a ScoreAdapter whose rows show each subject's actual score beside an input
 * field. Typed text is kept in the adapter's string array, one slot per subject. On submit,
 * validateScores checks that at least one slot is filled, then submitScores joins the slots into a
 * comma list and calls compareIdealResult. A successful response opens IdealResultDialog.
 */
package cn.com.ry.app.android.ui.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.ScoreDetailResponse;
import cn.com.ry.app.android.api.response.ScoreListResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.SubjectScore;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.util.FormatUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.grantland.widget.AutofitTextView;

public class TimeMachineActivity extends BaseToolbarActivity {
    /**
     * Subjects with their actual scores, taken from the intent; the adapter sizes its input array
     * from this list.
     */
    private ArrayList<SubjectScore> scores = new ArrayList<>();
    private RecyclerView scoreList;
    private ScoreAdapter adapter;
    private Button submitButton;
    /**
     * Stays -1 when no exam id was passed, and is sent as is to compareIdealResult.
     */
    private int examJeId = -1;
    /**
     * The comparison in flight, unsubscribed before a new submit and when resources are released.
     */
    private Subscription compareCall;
    /**
     * Accepts one to three digits with an optional dot and up to two decimals: "100", "98.5" and
     * "7." match, while "1000", "98.555" and the empty string do not.
     */
    private static final Pattern SCORE_PATTERN = Pattern
            .compile("^\\d{1,3}(\\.\\d{0,2})?$");

    public static void start(Context context, int examJeId,
                             ScoreListResponse resp) {
        Intent intent = new Intent(context, TimeMachineActivity.class);
        intent.putExtra("extra_exam_je_id", examJeId);
        intent.putExtra("extra_score_array", resp.scores);
        context.startActivity(intent);
    }

    /**
     * Passes as soon as one input is non-empty; only when every input is empty does it show a
     * toast and return false.
     */
    private boolean validateScores() {
        String[] inputs = adapter.getScores();
        for (int i = 0; i < inputs.length; i++) {
            if (!StringUtils.isEmpty(inputs[i])) {
                return true;
            }
        }
        ToastUtils.show(this, R.string.message_ideal_score_empty);
        return false;
    }

    /**
     * Puts a comma between each pair of neighbouring inputs even when one is empty, so each value
     * keeps its subject's position: ["90", "", "85.5"] gives "90,,85.5" and ["", "80"] gives
     * ",80".
     */
    private String joinScores(String[] inputScores) {
        String value = "";
        for (int i = 0; i < inputScores.length; i++) {
            if (i == 0) {
                if (!StringUtils.isEmpty(inputScores[i])) {
                    value += inputScores[i];
                }
            } else {
                if (!StringUtils.isEmpty(inputScores[i])) {
                    value += ("," + inputScores[i]);
                } else {
                    value += ",";
                }
            }
        }
        return value;
    }

    private void submitScores() {
        UserInfo user = App.getAccount();
        // With no valid account, nothing is sent and no message is shown.
        if (!UserInfo.isValid(user)) {
            return;
        }
        // Cancels any earlier comparison, so a second tap does not leave two responses that would
        // open two dialogs.
        RxUtils.unsubscribe(compareCall);
        showProgressHud();
        String idealScores = joinScores(adapter.getScores());
        compareCall = ApiClient.getStudentApi()
                .compareIdealResult(user.accessToken, examJeId, idealScores)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        ScoreDetailResponse resp = (ScoreDetailResponse) o;
                        if (resp.isSuccess()) {
                            IdealResultDialog
                                    .newInstance(resp)
                                    .show(getSupportFragmentManager(),
                                            IdealResultDialog.FRAGMENT_TAG);
                        } else {
                            ErrorHandler.handleResponseError(
                                    TimeMachineActivity.this, resp);
                        }
                    }

                    // The progress HUD is hidden in both onCompleted and onError, since an Rx
                    // stream ends with exactly one of them.
                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(TimeMachineActivity.this, e);
                    }
                });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Stops a pending comparison so it no longer delivers a result to this activity.
        RxUtils.unsubscribe(compareCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_machine);
        setTitle(R.string.label_time_machine);
        showBackIcon();

        Intent intent = getIntent();
        // Without an intent, scores stays the empty list and examJeId stays -1.
        if (intent != null) {
            scores = intent
                    .getParcelableArrayListExtra("extra_score_array");
            examJeId = intent.getIntExtra("extra_exam_je_id", -1);
        }
        scoreList = findViewById(R.id.rv_score);
        scoreList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        scoreList.setNestedScrollingEnabled(false);

        // Created only after scores is read from the intent, because the adapter sizes its input
        // array from scores when it is constructed.
        adapter = new ScoreAdapter();
        scoreList.setAdapter(adapter);

        submitButton = findViewById(R.id.btn_time_machine);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 验证成绩
                if (validateScores()) {
                    // 提交时光机
                    submitScores();
                }
            }
        });
    }

    /**
     * Checks the text the field would hold after the edit against SCORE_PATTERN; returning null
     * accepts the edit, and returning "" drops the typed characters. A deletion has an empty
     * source, so it goes through even when the result does not match, as when "1.5" loses its "1".
     */
    private static class ScoreInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Builds the would-be text by splicing the new characters into the current content:
            // typing "5" at the end of "98." gives "98.5", which matches.
            StringBuilder builder = new StringBuilder(dest);
            String newContent = builder.replace(dstart, dend,
                    source.subSequence(start, end).toString()).toString();
            Matcher matcher = SCORE_PATTERN.matcher(newContent);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    private class ScoreAdapter extends RecyclerView.Adapter<ScoreViewHolder> {
        /**
         * One typed value per subject, index-aligned with scores and filled with "", so every slot
         * holds a string before any typing.
         */
        private String[] scoreInputs = new String[scores.size()];

        public ScoreAdapter() {
            for (int i = 0; i < scoreInputs.length; i++) {
                scoreInputs[i] = "";
            }
        }

        @Override
        public int getItemCount() {
            return scores.size();
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(ScoreViewHolder scoreViewHolder, int position) {
            bindScore(scoreViewHolder, position);
        }

        public void bindScore(ScoreViewHolder holder, final int position) {
            SubjectScore score = scores.get(position);
            holder.subjectName.setText(score.subjectName);
            holder.scoreView.setText(FormatUtils.formatFloat(score.score));
            // Restores typed text when a recycled row is bound again. The watcher of the row's
            // previous subject is removed first and the new one added after setText, so neither
            // fires for the restore.
            holder.scoreInput.removeTextChangedListener(holder.scoreWatcher);
            if (scoreInputs != null && scoreInputs.length > 0) {
                holder.scoreInput.setText(scoreInputs[position]);
            }
            // A new watcher on each bind captures this position, so edits land in the slot of the
            // subject now shown, not the one the recycled row showed before.
            holder.scoreWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i,
                                              int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        scoreInputs[position] = editable.toString();
                    } catch (Exception e) {
                        scoreInputs[position] = "";
                    }
                }
            };
            holder.scoreInput.addTextChangedListener(holder.scoreWatcher);
        }

        public ScoreViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup
                    .getContext());
            View view = inflater.inflate(
                    R.layout.rv_item_time_machine_score, viewGroup, false);
            return new ScoreViewHolder(view);
        }

        /**
         * Returns the array itself, so callers see the latest typed values.
         */
        public String[] getScores() {
            return scoreInputs;
        }
    }

    private static class ScoreViewHolder extends RecyclerView.ViewHolder {
        public AutofitTextView subjectName;
        public AutofitTextView scoreView;
        public EditText scoreInput;
        /**
         * The watcher currently attached to scoreInput, kept so bindScore can remove it before the
         * row is reused.
         */
        public TextWatcher scoreWatcher;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            scoreView = itemView.findViewById(R.id.tv_score);
            scoreInput = itemView.findViewById(R.id.et_score);
            // The filter is attached once per inflated row, so every input field is checked
            // against SCORE_PATTERN.
            scoreInput.setFilters(new InputFilter[]{new ScoreInputFilter()});
        }
    }

}
