/*
 * Form for creating a new album: a name, a description, a type chosen from a resource string
 * array, and public or private with a password. The radio group shows the password field only for
 * private albums. The submit handler checks the fields, then sends them through Api.addUserAlbum.
 * On success the fragment either finishes its host activity when no callback was given, or clears
 * the form and asks the callback to refresh the album list.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 创建相册 Tab
 */
public class Fragment_ZJ_Sub_Album_NewAlbum extends FragmentBase {

	/*
	 * 控件
	 */

	View fragView;
	EditText albumNameET, albumIntroduceET;
	Spinner albumType;
	/**
	 * Filled from R.array.album_type_list; the selected entry is sent as plain text.
	 */
	String[] albumTypeData;
	ArrayAdapter albumTypeAdapter;

    RadioGroup isNeedPwdRadioGroup;
	LinearLayout passwordRootLayout;
	EditText passwordET;

	Button submit;

	/**
	 * 用来调用相册刷新
	 */
	OnAlbumOperationCallback callback;

	/**
	 * A fragment made with this constructor has no callback, so a successful submit finishes the
	 * host activity.
	 */
	public Fragment_ZJ_Sub_Album_NewAlbum() {
		super();
	}

	public Fragment_ZJ_Sub_Album_NewAlbum(OnAlbumOperationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Checking the public button fires the radio listener, which hides and empties the password
	 * field if it was private; the spinner keeps its selection.
	 */
	private void clearData() {
		albumNameET.setText("");
		albumIntroduceET.setText("");
		isNeedPwdRadioGroup.check(R.id.album_create_ispublic);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_album_fun_addalbum, container, false);

		albumNameET = (EditText) fragView.findViewById(R.id.create_album_name);
		albumIntroduceET = (EditText) fragView.findViewById(R.id.create_album_introduce);

		// 设置相册类别归类
		albumType = (Spinner) fragView.findViewById(R.id.album_create_type_spinner);

		albumTypeData = getResources().getStringArray(R.array.album_type_list);
		albumTypeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, albumTypeData);
		albumTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		albumType.setAdapter(albumTypeAdapter);

		isNeedPwdRadioGroup = (RadioGroup) fragView.findViewById(R.id.album_create_radiogroup);
		isNeedPwdRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.album_create_ispublic:
					passwordRootLayout.setVisibility(View.GONE);
					// Emptying the password here means a later switch back to private starts with
					// an empty field.
					passwordET.setText("");
					break;
				case R.id.album_create_isprivate:
					passwordRootLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		passwordRootLayout = (LinearLayout) fragView.findViewById(R.id.album_create_password_root);
		passwordET = (EditText) fragView.findViewById(R.id.album_create_password);

		// 设置提交按钮
		submit = (Button) fragView.findViewById(R.id.upload_createalbum_action);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 相册名字
				String name = albumNameET.getText().toString();
				// TextUtils.isEmpty checks only for null or zero length, so a name made of spaces
				// is accepted.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getActivity(), "请填写相册名字", Toast.LENGTH_SHORT).show();
					return;
				}

				// 相册介绍
				String introduce = albumIntroduceET.getText().toString();
				if (TextUtils.isEmpty(introduce)) {
					introduce = "我的相册";
				}

				// 相册类型
				String type = albumType.getSelectedItem() + "";

				// 是否公开
				String isPublic;
				// Anything other than the public button counts as private, including -1 when no
				// button is checked.
				int ispublic = isNeedPwdRadioGroup.getCheckedRadioButtonId();
				if (ispublic == R.id.album_create_ispublic) {
					isPublic = "Y";
				} else {
					isPublic = "N";
				}
				// 密码
				String pwd = passwordET.getText().toString();
				// The empty check runs first so the user gets the clearer message. For example, ""
				// fails here and "abc" fails the length check below.
				if ("N".equals(isPublic) && TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "私有相册需要设置密码", Toast.LENGTH_SHORT).show();
					return;
				}

				// 密码长度检查
				if ("N".equals(isPublic) && pwd.length() < 4) {
					Toast.makeText(getActivity(), "私有密码长度请大于等于4位", Toast.LENGTH_SHORT).show();
					return;
				}

				// 若是公开的话,就密码就设置为空
				if ("Y".equals(isPublic)) {
					// A public album always sends an empty password, even if text was typed before
					// switching to public.
					pwd = "";
				}

				// The log line leaves out the password.
				L.i(name + "   " + introduce + "  " + type + "   " + isPublic);


				// 提交新相册信息
				String token = mainApp.getToken();
				Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						ToastUtil.ToastMessage(getActivity(), "添加成功");

						// 无回调时关闭页面,否则清空输入并刷新相册
						if (callback == null) {
							// The reply is asynchronous, so the fragment may already be detached
							// and getActivity() null.
							if (getActivity() != null) {
								getActivity().finish();
							}
						} else {
							clearData();
							callback.onAlbumRefreshCallback();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.ToastMessage(getActivity(), "添加失败");
					}
				});
				api.addUserAlbum(token, name, type, introduce, isPublic, pwd);

			}
		});

		return fragView;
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
