/*
 * Lets the user post a text dynamic and then tells an injected callback to refresh another screen.
 * The publish button disables itself while the request is in flight, and both success and failure
 * turn it back on. On success the text field is cleared and the callback fires if one was given;
 * the no-argument constructor leaves it null.
 */
package com.alvalor.meenginephone.fragment.zjmodule.dynamic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.Fragment_ZJ_Sub_Dynamic;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 动态模块 - 发布动态
 *
 */
@SuppressLint("ValidFragment")
public class Fragment_ZJ_Sub_Dynamic_PublishDync extends FragmentBase {
    View fragView;
    EditText mContentET;
    Button mPublish;
    /**
     * Set only by the one-argument constructor and read after a successful publish.
     */
    public Fragment_ZJ_Sub_Dynamic.OnRefreshCallback callback;

    /**
     * The system uses this constructor when it recreates the fragment, so callback stays null in
     * that case.
     */
    public Fragment_ZJ_Sub_Dynamic_PublishDync(){}

    public Fragment_ZJ_Sub_Dynamic_PublishDync(Fragment_ZJ_Sub_Dynamic.OnRefreshCallback callback2){
        callback = callback2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_czzj_sub_dynamic_fun_publishdynamic, container, false);
        L.i("发布");
        mContentET = (EditText) fragView.findViewById(R.id.publish_content);
        mPublish = (Button) fragView.findViewById(R.id.publish_dync_btn);
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops repeated taps from sending duplicate posts while a
                // request is pending.
                mPublish.setEnabled(false);
                String token = mainApp.getToken();
                String content = mContentET.getText().toString();
                Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        ToastUtil.ToastMessage(getActivity(), "发布成功");
                        mPublish.setEnabled(true);
                        mContentET.setText("");
                        // 系统重建时使用无参构造，callback 可能为空
                        if (callback != null) {
                            callback.onRefreshAction();
                        }
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Failure keeps the typed text so the user can press publish again without
                        // retyping.
                        mPublish.setEnabled(true);
                    }
                });
                api.publishDync(token, "0", content);
            }
        });
        return fragView;
    }

    @Override
    public void onResume() {//统计Fragment页面开始
        super.onResume();
        // Pairs with StatService.onPause below so the page's visible time is recorded.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
