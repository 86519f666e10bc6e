/*
 * Gson maps the bindUser reply onto this class, adding the examList array to the fields inherited
 * from BaseResponse.
 */
package cn.com.ry.app.android.api.response;

import cn.com.ry.app.android.model.ExamInfo2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of bindUser. When the number matches several exams (result code 32002), examList holds
 * them to choose from.
 */
public class BindUserResponse extends BaseResponse {

    @SerializedName("examList")
    public ArrayList<ExamInfo2> examList;

    public BindUserResponse() {
    }

}
