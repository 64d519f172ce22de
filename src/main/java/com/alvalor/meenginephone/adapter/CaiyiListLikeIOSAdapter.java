/*
 * Binds talent works to rows in an alternate layout, where the work's type is its own label with a
 * background drawable beside the picture, title, author, school and grade. As in the other works
 * adapter, the constructor initializes the shared ImageLoader singleton with default settings.
 * getView reuses rows through a holder kept in the view tag and then fills them from the item at
 * that position.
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
import com.alvalor.meenginephone.bean.Caiyi;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CaiyiListLikeIOSAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Caiyi.CaiyiBean> list;
    private LayoutInflater myInflater = null;
    private ImageLoader imageLoader;

    public CaiyiListLikeIOSAdapter(Context context, ArrayList<Caiyi.CaiyiBean> list) {
        this.context = context;
        this.list = list;
        this.myInflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // Initializes the process-wide loader, so this configuration also applies to every other
        // displayImage call in the app.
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
        // Views are inflated and looked up only when no row is recycled; otherwise the holder from
        // the tag supplies them, and each field below is overwritten on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.listitem_caiyi_likeios, null);

            viewHolder.caiyiImg = (ImageView) convertView.findViewById(R.id.caiyi_viewimg);

            viewHolder.title = (ScrollForeverTextView) convertView.findViewById(R.id.caiyi_title);

            viewHolder.typeImg = (TextView) convertView.findViewById(R.id.caiyi_viewimg_typeimg_tv);

            viewHolder.author = (TextView) convertView.findViewById(R.id.caiyi_author);
            viewHolder.age = (TextView) convertView.findViewById(R.id.caiyi_age);
            viewHolder.school = (TextView) convertView.findViewById(R.id.caiyi_schname);
            viewHolder.grade = (TextView) convertView.findViewById(R.id.caiyi_gradename);
            viewHolder.className = (TextView) convertView.findViewById(R.id.caiyi_classname);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title holds only the work name, because the type goes to the separate typeImg label.
        viewHolder.title.setText(list.get(position).WorksName);

        // The label text and its background both come from the same TalentType through
        // StringFormatters, so the two stay matched. Setting both on every bind keeps a recycled
        // row from showing the previous item's type.
        viewHolder.typeImg.setText(StringFormatters.getCaiyiType(list.get(position).TalentType));
        viewHolder.typeImg.setBackgroundResource(StringFormatters.getCaiyiTypeIconRes(list.get(position).TalentType));

        viewHolder.author.setText("作者:" + list.get(position).AuthorName);
        viewHolder.school.setText(list.get(position).School);
        // A null or empty grade clears the field; otherwise the number gets the grade suffix, so
        // "5" shows "5年级".
        if (TextUtils.isEmpty(list.get(position).Grade)) {
            viewHolder.grade.setText("");
        } else {
            viewHolder.grade.setText(list.get(position).Grade + "年级");
        }

        // The picture loads asynchronously into this row's ImageView from the current item's URL.
        imageLoader.displayImage(list.get(position).Picture, viewHolder.caiyiImg);

        return convertView;
    }

    static class ViewHolder {
        ImageView caiyiImg;
        ScrollForeverTextView title;
        TextView typeImg;
        TextView author;
        TextView age;
        TextView school;
        TextView grade;
        TextView className;
    }
}
