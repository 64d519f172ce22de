/*
 * Shows an album's photos in a grid and opens the full-screen viewer at the tapped photo.
 * onCreateView creates the list, hands it to the adapter, sets the click listener and then calls
 * requestData. requestData parses the server response and refills that same list in place before
 * notifying the adapter. On a tap, getImgList turns the current list into URLs in grid order, so
 * the tapped position is also the index of its URL in the list sent to the viewer.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ImageShowViewpagerActivity;
import com.alvalor.meenginephone.adapter.PhotoListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AlbumPhotos;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 相册的图片显示gridview
 */

public class Fragment_Album_PhotoGridView extends FragmentBase {

    @SuppressWarnings("unused")
    String TAG = "Fragment_Album_PhotoGridView";
    String aid , token;
    GridView gridView;
    PhotoListAdapter adapter;
    /**
     * Backing list for the grid; after it is given to the adapter it is only cleared and refilled,
     * never replaced.
     */
    ArrayList<AlbumPhotos.AlbumPhotoBean> data ;
    AlbumPhotos photos;

    public Fragment_Album_PhotoGridView() {
    }

    public Fragment_Album_PhotoGridView(String aid) {
        this.aid = aid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_album_photogridview,
                container, false);
        token = mainApp.getToken();
        data = new ArrayList<AlbumPhotos.AlbumPhotoBean>();

        gridView = (GridView) fragView.findViewById(R.id.photo_gridview);
        adapter = new PhotoListAdapter(getActivity(), data);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // The viewer receives every URL under "imgList" and the tapped index under
                // "startPos".
                Intent mIntent = new Intent(getActivity(), ImageShowViewpagerActivity.class);
                mIntent.putStringArrayListExtra("imgList", getImgList());
                mIntent.putExtra("startPos", position);
                startActivity(mIntent);

            }

        });
        gridView.setAdapter(adapter);

        requestData();

        return fragView;
    }
    
    /**
     * Collects the PURL of each photo in list order; an empty grid gives an empty list.
     */
    public ArrayList<String> getImgList(){
        ArrayList<String> temp = new ArrayList<String>();
        
        for(int i = 0 ; i < data.size() ; i++){
            temp.add(data.get(i).PURL);
        }
        
        return temp;
    }

    public void requestData() {
        new Api(getActivity(), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                // A null parse result leaves the current photos in place.
                photos = JSONUtils.fromJson(t.toString(), AlbumPhotos.class);

                if (photos != null) {
                    data.clear();
                    if (photos.AlbumPhoto != null) {
                        data.addAll(photos.AlbumPhoto);
                        adapter.notifyDataSetChanged();
                    }
                }

            }

        }).getAlbumPhoto(token, aid);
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
