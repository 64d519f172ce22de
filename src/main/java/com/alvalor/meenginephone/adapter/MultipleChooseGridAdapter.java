/*
 * Backs a grid of checkboxes for a multiple-choice question, one per ChooseM entry, each labelled
 * by StringFormatters.getAnswer from the entry's pos. Checking or unchecking a box writes
 * hasChoose into that entry, refreshes the grid and hands the whole list to the
 * OnMultipleChooseCallback. The selection therefore lives in the shared list rather than in the
 * views.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.ChooseM;
import com.alvalor.meenginephone.utils.StringFormatters;

import java.util.ArrayList;

/**
 * 多选题GridView的适配器
 */
public class MultipleChooseGridAdapter extends BaseAdapter { 
    private LayoutInflater inflater;  
  
    private Context mContext;  
    /**
     * Must be non-null, since every change of a checkbox calls it.
     */
    private OnMultipleChooseCallback callback;  
    private ArrayList<ChooseM> list;  
  
    public MultipleChooseGridAdapter(Context c, ArrayList<ChooseM> list,OnMultipleChooseCallback callback) {  
        mContext = c;  
        this.list = list;
        this.callback = callback;  
        inflater = LayoutInflater.from(c);  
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
    public View getView( final int position, View convertView, ViewGroup parent) {  
        final int index = position;  
        ViewHolder holder;  
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.griditem_multiplechoose, null);  
            holder = new ViewHolder();  
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.griditem_multiplechoose_btn);  
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
  
         holder.checkBox.setText(StringFormatters.getAnswer(list.get(position).pos));  
  
        // The listener is replaced before setChecked, so on a recycled box the old position's
        // listener cannot write into another entry; if the state differs, the new listener fires,
        // writes the same hasChoose back, refreshes and calls the callback.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                list.get(index).hasChoose=isChecked;
                notifyDataSetChanged();  
  
                callback.onMultipleChooseClick(list);  
            }  
        });  
  
         holder.checkBox.setChecked(list.get(position).hasChoose);
        return convertView;  
    }  
  
    static class ViewHolder {  
        CheckBox checkBox;  
    }  
  
    /**
     * Receives the full list after each change; entries with hasChoose true form the current
     * selection.
     */
    public interface OnMultipleChooseCallback {  
        public void onMultipleChooseClick(ArrayList<ChooseM> list);  
    }  
  
}
