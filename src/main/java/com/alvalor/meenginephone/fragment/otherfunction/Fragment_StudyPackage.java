/*
 * Shows the signed-in user's study packages and the packages on offer, and starts payment or
 * study-card redemption for them. onCreateView inflates the layout and binds ten fixed package
 * rows plus an empty-state panel through findViews. It then requests the package catalogue into
 * spList for the list adapter and reads locally stored YuXiZhiDao rows into userList. Each
 * onResume requests the user's own packages with the cached token and fills the rows. The public
 * methods each build an Api with a one-off callback and issue one request: a successful order
 * number opens PayDemoActivity, and a successful card redemption re-runs the user package query.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.PayDemoActivity;
import com.alvalor.meenginephone.adapter.SystemPackageAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MyPayPackage;
import com.alvalor.meenginephone.bean.OrderNo;
import com.alvalor.meenginephone.bean.PackageCheck;
import com.alvalor.meenginephone.bean.SystemPackage;
import com.alvalor.meenginephone.bean.YuXiZhiDao;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network method here sends token and every UI update goes through fields bound in
 * findViews, so none of the public methods can be used before onCreateView has run.
 */
public class Fragment_StudyPackage extends FragmentBase {

    Button payXXK_bn_AddOrder;
    /**
     * Root view inflated in onCreateView; findViews looks up every widget from it, so it has to be
     * assigned before findViews is called.
     */
    View fragView;
    /**
     * Session token read from mainApp once per onCreateView and sent with the user package query,
     * both package checks, study-card redemption and every order-number request.
     */
    String token;
    /**
     * Adapter built over spList in findViews and given this fragment through setFragment;
     * getSystemPackage notifies it after appending catalogue entries.
     */
    SystemPackageAdapter adapter;
    ListView listView;
    /**
     * Catalogue entries appended by getSystemPackage. This same list object is passed to the
     * adapter's constructor in findViews before any entry is added.
     */
    ArrayList<SystemPackage.SysPackage> spList = new ArrayList<>();
    /**
     * Ten name slots. The unsuffixed field is slot 0 and the field ending in n is slot n, filled
     * from index n of the user package list in getUserPackage.
     */
    private TextView myPackageName, myPackageName1, myPackageName2, myPackageName3, myPackageName4, myPackageName5, myPackageName6, myPackageName7, myPackageName8, myPackageName9;
    private TextView myPackagePayValue, myPackagePayValue1, myPackagePayValue2, myPackagePayValue3, myPackagePayValue4, myPackagePayValue5, myPackagePayValue6, myPackagePayValue7, myPackagePayValue8, myPackagePayValue9;
    /**
     * Start-time slots, indexed like the name slots; getUserPackage writes the order-time label
     * followed by ORDERDATE into them.
     */
    private TextView myPackageStartTime, myPackageStartTime1, myPackageStartTime2, myPackageStartTime3, myPackageStartTime4, myPackageStartTime5, myPackageStartTime6, myPackageStartTime7, myPackageStartTime8, myPackageStartTime9;
    /**
     * End-time slots, indexed like the name slots; getUserPackage writes the expiry label followed
     * by CANCELDATE into them.
     */
    private TextView myPackageEndTime, myPackageEndTime1, myPackageEndTime2, myPackageEndTime3, myPackageEndTime4, myPackageEndTime5, myPackageEndTime6, myPackageEndTime7, myPackageEndTime8, myPackageEndTime9;
    /**
     * Message line inside the empty-state panel; setEmptyViewAndText is its only writer.
     */
    private TextView emptyPackageTextView;
    private LinearLayout emptyPackageRoot;
    /**
     * Row containers, indexed like the name slots. getUserPackage makes roots 0 to k-1 visible for
     * a list of k packages; setEmptyViewAndText hides root 0.
     */
    private LinearLayout myPackageRoot, myPackageRoot1, myPackageRoot2, myPackageRoot3, myPackageRoot4, myPackageRoot5, myPackageRoot6, myPackageRoot7, myPackageRoot8, myPackageRoot9;

