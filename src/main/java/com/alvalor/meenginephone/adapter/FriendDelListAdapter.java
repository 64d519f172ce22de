/*
 * Lists friends with avatar, nickname, sex, grade and class, each row carrying a delete button. A
 * tap opens a confirmation dialog, and confirming sends a delete request through Api with the
 * app's token and the friend's AUSERID. A successful response removes that friend from the list,
 * redraws it and asks the owning fragment to refresh. A failed request only shows a toast and
 * leaves the list as it was.
 */
package com.alvalor.meenginephone.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_DelFriend;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class FriendDelListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyFriend> list;
    private LayoutInflater myInflater = null;
    private ImageLoader imageLoader;
    /**
     * The owning fragment, called back after each successful delete.
     */
    Fragment_ZJ_Sub_Friend_DelFriend fragment;

    public FriendDelListAdapter(Context context,
                                Fragment_ZJ_Sub_Friend_DelFriend fragment,
                                ArrayList<MyFriend> list) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        this.myInflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so this default configuration is shared
        // app-wide.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.listitem_friend_del, null);

            viewHolder.headimg = (ImageView) convertView.findViewById(R.id.friend_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.friend_nickname);
            viewHolder.sex = (TextView) convertView.findViewById(R.id.friend_sex);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.friend_gradename);
            viewHolder.classid = (TextView) convertView.findViewById(R.id.friend_classname);

            viewHolder.del = (Button) convertView.findViewById(R.id.friend_del);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFriend mFriend = list.get(position);

        imageLoader.displayImage(mFriend.HEADIMG, viewHolder.headimg);
        String name = mFriend.NICKNAME;
        // Only SEX "2" shows 女; any other value, including null, shows 男.
        String sex = "2".equals(mFriend.SEX) ? "女" : "男";
        String grade = mFriend.GRADECODE;
        String classid = mFriend.CLASSCODE;

        // Null, empty and the literal text "null" all count as no grade and leave the label blank;
        // any other code goes through StringFormatters.getGrade.
        if (TextUtils.isEmpty(grade) || "null".equals(grade)) {
            grade = "";
        } else {
            grade = StringFormatters.getGrade(grade);
        }

        // Class uses the same check, but a missing class shows the placeholder 暂无班级 instead of a
        // blank.
        if (TextUtils.isEmpty(classid) || "null".equals(classid)) {
            classid = "暂无班级";
        }

        viewHolder.name.setText(name);
        viewHolder.sex.setText("性别:" + sex);
        viewHolder.grade.setText("年级:" + grade);
        viewHolder.classid.setText("班级:" + classid);

        // A new listener is set on every bind because the button may be recycled. It captures this
        // call's position, so a tap acts on the item the row shows now.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView headimg;
        TextView name;
        TextView sex;
        TextView grade;
        TextView classid;
        Button del;
    }

    /**
     * The positive button runs delAction with the same position, and the negative one only
     * dismisses, so nothing is sent until the user confirms.
     */
    public void showDelDialog(final int pos) {
        new AlertDialog.Builder(context).setTitle("确认删除?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delAction(pos);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * AUSERID is read before the request starts. The response removes that same friend object,
     * wherever it sits in the list by then.
     */
    public void delAction(final int pos) {
        final MyFriend friend = list.get(pos);
        String auserid = friend.AUSERID;

        Api api = new Api(context, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // The superclass handler runs first, and then the success toast is shown.
                super.onSuccess(t);
                ToastUtil.ToastMessage(context, "删除好友成功");
                list.remove(friend);
                // notifyDataSetChanged redraws this list after the removal, and then the
                // fragment's two refresh methods are called in that order.
                notifyDataSetChanged();
                fragment.refreshFriendList();
                fragment.callRefreshMyFrindList();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure only a toast is shown; the list and the fragment are left untouched.
                ToastUtil.ToastMessage(context, "删除好友失败");
            }
        });
        // The request starts here and the callbacks above run when it finishes. The token comes
        // from the application instance.
        api.delFriend(MyApplication.getInstance().getToken(), auserid);
    }
}
