/*
 * Shows a pull-to-refresh grid of books for one subject type and opens the course screen for a
 * tapped book. onCreateView inflates the layout, builds the grid and its adapter around mBookData,
 * wires the contact button, then runs a first fetch. Both that first fetch and every
 * pull-to-refresh go through getBooks. On success, getBooks refills mBookData in place and
 * notifies the adapter. Its isFresh flag decides whether the pull-to-refresh indicator must be
 * closed. A tapped book is passed to CourseActivity with its BKID and with studyType as bookType.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.adapter.BooksGridAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Books;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Main_Sections_YYTTT extends FragmentBase {
    //<editor-fold desc="声明变量">
    View fragView;
    /**
     * Pull-to-refresh wrapper; the GridView that really shows the books is taken from it via
     * getRefreshableView into actualGridView.
     */
    PullToRefreshGridView mPTRGridview;
    GridView actualGridView;
    /**
     * Created once in gridViewImpl and handed to the adapter, then only cleared and refilled, so
     * the adapter keeps reading the same list object; assigning a new list here would leave the
     * grid showing stale items.
     */
    ArrayList<Books.Book> mBookData;
    BooksGridAdapter mBooksGridAdapter;
    RelativeLayout contactUsRoot;
    /**
     * Set only by the one-argument constructor, and 0 when the empty constructor is used; it is
     * sent as the first request argument and copied into bookType on taps.
     */
    int studyType=0;//不同科目类型,默认是0
    //</editor-fold>

    public Fragment_Main_Sections_YYTTT() {
    }

    public Fragment_Main_Sections_YYTTT(int type) {
        studyType=type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_tbxx_main, container, false);
        // Must run before getBooks, because the fetch callback writes into mBookData and notifies
        // the adapter that gridViewImpl creates.
        gridViewImpl(inflater, container);
        initContactUsBtn();
        // false because no pull gesture is in progress, so the callback must not try to complete a
        // refresh.
        getBooks(false);
        return fragView;
    }

    private void initContactUsBtn() {
        contactUsRoot=(RelativeLayout)fragView.findViewById(R.id.contact_us_root);
        // ACTION_DIAL only opens the dialer with the fixed number filled in; the user still places
        // the call, so no call permission is involved.
        contactUsRoot.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:4000000000"));  
                startActivity(phoneIntent);              
            }});
    }

    private void gridViewImpl(LayoutInflater inflater, ViewGroup container) {
        mPTRGridview = (PullToRefreshGridView) fragView.findViewById(R.id.tbstudy_subjects_gridview);
        mPTRGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Builds an abbreviated date-and-time string for the current moment, shown as the
                // pull-to-refresh "last updated" label.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                L.i("刷新书本");
                // true so that both the success and the failure callback close the refresh
                // indicator this gesture opened.
                getBooks(true);
            }
        });
        mBookData = new ArrayList<Books.Book>();
        mBooksGridAdapter=new BooksGridAdapter(getActivity(),mBookData);
        actualGridView = mPTRGridview.getRefreshableView();
        actualGridView.setAdapter(mBooksGridAdapter);
        // A transparent selector removes the default highlight drawn behind a tapped cell.
        actualGridView.setSelector(android.R.color.transparent);
        actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                L.i(pos +" "+mBookData.get(pos));
                Intent mIntent;
				// Each listed case builds the same intent with bookType equal to studyType, e.g.
				// studyType 5 sends bookType 5; values 0, 3 and any other unlisted type fall to
				// default and a tap opens nothing.
				switch (studyType) {
				case 1:
                    mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 1);
                    startActivity(mIntent);
						break;
				case 2:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 2);
                    startActivity(mIntent);
					break;
				case 4:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 4);
                    startActivity(mIntent);
					break;
				case 5:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 5);
                    startActivity(mIntent);
					break;
				case 6:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 6);
                    startActivity(mIntent);
					break;
					
				case 7:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 7);
                    startActivity(mIntent);
					break;
					
				case 8:
					mIntent=new Intent(getActivity(),CourseActivity.class);
                    mIntent.putExtra("bkid", mBookData.get(pos).BKID);
                    mIntent.putExtra("bookType", 8);
                    startActivity(mIntent);
					break;
						
				default:
					break;
				}
            }
        });
    }

    private void getBooks(final boolean isFresh) {
        String token=mainApp.getPreference("local.token");
        String ver="1";
        // The stored grade and term are one lower than the values sent, so a stored grade of 2
        // becomes the string "3".
        String grade=(mainApp.getIntPreference("local.grade") +1)+""; //年级和学期各加一
        String term=(mainApp.getIntPreference("local.term")+1) +"";
        // The request is asynchronous; results come back only through onSuccess or onFailure
        // below.
        Api mApi=new Api(getActivity(),new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                LogUtils.i(t.toString());
                Books mBooks= JSONUtils.fromJson(t.toString(), Books.class);
                // The list is replaced only when parsing gave a non-empty result; a null parse or
                // an empty result keeps the previously shown books.
                if (mBooks!=null&&mBooks.size()>0){
                    mBookData.clear();
                    mBookData.addAll(mBooks.BOOKS);
                    mBooksGridAdapter.notifyDataSetChanged();
                }
                // The refresh indicator is completed on both success and failure, but only for
                // pull-triggered loads.
                if(isFresh)
                    mPTRGridview.onRefreshComplete();//完成刷新
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if(isFresh)
                    mPTRGridview.onRefreshComplete();//完成刷新
            }
        });
        // Arguments sent are studyType as a string, the stored token, version "1", the adjusted
        // grade and the fixed "2".
        mApi.getStudyBook(studyType+"",token,ver,grade,"2");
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
