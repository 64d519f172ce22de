/*
 * Shows a grid of picture paths for a post, each loaded by an ImageLoader the caller supplies,
 * with an optional delete icon on every cell. setCancelImg switches that icon for all cells at
 * once, and getView reads the flag on each bind to show or hide it.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.meenginephone.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CaiyiPostPicsListAdapter extends BaseAdapter {

    private List<String> list;
    private Context mContext;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    private boolean showCancelImgFlag = false; //标志 是否显示删除板块

    /**
     * The loader comes from the caller, so configuring and initializing it is the caller's job.
     */
    public CaiyiPostPicsListAdapter(Context c, List<String> list, ImageLoader imageLoader) {
        this.mContext = c;
        this.list = list;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(c);
    }

    //设置删除板块标志
    public void setCancelImg(boolean flag) {
        this.showCancelImgFlag = flag;
    }

    public int getCount() {
        // A null list counts as empty, so the grid asks getView for no position at all.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.griditem_caiyi_pics, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.caiyi_pic_item_imgsource);
            holder.cancelIcon = (ImageView) view.findViewById(R.id.caiyi_pic_item_cancel);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // list.get needs no null check here, because a null list gives a count of zero.
        loadImageData(holder.img, list.get(position));

        //删除功能板块
        if (this.showCancelImgFlag) {
            holder.cancelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cancelIcon.setVisibility(View.GONE);
        }

        return view;
    }

    //加载当前事件图片...
    private void loadImageData(ImageView view, String path) {
        imageLoader.displayImage(path, view);
    }

    static class ViewHolder {
        ImageView img;
        ImageView cancelIcon;
    }
}
