/*
 * Runs a student registration screen. On creation it loads the top-level areas, and each area
 * spinner's selection queries the next level: province, then city, then district. A district
 * choice fetches a default study number into mStuNo. The register button validates the fields and
 * submits them through Api. On success it shows the account, saves login preferences, broadcasts
 * to close the login screen and opens MainActivity. The fields provinces, cities and areas are
 * written by the callbacks and read by the spinner listeners by position, so each must match the
 * adapter currently on its spinner.
 */
package com.alvalor.meenginephone.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.PhoneCheckUtil;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Register extends FragmentBase {
    View fragView;
    private TextView mStuNo;
    private EditText editText_phone, editText_password, edittext_nickname;
    private RadioButton radioMale, radioFemale;
    private Spinner spinner_province, spinner_city, spinner_area, spinner_grade, spinner_class;
    private ProgressDialog progressDialog;
    /**
     * The latest parsed response for each area level. Listeners index these by spinner position,
     * so each is replaced together with its spinner's adapter in the matching callback.
     */
    Areas provinces, cities, areas;
    Button btn_register;
    /**
     * A zero-item placeholder shared by the three area spinners, so no stale entries can be
     * selected before data arrives or after an empty response.
     */
    private ArrayAdapter emptyAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        fragView = inflater.inflate(R.layout.fragment_register, container, false);

        // Built before findViews because findViews installs it on the area spinners.
        emptyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[0]);
        findViews();
        bindListener();

        // Called after bindListener, so the listeners exist when the province adapter arrives.
        // Android selects position 0 once a spinner gets a non-empty adapter, so the city,
        // district and study-number requests cascade without user input.
        asyncData();
        return fragView;
    }

    private void asyncData() {
        // The reply is handled by province_callback, which fills spinner_province and stores the
        // list in provinces.
        new Api(getActivity(), province_callback).AreaQuery("0");

    }

    private void findViews() {
        btn_register = (Button) fragView.findViewById(R.id.register_btn);
        radioMale = (RadioButton) fragView.findViewById(R.id.register_sex_radio_male);
        radioFemale = (RadioButton) fragView.findViewById(R.id.register_sex_radio_female);
        mStuNo = (TextView) fragView.findViewById(R.id.register_studyno_tv);
        edittext_nickname =(EditText) fragView.findViewById(R.id.register_nickname_et);
        editText_phone = (EditText) fragView.findViewById(R.id.register_mobile_et);
        editText_password = (EditText) fragView.findViewById(R.id.register_password_et);

        spinner_province = (Spinner) fragView.findViewById(R.id.province_spinner);
        spinner_city = (Spinner) fragView.findViewById(R.id.city_spinner);
        spinner_area = (Spinner) fragView.findViewById(R.id.area_spinner);
        spinner_province.setAdapter(emptyAdapter);
        spinner_city.setAdapter(emptyAdapter);
        spinner_area.setAdapter(emptyAdapter);

        spinner_grade = (Spinner) fragView.findViewById(R.id.grade_spinner);
        spinner_class= (Spinner) fragView.findViewById(R.id.class_spinner);
        // Grade labels come from StringFormatters.grades. Only the selected position is sent, plus
        // one, so the order of that array defines the grade codes.
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item,StringFormatters.grades );
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinner_grade.setAdapter( adapter );

        // Thirty class labels from getClassData. As with grade, position plus one is the submitted
        // class code.
        ArrayAdapter<String> adapter1= new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item,  getClassData());
        adapter1.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinner_class.setAdapter( adapter1 );

    }

    private void bindListener() {
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = editText_password.getText().toString();
                String name = edittext_nickname.getText().toString();
                // The study number is the account token. It stays empty until a district is
                // selected and defaultStuNo_callback has written the server's value.
                String token = mStuNo.getText().toString();
                String mobile = editText_phone.getText().toString();

                // areas stays null until a city has been chosen and its districts loaded
                String area = null;
                if (areas != null) {
                    // Assumes spinner_area's adapter was built from the same areas list, so the
                    // selected position points at the matching entry.
                    Areas.Area thearea = areas.get(spinner_area.getSelectedItemPosition());
                    area = thearea.AREACODE;
                }

                // Checks run in order and only the first failure is reported as a toast. The
                // mobile number is optional: empty passes, but non-empty text must satisfy
                // PhoneCheckUtil. The password check rejects 7 characters and accepts 8.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.ToastMessage(getActivity(), "请填写昵称");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.ToastMessage(getActivity(), "请填写登陆密码");
                } else if (password.length() < 8) {
                    ToastUtil.ToastMessage(getActivity(), "密码长度需要大于8位");
                } else if (TextUtils.isEmpty(token)) {
                    ToastUtil.ToastMessage(getActivity(), "学习号未生成，请选择地区！");
                } else if (!TextUtils.isEmpty(mobile)&&!PhoneCheckUtil.isMobileNO(mobile)) {
                    ToastUtil.ToastMessage(getActivity(), "手机号码不符合规范，请确认！");
                } else if (TextUtils.isEmpty(area)) {
                    ToastUtil.ToastMessage(getActivity(), "区域必须选择，请确认！");
                } else {

                    // Only the female radio is read. Any other state, including neither radio
                    // checked, submits "1".
                    String sex = "1";
                    if (radioFemale.isChecked()) {
                        sex = "2";
                    }
                    spinner_area.getCount();

                    // Spinner positions are zero-based, so the third grade entry sends "3" and
                    // "5班" at position 4 sends class "5".
                    int grade = spinner_grade.getSelectedItemPosition()+1;
                    int classcode = spinner_class.getSelectedItemPosition()+1;
                    // Dismissed in registerCallback on both success and failure.
                    progressDialog = ProgressDialog.show(getActivity(), "提示", "正在注册");
                    // Arguments go positionally: token, password, district code, grade, nickname,
                    // mobile, sex, class. Grade and class are converted to strings by
                    // concatenation.
                    new Api(getActivity(), registerCallback).studentRegister(token,
                            password, area,
                            grade+"", name, mobile, sex,classcode+"");

                }

            }
        });

        spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // An entry with an empty AREACODE sends no request, so the city spinner keeps
                // whatever it showed before.
                Areas area = provinces;
                if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
                    new Api(getActivity(), city_callback).AreaQuery(area.get(pos).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Same pattern one level down: a city's code fills the district spinner via
                // area_callback.
                Areas area = cities;
                if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
                    new Api(getActivity(), area_callback).AreaQuery(area.get(pos).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Areas area = areas;
                // Each district change asks for a fresh default study number, so mStuNo always
                // reflects the most recent reply.
                if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
                    L.i(area.get(pos).AREACODE);
                    new Api(getActivity(), defaultStuNo_callback).getDefaultStuNo(area.get(pos).AREACODE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    AjaxCallBack<Object> province_callback = new AjaxCallBack<Object>() {
        @Override
        public void onSuccess(Object t) {
            // The fragment may be detached before the reply arrives. Returning avoids building
            // adapters with a null context.
            if (getActivity() == null)
                return;
            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            provinces = area;
            // The field is replaced even when empty. In that case the city and district spinners
            // are cleared too, since their contents belonged to the previous parent.
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_province.setAdapter(adapter);
            } else {
                spinner_province.setAdapter(emptyAdapter);
                spinner_city.setAdapter(emptyAdapter);
                spinner_area.setAdapter(emptyAdapter);
            }
        }
    };

    AjaxCallBack<Object> city_callback = new AjaxCallBack<Object>() {
        @Override
        public void onSuccess(Object t) {
            if (getActivity() == null)
                return;
            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            cities = area;
            // A non-empty city list replaces the adapter, which triggers the city listener for
            // position 0 and reloads districts.
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_city.setAdapter(adapter);
                spinner_city.setClickable(true);
            } else {
                spinner_city.setAdapter(emptyAdapter);
                spinner_area.setAdapter(emptyAdapter);
            }
        }
    };

    AjaxCallBack<Object> area_callback = new AjaxCallBack<Object>() {
        @Override
        public void onSuccess(Object t) {
            if (getActivity() == null)
                return;
            Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
            areas = area;
            // The district adapter must come from this same list because the register button
            // indexes areas by spinner_area's position.
            if (area.size() > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, area.AREAS);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_area.setAdapter(adapter);
                spinner_area.setClickable(true);
            } else {
                spinner_area.setAdapter(emptyAdapter);
            }
        }
    };

    AjaxCallBack<Object> defaultStuNo_callback = new AjaxCallBack<Object>() {

        @Override
        public void onSuccess(Object t) {
            L.i("dev-xuexihao->" + t);

            try {
                JSONObject object = new JSONObject(t.toString());
                // Concatenating with "" turns any JSON value, number or string, into text. A
                // missing "StuNo" key throws JSONException, which is only logged, leaving mStuNo
                // unchanged.
                String stuNo = object.get("StuNo") + "";
                mStuNo.setText(stuNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ;
    };

    AjaxCallBack<Object> registerCallback = new AjaxCallBack<Object>()
    {

        @Override
        public void onStart() {
            // Disables the button while the request is in flight so a second tap cannot submit
            // twice. Only onFailure re-enables it; after success it stays disabled.
            btn_register.setEnabled(false);
            btn_register.setText("正在提交, 请稍候");
        }

        @Override
        public void onSuccess(Object t) {
            L.i("注册--->"+t);
            btn_register.setText("注册成功");
            progressDialog.dismiss();

            // Shows the study number as the account name. The dialog cannot be cancelled, so the
            // user has to press the button that saves credentials and leaves.
            String message = "您的账户:" + mStuNo.getText().toString()
                    + "\n请拿纸笔记录后确定进入使用！";

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Saves the study number as the login token and sets
                                    // remember-password. The password is stored Base64-encoded
                                    // from the platform's default-charset bytes, so later readers
                                    // must decode it the same way.
                                    mainApp.setPreference("local.token",
                                            mStuNo.getText().toString());
                                    mainApp.setPreference("local.rememberPwd", true);
                                    mainApp.setPreference("local.pwd", Base64.encodeToString(editText_password
                                            .getText().toString().getBytes(), Base64.DEFAULT));

                                    // Broadcasts a fixed action so a listening login activity can
                                    // close itself. MainActivity is then started and the host
                                    // activity finished, so back does not return here.
                                    Intent finishLoginIntent = new Intent("com.alvalor.meenginephone.finishloginactivity");
                                    getActivity().sendBroadcast(finishLoginIntent);

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).create();
            dialog.show();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {

            L.e(strMsg);
            // Restores the button text and enabled state so the user can correct the input and
            // retry. strMsg is only logged, not shown.
            progressDialog.dismiss();
            btn_register.setEnabled(true);
            btn_register.setText("提交注册");
        }
    };

    private String[] getClassData() {
        // Produces "1班" through "30班": index i gets label i+1, matching the class code sent on
        // submit.
        String temp[] = new String[30];
        for (int i = 0; i < temp.length; i++) {
            String pos = (i + 1) + "";
            temp[i] = pos + "班";
        }
        return temp;
    }
    @Override
    public void onResume() {
        super.onResume();
        // StatService resume and pause calls are paired across the fragment lifecycle for usage
        // statistics.
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
