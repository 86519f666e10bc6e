/*
 * Gson maps the subjects array onto PhaseSubject entries; the field is null when the reply lacks
 * the key.
 */
package cn.com.ry.app.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import cn.com.ry.app.android.model.PhaseSubject;

/**
 * Reply of the subject lists.
 */
public class SubjectsResponse extends BaseResponse {

    @SerializedName("subjects")
    public ArrayList<PhaseSubject> subjects;
}
