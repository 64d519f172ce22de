/*
 * Loads the signed-in user's profile into an edit form, lets the user change it, and sends the
 * edited profile back to the server. onCreateView finds the views, then starts two requests: the
 * top-level area list and the user's profile. Choosing a province, city or district triggers the
 * query for the next level, and each callback stores its result list in a field and fills the
 * matching spinner. modifySubmit validates the form, maps spinner positions back into those stored
 * lists, and passes the values to upLoadprofile. The stored lists and birthdayDate are the state
 * shared between the callbacks and the submit path.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.bean.Schools;
import com.alvalor.meenginephone.bean.Users;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.PhoneCheckUtil;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.alvalor.meenginephone.widget.DateSlider.AlternativeDateSlider;
import com.alvalor.meenginephone.widget.DateSlider.DateSlider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Profile edit screen whose province, city, district and school spinners cascade from server
 * queries.
 */
public class Fragment_PersonInfoModify extends FragmentBase {

    View fragView;
    private Button btn_modify;
    //姓名
    private EditText edittext_name;
    private EditText edittext_nickname;
    //男
    private RadioButton maleRadioButton;
    //女
    private RadioButton femaleRadioButton;
    private Spinner spinner_province;
    private Spinner spinner_city;
    private Spinner spinner_area;
    private Spinner spinner_school;
    private Spinner spinner_grade;
    private Spinner spinner_class;
    private EditText editText_phone;
    private EditText editText_address;
    private EditText editText_email;
    private EditText editText_postcode;

