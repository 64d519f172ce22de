/*
 * Lets the user choose an album from a spinner, take a photo with the camera or pick one from the
 * gallery, crop it to a square, preview it and upload it to the chosen album. Each source first
 * creates an empty file under the upload media path and keeps its Uri in photoUri, and the camera
 * or cropper writes the image into that file. Camera results (request 990) start a crop on the
 * same Uri, while crop and gallery results (999) decode that file into the preview. A cancelled
 * result of either clears picFile. The upload button sends picFile with the selected album's AID
 * and then asks the callback to refresh the album.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AlbumsSimple;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 相册增加照片
 * 
 *
 */
public class Fragment_ZJ_Sub_Album_UploadPIC extends FragmentBase {
	private ImageView mUploadPic;
	private Button mChooseFromAlbum;
	private Button mChooseFromCamera;
	/**
	 * Uri of picFile. It is set before any picker or crop intent is built, and it is read again
	 * when results come back.
	 */
	private Uri photoUri;
	private Button mUploadBtn;
	View fragView;
	/**
	 * File the chosen image is written into and later uploaded. Null means nothing is chosen, and
	 * the upload button then shows a toast instead of sending.
	 */
	private File picFile;
	/**
	 * Called after a successful upload. Only the one-argument constructor sets it.
	 */
	OnAlbumOperationCallback callback;
	
	public Fragment_ZJ_Sub_Album_UploadPIC() {

	}
	
	public Fragment_ZJ_Sub_Album_UploadPIC(OnAlbumOperationCallback callback){
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_album_fun_uploadpic,container,false);
		// The spinner's list and adapter are created before getAlbumList runs, so its asynchronous
		// reply has albumData and albumAdapter to fill.
		initAlbumSimpleList(fragView);
		getAlbumList();
		initUploadViews(fragView);
		
