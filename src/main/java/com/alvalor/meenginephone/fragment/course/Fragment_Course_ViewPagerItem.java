/*
 * Builds one page of the course outline pager by inflating the item layout and filling an image, a
 * title and an introduction from the Section given to the constructor. The shared ImageLoader
 * instance is set up with a default configuration inside onCreateView, before displayImage is
 * called on it. onResume and onPause report the page to StatService.
 */
package com.alvalor.meenginephone.fragment.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Sections;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 知识点大纲ViewPager 每个Item的视图
 * 
 */
public class Fragment_Course_ViewPagerItem extends FragmentBase {

	View fragView;

	ImageView courseImg;

	TextView titleTV;
	TextView introduceTV;

	Sections.Section section;

	/**
	 * With this constructor section stays null; onCreateView then returns the view without
	 * section content, so only the one-argument constructor fills it.
	 */
	public Fragment_Course_ViewPagerItem() {
	}

	public Fragment_Course_ViewPagerItem(Sections.Section section) {
		this.section = section;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.listitem_course_forviewpager,
				container, false);

		// The loader must be initialised here, before displayImage further down uses it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));

		courseImg = (ImageView) fragView.findViewById(R.id.course_viewimg);
		titleTV = (TextView) fragView.findViewById(R.id.course_title_tv);
		introduceTV = (TextView) fragView.findViewById(R.id.course_introduce_tv);

		// With no section, the image is hidden and the title and introduction keep whatever text
		// the layout gives them.
		if (section == null) {
			courseImg.setVisibility(View.GONE);
			return fragView;
		}

		String img = section.VIEWIMGS;
		// 判断视图Url不能为空
		if (TextUtils.isEmpty(img)) {
			// A null or empty image URL hides the image, so no load is attempted.
			courseImg.setVisibility(View.GONE);
		} else {
			courseImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(img, courseImg);
		}
		titleTV.setText(section.TITLE);
		introduceTV.setText(section.INTRODUCE);
		
		return fragView;
	}

	/**
	 * Assigned in onCreateView and used only there.
	 */
	private ImageLoader imageLoader;

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
