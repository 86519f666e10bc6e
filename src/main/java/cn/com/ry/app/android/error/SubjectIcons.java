/*
 * Maps a subject name to its drawable resource from a fixed table of eleven subjects, and falls
 * back to a default icon for any other name.
 */
package cn.com.ry.app.android.error;

import cn.com.ry.app.android.R;

import java.util.HashMap;

/**
 * 科目图标
 *
 */
public class SubjectIcons {
    private static final HashMap<String, Integer> subjectIcons = new HashMap<String, Integer>() {{
        put("语文", R.drawable.ic_subject_chinese);
        put("数学", R.drawable.ic_subject_math);
        put("英语", R.drawable.ic_subject_english);
        put("物理", R.drawable.ic_subject_physics);
        put("化学", R.drawable.ic_subject_chemistry);
        put("生物", R.drawable.ic_subject_biological);
        put("历史", R.drawable.ic_subject_history);
        put("政治", R.drawable.ic_subject_politics);
        put("地理", R.drawable.ic_subject_geography);
        put("社会与品德", R.drawable.ic_subject_social_moral);
        put("社会与生活", R.drawable.ic_subject_social_life);
    }};

    public static int getSubjectIcon(String subjectName) {
        // Checking containsKey first avoids unboxing a null Integer from get. A null or unlisted
        // name returns ic_subject_default.
        if (subjectIcons.containsKey(subjectName)) {
            return subjectIcons.get(subjectName);
        }

        return R.drawable.ic_subject_default;
    }
}
