/*
 * Shows the signed-in user's account number, points value and profile fields, loading them from
 * the server on every resume and again on each pull-to-refresh. onCreateView inflates the layout,
 * and findViews wires the views and listeners. getPersonAccount and getPersonInfo then run as two
 * independent asynchronous Api calls with the token from mainApp. Each call ends the refresh
 * indicator, so whichever finishes first hides it. getPersonInfo also stores the first returned
 * user in mainApp.user. The modify button opens PersonInfoModifyActivity, and because loading
 * happens in onResume, coming back from that screen reloads the data.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.PersonInfoModifyActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AccountResponse;
import com.alvalor.meenginephone.bean.Users;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人信息
 */
public class Fragment_PersonInfo extends FragmentBase {

    View fragView;
    /**
     * Both request callbacks call onRefreshComplete on this view, whether they succeed or fail.
     */
    private PullToRefreshScrollView scrollView;

    private Button btnModify;
    private TextView text_name,text_nickname,text_sex,text_area,text_school,
    text_grade,text_class,text_address,text_mobile,text_birthday,text_email,text_postcode;
    private TextView text_account,text_jf;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragView= inflater.inflate(R.layout.fragment_personinfo, container, false);
        findViews();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Runs on the first display and on every return to this screen, such as after the edit
        // screen closes, so the shown values follow any edits.
        getPersonAccount();
        getPersonInfo();
    }

    private void getPersonAccount(){
        String token=mainApp.getToken();
        new Api(getActivity(),new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The response text is parsed as JSON into AccountResponse, which is read by index
                // like a list.
                AccountResponse accountResponse=JSONUtils.fromJson(t.toString(), AccountResponse.class);
                // Only the first account entry is shown; its ACCID and JFVALUE go into the two
                // account text views.
                AccountResponse.Account account=accountResponse.get(0);
                text_account.setText(account.ACCID);
                text_jf.setText(account.JFVALUE);
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                scrollView.onRefreshComplete();
            }
        }).getAccoutJF(token);
    }
    private void getPersonInfo(){
        String token=mainApp.getToken();
        new Api(getActivity(),new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Refresh ends before parsing, so the indicator stops even when the response holds
                // no users.
                scrollView.onRefreshComplete();
                Users users=JSONUtils.fromJson(t.toString(),Users.class);
                // A null or empty result leaves every text field with its previous contents, and
                // mainApp.user is replaced only when a user is present.
                if(users!=null && users.size()>0){
                    Users.User user = users.get(0);
                    mainApp.user=user;
                    text_name.setText(user.UNAME);
                    text_nickname.setText(user.NICKNAME);
                    // Sex, grade and class are read through getter methods, while the other fields
                    // are read directly.
                    text_sex.setText(user.getSEX());
                    text_area.setText(user.AREANAME);
                    text_school.setText(user.SCHNAME);
                    text_grade.setText(user.getGRADE());
                    text_class.setText(user.getCLASS());
                    text_address.setText(user.ADDRESS);
                    text_mobile.setText(user.MOBILE);
                    // The raw BIRTHDAY timestamp is cut down to its date part before display.
                    text_birthday.setText(formatBirthdayDate(user.BIRTHDAY));
                    text_email.setText(user.EMAIL);
                    text_postcode.setText(user.POSTCODE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                scrollView.onRefreshComplete();
            }
        }).getUserProfile(token);
    }

    /**
     * Turns a server timestamp into a date-only string. For example, "2001-05-20 10:30:00" is
     * parsed with the full pattern and reformatted as "2001-05-20". A null or empty input gives an
     * empty string. If parsing fails, the stack trace is printed and inputDate keeps its starting
     * value, the current time, so today's date is returned.
     */
    private String formatBirthdayDate(String birthday){
        String resultDateStr="";
        if(TextUtils.isEmpty(birthday)){
            resultDateStr="";
        }else{
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date inputDate=new Date();
            try {
                inputDate=sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            resultDateStr = sdf1.format(inputDate);
        }
        return resultDateStr;
    }


    private void findViews(){
        scrollView=(PullToRefreshScrollView)fragView.findViewById(R.id.pull_refresh_scrollview);
        // Pulling down reruns the same two requests that onResume sends, and each of their
        // callbacks ends the refresh.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getPersonAccount();
                getPersonInfo();
            }
        });
        text_account=(TextView)fragView.findViewById(R.id.text_account);
        text_jf=(TextView)fragView.findViewById(R.id.text_jf);
        btnModify=(Button)fragView.findViewById(R.id.modify_personinfo);
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen; when the user comes back, onResume loads the profile
                // again.
                startActivity(new Intent(getActivity(),PersonInfoModifyActivity.class));
            }
        });
        text_name=(TextView)fragView.findViewById(R.id.text_name);
        text_nickname=(TextView)fragView.findViewById(R.id.text_nickname);
        text_sex=(TextView)fragView.findViewById(R.id.text_sex);
        text_area=(TextView)fragView.findViewById(R.id.text_area);
        text_school=(TextView)fragView.findViewById(R.id.text_school);
        text_grade=(TextView)fragView.findViewById(R.id.text_grade);
        text_class=(TextView)fragView.findViewById(R.id.text_class);
        text_address=(TextView)fragView.findViewById(R.id.text_address);
        text_mobile=(TextView)fragView.findViewById(R.id.text_mobile);
        text_birthday=(TextView)fragView.findViewById(R.id.text_birthday);
        text_email=(TextView)fragView.findViewById(R.id.text_email);
        text_postcode=(TextView)fragView.findViewById(R.id.text_postcode);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
