/*
 * Fills an album photo grid; each cell is an ImageView loaded from the PURL of an
 * AlbumPhotos.AlbumPhotoBean. Images come through the Universal Image Loader singleton, which the
 * constructor sets up with default settings. Because each cell has a single child view, getView
 * stores the ImageView itself as the tag instead of a holder object. The list is held by reference
 * and is only read, never changed, here.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.AlbumPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 相册照片网格适配器
 */
public class PhotoListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private ImageLoader imageLoader;
	private ArrayList<AlbumPhotos.AlbumPhotoBean> list;

	public PhotoListAdapter(Context context, ArrayList<AlbumPhotos.AlbumPhotoBean> list) {
		this.list = list;
		myInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.adapter_photo_list, null);
			photo = (ImageView) convertView.findViewById(R.id.photo_list_img);
			// The tag is the ImageView itself, so the else branch casts it straight back without
			// any holder class.
			convertView.setTag(photo);
		} else {
			photo = (ImageView) convertView.getTag();
		}

		// Rebinds on every call, recycled cells included, so the cell shows the current position's
		// PURL.
		imageLoader.displayImage(list.get(position).PURL, photo);
		return convertView;
	}
}
