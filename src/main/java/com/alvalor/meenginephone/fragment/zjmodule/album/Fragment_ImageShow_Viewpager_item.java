/*
 * Displays a single image from the URL passed to the constructor, as one page of the image pager.
 * onCreateView inflates the page layout, initialises the shared ImageLoader with a default
 * configuration from the host activity, and gives it the URL and the ImageView to fill.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.widget.JazzyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Fragment_ImageShow_Viewpager_item extends FragmentBase {

    JazzyViewPager vp;

    
    /**
     * Null when the no-argument constructor is used; this is the URL that displayImage loads.
     */
    String imgUrl;

    public Fragment_ImageShow_Viewpager_item() {
    }

    public Fragment_ImageShow_Viewpager_item(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private ImageLoader imageLoader;

    String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragView = inflater.inflate(
                R.layout.imgshower, container, false);

        // getInstance returns one shared loader, the same one the pager fragment initialises.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(getActivity()));

        token = mainApp.getToken();

        ImageView imageView = (ImageView) fragView.findViewById(R.id.imgshower_iv);
        imageLoader.displayImage(imgUrl, imageView);
        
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
