package cn.com.ry.app.android.api.response;

/**
 * Reply of noteQuestions.
 */
public class NoteQuestionsResponse extends BaseResponse {
}
