/*
 * Binds a list of albums to grid cells that show a cover, name and photo count, with modify and
 * delete buttons. Each action first reads the album's ISPUBLIC and APASS. A non-public album with
 * a password asks for it in a dialog and goes on only when the typed text matches exactly. Opening
 * starts the photo viewer, modifying starts an activity for a result, and deleting sends a request
 * whose success tells the owner through the callback to reload.
 */
package com.alvalor.meenginephone.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AlbumModifyActivity;
import com.alvalor.meenginephone.activity.ImageShowActivity;
import com.alvalor.meenginephone.bean.Album;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AlbumGridAdapter extends BaseAdapter {
	private List<Album> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Called after a successful delete so that the owner can reload the albums.
	 */
	public OnAlbumOperationCallback onAlbumDeleteCallback;

	public AlbumGridAdapter(Context context, List<Album> list,OnAlbumOperationCallback callback) {
		this.mContext = context;
		this.list = list;
		this.onAlbumDeleteCallback = callback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_album, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.album_photo_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.album_photo_name);
			holder.sum = (TextView) convertView.findViewById(R.id.album_photo_sum);
			holder.modify = (Button) convertView.findViewById(R.id.album_photo_modify);
			holder.delete = (Button) convertView.findViewById(R.id.album_photo_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(list.get(position).ANAME);
		holder.sum.setText("共" + list.get(position).PHOTONUM + "张");
		String isPublic = list.get(position).ISPUBLIC;
		// For the cover, a non-public album always shows album_key_img whatever its photo count. A
		// public one shows the empty cover only when PHOTONUM is the string "0".
		if("N".equals(isPublic)){
			holder.img.setImageResource(R.drawable.album_key_img);
		}else{
			if("0".equals(list.get(position).PHOTONUM)){
				holder.img.setImageResource(R.drawable.album_empty_cover);
			}else{
				holder.img.setImageResource(R.drawable.default_album_img);
			}
		}

		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The album's fields are read at click time, not at bind time, so they reflect the
				// list as it is when the user taps.
				final String pCount = list.get(position).PHOTONUM;
				final String isPublic = list.get(position).ISPUBLIC;
				final String pwd = list.get(position).APASS;
				// A non-public album whose password is empty skips the prompt and is handled like
				// a public one.
				if("N".equals(isPublic) && !TextUtils.isEmpty(pwd)){
					final EditText pwdET = new EditText(mContext);
					pwdET.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					new AlertDialog.Builder(mContext)
							.setTitle("输入密码")
							.setView(pwdET)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String userInputPWD = pwdET.getText().toString();
											if(pwd.equals(userInputPWD)){
												showPhotos(list.get(position).AID);
											}else{
												Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.create()
							.show();
				}else{
					// An album whose PHOTONUM is "0" shows a message instead of opening the
					// viewer.
					if("0".equals(pCount)){
						Toast.makeText(mContext, "该相册暂无照片", Toast.LENGTH_SHORT).show();
					}else{
						showPhotos(list.get(position).AID);
					}
				}
			}
		});

		holder.modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String isPublic = list.get(position).ISPUBLIC;
				final String pwd = list.get(position).APASS;
				// This uses the same password gate as the cover. Without a password, the modify
				// screen opens at once.
				if("N".equals(isPublic) && !TextUtils.isEmpty(pwd)){
					final EditText pwdET = new EditText(mContext);
					pwdET.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					new AlertDialog.Builder(mContext)
							.setTitle("输入密码")
							.setView(pwdET)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String userInputPWD = pwdET.getText().toString();
											if(pwd.equals(userInputPWD)){
												showModifyFragment(list.get(position).AID);
											}else{
												Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.create()
							.show();
				}else{
					showModifyFragment(list.get(position).AID);
				}
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String isPublic = list.get(position).ISPUBLIC;
				final String pwd = list.get(position).APASS;
				// Both paths ask before deleting. For a protected album the password dialog serves
				// as the confirmation; otherwise a plain confirm dialog is shown.
				if("N".equals(isPublic) && !TextUtils.isEmpty(pwd)){
					final EditText pwdET = new EditText(mContext);
					pwdET.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					new AlertDialog.Builder(mContext)
							.setTitle("输入密码")
							.setView(pwdET)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											String userInputPWD = pwdET.getText().toString();
											if(pwd.equals(userInputPWD)){
												delAlbumAction(position,dialog);
											}else{
												Toast.makeText(mContext, "密码错误", Toast.LENGTH_SHORT).show();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.create()
							.show();
				}else{
					new AlertDialog.Builder(mContext)
							.setTitle("确认删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delAlbumAction(position,dialog);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create()
							.show();
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView sum;
		Button modify, delete;
	}

	private void showPhotos(String aid) {
		Intent mIntent = new Intent(mContext, ImageShowActivity.class);
		mIntent.putExtra("aid", aid);
		mContext.startActivity(mIntent);
	}

	private void showModifyFragment(String aid){
		Intent mIntent = new Intent(mContext, AlbumModifyActivity.class);
		// The next line needs mContext to be an Activity for the cast, and that activity receives
		// the result with request code 888.
		mIntent.putExtra("aid", aid);
		((Activity) mContext).startActivityForResult(mIntent, 888);
	}

	private void delAlbumAction(int pos , DialogInterface dialog){
		// The album id is read from the list at pos when the dialog is confirmed, not when the
		// cell was bound.
		String aid = list.get(pos).AID;
		L.i("图像--->" + aid);
		String token = ((MyApplication)mContext.getApplicationContext()).getToken();
		// The dialog is dismissed right after the request is sent, not in the callback. On success
		// a toast is shown and onAlbumRefreshCallback is called; on failure only a toast is shown.
		new Api(mContext, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ToastUtil.ToastMessage(mContext, "删除成功");
				onAlbumDeleteCallback.onAlbumRefreshCallback();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.ToastMessage(mContext, "删除失败");
			}
		}).delUserAlbum(token, aid);

		dialog.dismiss();
	}
}
