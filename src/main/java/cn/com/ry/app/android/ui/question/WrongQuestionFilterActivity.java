/*
 * Lets the user narrow the wrong-question list by source and by a begin and end date, starting
 * from the filters passed in and handing the edited ones back. The fields source, beginDate and
 * endDate hold the working state. Every click handler, the date picker callback and the source
 * list's result change that state and then call refreshViews, which redraws all three rows from
 * it. The source string is the one form of the selection: sourceSelections turns it into list
 * positions for the picker and the row text, and onActivityResult rebuilds it from the picker's
 * reply.
 */
package cn.com.ry.app.android.ui.question;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.ui.common.MultipleListSelectionActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.DateUtils;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 错题筛选：结果在 extra_source、extra_begin_date、extra_end_date 中返回。来源是 wq_sources 中选中项的
 * 下标（即来源编号），以逗号分隔，空为全部；日期为 yyyy-MM-dd，空为不限。
 */
public class WrongQuestionFilterActivity extends BaseToolbarActivity {
    /**
     * Rows whose value text refreshViews rewrites; clicking each one starts the edit of its
     * filter.
     */
    private SelectionItemLayout sourceLayout, beginDateLayout, endDateLayout;
    /**
     * Entries of wq_sources, where a position is also the source id, so index 0 is the "all"
     * entry.
     */
    private ArrayList<String> sourceNames;
    private String source;
    /**
     * Null means unlimited; a date passed in that fails to parse also ends up null.
     */
    private Date beginDate, endDate;

    /**
     * Empty strings for the three extras mean all sources and no date limits, the same form this
     * screen sends back.
     */
    public static void startForResult(Activity activity, int requestCode, String source, String beginDate,
                                      String endDate) {
        Intent intent = new Intent(activity, WrongQuestionFilterActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_begin_date", beginDate);
        intent.putExtra("extra_end_date", endDate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_filter);
        setTitle(R.string.label_wrong_question_filter);
        showBackIcon();

        Intent intent = getIntent();
        // Kept as the comma-separated id string; it is null when the caller left the extra out,
        // which sourceSelections treats like empty.
        source = intent.getStringExtra("extra_source");
        beginDate = parseDate(intent.getStringExtra("extra_begin_date"));
        endDate = parseDate(intent.getStringExtra("extra_end_date"));
        sourceNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.wq_sources)));

        sourceLayout = (SelectionItemLayout) findViewById(R.id.layout_source);
        sourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult waits for. The current selection is
                // passed so the list opens with it checked, e.g. source "2,3" checks positions 2
                // and 3.
                MultipleListSelectionActivity.start(WrongQuestionFilterActivity.this, 1, R.string.source,
                        sourceNames, sourceSelections(), true);
            }
        });
        beginDateLayout = (SelectionItemLayout) findViewById(R.id.layout_begin_date);
        beginDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        endDateLayout = (SelectionItemLayout) findViewById(R.id.layout_end_date);
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the working state and redraws; nothing goes back to the caller
                // until OK is pressed.
                source = "";
                beginDate = null;
                endDate = null;
                refreshViews();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnFilters();
            }
        });
        // Fills the rows once from the filters read above.
        refreshViews();
    }

    /**
     * Empty text and text not in the dash format both give null, so a bad date passed in becomes
     * "unlimited" rather than stopping the screen.
     */
    private static Date parseDate(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return DateUtils.DASH_DATE_FORMAT.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Inverse of parseDate for the result extras: null becomes "", which the caller reads as no
     * limit.
     */
    private static String formatDate(Date date) {
        return date == null ? "" : DateUtils.formatDate(date, DateUtils.DASH_DATE_FORMAT);
    }

    /**
     * The positions to check in the selection list: the source ids, or 0 (all) for none.
     */
    private int[] sourceSelections() {
        if (StringUtils.isEmpty(source)) {
            return new int[]{0};
        }
        // Ids must be plain integers, as onActivityResult writes them; Integer.parseInt throws on
        // anything else. Example: "2,5" gives {2, 5}.
        String[] ids = source.split(",");
        int[] selections = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            selections[i] = Integer.parseInt(ids[i]);
        }
        return selections;
    }

    private void refreshViews() {
        StringBuilder names = new StringBuilder();
        // Each position indexes sourceNames directly, so ids must stay within wq_sources; with no
        // source, the single position 0 shows the "all" name. Names are joined with a full-width
        // comma, e.g. positions {2, 5} give "name2，name5".
        for (int i : sourceSelections()) {
            names.append(names.length() > 0 ? "，" : "").append(sourceNames.get(i));
        }
        sourceLayout.setValue(names.toString());
        // A null date shows the unlimited label rather than an empty value.
        beginDateLayout.setValue(beginDate == null ? getString(R.string.unlimited) : formatDate(beginDate));
        endDateLayout.setValue(endDate == null ? getString(R.string.unlimited) : formatDate(endDate));
    }

    private void pickDate(final boolean begin) {
        Date date = begin ? beginDate : endDate;
        // The dialog opens on the date already chosen for this row, or on today when there is
        // none.
        DialogUtils.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date picked = DateUtils.createDate(year, month, dayOfMonth);
                // The captured begin flag decides which bound the picked day replaces; the other
                // bound is left alone, so the order of the two is checked only on OK.
                if (begin) {
                    beginDate = picked;
                } else {
                    endDate = picked;
                }
                refreshViews();
            }
        }, date == null ? new Date() : date);
    }

    /**
     * An end date before the begin date is refused; otherwise the filters go back to the list.
     */
    private void returnFilters() {
        // Checked only when both ends are set; a range with an open end always passes.
        if (beginDate != null && endDate != null && DateUtils.isDateBefore(endDate, beginDate)) {
            ToastUtils.show(this, R.string.error_date_range);
            return;
        }
        Intent data = new Intent();
        // source goes back as it stands, so it is "" after a reset or after picking only "all".
        data.putExtra("extra_source", source);
        data.putExtra("extra_begin_date", formatDate(beginDate));
        data.putExtra("extra_end_date", formatDate(endDate));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the source list (request 1) reports here, and only an accepted selection changes
        // the filter.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            StringBuilder ids = new StringBuilder();
            for (int i : data.getIntArrayExtra("extra_selections")) {
                // Position 0 is "all" and is dropped, so checked positions {0, 2, 3} give "2,3",
                // and {0} alone gives "", meaning every source.
                if (i > 0) {
                    ids.append(ids.length() > 0 ? "," : "").append(i);
                }
            }
            source = ids.toString();
            refreshViews();
        }
    }
}
