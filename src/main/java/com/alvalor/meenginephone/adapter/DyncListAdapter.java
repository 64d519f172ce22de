/*
 * Renders a feed of dynamic posts, each with avatar, nickname, text, an optional photo, time and
 * source, plus a nested block that shows the post's first comment. The constructor initializes the
 * shared ImageLoader singleton with default settings. getView reuses rows through a holder on the
 * view tag. It sets visibility in both branches for the photo and the nested block, so a recycled
 * row does not keep the previous post's photo or block.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.DynamicComments;
import com.alvalor.meenginephone.bean.Dynamics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class DyncListAdapter extends BaseAdapter {
    private Context           context;
    private ArrayList<Dynamics.Dynamic> list;
    private LayoutInflater myInflater = null;
    private ImageLoader imageLoader;

    public DyncListAdapter(Context context, ArrayList<Dynamics.Dynamic> list) {
        this.context = context;
        this.list = list;
        this.myInflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // The singleton's configuration is shared process-wide with every other caller of
        // getInstance.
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
        // All views, including those of the nested block, are inflated and looked up only when no
        // row is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.listitem_dynamic, null);

            viewHolder.avatarImg = (ImageView) convertView.findViewById(R.id.dync_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.dync_nickname);
            viewHolder.content = (TextView) convertView.findViewById(R.id.dync_content);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.dync_img);
            viewHolder.date = (TextView) convertView.findViewById(R.id.dync_date);
            viewHolder.src = (TextView) convertView.findViewById(R.id.dync_src);

            viewHolder.forwardRoot = (LinearLayout) convertView.findViewById(R.id.dync_forward);
            viewHolder.forwardNickname = (TextView) convertView.findViewById(R.id.forward_nickname);
            viewHolder.forwardContent = (TextView) convertView.findViewById(R.id.forward_content);
            viewHolder.forwardPic = (ImageView) convertView.findViewById(R.id.forward_img);
            viewHolder.forwardDate = (TextView) convertView.findViewById(R.id.forward_date);
            viewHolder.forwardSrc = (TextView) convertView.findViewById(R.id.forward_src);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(list.get(position).HEADIMG, viewHolder.avatarImg);
        viewHolder.nickname.setText(list.get(position).NICKNAME);
        viewHolder.content.setText(list.get(position).CONTENT);

        // TextUtils.isEmpty treats null and "" as no photo, and the ImageView is then hidden with
        // GONE so it takes no space. A URL makes the view visible and starts an asynchronous load
        // into it.
        boolean hasimg = !TextUtils.isEmpty(list.get(position).PHOTOURL);
        if (hasimg) {
            viewHolder.pic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(list.get(position).PHOTOURL, viewHolder.pic);
        } else {
            viewHolder.pic.setVisibility(View.GONE);
        }

        viewHolder.date.setText(list.get(position).CREATEDTIME);
        viewHolder.src.setText("来自:" + list.get(position).SRCINFO);

        // COMMENTS must be non-null for every post, since its size is read directly. With one or
        // more comments only the element at index 0 is shown, and with zero the whole nested block
        // is hidden.
        int sizeComment = list.get(position).COMMENTS.size();
        if (sizeComment > 0) {
            DynamicComments.DynamicComment mComment = list.get(position).COMMENTS.get(0);
            viewHolder.forwardNickname.setText(mComment.NICKNAME);
            // Comment content is parsed as HTML, so markup in it renders as styled text. The post
            // content above is set as plain text.
            viewHolder.forwardContent.setText(Html.fromHtml(mComment.CONTENT));
            viewHolder.forwardDate.setText(mComment.CREATEDTIME);
            viewHolder.forwardSrc.setText("来自:" + mComment.SRCINFO);
            viewHolder.forwardRoot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.forwardRoot.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView avatarImg;
        TextView nickname;
        TextView content;
        ImageView pic;
        TextView date;
        TextView src;

        LinearLayout forwardRoot;
        TextView forwardNickname;
        TextView forwardContent;
        ImageView forwardPic;
        TextView forwardDate;
        TextView forwardSrc;
    }
}
