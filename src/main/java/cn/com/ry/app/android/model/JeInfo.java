/*
 * Holds one report entry: its je_id and jeNm, a set of sections kept as raw JSON text, isPay and
 * payUrl strings, and a list of PhaseSubject. Besides the Gson annotations, fromJson builds an
 * instance by walking a JsonElement by hand. It turns each nested section object into its JSON
 * string and each phaseSubjects element into a PhaseSubject with a name and an int id. The Parcel
 * constructor and writeToParcel share one sequence: the int id, fourteen strings, then the
 * PhaseSubject list last.
 */
package cn.com.ry.app.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JeInfo implements Parcelable {

    @SerializedName("je_id")
    public int jeId;
    @SerializedName("jeNm")
    public String jeNm;
    @SerializedName("reportInitRada")
    public String reportInitRada;
    @SerializedName("scoreInfoRada")
    public String scoreInfoRada;
    @SerializedName("scoreCompareRada")
    public String scoreCompareRada;
    @SerializedName("stuEnrolmentRada")
    public String stuEnrolmentRada;
    @SerializedName("stuSubjectCompareRada")
    public String stuSubjectCompareRada;
    @SerializedName("shiftInSchoolRada")
    public String shiftInSchoolRada;
    @SerializedName("shiftInClassRada")
    public String shiftInClassRada;
    @SerializedName("schoolShiftInResultRada")
    public String schoolShiftInResultRada;
    @SerializedName("classShiftInResultRada")
    public String classShiftInResultRada;
    @SerializedName("preSubjectScoreCompareRada")
    public String preSubjectScoreCompareRada;
    @SerializedName("leadInfo")
    public String leadInfo;
    /**
     * Starts as an empty list so fromJson can add to it directly. The Parcel constructor replaces
     * it with whatever list was written, which is null if null was written.
     */
    @SerializedName("phaseSubjects")
    public ArrayList<PhaseSubject> phaseSubjects = new ArrayList<>();
    @SerializedName("isPay")
    public String isPay;
    @SerializedName("payUrl")
    public String payUrl;

    public JeInfo() {

    }

    protected JeInfo(Parcel in) {
        jeId = in.readInt();
        jeNm = in.readString();
        reportInitRada = in.readString();
        scoreInfoRada = in.readString();
        scoreCompareRada = in.readString();
        stuEnrolmentRada = in.readString();
        stuSubjectCompareRada = in.readString();
        shiftInSchoolRada = in.readString();
        shiftInClassRada = in.readString();
        schoolShiftInResultRada = in.readString();
        classShiftInResultRada = in.readString();
        preSubjectScoreCompareRada = in.readString();
        leadInfo = in.readString();
        isPay = in.readString();
        payUrl = in.readString();
        // The list is read last because writeToParcel writes it after payUrl, so this order, not
        // the field order, is the Parcel layout.
        phaseSubjects = in.createTypedArrayList(PhaseSubject.CREATOR);
    }

    public static final Creator<JeInfo> CREATOR = new Creator<JeInfo>() {
        @Override
        public JeInfo createFromParcel(Parcel in) {
            return new JeInfo(in);
        }

        @Override
        public JeInfo[] newArray(int size) {
            return new JeInfo[size];
        }
    };

    /**
     * When json is not an object, this returns a JeInfo with default values and an empty
     * phaseSubjects list. Otherwise every key read below must be present: JsonObject.get returns
     * null for a missing key, and the getAs call that follows then throws. Each section key must
     * also hold an object, or getAsJsonObject throws IllegalStateException.
     */
    public static JeInfo fromJson(JsonElement json) {
        JeInfo jeInfo = new JeInfo();
        if (json.isJsonObject()) {
            JsonObject jo = json.getAsJsonObject();
            jeInfo.jeId = jo.get("je_id").getAsInt();
            jeInfo.jeNm = jo.get("jeNm").getAsString();
            // The radar sections are nested objects, kept as their JSON text
            jeInfo.reportInitRada = jo.get("reportInitRada").getAsJsonObject().toString();
            jeInfo.scoreInfoRada = jo.get("scoreInfoRada").getAsJsonObject().toString();
            jeInfo.scoreCompareRada = jo.get("scoreCompareRada").getAsJsonObject().toString();
            jeInfo.stuEnrolmentRada = jo.get("stuEnrolmentRada").getAsJsonObject().toString();
            jeInfo.stuSubjectCompareRada = jo.get("stuSubjectCompareRada").getAsJsonObject().toString();
            jeInfo.shiftInSchoolRada = jo.get("shiftInSchoolRada").getAsJsonObject().toString();
            jeInfo.shiftInClassRada = jo.get("shiftInClassRada").getAsJsonObject().toString();
            jeInfo.schoolShiftInResultRada = jo.get("schoolShiftInResultRada").getAsJsonObject().toString();
            jeInfo.classShiftInResultRada = jo.get("classShiftInResultRada").getAsJsonObject().toString();
            jeInfo.preSubjectScoreCompareRada = jo.get("preSubjectScoreCompareRada").getAsJsonObject().toString();
            jeInfo.leadInfo = jo.get("leadInfo").getAsJsonObject().toString();
            jeInfo.isPay = jo.get("isPay").getAsString();

            // getAsJsonArray casts the member, so a missing phaseSubjects key gives null and
            // size() throws, while an empty array simply leaves the list empty.
            JsonArray phaseSubjectArray = jo.getAsJsonArray("phaseSubjects");
            for (int i = 0; i < phaseSubjectArray.size(); i++) {
                PhaseSubject phaseSubject = new PhaseSubject();
                // Each element must be an object with a subjectNm value, and that value is stored
                // in subjectName.
                phaseSubject.subjectName = phaseSubjectArray.get(i).getAsJsonObject().get("subjectNm").getAsString();
                // The id is taken as a string and then parsed, so both "7" and 7 in the JSON give
                // 7. A non-numeric value such as "7a" throws NumberFormatException and aborts the
                // whole parse.
                phaseSubject.phaseSubjectId = Integer.parseInt(phaseSubjectArray.get(i).getAsJsonObject().get("phaseSubjectId").getAsString());
                jeInfo.phaseSubjects.add(phaseSubject);
            }
        }
        return jeInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jeId);
        dest.writeString(jeNm);
        dest.writeString(reportInitRada);
        dest.writeString(scoreInfoRada);
        dest.writeString(scoreCompareRada);
        dest.writeString(stuEnrolmentRada);
        dest.writeString(stuSubjectCompareRada);
        dest.writeString(shiftInSchoolRada);
        dest.writeString(shiftInClassRada);
        dest.writeString(schoolShiftInResultRada);
        dest.writeString(classShiftInResultRada);
        dest.writeString(preSubjectScoreCompareRada);
        dest.writeString(leadInfo);
        dest.writeString(isPay);
        dest.writeString(payUrl);
        // writeTypedList relies on PhaseSubject's own writeToParcel for each element and writes a
        // marker for a null list, which matches createTypedArrayList in the constructor.
        dest.writeTypedList(phaseSubjects);
    }
}
