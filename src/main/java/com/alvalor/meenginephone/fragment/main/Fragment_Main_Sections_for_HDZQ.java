/*
 * Lists activities fetched from the server and, when a started activity is tapped, opens its link
 * in WebViewActivity. The saved username, decoded password, activity id and token are appended to
 * that link as query parameters. onCreateView reads the credentials from preferences, starts the
 * fetch and binds Activity_GridAdapter to arrayList. The fetch callback then refills that same
 * list from a nested JSON response and notifies the adapter. Only activities that have a photo URL
 * are kept.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.WebViewActivity;
import com.alvalor.meenginephone.adapter.Activity_GridAdapter;
import com.alvalor.meenginephone.adapter.BooksGridAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Activity_data;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Main_Sections_for_HDZQ extends FragmentBase {
    private View fragView;
    private PullToRefreshListView mPTRGridview;
    RelativeLayout contactUsRoot;
    private Activity_data activities;
    /**
     * Shared with activity_GridAdapter; it is cleared and refilled in place by the fetch callback,
     * never reassigned.
     */
    private ArrayList<Activity_data> arrayList;
    private BooksGridAdapter mBooksGridAdapter;
    private ListView listView_simple;
    private TextView textView;
    private Activity_GridAdapter activity_GridAdapter;
    /**
     * Read once in onCreateView; the stored password is Base64 text and is decoded only when the
     * link is built.
     */
    private String user;   //用户名
    private String password; //密码
    /**
     * Holds the JOINNUM of the most recently parsed activity, overwritten on each loop pass.
     */
    private String takeNum;//参与人数

    /**
     * Set by the one-argument constructor but not included in the activity request.
     */
    private int studyType = 0;

    public Fragment_Main_Sections_for_HDZQ() {
    }

    public Fragment_Main_Sections_for_HDZQ(int type) {
        studyType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_hdzq_main, container, false);
        listView_simple = (ListView) fragView.findViewById(R.id.hdzq_listView);
        textView = (TextView) fragView.findViewById(R.id.text_liuliang);
        arrayList = new ArrayList<Activity_data>();
        user = mainApp.getPreference("local.jxt.username");
        password = mainApp.getPreference("local.jxt.pwd");
        // false because this is the initial load, not a pull gesture.
        getBooks(false);
        activity_GridAdapter = new Activity_GridAdapter(getActivity(), arrayList);
        listView_simple.setAdapter(activity_GridAdapter);
        listView_simple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                try {
                    // An entry opens only when IS_START is exactly "1" and LINKURL is not empty.
                    if ("1".equals(arrayList.get(pos).getIS_START()) && !"".equals(arrayList.get(pos).getLINKURL())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WebViewActivity.class);
                        // Starts the query with "?", so LINKURL is expected to carry no query
                        // string of its own; e.g. aid is the activity's ID and source is always
                        // AndroidPhone.
                        intent.putExtra("url", arrayList.get(pos).getLINKURL() + "?u=" + user + "&p=" + new String(Base64.decode(password.getBytes(),
                                Base64.DEFAULT)) + "&aid=" + arrayList.get(pos).getID() + "&source=AndroidPhone" + "&token=" + mainApp.getToken());
                        startActivity(intent);
                    } else if (!"1".equals(arrayList.get(pos).getIS_START()) || !"".equals(arrayList.get(pos).getLINKURL())) {
                        Toast.makeText(getActivity(), "该活动尚未开始", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return fragView;
    }


    private void getBooks(final boolean isFresh) {
        String token = mainApp.getPreference("local.token");
        String grade = (mainApp.getIntPreference("local.grade") + 1) + ""; //年级和学期各加一
        String term = (mainApp.getIntPreference("local.term") + 1) + "";
        Api mApi = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                LogUtils.i(t.toString());
                try {
                	
                	// Expected shape: a RESULT array whose first object has an "activities" array,
                	// whose first element is itself the array of activity objects.
                	JSONObject jsonObject2 = new JSONObject(t.toString());
					JSONArray jsonArray2 = jsonObject2.getJSONArray("RESULT"); // 第一层Result数组
				
					JSONArray jsonArray3 = jsonArray2.getJSONObject(0).getJSONArray("activities").getJSONArray(0);
					     // Clearing happens only after the path to the inner array was resolved,
					     // so a malformed response keeps the old list.
					     arrayList.clear();
                        for (int j = 0; j < jsonArray3.length(); j++) {
                            System.out.println(j);
                            JSONObject jsonObject3 = jsonArray3.getJSONObject(j);
                            System.out.println("............");
                            System.out.println(jsonObject3);
                            // Each element is re-parsed from its JSON text into an Activity_data
                            // bean.
                            activities=JSONUtils.fromJson(jsonArray3.getString(j), Activity_data.class);
                            takeNum = activities.getJOINNUM();
                            String id = activities.getPHOTOURL();
                            System.out.println(id + "........");
                            // 只保留有图片的活动
                            if (activities.getPHOTOURL() != null && !"".equals(activities.getPHOTOURL())) {
                                arrayList.add(activities);
                            }

                            System.out.println(id + "~~~~");
                            // The adapter is notified once per element, inside the loop, not once
                            // at the end.
                            activity_GridAdapter.notifyDataSetChanged();
                        }
					 }catch (JSONException e) {
							e.printStackTrace();
							}
                       System.out.println("------------------------------>");
                      System.out.println("------------------------------>");
                if (isFresh)
                    mPTRGridview.onRefreshComplete();//完成刷新
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (isFresh)
                    mPTRGridview.onRefreshComplete();//完成刷新
            }
        });
        // Requests the activity list; the response is handled by the callback above.
        mApi.getActivity("getActivity");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so page statistics cover the span the fragment is
        // visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
