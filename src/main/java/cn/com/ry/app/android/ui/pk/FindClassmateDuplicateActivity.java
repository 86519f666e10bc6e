/*
 * Lets the user pin down which same-named student they mean by narrowing a server search from
 * school to class, then returns that student to the caller. The school and class rows each fetch
 * their list and open SingleListSelectionActivity; the picked indexes come back through
 * onActivityResult, which resets whatever depended on the old choice. The OK button calls
 * searchStudent with the current school and class ids. Depending on the response it finishes at
 * once, reveals the class row, or fills a two-column grid from which one student is tapped and
 * confirmed. onSaveInstanceState saves the lists, indexes, grid selection and view states, and
 * onCreate restores them.
 */
package cn.com.ry.app.android.ui.pk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.ClassInfo;
import cn.com.ry.app.android.model.School;
import cn.com.ry.app.android.model.StudentInfo;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.api.response.ClassListResponse;
import cn.com.ry.app.android.api.response.SameNameResponse;
import cn.com.ry.app.android.api.response.SchoolListResponse;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;
import cn.com.ry.app.common.glide.GlideRequestUtils;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.util.ArrayList;

public class FindClassmateDuplicateActivity extends BaseToolbarActivity {

    /**
     * Request codes that tell the school and class picker results apart in onActivityResult.
     */
    private static final int REQUEST_SCHOOL_SELECTION = 0x1;
    private static final int REQUEST_CLASS_SELECTION = 0x2;

    private static final String EXTRA_EXAM_JE_ID = "extra_exam_je_id";
    private static final String EXTRA_STUDENT_NAME = "extra_student_name";

    /**
     * Bundle keys written in onSaveInstanceState and read back under the same names in onCreate.
     */
    private static final String KEY_SCHOOL_CHOICE = "key_school_choice";
    private static final String KEY_SCHOOL_DATA_LIST = "key_school_data_list";
    private static final String KEY_SCHOOL_NAME_LIST = "key_school_name_list";
    private static final String KEY_CLASS_CHOICE = "key_class_choice";
    private static final String KEY_CLASS_DATA_LIST = "key_class_data_list";
    private static final String KEY_CLASS_NAME_LIST = "key_class_name_list";
    private static final String KEY_SAME_STUDENT_LIST = "key_same_student_list";
    private static final String KEY_CLASSMATE_SELECT = "key_classmate_select";
    private static final String KEY_OK_BUTTON_ENABLED = "key_ok_button_enabled";
    private static final String KEY_CLASS_ROOT_VISIBLE = "key_class_root_visible";

    /**
     * Both come from the launching Intent and are sent with every API request; examJeId stays -1
     * when the extra is absent.
     */
    private int                       examJeId       = -1;
    private String                    studentName    = "";
    private SelectionItemLayout       nameLayout;
    private SelectionItemLayout       schoolLayout;
    private ArrayList<School>         schoolList     = new ArrayList<>();
    private ArrayList<String>         schoolNames    = new ArrayList<>();
    /**
     * Index into schoolList, or -1 when nothing is picked; classChoice below follows the same rule
     * for classList.
     */
    private int                       schoolChoice   = -1;
    private LinearLayout              classRootLayout;
    private SelectionItemLayout       classLayout;
    private ArrayList<ClassInfo>      classList      = new ArrayList<>();
    private ArrayList<String>         classNames     = new ArrayList<>();
    private int                       classChoice    = -1;
    private RecyclerView              classmateList;
    private Button                    okButton;
    private ClassmateAdapter          adapter;
    /**
     * Backs ClassmateAdapter, which reads this field directly, so replacing the reference needs a
     * notify before the grid shows the new data.
     */
    private ArrayList<StudentInfo>    sameStudentList = new ArrayList<>();

    /**
     * Kept so a repeated request cancels the one still running, and so releaseResources can cancel
     * all three.
     */
    private Subscription schoolCall;
    private Subscription classCall;
    private Subscription studentCall;