    //生日
    private TextView textview_birthday_text;
    private Button textview_birthday_setbtn;
    /**
     * Birthday as "yyyy-MM-dd". It is set by the profile load and by the date picker, and read on
     * submit.
     */
    private String birthdayDate;
    /**
     * The latest query result for each level. Item positions match the positions in the spinner
     * that was filled from that result, so a selected position indexes straight into it.
     */
    Areas provinces;
    Areas cities;
    Areas areas;
    Schools schools;
    /**
     * Shared zero-item adapter that blanks a spinner until its level has data, or after a query
     * returns nothing.
     */
    private ArrayAdapter emptyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_personinfo_modify, container, false);
        // This is built before findViews because findViews installs it on the four location
        // spinners.
        emptyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                new String[] {});
        findViews();
        bindViewData();
        return fragView;
    }

    private void bindViewData() {
        String token = mainApp.getToken();

        // The parent code "0" asks for the top level. province_callback fills the first spinner,
        // and the cascade continues from there.
        new Api(getActivity(), province_callback).AreaQuery("0");

        new Api(getActivity(), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Users users = JSONUtils.fromJson(t.toString(), Users.class);
                if (users != null && users.size() > 0) {
                    Users.User user = users.get(0);
                    edittext_name.setText(user.UNAME);
                    edittext_nickname.setText(user.NICKNAME);
                    // A null SEX or "2" selects female. Any other non-null value selects male.
                    if (user.SEX != null && !user.SEX.equalsIgnoreCase("2")) {
                        maleRadioButton.setChecked(true);
                    } else {
                        femaleRadioButton.setChecked(true);
                    }
                    // Defaults to 1 if GRADEID cannot be parsed, including a null value.
                    // Integer.valueOf(null) throws NumberFormatException, so the catch covers that
                    // case as well.
                    int grade = 1;
                    try {
                        grade = Integer.valueOf(user.GRADEID);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Grades 1 to 9 map to spinner positions 0 to 8, so GRADEID "3" selects
                    // position 2. Out-of-range values leave the spinner where it was.
                    if (grade > 0 && grade <= 9) {
                        spinner_grade.setSelection(grade - 1);
                    }
                    int classid = 1;
                    try {
                        classid = Integer.valueOf(user.CLASSCODE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Class codes 1 to 30 match the 30 labels from getClassData. CLASSCODE "12"
                    // selects position 11, which is "12班".
                    if (classid > 0 && classid <= 30) {
                        spinner_class.setSelection(classid - 1);
                    }

                    birthdayDate = formatBirthdayDate(user.BIRTHDAY);
                    textview_birthday_text.setText(birthdayDate);

                    editText_phone.setText(user.MOBILE);
                    editText_address.setText(user.ADDRESS);
                    editText_email.setText(user.EMAIL);
                    editText_postcode.setText(user.POSTCODE);
                }
            }
        }).getUserProfile(token);
    }

    /**
     * Converts a server timestamp such as "2005-03-08 00:00:00" to "2005-03-08". Empty input and
     * text the pattern cannot parse both return "".
     */
    private String formatBirthdayDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        final Date curDate = new Date();

        try {
            curDate.setTime(sdf.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(curDate);
    }

    /**
     * The checks run in order and only the first failure is shown as a toast. Mobile, email and
     * postcode are checked only when they are not empty. The location check needs areas to be
     * non-null, which only happens after the district query has answered.
     */
    private void modifySubmit() {
        String name = edittext_name.getText().toString();
        String nickname = edittext_nickname.getText().toString();

        String mobile = editText_phone.getText().toString();
        String email = editText_email.getText().toString();
        String postcode = editText_postcode.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.ToastMessage(getActivity(), "请填写姓名");
        } else if (TextUtils.isEmpty(nickname)) {
            ToastUtil.ToastMessage(getActivity(), "请填写昵称");
        } else if (name.length() > 25) {
            ToastUtil.ToastMessage(getActivity(), "姓名是否过长，请确认");
        } else if (!TextUtils.isEmpty(mobile) && !PhoneCheckUtil.isMobileNO(mobile)) {
            ToastUtil.ToastMessage(getActivity(), "手机号码不符合规范，请确认！");
        } else if (!TextUtils.isEmpty(email) && !PhoneCheckUtil.isEmailCode(email)) {
            ToastUtil.ToastMessage(getActivity(), "Email不符合规范，请确认！");
        } else if (!TextUtils.isEmpty(postcode) && !PhoneCheckUtil.isPostCode(postcode)) {
            ToastUtil.ToastMessage(getActivity(), "邮编不符合规范，请确认！");
        } else if (areas == null) {
            ToastUtil.ToastMessage(getActivity(), "区域必须选择，请确认！");
        } else {
            // The button stays disabled until upLoadprofile's callback re-enables it, so only one
            // submit can be in flight from this button.
            btn_modify.setEnabled(false);
            btn_modify.setText("正在提交, 请稍候");
            String token = mainApp.getToken();
            // Sends "1" unless the female button is checked, matching the codes read in
            // bindViewData.
            String sex = "1";
            if (femaleRadioButton.isChecked()) {
                sex = "2";
            }
            spinner_area.getCount();
            // The selected position indexes areas, which holds the list the district spinner was
            // last filled from.
            Areas.Area thearea = areas.get(spinner_area.getSelectedItemPosition());
            String area = thearea.AREACODE;
            // If the school query has not answered, the school is sent as "".
            String school = "";
            if (schools != null) {
                Schools.School theschool = schools.get(spinner_school.getSelectedItemPosition());
                if (theschool != null) {
                    school = theschool.SCHID;
                }
            }
            // Turns zero-based positions back into one-based codes, so position 2 sends grade 3,
            // mirroring the selection made in bindViewData.
            int grade = spinner_grade.getSelectedItemPosition() + 1;
            String address = editText_address.getText().toString();
            int classcode = spinner_class.getSelectedItemPosition() + 1;
            String birthday = birthdayDate;
            upLoadprofile(token, area, school, grade, classcode, name, sex, mobile, address,
                    birthday, postcode, email, nickname);
        }
    }

    /**
     * Sends the edited profile. Grade and class are converted to strings, and a fixed "1" is
     * passed between address and birthday.
     */
    private void upLoadprofile(String token, String area, String school, int grade, int classcode,
            String name, String sex, String mobile, String address, String birthday,
            String postcode, String email, String nickname) {
        new Api(getActivity(), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.i("unableyyy", t.toString());
                btn_modify.setEnabled(true);
                btn_modify.setText("修改成功");
                // Closes the hosting activity only if the fragment is still attached, because
                // getActivity() returns null after detach.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.i("unable", strMsg);
                // On failure the button is usable again and shows its submit label, so the user
                // can retry.
                btn_modify.setEnabled(true);
                btn_modify.setText("提交修改");
            }
        }).UserProfileEdit(token, area, school, grade + "", classcode + "", name, sex, mobile,
                address, "1", birthday, postcode, email, nickname);
    }

    /**
     * Uses the same "yyyy-MM-dd" shape that formatBirthdayDate produces, so birthdayDate has one
     * format whichever path set it.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Looks up every view and installs the adapters and listeners. It needs fragView and
     * emptyAdapter to be set beforehand.
     */
    private void findViews() {
        btn_modify = (Button) fragView.findViewById(R.id.modify_btn);
        btn_modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifySubmit();
            }
        });
        //姓名
        edittext_name = (EditText) fragView.findViewById(R.id.editText_name);
        edittext_nickname = (EditText) fragView.findViewById(R.id.editText_nickname);

        //男
        maleRadioButton = (RadioButton) fragView.findViewById(R.id.modify_sex_radio_male);
        //女
        femaleRadioButton = (RadioButton) fragView.findViewById(R.id.modify_sex_radio_female);
        //生日
        textview_birthday_text = (TextView) fragView.findViewById(R.id.textview_birthday_text);
        textview_birthday_setbtn = (Button) fragView.findViewById(R.id.textview_birthday_setbtn);
        textview_birthday_setbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar months are zero-based, so (1995, 0, 1) is 1 January 1995. This calendar
                // is passed to the slider together with the current time twice.
                Calendar date = Calendar.getInstance();
                date.set(1995, 0, 1);

                final Calendar now = Calendar.getInstance();

                AlternativeDateSlider dateSlider = new AlternativeDateSlider(getActivity(),
                        new DateSlider.OnDateSetListener() {

                            @Override
                            public void onDateSet(DateSlider view, Calendar selectedDate) {
                                // The picked date replaces birthdayDate and the visible text.
                                // Nothing is sent until the form is submitted.
                                birthdayDate = formatDate(selectedDate.getTime());
                                textview_birthday_text.setText(birthdayDate);
                            }
                        }, now, date, now);
                dateSlider.show();
            }
        });

        //省
        spinner_province = (Spinner) fragView.findViewById(R.id.province_spinner);
        //市
        spinner_city = (Spinner) fragView.findViewById(R.id.city_spinner);
        //区
        spinner_area = (Spinner) fragView.findViewById(R.id.area_spinner);
        //学校
        spinner_school = (Spinner) fragView.findViewById(R.id.spinner_school);
        //年级
        spinner_grade = (Spinner) fragView.findViewById(R.id.grade_spinner);
        //班级
        spinner_class = (Spinner) fragView.findViewById(R.id.class_spinner);
        spinner_province.setAdapter(emptyAdapter);
        spinner_city.setAdapter(emptyAdapter);
        spinner_area.setAdapter(emptyAdapter);
        spinner_school.setAdapter(emptyAdapter);

        // Grade labels come from StringFormatters.grades. Their order must match the
        // position-to-grade mapping used on load and on submit.
        ArrayAdapter gradeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, StringFormatters.grades);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_grade.setAdapter(gradeAdapter);
        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getClassData());
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_class.setAdapter(classAdapter);

        editText_phone = (EditText) fragView.findViewById(R.id.editText_phone);
        editText_address = (EditText) fragView.findViewById(R.id.editText_address);
        editText_email = (EditText) fragView.findViewById(R.id.editText_email);
        editText_postcode = (EditText) fragView.findViewById(R.id.editText_postcode);

        // Picking a province queries its child areas, and city_callback fills the city spinner.
        // The lookup reads provinces by the same position, because that spinner was filled from
        // provinces.
        spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Areas area = provinces;
                if (!TextUtils.isEmpty(area.get(arg2).AREACODE)) {
                    new Api(getActivity(), city_callback).AreaQuery(area.get(arg2).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Picking a city queries its districts, which area_callback places into spinner_area.
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Areas area = cities;
                if (!TextUtils.isEmpty(area.get(arg2).AREACODE)) {
                    new Api(getActivity(), area_callback).AreaQuery(area.get(arg2).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Picking a district queries its schools, which school_callback places into
        // spinner_school.
        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Areas area = areas;
                if (!TextUtils.isEmpty(area.get(arg2).AREACODE)) {
                    new Api(getActivity(), school_callback).SchoolQuery(area.get(arg2).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the labels "1班" through "30班". The index plus one is the class code that is loaded
     * and submitted.
     */
    private String[] getClassData() {
        String[] temp = new String[30];
        for (int i = 0; i < temp.length; i++) {
            String classIndex = (i + 1) + "";
            temp[i] = classIndex + "班";
        }
        return temp;
    }

    /**
     * Handles the top-level area list. A non-empty result becomes the province spinner's adapter.
     * Setting that adapter selects the first item, which fires the province listener and so begins
     * the cascade.
     */
    AjaxCallBack<Object> province_callback = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            // Skips the update if the fragment has been detached, since there is no context for
            // building an adapter.
            if (getActivity() == null)
                return;
            L.i("execute" + t);

            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            provinces = area;
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_province.setAdapter(adapter);
            } else {
                spinner_province.setAdapter(emptyAdapter);
                spinner_city.setAdapter(emptyAdapter);
                spinner_area.setAdapter(emptyAdapter);
                spinner_school.setAdapter(emptyAdapter);
            }
        }
    };

    /**
     * Handles the child areas of the selected province. It fills the city spinner, or on an empty
     * result blanks the city spinner and every level below it.
     */
    AjaxCallBack<Object> city_callback = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            if (getActivity() == null)
                return;
            L.i("execute" + t);

            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            cities = area;
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_city.setAdapter(adapter);
                spinner_city.setClickable(true);
            } else {
                spinner_city.setAdapter(emptyAdapter);
                spinner_area.setAdapter(emptyAdapter);
                spinner_school.setAdapter(emptyAdapter);
            }
        }
    };

    /**
     * Handles the child areas of the selected city. It stores them in areas, which modifySubmit
     * uses as its location check and index source.
     */
    AjaxCallBack<Object> area_callback = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            if (getActivity() == null)
                return;
            L.i("execute" + t);

            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            areas = area;
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_area.setAdapter(adapter);
                spinner_area.setClickable(true);
            } else {
                spinner_area.setAdapter(emptyAdapter);
                spinner_school.setAdapter(emptyAdapter);
            }
        }
    };

    /**
     * Handles the schools of the selected district. It stores them in schools, which submit reads
     * by the school spinner's position.
     */
    AjaxCallBack<Object> school_callback = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            if (getActivity() == null)
                return;
            Schools area = JSONUtils.fromJson(t.toString(), Schools.class);
            schools = area;
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.SCHOOLS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_school.setAdapter(adapter);
                spinner_school.setClickable(true);
            } else {
                spinner_school.setAdapter(emptyAdapter);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reports this fragment to the StatService page statistics when it becomes visible. This
        // call is paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the StatService page session that onResume opened.
        StatService.onPause(this);
    }

}
