package cn.com.ry.app.android.ui.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.error.SubjectIcons;
import cn.com.ry.app.android.model.SubjectInfo;
import cn.com.ry.app.common.ui.BaseToolbarActivity;

import java.util.ArrayList;

/**
 * 学霸笔记的全部科目: a tap opens the subject's notes.
 */
public class StudyNoteSubjectsActivity extends BaseToolbarActivity {

    public static void start(Context context, ArrayList<SubjectInfo> subjects) {
        Intent intent = new Intent(context, StudyNoteSubjectsActivity.class);
        intent.putExtra("extra_subjects", subjects);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_note_subjects);
        setTitle(R.string.label_study_note_subjects);
        showBackIcon();

        final ArrayList<SubjectInfo> subjects = getIntent().getParcelableArrayListExtra("extra_subjects");
        GridView grid = (GridView) findViewById(R.id.gv_subject);
        grid.setAdapter(new ArrayAdapter<SubjectInfo>(this, R.layout.rv_item_note_subject, subjects) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                String name = getItem(position).subjectName;
                cell.setCompoundDrawablesWithIntrinsicBounds(0, SubjectIcons.getSubjectIcon(name), 0, 0);
                cell.setText(name);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudyNoteListActivity.start(StudyNoteSubjectsActivity.this, subjects.get(position));
            }
        });
    }
}
