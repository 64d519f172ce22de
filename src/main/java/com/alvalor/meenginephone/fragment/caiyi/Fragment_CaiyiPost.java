/*
 * Builds a form for submitting a talent entry: the user picks a type and a grade from two
 * spinners, fills in four text fields, and attaches photos, one recorded audio clip and one video.
 * Attachment state lives in imageUrlList, audioUrl and videoUrl. Camera and gallery picks go out
 * through startActivityForResult with request codes 990, 991, 992 and 994 and come back in
 * onActivityResult, which records the paths and refreshes the thumbnail, badge and duration
 * labels. One MediaPlayer field, mp, serves both audio playback and duration probing. On submit,
 * checkUploadInfo validates the form, then getText and getUriList build the body and attachments
 * of an email send intent.
 */
package com.alvalor.meenginephone.fragment.caiyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CaiyiPostActivity;
import com.alvalor.meenginephone.activity.MediaPlayerActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.constant.EmailConstant;
import com.alvalor.meenginephone.fragment.caiyi.callback.OnOperateCaiyiListener;
import com.alvalor.meenginephone.utils.ImageUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.widget.BadgeView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Must live inside CaiyiPostActivity, because initPicsFragment casts getActivity() to that class
 * to push and pop the picture fragment.
 */
public class Fragment_CaiyiPost extends FragmentBase {

	private Button btn_submit;

	/**
	 * Both adapters are built in bindSpinnerData, after findViews has found the spinners.
	 */
	ArrayAdapter<String> ptypeAdapter;
	ArrayAdapter<String> agetypeAdapter;

	/**
	 * Local paths of the attached photos, in the order they were added. Index 0 is the picture
	 * drawn in caiyi_viewimg, and the badge shows the list size. Filled by onActivityResult cases
	 * 990 and 991 and shrunk by cancelPicAction. The same list object is handed to
	 * Fragment_CaiyiPost_Pics_NoLimit.
	 */
	private List<String> imageUrlList = new ArrayList<String>();

	private EditText caiyi_title, caiyi_intro, caiyi_content, caiyi_authorintro;
	private ImageView caiyi_viewimg;
	private BadgeView caiyi_viewimg_badge; // 添加徽章
	private Button btn_add_pic, btn_add_audio, btn_add_video;
	private Spinner caiyi_age;
	Spinner caiyi_ptype;

	private ImageView audio_preview, video_preview;
	private TextView audio_preview_tv, video_preview_tv;
	/**
	 * Index 0 is a prompt entry that checkUploadInfo rejects. The type id sent is the spinner
	 * position, so this order fixes the ids: for example 书法 is sent as id 2.
	 */
	String[] typeData = new String[] { "选择才艺类型", "作文", "书法", "绘画", "才艺",
			"摄影", "科技" };

	/**
	 * Created lazily by playMedia or getMediaDuration and never released. Each caller replaces its
	 * listeners and resets it, so a new call ends whatever the previous call was doing with it.
	 */
	MediaPlayer mp;
	/**
	 * Root view inflated in onCreateView; findViews reads every widget from it.
	 */
	View fragView;

	/**
	 * Kept as a field so that the completion listener and the playback error path can dismiss it.
	 */
	AlertDialog stopMediaDialog;

	/**
	 * Grade entries come from StringFormatters.agetypes. getText and checkUploadInfo cast the
	 * selected grade item to String.
	 */
	private void bindSpinnerData() {
		ptypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, typeData);
		ptypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		caiyi_ptype.setAdapter(ptypeAdapter);

		agetypeAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, StringFormatters.agetypes);
		agetypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		caiyi_age.setAdapter(agetypeAdapter);
	}

	/**
	 * Each call builds a new dialog and overwrites the field. Touches outside do not close it; its
	 * only button stops playback.
	 */
	private void showStopMediaDialog() {
		stopMediaDialog = new AlertDialog.Builder(getActivity())
				.setTitle("正在播放音频")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								stopMedia();
							}
						}).create();
		stopMediaDialog.setCanceledOnTouchOutside(false);
		stopMediaDialog.show();
	}

	private void playMedia(String url) {

		if (mp == null)
			mp = new MediaPlayer();

		// This empty listener replaces any listener getMediaDuration left on the shared player, so
		// playing audio does not rewrite a duration label.
		mp.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备播放

			}
		});

		// 进度指示
		showStopMediaDialog();

		// On natural end the player is stopped and reset to idle for its next use, and the playing
		// dialog is closed.
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				stopMedia();

				if (stopMediaDialog != null)
					stopMediaDialog.dismiss();
			}
		});

		// prepare() is synchronous here, so the call blocks until the file is ready. On any
		// failure the dialog is closed and playback is skipped.
		try {
			// setDataSource is only accepted in the idle state. reset() returns the shared player
			// to it, whatever state the last use left it in.
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			if (stopMediaDialog != null)
				stopMediaDialog.dismiss();
			return;
		}
		// getDuration reports milliseconds.
		L.i("时长:" + mp.getDuration());
		mp.start();
	}

	/**
	 * 停止播放
	 */
	private void stopMedia() {
		// stop then reset leaves the player idle but not released, so the same instance is reused
		// by the next playMedia or getMediaDuration.
		if (mp != null) {
			mp.stop();
			mp.reset();
		}
	}

	/**
	 * Parses the text as a decimal and rounds it to one place, half up: "12.345" gives 12.3 and
	 * "12.35" gives 12.4. Text that BigDecimal cannot parse throws NumberFormatException.
	 */
	public double formatDoubleValue(String value) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Replaces every "@" in the template with the given text and parses the result as HTML. With
	 * audioPreviewInfo and "12.3" this yields "你录制了 12.3 秒音频", with the number in red.
	 */
	private Spanned replacePreviewTV(String info, String replace) {
		return Html.fromHtml(info.replace("@", replace));
	}

	/**
	 * 获取音视频时长
	 */
	private void getMediaDuration(final TextView tv, final String typeInfo,
			String url) {

		if (mp == null) {
			mp = new MediaPlayer();
		}

		// Fires once the probe's prepare finishes. The length in milliseconds is turned into
		// seconds with one decimal: 12345 ms gives 12.345, formatted as "12.3".
		mp.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer cmp) {
				// 准备播放
				String duration = formatDoubleValue((cmp.getDuration() / 1000.0)
						+ "")
						+ "";
				if ("0".equals(duration) || "".equals(duration)) {
					tv.setText("");
				} else {
					tv.setText(replacePreviewTV(typeInfo, duration));
				}
			}
		});

		// reset returns the shared player to idle so setDataSource is accepted. Failures are only
		// logged, which leaves the label unchanged.
		try {
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Where the camera is told to write its photo. With EXTRA_OUTPUT set, the result intent need
	 * not carry the image, so case 990 reads the path back from here.
	 */
	private String imageUrlTemp;

	/**
	 * 拍照选取
	 */
	private void doTakePhotoViaCamera() {
		// mainApp.getUploadMediaPath() gives the directory. The millisecond timestamp in the name
		// gives each capture its own file.
		File file = new File(mainApp.getUploadMediaPath());
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri mImageCaptureUri = Uri.fromFile(new File(imageUrlTemp));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		// Request code 990 is handled in onActivityResult, which adds imageUrlTemp to the photo
		// list.
		startActivityForResult(intent, 990);
	}

	/**
	 * 从相册获取
	 */
	private void doChoosePhotoViaAlbum() {
		File file = new File(mainApp.getUploadMediaPath());
		imageUrlTemp = file.getAbsolutePath() + "/tmp_upload_"
				+ System.currentTimeMillis() + ".jpg";
		// The picked item's content Uri comes back through data.getData() under request 991, and
		// case 991 resolves it to a file path.
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setType("image/*");
		openAlbumIntent.putExtra("return-data", true);
		startActivityForResult(openAlbumIntent, 991);
	}

	/**
	 * 视频 从相册获取
	 * 
	 */
	private void doChooseVideoViaAlbum() {
		// Wrapped in a chooser with no title; the result arrives as request 994.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("video/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, 994);
	}

	/**
	 * 图像源
	 * 
	 */
	private void choosePicSource() {
		// Choosing an item acts at once and closes the dialog: 0 opens the camera, 1 opens the
		// gallery. Item 0 is preselected, but nothing happens until an item is tapped.
		new AlertDialog.Builder(getActivity())
				.setTitle("选择来源")
				.setSingleChoiceItems(new String[] { "拍照选取", "从相册获取" }, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (which == 0) {
									// 拍照选取
									doTakePhotoViaCamera();
								} else if (which == 1) {
									// 从相册获取
									doChoosePhotoViaAlbum();
								}

								dialog.dismiss();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 视频选取
	 */
	private void chooseVideoSource() {

		// Item 0 goes to doVideoOperate, which either offers to drop the current video or starts
		// camera recording; item 1 picks a video from the gallery.
		new AlertDialog.Builder(getActivity())
				.setTitle("选择来源")
				.setSingleChoiceItems(new String[] { "摄制", "从相册获取" }, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (which == 0) {
									// 摄像
									doVideoOperate();
								} else if (which == 1) {
									// 从相册获取
									doChooseVideoViaAlbum();
								}

								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 开始录音
	 */
	private void startRecording() throws Exception {

		// Creates the upload directory when it is missing, so the recorder can open its output
		// file there.
		File file = new File(mainApp.getUploadMediaPath());
		if (!file.exists()) {
			file.mkdirs();
		}

		// audioUrl is overwritten at each start, so the earlier path is forgotten.
		// doRecordingOperate only gets here when the file at the old path no longer exists.
		audioUrl = file.getAbsolutePath() + "/tmp_audio_"
				+ System.currentTimeMillis() + ".3gp";

		// The setters follow MediaRecorder's required order: source, then output format, then
		// output file and encoder, then prepare and start. Any exception propagates to
		// doRecordingOperate.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(audioUrl);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.prepare();
		mRecorder.start();
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {

		// Only valid after a successful startRecording. stop finalizes the file, release frees the
		// recorder, and nulling the field marks recording as over.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * Non-null only between startRecording and stopRecording.
	 */
	private MediaRecorder mRecorder = null;
	/**
	 * Path of the recorded clip. Callers test whether the file exists rather than testing this
	 * string.
	 */
	private String audioUrl = "";

	/**
	 * Acts as a toggle driven by the file on disk: if a recording exists at audioUrl, it offers to
	 * delete it; otherwise it starts a new recording. Each branch resets the button label to
	 * match.
	 */
	private void doRecordingOperate() {

		final File file = new File(audioUrl);
		if (file.exists()) {

			btn_add_audio.setText("删除音频");

			final AlertDialog lAlertDialog = new AlertDialog.Builder(
					getActivity())
					.setTitle("是否删除录音")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除文件
									boolean flag = file.delete();
									// After deletion audioUrl still holds the old path, but the
									// file is gone, so the next tap records again.
									if (flag) {
										Toast.makeText(getActivity(), "删除成功",
												Toast.LENGTH_SHORT).show();
										btn_add_audio.setText("添加音频");

										audio_preview_tv.setText("");
									} else {
										Toast.makeText(getActivity(), "删除失败",
												Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			lAlertDialog.setCanceledOnTouchOutside(false);
			lAlertDialog.show();

		} else {
			try {
				btn_add_audio.setText("添加音频");

				// Recording starts before the dialog is built, so the dialog appears only if the
				// recorder started. A failure goes to the catch and shows the failure dialog
				// instead.
				startRecording();

				// Outside touches do not close this dialog, so the stop button is the normal way
				// to end the recording.
				final AlertDialog lAlertDialog = new AlertDialog.Builder(
						getActivity())
						.setTitle("正在录音...")
						.setNegativeButton("停止录音",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										/** 停止录音 */
										stopRecording();

										Toast.makeText(getActivity(), "添加成功",
												Toast.LENGTH_SHORT).show();
										btn_add_audio.setText("删除音频");

										dialog.dismiss();

										// Probes the finished file through the shared player to
										// fill in the "you recorded N seconds of audio" label.
										getMediaDuration(audio_preview_tv,
												audioPreviewInfo, audioUrl);
									}
								}).create();
				lAlertDialog.setCanceledOnTouchOutside(false);
				lAlertDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(getActivity())
						.setTitle("录音失败")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	}

	/**
	 * 录制视频
	 */
	private void doTakeVideoViaCamera() {
		// Request code 992 is handled in onActivityResult, which stores the clip's path in
		// videoUrl.
		Intent videoCaptureIntent = new Intent(
				MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(videoCaptureIntent, 992);
	}

	/**
	 * Path of the attached video. Deleting only clears this field; the file itself is not removed.
	 */
	private String videoUrl = "";

	private void doVideoOperate() {

		// Acts as a toggle like doRecordingOperate: an existing file offers removal, otherwise the
		// camera is launched to record.
		File file = new File(videoUrl);
		if (file.exists()) {

			btn_add_video.setText("删除视频");

			new AlertDialog.Builder(getActivity())
					.setTitle("是否删除视频")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// 清除视频路径
									videoUrl = "";
									Toast.makeText(getActivity(), "删除成功",
											Toast.LENGTH_SHORT).show();
									btn_add_video.setText("添加视频");
									video_preview_tv.setText("");
									dialog.dismiss();

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();

		} else {

			btn_add_video.setText("添加视频");

			doTakeVideoViaCamera();
		}
	}

	/**
	 * 通过邮件提交才艺信息及附件
	 * 
	 */
	private void getEmailIntent(String to, String subject, String text,
			ArrayList<Uri> files) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// The recipient always comes from EmailConstant.EMAIL_POST_CAIYI.
		String[] tos = { EmailConstant.EMAIL_POST_CAIYI };
		intent.putExtra(Intent.EXTRA_EMAIL, tos);
		intent.putExtra(Intent.EXTRA_TEXT, text);// 正文
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);// 主题
		// Attachments are file Uris built by getUriList.
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		intent.setType("*/*");
		// The second setType replaces the first, so the intent carries message/rfc822, which
		// limits the chooser to mail-capable apps.
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, "请选择邮件发送"));
	}

	/**
	 * Photos come first in list order, then audio and video, each only if its file still exists.
	 * For example, two photos plus a recording give three Uris.
	 */
	private ArrayList<Uri> getUriList() {
		ArrayList<Uri> list = new ArrayList<Uri>();
		for (int i = 0; i < imageUrlList.size(); i++) {
			list.add(Uri.fromFile(new File(imageUrlList.get(i))));
		}
		File audio = new File(audioUrl);
		if (audio.exists())
			list.add(Uri.fromFile(audio));
		File video = new File(videoUrl);
		if (video.exists())
			list.add(Uri.fromFile(video));

		return list;
	}

	/**
	 * Flattens the form and the profile from mainApp.user into one string with " -- " separators.
	 * The type id is the spinner position and the type name is its text.
	 */
	private String getText() {
		String token = mainApp.getToken();
		String ptype = caiyi_ptype.getSelectedItemPosition() + "";
		String ptypeName = caiyi_ptype.getSelectedItem() + "";
		String age = (String) caiyi_age.getSelectedItem();
		String title = caiyi_title.getText().toString();
		String intro = caiyi_intro.getText().toString();
		String content = caiyi_content.getText().toString();
		String authorintro = caiyi_authorintro.getText().toString();
		String nickname = mainApp.user.UNAME;
		String school = mainApp.user.SCHNAME;
		String grade = mainApp.user.GRADEID;
		String classname = mainApp.user.CLASSCODE;

		StringBuilder sb = new StringBuilder();
		sb.append("账户:" + token + " -- ");
		sb.append("类型id:" + ptype + " -- ");
		sb.append("类型:" + ptypeName + " -- ");
		sb.append("年级:" + age + " -- ");
		sb.append("文章标题:" + title + " -- ");
		sb.append("文章简介:" + intro + " -- ");
		sb.append("文章内容:" + content + " -- ");
		sb.append("作者简介:" + authorintro + " -- ");
		sb.append("昵称:" + nickname + " -- ");
		sb.append("学校:" + school + " -- ");
		sb.append("年级:" + grade + " -- ");
		sb.append("班级:" + classname);
		return sb.toString();
	}

	/**
	 * 上传审核
	 */
	private boolean checkUploadInfo() {

		// Checks run in order and only the first missing item is reported by toast. It returns
		// true only when every check passes.
		boolean result = false;

		String token = mainApp.getToken();
		String ptype = caiyi_ptype.getSelectedItemPosition() + "";
		String age = (String) caiyi_age.getSelectedItem();
		String title = caiyi_title.getText().toString();
		String intro = caiyi_intro.getText().toString();
		String content = caiyi_content.getText().toString();
		String authorintro = caiyi_authorintro.getText().toString();
		String nickname = mainApp.user.UNAME;
		String school = mainApp.user.SCHNAME;
		String grade = mainApp.user.GRADEID;
		String classname = mainApp.user.CLASSCODE;

		if (TextUtils.isEmpty(ptype)) {
			Toast.makeText(getActivity(), "作品类型未选择", Toast.LENGTH_SHORT).show();
		} else if ("0".equals(ptype)) {
			Toast.makeText(getActivity(), "作品类型未选择", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(age)) {
			Toast.makeText(getActivity(), "年级未选择", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(title)) {
			Toast.makeText(getActivity(), "标题未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(intro)) {
			Toast.makeText(getActivity(), "简介未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), "才艺内容未填写", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(authorintro)) {
			Toast.makeText(getActivity(), "作者简介未填写", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 呈现图片Fragment
	 */
	private void initPicsFragment() {
		// Passes the live photo list. Deletions requested by the child come back through
		// onCancelPicListener to cancelPicAction, which edits that same list.
		Fragment f = new Fragment_CaiyiPost_Pics_NoLimit(imageUrlList,
				new OnOperateCaiyiListener() {

					@Override
					public void onHideFragmentListener() {
						((CaiyiPostActivity) getActivity()).popFragment();
					}

					@Override
					public void onCancelPicListener(int pos) {
						// 操作删除选定的图片
						cancelPicAction(pos);
					}

				});
		((CaiyiPostActivity) getActivity()).addFragment(f);
	}

	/**
	 * Removes the index when it is in range, then redraws the thumbnail from the new first path,
	 * or clears it, and updates the badge. For example, with 3 photos and pos 0, the former second
	 * photo is shown and the badge reads "2". A negative pos throws IndexOutOfBoundsException.
	 */
	private void cancelPicAction(int pos) {
		L.i(imageUrlList.size() + " size " + pos);
		if (pos < imageUrlList.size()) {
			imageUrlList.remove(pos);
		}

		if (imageUrlList.size() > 0) {
			Bitmap bmp = BitmapFactory.decodeFile(imageUrlList.get(0));
			caiyi_viewimg.setImageBitmap(bmp);
		} else {
			caiyi_viewimg.setImageBitmap(null);
		}
		caiyi_viewimg_badge.setText(imageUrlList.size() + "");

	}

	private void bindListener() {
		btn_add_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				choosePicSource();
			}
		});
		btn_add_audio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行录音
				doRecordingOperate();
			}
		});
		btn_add_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 执行录制视频
				chooseVideoSource();
			}
		});

		// Builds the email only after validation passes; getText and getUriList read the form at
		// the moment of the tap.
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkUploadInfo()) {
					getEmailIntent(null, "来自Android的才艺提交",
							getText(), getUriList());
				}

			}
		});

		// The thumbnail opens the picture list only when at least one photo is attached.
		caiyi_viewimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (imageUrlList.size() == 0) {
					Toast.makeText(getActivity(), "还没有添加才艺图片",
							Toast.LENGTH_SHORT).show();
				} else {
					// 呈现图片
					initPicsFragment();
				}

			}
		});

		// Plays through the shared player and its stop dialog.
		audio_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				File audio = new File(audioUrl);
				if (audio.exists()) {
					playMedia(audioUrl);
				} else {
					Toast.makeText(getActivity(), "暂时未录制音频",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The video is played in MediaPlayerActivity, which gets the absolute path in the "path"
		// extra.
		video_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				File video = new File(videoUrl);
				if (video.exists()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MediaPlayerActivity.class);
					intent.putExtra("path", video.getAbsolutePath());
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "暂时未录制视频",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViews must run before bindListener and bindSpinnerData, since both use the widgets
		// it assigns.
		fragView = inflater.inflate(R.layout.fragment_caiyi_post, container,
				false);
		findViews();
		bindListener();
		bindSpinnerData();
		return fragView;
	}

	private void findViews() {
		caiyi_ptype = (Spinner) fragView.findViewById(R.id.caiyi_ptype);
		caiyi_title = (EditText) fragView.findViewById(R.id.caiyi_title);
		caiyi_intro = (EditText) fragView.findViewById(R.id.caiyi_intro);
		caiyi_content = (EditText) fragView.findViewById(R.id.caiyi_content);
		caiyi_authorintro = (EditText) fragView
				.findViewById(R.id.caiyi_authorintro);

		caiyi_age = (Spinner) fragView.findViewById(R.id.caiyi_age);
		caiyi_viewimg = (ImageView) fragView.findViewById(R.id.caiyi_viewimg);
		// The badge is attached to the thumbnail and starts at "0", matching the empty photo list.
		caiyi_viewimg_badge = new BadgeView(getActivity(), caiyi_viewimg);
		caiyi_viewimg_badge.setBadgePosition(2);// 设置徽章位置
		caiyi_viewimg_badge.setText("0");
		caiyi_viewimg_badge.setTextSize(15);
		caiyi_viewimg_badge.show();// 显示徽章

		btn_add_pic = (Button) fragView.findViewById(R.id.btn_add_pic);
		btn_add_pic.setVisibility(View.VISIBLE);
		btn_submit = (Button) fragView.findViewById(R.id.btn_submit);
		btn_add_audio = (Button) fragView.findViewById(R.id.btn_add_audio);
		btn_add_video = (Button) fragView.findViewById(R.id.btn_add_video);

		audio_preview = (ImageView) fragView.findViewById(R.id.audio_preview);
		video_preview = (ImageView) fragView.findViewById(R.id.video_preview);
		audio_preview_tv = (TextView) fragView
				.findViewById(R.id.audio_preview_tv);
		video_preview_tv = (TextView) fragView
				.findViewById(R.id.video_preview_tv);

	}

	/**
	 * "@" is the placeholder that replacePreviewTV fills with the duration in seconds.
	 */
	public String audioPreviewInfo = "你录制了 <font color=\"#ff0000\">@</font> 秒音频";
	public String videoPreviewInfo = "你录制了 <font color=\"#ff0000\">@</font> 秒视频";

	/**
	 * 操作结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 990:

				if (resultCode == Activity.RESULT_OK) {
					try {

						// The camera has written to the path chosen in doTakePhotoViaCamera. The
						// image is resampled and saved back over the same path.
						String mImagePath = imageUrlTemp;
						imageUrlList.add(mImagePath);// 记录选取的本地图片路径
						L.i("图像路径:" + mImagePath);
						ImageUtils.resampleImageAndSaveToNewLocation(
								mImagePath, mImagePath);

						// Only the first photo is drawn as the thumbnail; later ones just raise
						// the badge count.
						if (imageUrlList != null && imageUrlList.size() == 1) {
							Bitmap bmp = BitmapFactory.decodeFile(mImagePath);
							caiyi_viewimg.setImageBitmap(bmp);
							caiyi_viewimg.setVisibility(View.VISIBLE);
						}

						caiyi_viewimg_badge.setText(imageUrlList.size() + "");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 991:
				// 相册操作返回
				try {
					// Resolves the content Uri to a file path through the MediaStore DATA column.
					// A null path leaves the list unchanged.
					Uri uri = data.getData();
					ContentResolver cr = getActivity().getContentResolver();
					String path = getAbsoluteImagePath(uri);
					if (path == null)
						break;
					imageUrlList.add(path);// 记录选取的本地图片路径
					L.i("图像路径:" + getAbsoluteImagePath(uri));
					if (imageUrlList != null && imageUrlList.size() == 1) {
						// The thumbnail is decoded from the content stream through the
						// ContentResolver rather than from the path.
						Bitmap bitmap = BitmapFactory
								.decodeStream(cr.openInputStream(uri));
						caiyi_viewimg.setImageBitmap(bitmap);
					}

					caiyi_viewimg_badge.setText(imageUrlList.size() + "");

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 992:
				// 视频操作
				Uri uri = data.getData();
				// The image-column lookup is used for the video Uri as well. A null result is
				// turned into the no-video value, so new File() below gets a non-null path.
				videoUrl = getAbsoluteImagePath(uri);// 记录选取的视频本地路径
				if (videoUrl == null)
					videoUrl = "";

				L.i("视频路径:" + getAbsoluteImagePath(uri));
				// The label and duration are refreshed only when the resolved file exists.
				if (new File(videoUrl).exists()) {

					btn_add_video.setText("删除视频");
					getMediaDuration(video_preview_tv, videoPreviewInfo,
							videoUrl);
				}
				break;

			case 994:

				Uri vuri = data.getData();
				videoUrl = getAbsoluteImagePath(vuri);// 记录选取的视频本地路径
				if (videoUrl == null)
					videoUrl = "";

				L.i("视频路径:" + getAbsoluteImagePath(vuri));
				// Both lookups are logged, but only the image-column result is stored.
				L.i("视频路径2" + getAbsoluteVideoPath(vuri));

				if (new File(videoUrl).exists()) {

					btn_add_video.setText("删除视频");
					getMediaDuration(video_preview_tv, videoPreviewInfo,
							videoUrl);
				}

				break;
			}

		}

	}

	/**
	 * Returns the first row's DATA column for the Uri; the cursor comes from managedQuery and is
	 * tied to the activity. A null cursor or an empty result throws: case 991 catches this in its
	 * try, while cases 992 and 994 have no try.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, proj, // Which columns
																// to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * Same lookup using the Video DATA column; onActivityResult uses it only for logging.
	 */
	protected String getAbsoluteVideoPath(Uri uri) {
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, proj, // Which columns
																// to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	@Override
	public void onResume() {
		super.onResume();

		// StatService.onResume and onPause are called as a pair so the statistics service can time
		// this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

}
