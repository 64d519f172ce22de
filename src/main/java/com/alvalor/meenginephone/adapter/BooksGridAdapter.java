/*
 * Shows each book in a grid cell as a subject icon with no text, chosen from the book's subject
 * code. getView inflates a cell only when the grid offers no recycled one and keeps the cell's
 * ImageView in a holder stored on the view tag. setSubjectImage then picks the drawable for the
 * book at that position in the list.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.Books;

import java.util.List;

public class BooksGridAdapter extends BaseAdapter {

    private Context context;
    private List<Books.Book> list;
    private LayoutInflater myInflater = null;

    public BooksGridAdapter(Context context, List<Books.Book> list) {
        this.context = context;
        this.list = list;
        this.myInflater = LayoutInflater.from(context);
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
        // The id is just the position, so it does not follow a book if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is no recycled cell, so a new one is inflated and its
        // ImageView is looked up once; a recycled cell reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = myInflater.inflate(R.layout.griditem_subject, null);
            viewHolder.subjectPic = (ImageView) convertView.findViewById(R.id.griditem_subject_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setSubjectImage(viewHolder.subjectPic, position);

        return convertView;
    }

    static class ViewHolder {
        ImageView subjectPic;
    }

    /**
     * Maps codes "1" through "5" to one of five subject drawables. The literal is compared first,
     * so a null code simply matches nothing. Any other code sets no image, so the view keeps
     * whatever it already shows.
     */
    public void setSubjectImage(ImageView view, int pos) {
        Books.Book mBook = list.get(pos);
        if ("1".equals(mBook.SUBJECTCODE)) {
            view.setImageResource(R.drawable.subject_icon_chinese);

        } else if ("2".equals(mBook.SUBJECTCODE)) {
            view.setImageResource(R.drawable.subject_icon_math);

        } else if ("3".equals(mBook.SUBJECTCODE)) {
            view.setImageResource(R.drawable.subject_icon_english);

        } else if ("4".equals(mBook.SUBJECTCODE)) {
            view.setImageResource(R.drawable.subject_icon_physics);

        } else if ("5".equals(mBook.SUBJECTCODE)) {
            view.setImageResource(R.drawable.subject_icon_chemistry);
        }
    }
}
