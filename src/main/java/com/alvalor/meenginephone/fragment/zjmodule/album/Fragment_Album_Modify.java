/*
 * Loads an existing album's details from the server by its album id, fills an edit form with them,
 * and sends the edited values back. onCreateView wires up the views and listeners first and only
 * then calls getAlbumInfo, so when the response arrives and checks a radio button, the visibility
 * listener and all view fields are already in place. The submit handler validates the form,
 * normalises the public flag and password, and calls modifyUserAlbum. Success hands a result to
 * the hosting activity and closes it.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AlbumInfo;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改相册信息
 */
public class Fragment_Album_Modify extends FragmentBase {
	@SuppressWarnings("unused")
	String TAG = "Fragment_Album_Modify";

	EditText albumNameET, albumIntroduceET;
	Spinner albumType;
	ArrayAdapter albumTypeAdapter;
	String[] albumTypeData;
	RadioGroup isNeedPwdRadioGroup;
	EditText passwordET;
	LinearLayout passwordRootLayout;
	Button submit;
	/**
	 * Album id used by both the fetch and the modify request; it stays null when the no-argument
	 * constructor is used.
	 */
	String aid;

	public Fragment_Album_Modify() {
	}

	public Fragment_Album_Modify(String aid) {
		this.aid = aid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(
				R.layout.fragment_czzj_sub_album_fun_modifyalbum, container,
				false);
		
		// Read once here and captured by the submit click handler, so every submit from this view
		// sends the token current at view creation.
		String token = mainApp.getToken();

		albumNameET = (EditText) fragView.findViewById(R.id.create_album_name);
		albumIntroduceET = (EditText) fragView
				.findViewById(R.id.create_album_introduce);
		albumType = (Spinner) fragView
				.findViewById(R.id.album_create_type_spinner);
		
		// 初始化相册类别的数据
		albumTypeData = this.getResources().getStringArray(
				R.array.album_type_list);
		// The spinner shows the same string array that getAlbumInfo searches, so a selection index
		// maps straight to an entry of albumTypeData.
		albumTypeAdapter = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_spinner_item, albumTypeData);
		albumTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		albumType.setAdapter(albumTypeAdapter);

		isNeedPwdRadioGroup = (RadioGroup) fragView
				.findViewById(R.id.album_create_radiogroup);
		// The listener refers to passwordRootLayout and passwordET, which are looked up only
		// below. This works because it runs only when the checked button changes, after
		// onCreateView has assigned them.
		isNeedPwdRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.album_create_ispublic:
							passwordRootLayout.setVisibility(View.GONE);
							// Switching to public also wipes any typed password, so it cannot be
							// sent later.
							passwordET.setText("");
							break;
						case R.id.album_create_isprivate:
							passwordRootLayout.setVisibility(View.VISIBLE);
							break;
						}
					}
				});

		passwordRootLayout = (LinearLayout) fragView
				.findViewById(R.id.album_create_password_root);
		passwordET = (EditText) fragView
				.findViewById(R.id.album_create_password);

		submit = (Button) fragView.findViewById(R.id.upload_createalbum_action);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = albumNameET.getText().toString(); // 相册名字

				if (TextUtils.isEmpty(name)) {
					Toast.makeText(getActivity(), "请填写相册名字", Toast.LENGTH_SHORT)
							.show();
				} else {

					String introduce = albumIntroduceET.getText().toString(); // 相册介绍
					if (TextUtils.isEmpty(introduce)) {
						// An empty description is replaced with a default text instead of blocking
						// the submit.
						introduce = "我的相册";
					}

					String type = albumType.getSelectedItem() + ""; // 相册类别

					String isPublic; // 是否公有相册

					// Any checked state other than the public button, including no button checked,
					// counts as private ("N").
					if (isNeedPwdRadioGroup.getCheckedRadioButtonId() == R.id.album_create_ispublic) {
						isPublic = "Y";
					} else {
						isPublic = "N";
					}

					String pwd = passwordET.getText().toString(); // 相册密码 私有：需要处理验证

					// Private albums need a password of at least four characters: "" gets the
					// first message, "abc" the second, and "abcd" passes.
					if ("N".equals(isPublic) && TextUtils.isEmpty(pwd)) {
						Toast.makeText(getActivity(), "私有相册需要设置密码",
								Toast.LENGTH_SHORT).show();
					} else if ("N".equals(isPublic) && pwd.length() < 4) {
						Toast.makeText(getActivity(), "私有密码长度请大于等于4位",
								Toast.LENGTH_SHORT).show();
					} else {
					
						// Public albums always send an empty password, whatever is in the field.
						if ("Y".equals(isPublic)) {
							pwd = "";
						}
						

						L.i(name + "   " + introduce + "  " + type
								+ "   " + isPublic);

						// 修改相册
						new Api(getActivity(), new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								ToastUtil.ToastMessage(getActivity(), "修改成功");
								Intent i = new Intent();
								// 返回结果并关闭页面
								if (getActivity() != null) {
									// -1 equals Activity.RESULT_OK and tells the caller the album
									// was changed; the null check covers the fragment having been
									// detached while the request ran.
									getActivity().setResult(-1, i);
									getActivity().finish();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								ToastUtil.ToastMessage(getActivity(), "修改失败");
							}

						}).modifyUserAlbum(token, aid, name, type, introduce,
								isPublic, pwd);

					}

				}

			}
		});
	
		getAlbumInfo();

		return fragView;
	}

	/**
	 * Fetches the album by aid and copies its fields into the form. An empty type selects the
	 * first spinner entry, and a type matching no entry leaves the spinner as it is. A public
	 * album gets the password area hidden and cleared; any other value shows it filled with the
	 * stored password. Checking the radio button last also fires the listener from onCreateView,
	 * which repeats the visibility change. On failure the form stays empty.
	 */
	private void getAlbumInfo() {
		String token = mainApp.getToken();

		new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				// 相册信息对象
				AlbumInfo albuminfo = new Gson().fromJson(t.toString(),
						AlbumInfo.class);

				AlbumInfo.AlbumInfoBean info = albuminfo.getAlbumInfo();
				albumNameET.setText(info.ANAME);
				albumIntroduceET.setText(info.ACOMMENT);

				String type = info.ATYPE;

				if (!TextUtils.isEmpty(type)) {
					for (int i = 0; i < albumTypeData.length; i++) {
						if (type.equals(albumTypeData[i])) {
							albumType.setSelection(i);
							break;
						}
					}
				} else {
					albumType.setSelection(0);
				}

				// 公有还是私有
				String isPublic = info.ISPUBLIC;

				// 密码
				String pwd = info.APASS;

				// 设置公有或者私有相册
				if ("Y".equals(isPublic)) {
					passwordRootLayout.setVisibility(View.GONE);
					passwordET.setText("");
					isNeedPwdRadioGroup.check(R.id.album_create_ispublic);
				} else {
					passwordRootLayout.setVisibility(View.VISIBLE);
					passwordET.setText("");
					passwordET.append(pwd);
					L.i("设置的密码:******");
					isNeedPwdRadioGroup.check(R.id.album_create_isprivate);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		}).getAlbumInfo(token, aid);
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