		return fragView;
		}


	/**
	 * 初始化上传照片控件
	 * @param fragView
	 */
	private void initUploadViews(View fragView) {
		this.mUploadPic = (ImageView)fragView.findViewById(R.id.upload_photo_iv);
		this.mChooseFromAlbum = (Button)fragView.findViewById(R.id.choose_from_album);
		this.mChooseFromCamera = (Button)fragView.findViewById(R.id.choose_from_camera);
		this.mUploadBtn = (Button)fragView.findViewById(R.id.upload_photo_action_btn);
		
		mUploadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String token = mainApp.getToken();
				// getSelectedItemPosition gives -1 when the spinner is empty, so the range check
				// makes the click do nothing until albums have loaded.
				int pos = albumListSpinner.getSelectedItemPosition();
				if(pos < 0 || pos >= albumData.size()){
					return;
				}
				String aid = albumData.get(pos).AID;
				// picFile already holds a file before the picker returns, because doTakePhoto and
				// doCropPhoto create it when they launch. It goes back to null only on a cancelled
				// result.
				if(picFile == null){
					Toast.makeText(getActivity(), "您还没选择图像", Toast.LENGTH_SHORT).show();
				}else{
					new Api(getActivity(), new AjaxCallBack<Object>(){
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							L.i("上传回调"+t);
							Toast.makeText(getActivity(), "上传成功!", Toast.LENGTH_SHORT).show();
							//相册刷新
							callback.onAlbumRefreshCallback();
						}
					}).uploadPhoto(token, aid, picFile);
				}
			}
		});
		
		mChooseFromAlbum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doCropPhoto();
			}
		});
		
		mChooseFromCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera click is ignored unless external storage is mounted.
				String sdStatus = Environment.getExternalStorageState();
		        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
		            // sdcard_unavilable
		            return;
		        }
		        doTakePhoto();	
			}
		});
	}


	/**
	 * 相册下拉列表
	 */
	Spinner albumListSpinner;
	/**
	 * Backing list shared with albumAdapter. It is changed in place and followed by
	 * notifyDataSetChanged rather than replaced, so the adapter keeps seeing it.
	 */
	ArrayAdapter albumAdapter;
	ArrayList<AlbumsSimple.AlbumSimpleBean> albumData;
	private void initAlbumSimpleList(View fragView){
		albumListSpinner = (Spinner)fragView.findViewById(R.id.album_spinner);
		
		//加载数据
		albumData = new ArrayList<AlbumsSimple.AlbumSimpleBean>();	
		// ArrayAdapter shows each AlbumSimpleBean through its toString in the simple spinner
		// layouts.
		albumAdapter = new ArrayAdapter<AlbumsSimple.AlbumSimpleBean>(getActivity(), android.R.layout.simple_spinner_item, albumData);
		//下拉列表样式
		albumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		albumListSpinner.setAdapter(albumAdapter);
	}
	
	/**
	 * 获得相册列表!
	 */
	public void getAlbumList(){
		//获得token
		String token = mainApp.getToken();
		
		new Api(getActivity(), new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
					AlbumsSimple albumsSimple = JSONUtils.fromJson(t.toString(), AlbumsSimple.class); 
					// An empty reply leaves the previous list in place. Otherwise the contents are
					// swapped wholesale and the spinner is redrawn.
					if(albumsSimple.size()>0){
						albumData.clear();
						albumData.addAll(albumsSimple.UserAllAlbum);
						albumAdapter.notifyDataSetChanged();
					};
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}
		).getUserAllAlbumSimpleList(token);
	}
	
	/**
     * 拍照获取图片
     */
	protected void doTakePhoto() {
        try {
            // Launch camera to take photo
        	File uploadFileDir = new File(mainApp.getUploadMediaPath());
        	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is upload_ plus the current milliseconds. Any leftover file with that name
            // is deleted and an empty one created, so the camera writes into a fresh file. Any
            // exception is printed and no camera is launched.
            picFile = new File(uploadFileDir, "upload_" + System.currentTimeMillis()+ ".jpeg");
            if(picFile.exists()){
            	boolean ret = picFile.delete();
            	L.i("删除零时文件---->"+ret);
            }
            if (!picFile.exists()) {
            	picFile.createNewFile();
			}
			
            photoUri = Uri.fromFile(picFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 990 marks a camera result, which onActivityResult turns into a crop of
            // this same Uri.
            getActivity().startActivityForResult(cameraIntent, 990);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	protected void doCropPhoto() {
        try {
            // Launch gallery to pick a photo
        	File pictureFileDir = new File(mainApp.getUploadMediaPath());
        	picFile = new File(pictureFileDir, "upload_" + System.currentTimeMillis()+ ".jpeg");
            if(picFile.exists()){
            	picFile.delete();
            }
            if (!picFile.exists()) {
            	picFile.createNewFile();
			}
            // photoUri must be set before getCropImageIntent runs, because that method copies it
            // into EXTRA_OUTPUT.
            photoUri = Uri.fromFile(picFile);
            Intent intent = getCropImageIntent();
            getActivity().startActivityForResult(intent, 999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * Builds a gallery pick that also asks for a 1:1 crop scaled to 480x480 JPEG. The image is
	 * written to photoUri instead of being returned in the result data.
	 */
	public Intent getCropImageIntent() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	    intent.setType("image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 480);
	    intent.putExtra("outputY", 480);
	    intent.putExtra("noFaceDetection", true);
	    intent.putExtra("scale", true);
	    intent.putExtra("return-data", false);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    return intent;
	}
	
	/**
	 * Crops the camera file in place: both the input data and the output extra are photoUri. The
	 * result comes back under 999, just like a gallery pick.
	 */
	public void cropImageUriByTakePhoto() {
		//裁剪并保存
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(photoUri, "image/*");
	    L.i("uri 裁剪----->"+photoUri.toString());
	   
	    intent.putExtra("crop", "true");
	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    // outputX,outputY 是剪裁图片的宽高
	    intent.putExtra("outputX", 480);
	    intent.putExtra("outputY", 480);
	    intent.putExtra("scale", true);
	    intent.putExtra("output", photoUri);
	    intent.putExtra("return-data", false);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    intent.putExtra("noFaceDetection", true); // no face detection
	    getActivity().startActivityForResult(intent, 999);
	    L.i("裁剪方法_照相");
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		L.i("接受到回调");
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or crop result drops picFile, so the empty file made at launch is not
		// sent. For example, backing out of the camera after doTakePhoto leaves picFile null.
		if((requestCode == 999 || requestCode == 990) && resultCode != Activity.RESULT_OK){
			picFile = null;
			return;
		}
		switch (requestCode) {
		case 999:
			L.i("相册裁剪的回调");
			callbackFromActivity();
			break;
		case 990:
			L.i("相机的回调");
			cropImageUriByTakePhoto();
			break;
		default:
			break;
		}
	}
	
	public void callbackFromActivity(){
		try {
			// The preview changes only when a bitmap is actually decoded. Any failure leaves the
			// old image.
			if(photoUri!=null){
				Bitmap bitmap = decodeByteAsBitmap(photoUri);
				if(bitmap != null){
					mUploadPic.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	/**
	 * 先while读入并放到一个ByteArrayOutputStream里，最后从ByteArrayOutputStream获得。
	 * @param uri
	 * @return
	 */
	private Bitmap decodeByteAsBitmap(Uri uri){
		// The whole stream is read into memory 1024 bytes at a time and decoded at full size. Any
		// exception yields null.
		Bitmap bitmap = null;
		try {
			InputStream is = getActivity().getContentResolver().openInputStream((uri));
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();  
			  byte[] buffer = new byte[1024];  
			  int len = 0;  
			  while( (len=is.read(buffer)) != -1){  
			   outstream.write(buffer, 0, len);  
			  }  
			  outstream.close();  
			  // 从outStream里读出数据  
			  byte[] data = outstream.toByteArray();  
			  
			  //数据读到data里  
			  //用data将Bitmap解码 
			  bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  	
			  return bitmap; 	
		} catch (Exception e) {
		 e.printStackTrace();
		}
       return bitmap;	
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause, so the two calls stay paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
