/*
 * Binds a list of MyFriend records to friend search result rows, showing avatar, nickname, sex,
 * grade and class for each. The constructor keeps the caller's list, creates the inflater and
 * initializes the shared ImageLoader singleton with a default configuration. getView inflates a
 * new row only when there is no view to recycle, and caches the row's child views in a ViewHolder
 * stored as the view's tag.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.MyFriend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 好友信息列表显示
 */
public class MyFriendSearchAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<MyFriend> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	static class ViewHolder{
		TextView name;
		TextView sex;
		ImageView headimg;
		TextView grade;
		TextView classid;
	}
	
	/**
	 * The list is kept by reference, so changes made to it by the caller appear once the adapter
	 * is notified.
	 */
	public MyFriendSearchAdapter(Context c, List<MyFriend> list){
		this.mContext = c;
		this.list = list;
		//先获取一个LayoutInflater
		inflater = LayoutInflater.from(c);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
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
		// The row id is just the position, so an id follows the index rather than the friend
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Rows are recycled, and every child view below is written on each bind, so a reused row
        // never keeps text or an avatar from its previous friend.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_friendsearch, null);
            holder = new ViewHolder();
            holder.headimg = (ImageView)convertView.findViewById(R.id.feed_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.friend_nickname);
            holder.sex = (TextView) convertView.findViewById(R.id.friend_schname);
            holder.grade = (TextView) convertView.findViewById(R.id.friend_gradename);
            holder.classid = (TextView) convertView.findViewById(R.id.friend_classname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置头像
        imageLoader.displayImage(list.get(position).HEADIMG, holder.headimg);
        //设置昵称
        holder.name.setText(list.get(position).NICKNAME);
        //设置性别
        String sex = "1".equals(list.get(position).SEX)?"男":"女";
		holder.sex.setText("性别:" + sex);
		//设置年级
		String grade = list.get(position).GRADECODE;
		// An empty or null grade shows the 暂无 placeholder, while a grade of "2" is shown as
		// 年级:2年级.
		if (TextUtils.isEmpty(grade)) {
			holder.grade.setText("年级:暂无");
		}else{
			holder.grade.setText("年级:" + grade + "年级");
		}
		//设置班级
		String classcode = list.get(position).CLASSCODE;
		// An empty value and the literal text "null" both show the placeholder; anything else is
		// shown as is, e.g. "3" gives 班级:3.
		if (TextUtils.isEmpty(classcode)) {
			holder.classid.setText("班级:暂无");
		}else if ("null".equals(classcode)) {
			holder.classid.setText("班级:暂无");
		}else {
			holder.classid.setText("班级:" + classcode);
		}
		return convertView;
	}

}
