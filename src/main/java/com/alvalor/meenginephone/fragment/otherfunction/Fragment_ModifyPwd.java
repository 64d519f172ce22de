/*
 * Lets the user change their password: it takes the current password and a new one typed twice,
 * checks them on the device, then sends the change through Api.modifyPassword with the session
 * token from mainApp. The click listener set in onCreateView calls submit. submit stops at the
 * first failed check and shows a toast. If every check passes, it disables the button and waits
 * for the asynchronous callback. On success, the new password is saved Base64-encoded under the
 * local.pwd preference and the host activity is finished. On failure, the message is logged and
 * the button is enabled again. StatService is told of each resume and pause.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ModifyPwd extends FragmentBase {

    View fragView;
    EditText mCurrentPwd,mNewPwd,mConfirmPwd;
    Button mSubmit;
    /**
     * Holds the new password between submit and the success callback, which encodes this field
     * instead of reading the text box again.
     */
    private String password;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView= inflater.inflate(R.layout.fragment_modifypwd, container, false);
        mCurrentPwd= (EditText)fragView.findViewById(R.id.current_pwd);
        mNewPwd= (EditText)fragView.findViewById(R.id.new_password);
        mConfirmPwd= (EditText)fragView.findViewById(R.id.corfirm_pwd);
        mSubmit=(Button)fragView.findViewById(R.id.submit_pwd);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return fragView;
    }

    public void submit(){
        String password_current=mCurrentPwd.getText().toString();
        password=mNewPwd.getText().toString();
        String confirmPwd=mConfirmPwd.getText().toString();
        if(TextUtils.isEmpty(password_current)){
            Toast.makeText(getActivity(),"当前密码未输入",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(password)){
            Toast.makeText(getActivity(),"新密码未输入",Toast.LENGTH_SHORT).show();
            return;
        }else if(password.length()<8){
            Toast.makeText(getActivity(),"新密码长度需要大于8位",Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(confirmPwd)){
            Toast.makeText(getActivity(),"确认新密码未输入",Toast.LENGTH_SHORT).show();
            return;
        }else if(!password.equals(confirmPwd)){
            Toast.makeText(getActivity(),"两次新密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button stops a second tap from sending a duplicate request while this one
        // is in flight; both callbacks enable it again.
        mSubmit.setEnabled(false);
        mSubmit.setText("正在提交");
        String token=mainApp.getToken();
        new Api(getActivity(),new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                mSubmit.setText("修改成功");
                mainApp.setPreference("local.pwd", android.util.Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
                ToastUtil.ToastMessage(getActivity(),"修改成功");
                mSubmit.setEnabled(true);
                // The callback can arrive after the fragment has left its activity, so finishing
                // is guarded against a null activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                L.e(strMsg);
                mSubmit.setEnabled(true);
            }
        }).modifyPassword(token,password_current,password);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