    /**
     * Amount sent as payvalue by payTCBXQ. TC_BN and TC_LN below are exactly 2 and 4 times this
     * value and are sent by payTCBN and payTCLN.
     */
    private int TC_BXQ = 294;
    private int TC_BN = 588;
    private int TC_LN = 1176;
    /**
     * Rows read from the local FinalDb in onCreateView. payTCYXZD uses the price of the last
     * entry, or the literal "120" when the list is empty.
     */
    private List<YuXiZhiDao> userList;
    private YuXiZhiDao yuXiZhiDao;
    /**
     * Local database handle opened in onCreateView; in this class it is only used to load
     * userList.
     */
    private FinalDb finalDb;
    private Float TC_YXZD;

    /**
     * Builds the view and starts loading. findViews runs before getSystemPackage so that the
     * adapter the request callback notifies already exists, and it also puts up the "querying"
     * placeholder that getUserPackage later replaces from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; container is only used for layout parameters.
        fragView = inflater.inflate(R.layout.fragment_studypackage, container, false);
        finalDb = FinalDb.create(getActivity());
        yuXiZhiDao = new YuXiZhiDao();
        // Cached for later requests; the user package query itself is started from onResume, not
        // here.
        token = mainApp.getToken();
        findViews();
        getSystemPackage();
        // findAll returns every stored YuXiZhiDao row; payTCYXZD later reads userList without a
        // null check, so this assignment has to happen before any pay method is called.
        userList = finalDb.findAll(YuXiZhiDao.class);
        Log.i("myyuxizhidao", userList.toString());
        return fragView;
    }

    /**
     * Binds the list, the adapter and every package row widget from fragView, then shows the empty
     * panel with the loading text. All getUserPackage updates write to the fields set here.
     */
    private void findViews() {
        listView = (ListView) fragView.findViewById(R.id.list_view);
        // The adapter receives spList itself, so entries appended later by getSystemPackage reach
        // the list view once notifyDataSetChanged is called.
        adapter = new SystemPackageAdapter(getActivity(), spList);
        // Hands this fragment to the adapter, which is how the adapter can reach the public
        // methods below.
        adapter.setFragment(this);
        listView.setAdapter(adapter);
        myPackageName = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine);
        myPackageName1 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine1);
        myPackageName2 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine2);
        myPackageName3 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine3);
        myPackageName4 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine4);
        myPackageName5 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine5);
        myPackageName6 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine6);
        myPackageName7 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine7);
        myPackageName8 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine8);
        myPackageName9 = (TextView) fragView.findViewById(R.id.zxyq_package_title_mine9);

        myPackagePayValue = (TextView) fragView.findViewById(R.id.zxyq_package_price_mine);
        myPackagePayValue1 = (TextView) fragView.findViewById(R.id.zxyq_package_price_mine1);

        myPackageStartTime = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time);
        myPackageStartTime1 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time1);
        myPackageStartTime2 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time2);
        myPackageStartTime3 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time3);
        myPackageStartTime4 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time4);
        myPackageStartTime5 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time5);
        myPackageStartTime6 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time6);
        myPackageStartTime7 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time7);
        myPackageStartTime8 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time8);
        myPackageStartTime9 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_start_time9);

        myPackageEndTime = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time);
        myPackageEndTime1 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time1);
        myPackageEndTime2 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time2);
        myPackageEndTime3 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time3);
        myPackageEndTime4 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time4);
        myPackageEndTime5 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time5);
        myPackageEndTime6 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time6);
        myPackageEndTime7 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time7);
        myPackageEndTime8 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time8);
        myPackageEndTime9 = (TextView) fragView.findViewById(R.id.zxyq_package_tips_end_time9);

        // Row roots 1 to 9 are only ever set to VISIBLE in this class; their initial visibility
        // comes from the layout file.
        myPackageRoot = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root);
        myPackageRoot1 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root1);
        myPackageRoot2 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root2);
        myPackageRoot3 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root3);
        myPackageRoot4 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root4);
        myPackageRoot5 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root5);
        myPackageRoot6 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root6);
        myPackageRoot7 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root7);
        myPackageRoot8 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root8);
        myPackageRoot9 = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_layout_root9);


        // Empty-state panel and its text, toggled by setEmptyViewAndText and hidden by each
        // successful fill in getUserPackage.
        emptyPackageRoot = (LinearLayout) fragView.findViewById(R.id.zxyq_mypackage_empty_layout_root);
        emptyPackageTextView = (TextView) fragView.findViewById(R.id.zxyq_mypackage_empty_layout_tv);
        // Placeholder shown until the user package request started in onResume answers; the
        // message says the user's package information is being queried.
        setEmptyViewAndText("正在查询您的套餐信息...");
    }

    /**
     * Switches to the empty state: row root 0 becomes INVISIBLE, the panel becomes VISIBLE, and
     * text replaces the panel message. It is used for the loading, no-package and failure
     * messages.
     */
    private void setEmptyViewAndText(String text) {
        // INVISIBLE keeps the row's layout space reserved, unlike GONE, so the surrounding layout
        // does not shift when the state changes.
        myPackageRoot.setVisibility(View.INVISIBLE);
        emptyPackageRoot.setVisibility(View.VISIBLE);
        emptyPackageTextView.setText(text);
        // Requests a redraw of the message view after its text is replaced.
        emptyPackageTextView.invalidate();
    }

    /**
     * Re-queries the user's packages every time the fragment resumes, including when the user
     * comes back from the PayDemoActivity screen opened by getOrderNo. StatService.onResume is
     * paired with the StatService.onPause call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        getUserPackage(token);
    }

    /**
     * Requests the package catalogue. The callback expects a JSON object holding an array under
     * the key "SystemPackage", maps each element to a SysPackage with Gson, appends it to spList,
     * and then tells the adapter to refresh.
     */
    private void getSystemPackage() {
        Api api = new Api(getActivity(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        Log.i("response", response.toString());
                        JSONArray jsonArray;
                        try {
                            // A missing "SystemPackage" key or a response that is not a JSON
                            // object throws JSONException here, so nothing is added in that case.
                            jsonArray = new JSONObject(response.toString()).getJSONArray("SystemPackage");
                            Gson gson = new Gson();
                            // Each array element is turned back into a string so Gson can map it
                            // onto SysPackage fields. For example, a three-element array appends
                            // three entries, in array order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SystemPackage.SysPackage systemPackage = new SystemPackage.SysPackage();
                                // The object created on the previous line is replaced by the Gson
                                // result.
                                systemPackage = gson.fromJson(jsonObject.toString(), SystemPackage.SysPackage.class);
                                spList.add(systemPackage);
                            }
                        } catch (JSONException e) {
                            // If an element fails to parse partway through, the entries appended
                            // before it stay in spList and the adapter is still notified below.
                            e.printStackTrace();
                        }
                        // Both notifications run after the try block, whether parsing finished or
                        // stopped early.
                        adapter.notifyDataSetInvalidated();
                        adapter.notifyDataSetChanged();
                    }
                });
        api.getSystemPackage();
    }

    /**
     * Requests the user's packages and shows them in the fixed rows. A list of k packages, for k
     * from 1 to 10, fills rows 0 to k-1, makes their roots visible and hides the empty panel. Any
     * other result, including a null parse, shows the no-package message, and a request failure
     * shows the failure message.
     */
    private void getUserPackage(String token) {
        Api api = new Api(getActivity(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // A null result from JSONUtils.fromJson is sent to the else branch below,
                        // which shows the no-package message.
                        MyPayPackage myPayPackage = JSONUtils.fromJson(response.toString(), MyPayPackage.class);
                        if (myPayPackage != null) {
                            // One package: only row 0 is written, root 0 is shown and the empty
                            // panel is hidden. Every branch below repeats these five steps for row
                            // 0.
                            if (myPayPackage.size() == 1) {
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                // FEENAME is shown as is. The two time rows prepend a fixed label,
                                // the order time before ORDERDATE and the expiry time before
                                // CANCELDATE.
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);
                            } else if (myPayPackage.size() == 2) {
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                            } else if (myPayPackage.size() == 3) {
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);

                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);

                            } else if (myPayPackage.size() == 4) {
                                // Four packages: indexes 0 to 3 map to rows 0 to 3, and roots 1 to
                                // 3 are made visible alongside root 0.
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);

                            } else if (myPayPackage.size() == 5) {
                                // Five packages: indexes 0 to 4 fill rows 0 to 4, and roots 1 to 4
                                // are made visible in addition to root 0.
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);

                            } else if (myPayPackage.size() == 6) {
                                // Six packages: indexes 0 to 5 fill rows 0 to 5, and roots up to
                                // root 5 are made visible.
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                final MyPayPackage.Package mypackage5 = myPayPackage.get(5);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);
                                myPackageRoot5.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);
                                myPackageName5.setText(mypackage5.FEENAME);
                                myPackageStartTime5.setText("套餐预定时间:" + mypackage5.ORDERDATE);
                                myPackageEndTime5.setText("套餐失效时间:" + mypackage5.CANCELDATE);

                            } else if (myPayPackage.size() == 7) {
                                // Seven packages: indexes 0 to 6 fill rows 0 to 6, and roots up to
                                // root 6 are made visible.
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                final MyPayPackage.Package mypackage5 = myPayPackage.get(5);
                                final MyPayPackage.Package mypackage6 = myPayPackage.get(6);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);
                                myPackageRoot5.setVisibility(View.VISIBLE);
                                myPackageRoot6.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);
                                myPackageName5.setText(mypackage5.FEENAME);
                                myPackageStartTime5.setText("套餐预定时间:" + mypackage5.ORDERDATE);
                                myPackageEndTime5.setText("套餐失效时间:" + mypackage5.CANCELDATE);
                                myPackageName6.setText(mypackage6.FEENAME);
                                myPackageStartTime6.setText("套餐预定时间:" + mypackage6.ORDERDATE);
                                myPackageEndTime6.setText("套餐失效时间:" + mypackage6.CANCELDATE);

                            } else if (myPayPackage.size() == 8) {
                                // Eight packages: indexes 0 to 7 fill rows 0 to 7, and roots up to
                                // root 7 are made visible.
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                final MyPayPackage.Package mypackage5 = myPayPackage.get(5);
                                final MyPayPackage.Package mypackage6 = myPayPackage.get(6);
                                final MyPayPackage.Package mypackage7 = myPayPackage.get(7);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);
                                myPackageRoot5.setVisibility(View.VISIBLE);
                                myPackageRoot6.setVisibility(View.VISIBLE);
                                myPackageRoot7.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);
                                myPackageName5.setText(mypackage5.FEENAME);
                                myPackageStartTime5.setText("套餐预定时间:" + mypackage5.ORDERDATE);
                                myPackageEndTime5.setText("套餐失效时间:" + mypackage5.CANCELDATE);
                                myPackageName6.setText(mypackage6.FEENAME);
                                myPackageStartTime6.setText("套餐预定时间:" + mypackage6.ORDERDATE);
                                myPackageEndTime6.setText("套餐失效时间:" + mypackage6.CANCELDATE);
                                myPackageName7.setText(mypackage7.FEENAME);
                                myPackageStartTime7.setText("套餐预定时间:" + mypackage7.ORDERDATE);
                                myPackageEndTime7.setText("套餐失效时间:" + mypackage7.CANCELDATE);
                            } else if (myPayPackage.size() == 9) {
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                final MyPayPackage.Package mypackage5 = myPayPackage.get(5);
                                final MyPayPackage.Package mypackage6 = myPayPackage.get(6);
                                final MyPayPackage.Package mypackage7 = myPayPackage.get(7);
                                final MyPayPackage.Package mypackage8 = myPayPackage.get(8);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);
                                myPackageRoot5.setVisibility(View.VISIBLE);
                                myPackageRoot6.setVisibility(View.VISIBLE);
                                myPackageRoot7.setVisibility(View.VISIBLE);
                                myPackageRoot8.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);
                                myPackageName5.setText(mypackage5.FEENAME);
                                myPackageStartTime5.setText("套餐预定时间:" + mypackage5.ORDERDATE);
                                myPackageEndTime5.setText("套餐失效时间:" + mypackage5.CANCELDATE);
                                myPackageName6.setText(mypackage6.FEENAME);
                                myPackageStartTime6.setText("套餐预定时间:" + mypackage6.ORDERDATE);
                                myPackageEndTime6.setText("套餐失效时间:" + mypackage6.CANCELDATE);
                                myPackageName7.setText(mypackage7.FEENAME);
                                myPackageStartTime7.setText("套餐预定时间:" + mypackage7.ORDERDATE);
                                myPackageEndTime7.setText("套餐失效时间:" + mypackage7.CANCELDATE);
                                myPackageName8.setText(mypackage8.FEENAME);
                                myPackageStartTime8.setText("套餐预定时间:" + mypackage8.ORDERDATE);
                                myPackageEndTime8.setText("套餐失效时间:" + mypackage8.CANCELDATE);
                            } else if (myPayPackage.size() == 10) {
                                final MyPayPackage.Package mypackage = myPayPackage.get(0);
                                final MyPayPackage.Package mypackage1 = myPayPackage.get(1);
                                final MyPayPackage.Package mypackage2 = myPayPackage.get(2);
                                final MyPayPackage.Package mypackage3 = myPayPackage.get(3);
                                final MyPayPackage.Package mypackage4 = myPayPackage.get(4);
                                final MyPayPackage.Package mypackage5 = myPayPackage.get(5);
                                final MyPayPackage.Package mypackage6 = myPayPackage.get(6);
                                final MyPayPackage.Package mypackage7 = myPayPackage.get(7);
                                final MyPayPackage.Package mypackage8 = myPayPackage.get(8);
                                final MyPayPackage.Package mypackage9 = myPayPackage.get(9);
                                myPackageName.setText(mypackage.FEENAME);
                                myPackageStartTime.setText("套餐预定时间:" + mypackage.ORDERDATE);
                                myPackageEndTime.setText("套餐失效时间:" + mypackage.CANCELDATE);
                                myPackageRoot.setVisibility(View.VISIBLE);
                                emptyPackageRoot.setVisibility(View.INVISIBLE);

                                myPackageRoot1.setVisibility(View.VISIBLE);
                                myPackageRoot2.setVisibility(View.VISIBLE);
                                myPackageRoot3.setVisibility(View.VISIBLE);
                                myPackageRoot4.setVisibility(View.VISIBLE);
                                myPackageRoot5.setVisibility(View.VISIBLE);
                                myPackageRoot6.setVisibility(View.VISIBLE);
                                myPackageRoot7.setVisibility(View.VISIBLE);
                                myPackageRoot8.setVisibility(View.VISIBLE);
                                myPackageRoot9.setVisibility(View.VISIBLE);

                                myPackageName1.setText(mypackage1.FEENAME);
                                myPackageStartTime1.setText("套餐预定时间:" + mypackage1.ORDERDATE);
                                myPackageEndTime1.setText("套餐失效时间:" + mypackage1.CANCELDATE);
                                myPackageName2.setText(mypackage2.FEENAME);
                                myPackageStartTime2.setText("套餐预定时间:" + mypackage2.ORDERDATE);
                                myPackageEndTime2.setText("套餐失效时间:" + mypackage2.CANCELDATE);
                                myPackageName3.setText(mypackage3.FEENAME);
                                myPackageStartTime3.setText("套餐预定时间:" + mypackage3.ORDERDATE);
                                myPackageEndTime3.setText("套餐失效时间:" + mypackage3.CANCELDATE);
                                myPackageName4.setText(mypackage4.FEENAME);
                                myPackageStartTime4.setText("套餐预定时间:" + mypackage4.ORDERDATE);
                                myPackageEndTime4.setText("套餐失效时间:" + mypackage4.CANCELDATE);
                                myPackageName5.setText(mypackage5.FEENAME);
                                myPackageStartTime5.setText("套餐预定时间:" + mypackage5.ORDERDATE);
                                myPackageEndTime5.setText("套餐失效时间:" + mypackage5.CANCELDATE);
                                myPackageName6.setText(mypackage6.FEENAME);
                                myPackageStartTime6.setText("套餐预定时间:" + mypackage6.ORDERDATE);
                                myPackageEndTime6.setText("套餐失效时间:" + mypackage6.CANCELDATE);
                                myPackageName7.setText(mypackage7.FEENAME);
                                myPackageStartTime7.setText("套餐预定时间:" + mypackage7.ORDERDATE);
                                myPackageEndTime7.setText("套餐失效时间:" + mypackage7.CANCELDATE);
                                myPackageName8.setText(mypackage8.FEENAME);
                                myPackageStartTime8.setText("套餐预定时间:" + mypackage8.ORDERDATE);
                                myPackageEndTime8.setText("套餐失效时间:" + mypackage8.CANCELDATE);
                                myPackageName9.setText(mypackage9.FEENAME);
                                myPackageStartTime9.setText("套餐预定时间:" + mypackage9.ORDERDATE);
                                myPackageEndTime9.setText("套餐失效时间:" + mypackage9.CANCELDATE);
                            } else {
                                // Reached when the parsed list's size matches none of the branches
                                // above, for example an empty list of size 0. The message says the
                                // user has not ordered a package yet and may choose one from the
                                // list below.
                                setEmptyViewAndText("当前你还没有订购过套餐,可选择下方的任意一款套餐进行订购！");
                            }
                        } else {
                            // Same no-package message when the response could not be mapped to a
                            // MyPayPackage.
                            setEmptyViewAndText("当前你还没有订购过套餐,可选择下方的任意一款套餐进行订购！");
                        }
                    }

                    // Overrides AjaxCallBack's failure hook, which the super call confirms. The
                    // base behaviour runs first, then the empty panel shows a message that
                    // fetching the package information failed.
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        setEmptyViewAndText("套餐信息获取失败");
                    }
                }
        );
        // Sends the request with the token passed in; callers pass the cached token field.
        api.getUserPackage(token);
    }

    /**
     * Asks the server whether the account's package is still valid and shows a long toast saying
     * no new order is needed when it is. Any other answer, or an unparseable one, does nothing.
     */
    public void checkUserPackage() {
        Api api = new Api(getActivity(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        PackageCheck packageCheck = JSONUtils.fromJson(response.toString(), PackageCheck.class);
                        // Comparing from the literal side means a null PackageCheck field simply
                        // fails the test instead of throwing.
                        if (packageCheck != null && "valid".equals(packageCheck.PackageCheck)) {
                            Toast.makeText(getActivity(), "当前套餐还处于有效期限内，不需要重新订购", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        api.checkAccountPackageIsValid(token);
    }

    /**
     * Same validity check, but it gates a purchase. A "valid" result shows a short toast and
     * stops; any other non-null result runs callback.payCallback(); a null parse does nothing, so
     * the callback is not run either.
     */
    public void checkUserPackage(final CallbackPay callback) {
        Api api = new Api(getActivity(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        PackageCheck packageCheck = JSONUtils.fromJson(response.toString(), PackageCheck.class);
                        if (packageCheck != null) {
                            if ("valid".equals(packageCheck.PackageCheck)) {
                                Toast.makeText(getActivity(), "当前套餐还处于有效期限内，不需要重新订购", Toast.LENGTH_SHORT).show();
                            } else {
                                // This is the only path that invokes the caller's payment
                                // continuation.
                                callback.payCallback();
                            }
                        }
                    }
                }
        );
        api.checkAccountPackageIsValid(token);
    }

    /**
     * Redeems a study card. An empty number only shows a toast asking for the card number.
     * Otherwise the number and cardtype are sent with the token, and a successful response re-runs
     * getUserPackage so newly granted packages appear in the rows.
     */
    public void ensureClicked(String numberStr, String cardtype) {
        String cardno = "";
        // TextUtils.isEmpty is true for both null and "", so neither reaches the request.
        if (TextUtils.isEmpty(numberStr)) {
            Toast.makeText(getActivity(), "请输入学习卡号", Toast.LENGTH_SHORT).show();
        } else {
            cardno = numberStr;
            Api api = new Api(getActivity(),
                    new AjaxCallBack<Object>() {
                        // The super.onSuccess call confirms this replaces AjaxCallBack's success
                        // hook. The refresh runs on any success response, without inspecting its
                        // body.
                        public void onSuccess(Object response) {
                            super.onSuccess(response);
                            getUserPackage(token);
                        }
                    });
            // cardno equals numberStr at this point; the earlier "" value is only kept on the
            // toast branch, which returns without a request.
            api.payStudyCard(token, cardno, cardtype);
        }
    }

    /**
     * Requests an order number for an amount (payvalue), a fee code (feecode) and a period
     * (feepgnum). When the response carries a non-empty OrderNo, it opens PayDemoActivity with the
     * order number, amount and fee code as extras.
     */
    public void getOrderNo(final String payvalue, final String feecode, final String feepgnum) {
        Api api = new Api(getActivity(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        OrderNo orderNo = JSONUtils.fromJson(response.toString(), OrderNo.class);
                        // A null parse or an empty order number ends here silently: no toast and
                        // no screen change.
                        if (orderNo != null && !TextUtils.isEmpty(orderNo.OrderNo)) {
                            L.i("订单号:" + orderNo.OrderNo);
                            // feepgnum is only sent to the server; the payment screen receives the
                            // order number under "orderNo", the amount under "money" and the fee
                            // code under "feetype".
                            Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                            intent.putExtra("orderNo", orderNo.OrderNo);
                            intent.putExtra("money", payvalue);
                            intent.putExtra("feetype", feecode);
                            startActivity(intent);
                        }
                    }
                }
        );
        api.getOrderNo(token, payvalue, feecode, feepgnum);
    }

    /**
     * Entry point taking all order values as strings: month is sent as the period and intro is
     * only logged. For example, money "588", month "12" and feetype "3" produce the same request
     * as payTCBN.
     */
    public void aliPay(final String money, final String month, final String feetype, final String intro) {
        Log.i("money", money + '/' + month + "/" + feetype + "/" + intro);
        // Appending "" leaves an existing string unchanged; a null money would become the
        // four-character string "null".
        getOrderNo(money + "", feetype, month);
    }

    /**
     * Shows the amount in a long toast labelled per half year, then calls getOrderNo("294", "2",
     * "6").
     */
    public void payTCBXQ() {
        Toast.makeText(getActivity(), TC_BXQ + "  金额/半年", Toast.LENGTH_LONG).show();
        getOrderNo(TC_BXQ + "", "2", "6");
    }

    /**
     * Shows the amount in a long toast labelled per year, then calls getOrderNo("588", "3", "12").
     */
    public void payTCBN() {
        Toast.makeText(getActivity(), TC_BN + "   金额/年", Toast.LENGTH_LONG).show();
        getOrderNo(TC_BN + "", "3", "12");
    }

    /**
     * Shows the amount in a long toast labelled per two years, then calls getOrderNo("1176", "4",
     * "24").
     */
    public void payTCLN() {
        Toast.makeText(getActivity(), TC_LN + "   金额/两年", Toast.LENGTH_LONG).show();
        getOrderNo(TC_LN + "", "4", "24");
    }

    /**
     * Orders with fee code "5" and period "12". The amount is the last stored YuXiZhiDao price or,
     * with no stored rows, "120". userList must already be loaded by onCreateView.
     */
    public void payTCYXZD() {
        if (userList.size() != 0) {
            // The last row is at index size - 1. For three stored rows that is index 2, and its
            // getPrice() value, turned into a string, is both shown in the toast and sent as
            // payvalue.
            Toast.makeText(getActivity(), userList.get(userList.size() - 1).getPrice() + "   金额/年", Toast.LENGTH_LONG).show();
            getOrderNo(userList.get(userList.size() - 1).getPrice() + "", "5", "12");
        } else {
            // The fallback amount is shown and sent as the same literal, so the toast and the
            // order always agree.
            Toast.makeText(getActivity(), "120" + "   金额/年", Toast.LENGTH_LONG).show();
            getOrderNo("120", "5", "12");
        }
    }

    /**
     * Closes the analytics span opened by StatService.onResume in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Continuation handed to checkUserPackage(CallbackPay). payCallback runs only when the
     * validity check parses and its PackageCheck field is not "valid".
     */
    public interface CallbackPay {
        void payCallback();
    }
}
