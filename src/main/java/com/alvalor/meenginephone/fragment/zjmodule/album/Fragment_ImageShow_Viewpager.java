/*
 * Shows a list of image URLs as swipeable full-screen pages and advances them automatically.
 * onCreateView builds one item fragment per URL in initAllFragments and serves them through a
 * state pager adapter on the child fragment manager, starting at startPos. onStart schedules
 * ScrollTask on a background thread, which steps currentItem and posts to a main-thread Handler
 * that moves the pager. onPageSelected writes manual swipes back to currentItem, so the next
 * automatic step continues from the page shown. onStop shuts the scheduler down and the next
 * onStart creates a new one. Every cast of getActivity() requires the host to be
 * ImageShowViewpagerActivity.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ImageShowViewpagerActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.JazzyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Fragment_ImageShow_Viewpager extends FragmentBase {

	@SuppressWarnings("unused")
	String TAG = "Fragment_ImageShow_Viewpager";

	JazzyViewPager vp;
	
	
	ArrayList<String> imgList;
	
	int startPos = 0; // 默认显示开始的图片位置
	 
	/**
	 * One fragment per URL, in imgList order; the pager adapter returns these instances rather
	 * than creating new ones.
	 */
	ArrayList<FragmentBase> allFragments  = new ArrayList<FragmentBase>();

	int currentItem = startPos;

	/**
	 * Created on the thread that builds the fragment. handleMessage ignores the message and only
	 * moves the pager to currentItem, so the background task never touches the view directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			vp.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	List<ImageView> imageViews;
	
	private ScheduledExecutorService scheduledExecutorService;

	private ImageLoader imageLoader;

	String token;

	public Fragment_ImageShow_Viewpager() {
	}

	public Fragment_ImageShow_Viewpager(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	public Fragment_ImageShow_Viewpager(ArrayList<String> imgList , int startPos) {
		this.imgList = imgList;
		this.startPos = startPos;
	}
	
	@Override
	public void onStart() {

		// 显示出来20秒后，每10秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first step comes 20 seconds after start, then one every 10 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 20, 10,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 换图任务
	 *
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Wraps back to the first image: with 3 images, currentItem 2 becomes (2 + 1) % 3 = 0.
		 */
		public void run() {
			synchronized (vp) {
				currentItem = (currentItem + 1) % imgList.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(
				R.layout.fragment_album_imageshow_viewpager, container, false);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));

		token = mainApp.getToken();

		vp= (JazzyViewPager) fragView.findViewById(R.id.imgshow_viewpager);
		
		vp.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		
		// Without a URL list the pager gets no adapter and the view is returned as is.
		if (imgList == null)
			return fragView;
		initAllFragments();

		return fragView;
	}
	
	//延迟隐藏actionbar
	private void hideActionBarDelayed(Handler handler){
	    // Runs on the given handler after 2000 ms; the null check skips the hide if the fragment
	    // has been detached by then.
	    handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if(getActivity()!=null){
                    ((ImageShowViewpagerActivity) getActivity()).getSupportActionBar().hide();
                }
            }
        }, 2000);
	}
	
	private Handler mHandler = new Handler();
	
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        ((ImageShowViewpagerActivity) getActivity()).getSupportActionBar().show();//显示
        hideActionBarDelayed(mHandler);//2秒后隐藏
        
    }


	// 初始化所有图片的数据
	private void initAllFragments(){
		 
		for(int i = 0 ; i < imgList.size() ; i++){
		    
		    Fragment_ImageShow_Viewpager_item cur = new Fragment_ImageShow_Viewpager_item(imgList.get(i));
			allFragments.add(cur);
		}
		
		vp.setAdapter(new ImageAdapter(getChildFragmentManager()));
		vp.setOnPageChangeListener(new MyPageChangeListener());
		vp.setCurrentItem(startPos);//从startPos开始显示
		
	}
	
	class ImageAdapter extends FragmentStatePagerAdapter{

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.i(position+" position");
            return allFragments.get(position);
        }

        @Override
        public int getCount() {
            return allFragments.size();
        }
	    
	}

	// 初始化所有图片的数据
	public void setViewPagerData() {
		// Builds the pages as plain ImageViews instead of fragments. Each is inflated from the
		// same layout, loaded from its URL and tagged with its index, and tapping it shows the
		// action bar for two seconds. MyAdapter then adds and removes those views directly.
		imageViews = new ArrayList<ImageView>();
		ImageView imageView;
 		for(int i = 0 ; i < imgList.size() ; i++){
			LayoutInflater inflater = this.getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.imgshower , null);
			imageView = (ImageView) view.findViewById(R.id.imgshower_iv);
			imageViews.add(imageView);
			imageLoader.displayImage(imgList.get(i), imageView);
			imageView.setTag(i);//得到当前的页数位置
			imageView.setOnClickListener(new View.OnClickListener() {
				
			    @Override
			    public void onClick(View v) {
			        ((ImageShowViewpagerActivity) getActivity()).getSupportActionBar().show();//显示
			        hideActionBarDelayed(mHandler);//2秒后隐藏
			    };
			});
		}


		vp.setAdapter(new MyAdapter());
		vp.setOnPageChangeListener(new MyPageChangeListener());
		vp.setCurrentItem(startPos);//从startPos开始显示
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
 
 

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			// The same ImageView instance is returned as the key, so isViewFromObject can compare
			// page and key by identity.
			return imageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * POSITION_NONE makes the pager drop and re-add every page whenever a data set change is
		 * notified.
		 */
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-advance in step with manual swipes. The first page sets touch mode 1
			// on the sliding menu and every other page sets 0.
			currentItem = position;
			//如果第一张的话
			switch (position) {
            case 0:
                ((ImageShowViewpagerActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
                break;

            default:
                ((ImageShowViewpagerActivity) getActivity()).getSlidingMenu().setTouchModeAbove(0);
                break;
            }
		}

	}

}
