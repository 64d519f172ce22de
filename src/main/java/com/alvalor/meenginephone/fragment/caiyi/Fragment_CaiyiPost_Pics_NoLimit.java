/*
 * Shows a list of picture paths in a grid and lets the user hide the panel or remove pictures
 * through a listener supplied by the owner. The edit button flips cancelFlag, swaps its own icon
 * and label, and passes the flag to the adapter so the cells redraw for the new mode. Only while
 * cancelFlag is true does a cell tap ask the listener to remove that position, after which the
 * grid is redrawn. Page visits are reported to StatService in onResume and onPause.
 */
package com.alvalor.meenginephone.fragment.caiyi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.CaiyiPostPicsListAdapter;
import com.alvalor.meenginephone.fragment.caiyi.callback.OnOperateCaiyiListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class Fragment_CaiyiPost_Pics_NoLimit extends Fragment {

	private String TAG = "Fragment_CaiyiPost_Pics_NoLimit";

	private View fragView;

	private ImageLoader imageLoader;

	private GridView caiyiPostPicsGridView;
	private CaiyiPostPicsListAdapter caiyiPostPicsListAdapter;

	/**
	 * True while the grid is in remove mode. It starts false, so cell taps do nothing until the
	 * edit button has been pressed once.
	 */
	private boolean cancelFlag = false;

	private RadioButton editRadioBtn;
	private ImageView hide;

	private OnOperateCaiyiListener listener;

	private List<String> picPath;

	/**
	 * Leaves picPath and listener null, so the hide icon and remove taps rely on the two-argument
	 * constructor.
	 */
	public Fragment_CaiyiPost_Pics_NoLimit() {
		super();
	}

	public Fragment_CaiyiPost_Pics_NoLimit(List<String> picPath, OnOperateCaiyiListener callback) {
		this.picPath = picPath;
		listener = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_caiyi_pics_nolimit, container, false);

		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton is set up with a default configuration from the host
		// activity before the adapter receives it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		hide = (ImageView) fragView.findViewById(R.id.caiyi_pic_fragment_hide);
		hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onHideFragmentListener();
			}
		});

		caiyiPostPicsListAdapter = new CaiyiPostPicsListAdapter(getActivity(), picPath, imageLoader);

		caiyiPostPicsGridView = (GridView) fragView.findViewById(R.id.fragment_caiyi_pics_gridview);
		caiyiPostPicsGridView.setAdapter(caiyiPostPicsListAdapter);
		caiyiPostPicsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Outside remove mode a tap is ignored. Inside it, the listener gets the tapped
				// grid position and the grid then redraws from the adapter.
				if (cancelFlag) {

					listener.onCancelPicListener(pos);
					caiyiPostPicsListAdapter.notifyDataSetChanged();
				}
			}
		});

		editRadioBtn = (RadioButton) fragView.findViewById(R.id.fragment_caiyi_edit_radiobtn);
		editRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press toggles the mode. The adapter is given the new flag before the
				// refresh, so every cell redraws for the mode just entered.
				if (cancelFlag) {
					cancelFlag = false;
					editRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_btn_edit, 0, 0, 0);
					editRadioBtn.setText("编辑");
					caiyiPostPicsListAdapter.setCancelImg(cancelFlag);
					caiyiPostPicsListAdapter.notifyDataSetChanged();
				} else {
					cancelFlag = true;
					editRadioBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_btn_complete, 0, 0, 0);
					editRadioBtn.setText("完成");
					caiyiPostPicsListAdapter.setCancelImg(cancelFlag);
					caiyiPostPicsListAdapter.notifyDataSetChanged();
				}

			}
		});

		return fragView;
	}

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
