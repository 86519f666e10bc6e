/*
 * Runs a profile form in which the user fills in name, gender, a province, city and district
 * location, school, grade and class, each through a separate picker or text-input screen opened
 * for a result. The location, school and grade lists are fetched from the student API with RxJava
 * and turned into parallel name lists for the pickers. onActivityResult stores the returned index
 * or text and updates the matching row. Location picking is a chain: a confirmed province fetches
 * cities, a confirmed city fetches districts, and cancelling the city or district picker reopens
 * the level above. Submitting posts every field, fetches the refreshed user, stores it in App and
 * finishes with RESULT_OK, and all choices and fetched lists survive recreation through the
 * instance-state Bundle.
 */
package cn.com.ry.app.android.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import rx.Subscriber;
import rx.Subscription;

import cn.com.ry.app.android.App;
import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.response.AccessTokenResponse;
import cn.com.ry.app.android.api.response.CityListResponse;
import cn.com.ry.app.android.api.response.DistrictListResponse;
import cn.com.ry.app.android.api.response.PhaseGradesResponse;
import cn.com.ry.app.android.api.response.ProvinceListResponse;
import cn.com.ry.app.android.api.response.SchoolsResponse;
import cn.com.ry.app.android.api.response.UserResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.android.model.City;
import cn.com.ry.app.android.model.DistrictInfo;
import cn.com.ry.app.android.model.Grade;
import cn.com.ry.app.android.model.Province;
import cn.com.ry.app.android.model.School2;
import cn.com.ry.app.android.model.UserInfo;
import cn.com.ry.app.android.ui.common.SingleListSelectionActivity;
import cn.com.ry.app.android.ui.common.TextInputActivity;
import cn.com.ry.app.common.ui.BaseToolbarActivity;
import cn.com.ry.app.common.ui.widget.SelectionItemLayout;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StringUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class EditProfileActivity extends BaseToolbarActivity {
    /**
     * Rows of the form. A click on a row opens its picker, and onActivityResult writes the chosen
     * text back into the row with setValue.
     */
    private SelectionItemLayout nameLayout, genderLayout, districtLayout, schoolLayout, gradeLayout, classLayout;
    private Button submitButton;

    /**
     * Each *Choice int is an index into the list of the same level and stays -1 while nothing is
     * picked. Each *Names list is built from its data list in the same order, so one index selects
     * both the shown name and the id sent on submit.
     */
    private String name = "";
    /**
     * initGenderOptions puts the female string at index 0 and the male string at index 1.
     * genderChoice holds that index and is submitted as it is.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private int genderChoice = -1;
    private ArrayList<Province> provinceList = new ArrayList<>();
    private ArrayList<String> provinceNames = new ArrayList<>();
    private int provinceChoice = -1;
    private ArrayList<City> cityList = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private int cityChoice = -1;
    private ArrayList<DistrictInfo> districtList = new ArrayList<>();
    private ArrayList<String> districtNames = new ArrayList<>();
    private int districtChoice = -1;
    /**
     * Free text from the school input screen. schoolList and schoolNames only supply the names
     * offered there, and no school id is submitted.
     */
    private String schoolName = "";
    private ArrayList<School2> schoolList = new ArrayList<>();
    private ArrayList<String> schoolNames = new ArrayList<>();
    private ArrayList<Grade> gradeList = new ArrayList<>();
    private ArrayList<String> gradeNames = new ArrayList<>();
    private int gradeChoice = -1;
    private String className = "";

    /**
     * There is one subscription per kind of request. A new request of the same kind can then drop
     * the previous one first, and releaseResources can drop them all.
     */
    private Subscription provinceSubscription;
    private Subscription cityListSubscription;
    private Subscription districtListSubscription;
    private Subscription schoolListSubscription;
    private Subscription gradeListSubscription;
    private Subscription submitSubscription;
    private Subscription userInfoSubscription;

    /**
     * Opens the form for a result. The caller gets RESULT_OK under its requestCode only after the
     * profile was saved and the refreshed user was stored.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditProfileActivity.class), requestCode);
    }

    /**
     * Called only from a successful submit, with the access token that submit returned. It never
     * shows the progress indicator itself; it dismisses the one submitProfile showed once this
     * stream completes or fails.
     */
    private void fetchUserInfo(String accessToken) {
        RxUtils.unsubscribe(userInfoSubscription);
        userInfoSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getUserInfo(accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleUserInfo(UserResponse response) {
                        if (response.isSuccess()) {
                            // The returned user becomes the current account before finish(), so
                            // the account is already updated when the result reaches the caller.
                            App.setAccount(response.user);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    // The Subscriber is raw, so onNext receives Object and casts it to the
                    // expected response type before passing it to the handler method; every loader
                    // below follows the same pattern.
                    @Override
                    public void onNext(Object value) {
                        handleUserInfo((UserResponse) value);
                    }
                });
    }

    /**
     * The insertion order fixes the submitted gender value: 0 for the female string and 1 for the
     * male one. onCreate calls this before restoring state, because the restore looks up
     * genderOptions by the saved index.
     */
    private void initGenderOptions() {
        genderOptions.add(getString(R.string.female));
        genderOptions.add(getString(R.string.male));
    }

    /**
     * Entry point of the location chain, run when the district row is tapped or when the city
     * picker is cancelled. It shows progress, fetches every province, rebuilds provinceNames and
     * opens the picker under request code 3 with the current choice preselected.
     */
    private void loadProvinces() {
        RxUtils.unsubscribe(provinceSubscription);
        showProgressHud();
        provinceSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getProvinceList()
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleProvinces(ProvinceListResponse response) {
                        if (response.isSuccess()) {
                            // The data list is replaced by the response's list, while the names
                            // list is refilled in place; both end up in the same order.
                            provinceList = response.provinces;
                            provinceNames.clear();
                            Iterator provinceIterator = provinceList.iterator();

                            while (provinceIterator.hasNext()) {
                                provinceNames.add(((Province) provinceIterator.next()).provinceName);
                            }

                            SingleListSelectionActivity.start(EditProfileActivity.this, 3, R.string.school_province, provinceNames, provinceChoice);
                            return;
                        } else {
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleProvinces((ProvinceListResponse) value);
                    }
                });
    }

    /**
     * Needs a chosen province, so with provinceChoice at -1 it returns without a request. Example:
     * provinceChoice 2 fetches the cities for provinceList.get(2).provinceId and opens the city
     * picker under code 4 with cityChoice preselected, which is -1 right after a province change.
     */
    private void loadCities() {
        if (provinceChoice < 0) {
            return;
        }
        RxUtils.unsubscribe(cityListSubscription);
        showProgressHud();
        cityListSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getCityList(provinceList.get(provinceChoice).provinceId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleCities(CityListResponse response) {
                        if (response.isSuccess()) {
                            cityList = response.cities;
                            cityNames.clear();
                            Iterator cityIterator = cityList.iterator();

                            while (cityIterator.hasNext()) {
                                cityNames.add(((City) cityIterator.next()).cityName);
                            }

                            SingleListSelectionActivity.start(EditProfileActivity.this, 4, R.string.school_city, cityNames, cityChoice);
                            return;
                        } else {
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleCities((CityListResponse) value);
                    }
                });
    }

    /**
     * Needs a chosen city, otherwise it returns. It runs after a city is confirmed and again when
     * the district picker is cancelled, and it opens the district picker under code 5.
     */
    private void loadDistricts() {
        if (cityChoice < 0) {
            return;
        }
        RxUtils.unsubscribe(districtListSubscription);
        showProgressHud();
        districtListSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getDistrictList(cityList.get(cityChoice).cityId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleDistricts(DistrictListResponse response) {
                        if (response.isSuccess()) {
                            districtList = response.districts;
                            districtNames.clear();
                            Iterator districtIterator = districtList.iterator();

                            while (districtIterator.hasNext()) {
                                districtNames.add(((DistrictInfo) districtIterator.next()).districtName);
                            }

                            SingleListSelectionActivity.start(EditProfileActivity.this, 5, R.string.school_district, districtNames, districtChoice);
                            return;
                        } else {
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleDistricts((DistrictListResponse) value);
                    }
                });
    }

    /**
     * The school row always ends in the text input under code 6, prefilled with schoolName.
     * Without a district that input opens at once with no list. With a district, that district's
     * schools are fetched first and their names are passed to the input.
     */
    private void loadSchools() {
        if (districtChoice < 0) {
            TextInputActivity.start(this, 6, R.string.school, schoolName, 100, null);
            return;
        }
        RxUtils.unsubscribe(schoolListSubscription);
        showProgressHud();
        schoolListSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getSchoolList(districtList.get(districtChoice).districtId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleSchools(SchoolsResponse response) {
                        if (response.isSuccess()) {
                            schoolList = response.schools;
                            schoolNames.clear();
                            Iterator schoolIterator = schoolList.iterator();

                            while (schoolIterator.hasNext()) {
                                schoolNames.add(((School2) schoolIterator.next()).schoolName);
                            }

                            TextInputActivity.start(EditProfileActivity.this, 6, R.string.school, schoolName, 100, schoolNames);
                            return;
                        } else {
                            // A failed response still opens the input, only without the list, so a
                            // name can be typed by hand. A thrown error goes to onError and opens
                            // nothing.
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                            TextInputActivity.start(EditProfileActivity.this, 6, R.string.school, schoolName, 100, null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleSchools((SchoolsResponse) value);
                    }
                });
    }

    /**
     * Needs a valid account, whose access token goes with the request; without one the tap does
     * nothing. The fetched grades fill gradeNames and open the picker under code 7.
     */
    private void loadGrades() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(gradeListSubscription);
        showProgressHud();
        gradeListSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .getPhaseGradeList("0", account.accessToken)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    public void handleGrades(PhaseGradesResponse response) {
                        if (response.isSuccess()) {
                            // Each Grade also carries the phase grade id, admission year and phase
                            // id that submitProfile sends for the chosen index.
                            gradeList = response.phaseGrades;
                            gradeNames.clear();
                            Iterator gradeIterator = gradeList.iterator();

                            while (gradeIterator.hasNext()) {
                                gradeNames.add(((Grade) gradeIterator.next()).gradeName);
                            }

                            SingleListSelectionActivity.start(EditProfileActivity.this, 7, R.string.grade, gradeNames, gradeChoice);
                            return;
                        } else {
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissProgressHud();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleGrades((PhaseGradesResponse) value);
                    }
                });
    }

    /**
     * Returns without a request when there is no valid account. Otherwise it sends the account's
     * token and user name together with every field. Gender goes as its index, while grade,
     * province, city and district go as ids looked up through the stored indexes.
     */
    private void submitProfile() {
        UserInfo account = App.getAccount();
        if (!UserInfo.isValid(account)) {
            return;
        }
        RxUtils.unsubscribe(submitSubscription);
        showProgressHud();
        // The indexes are used without bounds checks because checkForm() has already passed.
        // districtChoice can only become non-negative after a city was picked, and a city only
        // after a province. Picking a different province or city resets every choice below it to
        // -1, so checking districtChoice covers all three.
        submitSubscription = cn.com.ry.app.android.api.ApiClient.getStudentApi()
                .submitUserInfo(account.accessToken, account.userName, name, genderChoice, schoolName, className, gradeList.get(gradeChoice).phaseGradeId, gradeList.get(gradeChoice).admissionYear, gradeList.get(gradeChoice).phaseId, provinceList.get(provinceChoice).provinceId, cityList.get(cityChoice).cityId, districtList.get(districtChoice).districtId)
                .compose(RxUtils.ioToMainThread())
                .subscribe(new Subscriber() {
                    // On success the response carries an access token, which is used to fetch the
                    // saved user. On failure the progress is dismissed right here, because
                    // onCompleted below does nothing.
                    public void handleSubmit(AccessTokenResponse response) {
                        if (response.isSuccess()) {
                            // The progress stays visible until the refreshed user info arrives
                            fetchUserInfo(response.accessToken);
                        } else {
                            dismissProgressHud();
                            ErrorHandler.handleResponseError(EditProfileActivity.this, response);
                        }
                    }

                    // Left empty so that completing the submit stream does not hide the progress
                    // while the user info request is still running.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressHud();
                        ErrorHandler.showError(EditProfileActivity.this, throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleSubmit((AccessTokenResponse) value);
                    }
                });
    }

    /**
     * Adds to the base cleanup by passing all seven request subscriptions to RxUtils.unsubscribe,
     * the same call each loader makes before starting a new request.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        RxUtils.unsubscribe(provinceSubscription);
        RxUtils.unsubscribe(cityListSubscription);
        RxUtils.unsubscribe(districtListSubscription);
        RxUtils.unsubscribe(schoolListSubscription);
        RxUtils.unsubscribe(gradeListSubscription);
        RxUtils.unsubscribe(submitSubscription);
        RxUtils.unsubscribe(userInfoSubscription);
    }

    // Checks the form and shows a toast for the first missing field
    protected boolean checkForm() {
        // Fields are checked in screen order, and the first gap decides the toast. Example: a
        // non-empty name, genderChoice 1 and districtChoice -1 stop at the district check, show
        // message_empty_school_district and return false. Province and city get no check of their
        // own.
        int messageRes;

        if (StringUtils.isEmpty(this.name)) {
            messageRes = R.string.message_empty_name;
        } else if (this.genderChoice < 0) {
            messageRes = R.string.message_empty_gender;
        } else if (this.districtChoice < 0) {
            messageRes = R.string.message_empty_school_district;
        } else if (StringUtils.isEmpty(this.schoolName)) {
            messageRes = R.string.message_empty_school;
        } else if (this.gradeChoice < 0) {
            messageRes = R.string.message_empty_grade;
        } else {
            // true is reached only when every earlier check passed and className is not empty.
            if (!StringUtils.isEmpty(this.className)) {
                return true;
            }
            messageRes = R.string.message_empty_class;
        }

        ToastUtils.show(this, messageRes);
        return false;

    }

    /**
     * Dispatches on the request codes used when the screens were opened: 1 name, 2 gender, 3
     * province, 4 city, 5 district, 6 school, 7 grade, 8 class. Codes 1, 2, 6, 7 and 8 store the
     * result and break to the shared setValue at the end. Codes 3, 4 and 5 return early because
     * they drive the location chain and update the district row themselves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SelectionItemLayout layout;
        String value;

        switch (requestCode) {
            case 1:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Text screens return the entered string under extra_input, and list pickers
                // return the chosen index under extra_selection.
                this.name = data.getStringExtra("extra_input");
                layout = nameLayout;
                value = name;
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    return;
                }
                genderChoice = data.getIntExtra("extra_selection", -1);
                layout = genderLayout;
                // The gender text is looked up by the returned index, so that index must lie
                // within genderOptions.
                value = genderOptions.get(genderChoice);
                break;
            case 3:
                // A different province makes every lower level stale, so the city and district
                // data, names and choices are reset and the district row is emptied. Example:
                // moving from index 0 to 2 leaves cityChoice at -1, so the next city picker opens
                // with nothing preselected.
                if (resultCode == RESULT_OK) {
                    int selection = data.getIntExtra("extra_selection", -1);
                    if (selection != this.provinceChoice) {
                        this.cityList.clear();
                        this.cityNames.clear();
                        this.cityChoice = -1;
                        this.districtList.clear();
                        this.districtNames.clear();
                        this.districtChoice = -1;
                        this.districtLayout.setValue("");
                        this.schoolList.clear();
                        this.schoolNames.clear();
                        this.provinceChoice = selection;
                    }
                    // This also runs when the same province is picked again, which refetches its
                    // cities and reopens the city picker with the earlier city still preselected.
                    loadCities();
                }
                return;
            case 4:
                if (resultCode == RESULT_OK) {
                    int selection = data.getIntExtra("extra_selection", -1);
                    if (selection != this.cityChoice) {
                        this.districtList.clear();
                        this.districtNames.clear();
                        this.districtChoice = -1;
                        this.districtLayout.setValue("");
                        this.schoolList.clear();
                        this.schoolNames.clear();
                        this.cityChoice = selection;
                    }
                    loadDistricts();
                    return;
                }
                // Backing out of the city picker returns to the province picker by fetching the
                // provinces again.
                if (resultCode == RESULT_CANCELED) {
                    loadProvinces();
                }
                return;
            case 5:
                if (resultCode == RESULT_OK) {
                    int selection = data.getIntExtra("extra_selection", -1);
                    // The district row shows all three levels joined by spaces, for example
                    // "ProvinceA CityB DistrictC". It is set here, when a district is confirmed, and
                    // emptied when a new province or city clears the district.
                    this.districtLayout.setValue(this.provinceNames.get(this.provinceChoice) + " " + this.cityNames.get(this.cityChoice) + " " + this.districtNames.get(selection));
                    // A new district clears the school list fetched for the old one. schoolName
                    // itself and the school row are kept as they were.
                    if (selection != this.districtChoice) {
                        this.schoolList.clear();
                        this.schoolNames.clear();
                        this.districtChoice = selection;
                    }
                    return;
                }
                // Backing out of the district picker refetches and reopens the city picker for the
                // same province.
                if (resultCode == RESULT_CANCELED) {
                    loadCities();
                }
                return;
            case 6:
                if (resultCode != RESULT_OK) {
                    return;
                }
                schoolName = data.getStringExtra("extra_input");
                layout = schoolLayout;
                value = schoolName;
                break;
            case 7:
                if (resultCode != RESULT_OK) {
                    return;
                }
                gradeChoice = data.getIntExtra("extra_selection", -1);
                layout = gradeLayout;
                // The index returned here picks both the shown grade name and the Grade whose ids
                // are submitted.
                value = gradeNames.get(gradeChoice);
                break;
            case 8:
                if (resultCode != RESULT_OK) {
                    return;
                }
                className = data.getStringExtra("extra_input");
                layout = classLayout;
                value = className;
                break;
            default:
                return;
        }
        // Shared by the cases that break out of the switch; the location cases never reach it.
        layout.setValue(value);
    }

    /**
     * Wires every row to its screen, then restores the form when the activity is recreated. Name
     * and class open the text input with 20 as the number passed where the school input passes
     * 100.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setTitle(R.string.label_complete_sign_up);
        showBackIcon();
        nameLayout = findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextInputActivity.start(EditProfileActivity.this, 1, R.string.name, name, 20, null);
            }
        });
        initGenderOptions();
        genderLayout = findViewById(R.id.layout_gender);
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleListSelectionActivity.start(EditProfileActivity.this, 2, R.string.gender, genderOptions, genderChoice);
            }
        });
        districtLayout = findViewById(R.id.layout_district);
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The district row always restarts the chain from the province list, even when a
                // district is already chosen; the current choices are passed along as
                // preselections.
                loadProvinces();
            }
        });
        schoolLayout = findViewById(R.id.layout_school);
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSchools();
            }
        });
        gradeLayout = findViewById(R.id.layout_grade);
        gradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGrades();
            }
        });
        classLayout = findViewById(R.id.layout_class);
        classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextInputActivity.start(EditProfileActivity.this, 8, R.string.clazz, className, 20, null);
            }
        });
        // Submitting only proceeds when checkForm() finds every field filled.
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkForm())
                    submitProfile();
            }
        });
        // Reads the same keys that onSaveInstanceState writes. Rows whose choice is -1 stay unset,
        // while the name, school and class rows are set from the restored strings.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("key_name");
            nameLayout.setValue(name);
            genderChoice = savedInstanceState.getInt("key_gender_choice", -1);
            if (genderChoice >= 0) {
                genderLayout.setValue(genderOptions.get(genderChoice));
            }

            provinceChoice = savedInstanceState.getInt("key_province_choice", -1);
            provinceList = savedInstanceState.getParcelableArrayList("key_province_data_list");
            provinceNames = savedInstanceState.getStringArrayList("key_province_name_list");
            cityChoice = savedInstanceState.getInt("key_city_choice", -1);
            cityList = savedInstanceState.getParcelableArrayList("key_city_data_list");
            cityNames = savedInstanceState.getStringArrayList("key_city_name_list");
            districtChoice = savedInstanceState.getInt("key_district_choice", -1);
            districtList = savedInstanceState.getParcelableArrayList("key_district_data_list");
            districtNames = savedInstanceState.getStringArrayList("key_district_name_list");
            // The district row is rebuilt only when all three levels have a choice, in the same
            // space-joined form that a confirmed district produces.
            if (provinceChoice >= 0 && cityChoice >= 0 && districtChoice >= 0) {
                districtLayout.setValue((provinceNames.get(provinceChoice) + " " + cityNames.get(cityChoice) + " " + districtNames.get(districtChoice)));
            }

            schoolName = savedInstanceState.getString("key_school_name");
            schoolList = savedInstanceState.getParcelableArrayList("key_school_data_list");
            schoolNames = savedInstanceState.getStringArrayList("key_school_name_list");
            schoolLayout.setValue(schoolName);
            gradeChoice = savedInstanceState.getInt("key_phase_grade_choice", -1);
            gradeList = savedInstanceState.getParcelableArrayList("key_phase_grade_data_list");
            gradeNames = savedInstanceState.getStringArrayList("key_phase_grade_name_list");
            if (gradeChoice >= 0) {
                gradeLayout.setValue((gradeNames.get(gradeChoice)));
            }

            className = savedInstanceState.getString("key_class_name");
            classLayout.setValue(className);
        }

    }

    /**
     * Saves the choices together with the fetched data and name lists, so that restored indexes
     * still point into the same lists and submit can resolve ids without fetching again. The key
     * names must match those read in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_name", this.name);
        outState.putInt("key_gender_choice", this.genderChoice);
        outState.putInt("key_province_choice", this.provinceChoice);
        outState.putParcelableArrayList("key_province_data_list", this.provinceList);
        outState.putStringArrayList("key_province_name_list", this.provinceNames);
        outState.putInt("key_city_choice", this.cityChoice);
        outState.putParcelableArrayList("key_city_data_list", this.cityList);
        outState.putStringArrayList("key_city_name_list", this.cityNames);
        outState.putInt("key_district_choice", this.districtChoice);
        outState.putParcelableArrayList("key_district_data_list", this.districtList);
        outState.putStringArrayList("key_district_name_list", this.districtNames);
        outState.putString("key_school_name", this.schoolName);
        outState.putParcelableArrayList("key_school_data_list", this.schoolList);
        outState.putStringArrayList("key_school_name_list", this.schoolNames);
        outState.putInt("key_phase_grade_choice", this.gradeChoice);
        outState.putParcelableArrayList("key_phase_grade_data_list", this.gradeList);
        outState.putStringArrayList("key_phase_grade_name_list", this.gradeNames);
        outState.putString("key_class_name", this.className);
    }
}
