/*
 * Binds a list of MyFriend records to rows of the friend item layout, one row per entry. getView
 * inflates a row only when no recycled view is given, caching its child views in a ViewHolder
 * stored as the view's tag. It then fills the avatar, name, sex, grade and class from the entry at
 * that position. The send-message button opens ReplyPrivateMsgActivity with that friend's nickname
 * and user id. The list is kept by reference, so callers that change it must notify the adapter.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ReplyPrivateMsgActivity;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 好友列表适配器
 */
public class FriendListAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater = null;
	private ImageLoader imageLoader;
	private ArrayList<MyFriend> list;
	private Context context;

	/**
	 * Initialises the shared ImageLoader singleton with a default configuration on each
	 * construction, before any getView call uses it to load avatars.
	 */
	public FriendListAdapter(Context context,ArrayList<MyFriend> list) {
		this.context=context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(context));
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
			holder = new ViewHolder();
			convertView = myInflater
					.inflate(R.layout.listitem_friend, null);

			holder.headimg = (ImageView) convertView
					.findViewById(R.id.friend_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.friend_nickname);
			holder.sex = (TextView) convertView.findViewById(R.id.friend_sex);
			holder.grade = (TextView) convertView
					.findViewById(R.id.friend_gradename);
			holder.classid = (TextView) convertView
					.findViewById(R.id.friend_classname);
			holder.sendMsg = (Button) convertView
					.findViewById(R.id.friend_msg);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyFriend friend=list.get(position);
		imageLoader.displayImage(friend.HEADIMG,holder.headimg);
		String nickname=friend.NICKNAME;
		// Any SEX value other than the string "2", including null, gets the first label.
		String sex="男";
		if("2".equals(friend.SEX)){
			sex="女";
		}
		String grade=friend.GRADECODE,classid=friend.CLASSCODE;
		// Grade codes that are empty or the literal text "null" show as blank; other codes are
		// turned into display text by StringFormatters.getGrade.
		if(TextUtils.isEmpty(grade) || "null".equals(grade)){
			grade="";
		}else{
			grade = StringFormatters.getGrade(grade);
		}
		if(TextUtils.isEmpty(classid) || "null".equals(classid)){
			classid="暂无班级";
		}
		
		holder.name.setText(nickname);		
		holder.sex.setText("性别:" + sex);
		holder.grade.setText("年级:" + grade);
		holder.classid.setText("班级:" + classid);
		
		// A new listener is attached on every bind, so a recycled row opens the chat for the
		// friend now at this position; it reads the list again when clicked.
		holder.sendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,ReplyPrivateMsgActivity.class);
				mIntent.putExtra("target",list.get(position).NICKNAME);
				mIntent.putExtra("suserid", list.get(position).USERID);
				context.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView sex;
		TextView grade;
		TextView classid;
		Button sendMsg;
		ImageView headimg;
	}
}