    /**
     * Starts the screen for a result: on RESULT_OK the caller gets an ArrayList<StudentInfo> under
     * "extra_pk_student", either one tapped grid entry or the server's whole sameNameList.
     */
    public static void start(Activity activity, int examJeId, String name, int requestCode) {
        Intent intent = new Intent(activity, FindClassmateDuplicateActivity.class);
        intent.putExtra(EXTRA_EXAM_JE_ID, examJeId);
        intent.putExtra(EXTRA_STUDENT_NAME, name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_classmate_duplicate);
        // 处理 Intent
        Intent intent = getIntent();
        if (intent != null) {
            examJeId    = intent.getIntExtra(EXTRA_EXAM_JE_ID, -1);
            // getStringExtra returns null when the extra is missing, so studentName can be null
            // here despite its "" default.
            studentName = intent.getStringExtra(EXTRA_STUDENT_NAME);
        }
        // 标题
        setTitle(R.string.label_find_classmate);
        showBackIcon();
        // 姓名
        nameLayout = (SelectionItemLayout) findViewById(R.id.layout_name);
        nameLayout.setTitle(studentName);
        // The name row only displays the searched name and cannot be tapped.
        nameLayout.setSelectable(false);
        // 学校
        schoolLayout = (SelectionItemLayout) findViewById(R.id.layout_school);
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSchools();
            }
        });
        // 班级
        classRootLayout = (LinearLayout) findViewById(R.id.layout_class_root);
        classLayout = (SelectionItemLayout) findViewById(R.id.layout_class);
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClasses();
            }
        });
        // 同班同学
        classmateList = (RecyclerView) findViewById(R.id.rv_classmate);
        classmateList.setLayoutManager(new GridLayoutManager(this, 2));
        classmateList.setNestedScrollingEnabled(false);
        adapter = new ClassmateAdapter();
        classmateList.setAdapter(adapter);
        // 确定按钮
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has two stages: while the grid is visible a click confirms the tapped
                // classmate; otherwise it runs a search with the current choices.
                if (classmateList.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent();
                    // The button is disabled whenever the grid is refilled and re-enabled by
                    // tapping a cell, so on this path select is the tapped row.
                    int select = adapter.getSelected();
                    ArrayList<StudentInfo> chosen = new ArrayList<>();
                    chosen.add(sameStudentList.get(select));
                    intent.putExtra("extra_pk_student", chosen);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Ids are sent as strings, with "" for no choice; for example, schoolChoice 1
                // whose schoolId is 37 sends "37", and classChoice -1 sends "", which
                // searchStudent treats as a school-level search.
                String schoolId = (schoolChoice >= 0) ? String.valueOf(schoolList.get(schoolChoice).schoolId) : "";
                String classId  = (classChoice  >= 0) ? String.valueOf(classList.get(classChoice).classId)    : "";
                searchStudent(schoolId, classId);
            }
        });
        // 恢复数据
        if (savedInstanceState != null) {
            // Restoring runs after all views are found, so setValue and setVisibility can be
            // applied straight away.
            schoolChoice = savedInstanceState.getInt(KEY_SCHOOL_CHOICE, -1);
            schoolList   = savedInstanceState.getParcelableArrayList(KEY_SCHOOL_DATA_LIST);
            schoolNames  = savedInstanceState.getStringArrayList(KEY_SCHOOL_NAME_LIST);
            // The school name is shown only when the restored list has entries and an index was
            // saved.
            if (schoolList.size() > 0 && schoolChoice >= 0) {
                schoolLayout.setValue(schoolList.get(schoolChoice).schoolName);
            }
            classChoice = savedInstanceState.getInt(KEY_CLASS_CHOICE, -1);
            classList   = savedInstanceState.getParcelableArrayList(KEY_CLASS_DATA_LIST);
            classNames  = savedInstanceState.getStringArrayList(KEY_CLASS_NAME_LIST);
            // 班级选择区域
            int flag = savedInstanceState.getInt(KEY_CLASS_ROOT_VISIBLE);
            classRootLayout.setVisibility((flag == 1) ? View.VISIBLE : View.GONE);
            // 班级
            if (classList.size() > 0 && classChoice >= 0) {
                classLayout.setValue(classList.get(classChoice).className);
            }
            // 同班同学
            sameStudentList = savedInstanceState.getParcelableArrayList(KEY_SAME_STUDENT_LIST);
            // The grid comes back only if the saved list has entries, and the saved selection is
            // reapplied so OK confirms the same student.
            if (sameStudentList.size() > 0) {
                classmateList.setVisibility(View.VISIBLE);
                adapter.setSelected(savedInstanceState.getInt(KEY_CLASSMATE_SELECT));
            } else {
                classmateList.setVisibility(View.GONE);
            }
            // 按钮
            okButton.setEnabled(savedInstanceState.getBoolean(KEY_OK_BUTTON_ENABLED));
        } else {
            // On a fresh start the class row and grid are hidden and OK stays disabled until a
            // school is picked.
            classRootLayout.setVisibility(View.GONE);
            classmateList.setVisibility(View.GONE);
            okButton.setEnabled(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves everything needed to rebuild the screen: both lists with their names and indexes,
        // the candidates, the grid selection, the button state and whether the class row is
        // visible.
        outState.putInt(KEY_SCHOOL_CHOICE, schoolChoice);
        outState.putParcelableArrayList(KEY_SCHOOL_DATA_LIST, schoolList);
        outState.putStringArrayList(KEY_SCHOOL_NAME_LIST, schoolNames);
        outState.putInt(KEY_CLASS_CHOICE, classChoice);
        outState.putParcelableArrayList(KEY_CLASS_DATA_LIST, classList);
        outState.putStringArrayList(KEY_CLASS_NAME_LIST, classNames);
        outState.putParcelableArrayList(KEY_SAME_STUDENT_LIST, sameStudentList);
        outState.putInt(KEY_CLASSMATE_SELECT, adapter.getSelected());
        outState.putBoolean(KEY_OK_BUTTON_ENABLED, okButton.isEnabled());
        outState.putInt(KEY_CLASS_ROOT_VISIBLE, (classRootLayout.getVisibility() == View.VISIBLE) ? 1 : 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 单项选择结果处理
        if (requestCode == REQUEST_SCHOOL_SELECTION) {
            if (resultCode != RESULT_OK) return;
            // 学校选择后更新数据后，需要重设班级数据
            int choice = data.getIntExtra("extra_selection", -1);
            // Picking the school already chosen returns early, so the class data and grid stay as
            // they are.
            if (choice == schoolChoice) return;
            schoolChoice = choice;
            schoolLayout.setValue(schoolList.get(schoolChoice).schoolName);
            // 班级选择区域的数据更新
            classRootLayout.setVisibility(View.GONE);
            classLayout.setValue("");
            classList.clear();
            classNames.clear();
            classChoice = -1;
        } else if (requestCode == REQUEST_CLASS_SELECTION) {
            if (resultCode != RESULT_OK) return;
            // 更新班级数据
            int choice = data.getIntExtra("extra_selection", -1);
            // Picking the class already chosen returns early, so the grid stays as it is.
            if (choice == classChoice) return;
            classChoice = choice;
            classLayout.setValue(classList.get(classChoice).className);
        } else {
            return;
        }
        // 重置同班同学选择区域数据
        classmateList.setVisibility(View.GONE);
        sameStudentList.clear();
        okButton.setEnabled(true);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(schoolCall);
        RxUtils.unsubscribe(classCall);
        RxUtils.unsubscribe(studentCall);
    }

    /**
     * "同班同学" RecyclerView Adapter
     */
    private class ClassmateAdapter extends RecyclerView.Adapter<ClassmateViewHolder> {

        /**
         * Single-selection index into sameStudentList; -1 means no cell is checked.
         */
        private int selectedPosition = -1;

        @Override
        public int getItemCount() {
            return sameStudentList.size();
        }

        @Override
        public ClassmateViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_classmate, parent, false);
            return new ClassmateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ClassmateViewHolder holder, final int position) {
            final StudentInfo student = sameStudentList.get(position);
            // 选择
            holder.setChecked(position == selectedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell records its position and rebinds every row, which clears the
                    // previous check, then enables OK so the choice can be confirmed.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    okButton.setEnabled(true);
                }
            });
            // 头像
            GlideRequestUtils.with(FindClassmateDuplicateActivity.this).load(student.headPath)
                    .withBorder(FindClassmateDuplicateActivity.this, R.drawable.ic_default_avatar_pk)
                    .into(holder.avatarView);
            // 名称
            holder.nameView.setText(student.userName);
        }

        /**
         * Sets the selection and rebinds all rows; onCreate uses it on restore, and searchStudent
         * passes -1 to clear it.
         */
        public void setSelected(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        public int getSelected() {
            return selectedPosition;
        }
    }

    /**
     * "同班同学" ViewHolder
     */
    private static class ClassmateViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public CheckedTextView nameView;

        public ClassmateViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (CheckedTextView) itemView.findViewById(R.id.ctv_username);
        }

        /**
         * The selection is shown through the CheckedTextView's checked state on the name.
         */
        public void setChecked(boolean checked) {
            nameView.setChecked(checked);
        }
    }

    /**
     * 加载学校列表数据
     */
    private void loadSchools() {
        UserInfo account = App.getAccount();
        // Without a valid account the tap is silently ignored and no progress indicator appears.
        if (!UserInfo.isValid(account)) {
            return;
        }
        // 取消前一次操作
        RxUtils.unsubscribe(schoolCall);
        // 开启等待状态
        showProgressHud();
        // 异步执行操作
        schoolCall = ApiClient.getStudentApi().getPKSchoolList(account.accessToken, studentName, examJeId)
                .compose(RxUtils.<SchoolListResponse>ioToMainThread())
                .subscribe(new Subscriber<SchoolListResponse>() {
                    @Override
                    public void onNext(SchoolListResponse response) {
                        if (response.isSuccess()) {
                            // schoolNames is rebuilt in the same order as schoolList, so the index
                            // returned by the picker maps straight back to a School.
                            schoolList = response.schools;
                            schoolNames.clear();
                            for (School school : schoolList) {
                                schoolNames.add(school.schoolName);
                            }
                            // The picker opens with the current choice preselected; its result
                            // arrives in onActivityResult under REQUEST_SCHOOL_SELECTION.
                            SingleListSelectionActivity.start(FindClassmateDuplicateActivity.this, REQUEST_SCHOOL_SELECTION,
                                    R.string.school, schoolNames, schoolChoice);
                        } else {
                            ErrorHandler.handleResponseError(FindClassmateDuplicateActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The progress indicator is dismissed in onCompleted or onError, whichever
                        // ends the stream.
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FindClassmateDuplicateActivity.this, e);
                    }
                });
    }

    /**
     * 加载班级列表数据
     */
    private void loadClasses() {
        // Classes depend on the picked school, so without one the user gets a toast and no request
        // is made.
        if (schoolChoice < 0) {
            ToastUtils.show(this, R.string.message_choose_school);
            return;
        }
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        // 取消前一次操作
        RxUtils.unsubscribe(classCall);
        // 开启等待状态
        showProgressHud();
        // 异步执行操作
        classCall = ApiClient.getStudentApi().getPKClassList(account.accessToken, studentName, examJeId,
                schoolList.get(schoolChoice).schoolId)
                .compose(RxUtils.<ClassListResponse>ioToMainThread())
                .subscribe(new Subscriber<ClassListResponse>() {
                    @Override
                    public void onNext(ClassListResponse response) {
                        if (response.isSuccess()) {
                            // classNames mirrors classList index for index, so the picker's result
                            // can index classList directly.
                            classList = response.classList;
                            classNames.clear();
                            for (ClassInfo clazz : classList) {
                                classNames.add(clazz.className);
                            }
                            SingleListSelectionActivity.start(FindClassmateDuplicateActivity.this, REQUEST_CLASS_SELECTION,
                                    R.string.clazz,
                                    classNames, classChoice);
                        } else {
                            ErrorHandler.handleResponseError(FindClassmateDuplicateActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FindClassmateDuplicateActivity.this, e);
                    }
                });
    }

    /**
     * 查询同名同班级学生
     * @param schoolId  学校 ID
     * @param classId   班级 ID
     */
    private void searchStudent(String schoolId, final String classId) {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        // 取消前一次操作
        RxUtils.unsubscribe(studentCall);
        // 开启等待状态
        showProgressHud();
        // 异步执行操作
        studentCall = ApiClient.getStudentApi().findPKStudent(account.accessToken, studentName, examJeId, schoolId, classId)
                .compose(RxUtils.<SameNameResponse>ioToMainThread())
                .subscribe(new Subscriber<SameNameResponse>() {
                    @Override
                    public void onNext(SameNameResponse response) {
                        if (response.isSuccess()) {
                            // 结束界面
                            if (response.sameNameFlag == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("extra_pk_student", response.sameNameList);
                                setResult(RESULT_OK, intent);
                                finish();
                                return;
                            }
                            // 同班同学
                            if (response.sameNameFlag == 1) {
                                okButton.setEnabled(false); // 禁用按钮
                                if (classId.equals("")) {
                                    classRootLayout.setVisibility(View.VISIBLE); // 显示班级级联组件
                                } else {
                                    classRootLayout.setVisibility(View.VISIBLE); // 显示班级级联组件
                                    classmateList.setVisibility(View.VISIBLE);   // 显示同学列表
                                    // The adapter reads this field, so the notify on the next line
                                    // makes it bind the new list.
                                    sameStudentList = response.sameNameList;     // 更新同学列表数据
                                    adapter.notifyDataSetChanged();
                                    // Clearing the selection to -1 leaves no stale check and keeps
                                    // OK disabled until a cell is tapped.
                                    adapter.setSelected(-1);                     // 同学列表重置选择
                                }
                            }
                        } else {
                            ErrorHandler.handleResponseError(FindClassmateDuplicateActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHud();
                        ErrorHandler.showError(FindClassmateDuplicateActivity.this, e);
                    }
                });
    }
}
