/*
 * Lets the player write a share with text and an optional photo, then publishes it either to a
 * friend or to the feed, depending on the intent's type extra. Tapping the image offers two
 * sources, the gallery or the camera. Both answers arrive in onActivityResult, and readPhoto
 * scales the photo to at most 960 pixels per side and re-encodes it as JPEG in the external cache.
 * The result is kept in newPicFile. Both file fields survive activity recreation through the
 * saved-instance bundle. The publish button runs PublisTask, which builds MDKShareParams off the
 * UI thread and calls MDKOperate.share.
 */
package com.talvetra.gamesdk.sample.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.synctask.BaseTask;
import com.talvetra.gamesdk.sample.util.BaiduLocator;
import com.talvetra.gamesdk.sample.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareActivity extends Activity implements View.OnClickListener{
	/**
	 * Bound used for both width and height when loading the chosen photo.
	 */
	private static final int IMAGE_MAXSIZE = 960;
	public static final int TYPE_FRIEND = 1;
	public static final int TYPE_FEED = 2;
	public static final String KEY_TYPE = "type";
	public static final String KEY_REMOTEID = "remoteid"; 
	private static final int RESULT_CAMERA_PHOTOS = 0x7d0;
	private static final int RESULT_SELECT_PHOTOS = 0x7d1;
	EditText contentView = null;
	ImageView imageView = null;
	Button button = null;
	int type;
	/**
	 * cameraFile is the camera's output target from launch until its result is read; newPicFile is
	 * the re-encoded picture that PublisTask uploads.
	 */
	File cameraFile = null,newPicFile;
	String remoteId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// A missing type extra means a feed share.
		type = getIntent().getIntExtra(KEY_TYPE, TYPE_FEED);
		remoteId = getIntent().getStringExtra(KEY_REMOTEID);
		setTitle(type == TYPE_FRIEND ? "分享给好友" : "分享到留言板");
		contentView = (EditText) findViewById(R.id.content);
		imageView = (ImageView) findViewById(R.id.image);
		button = (Button) findViewById(R.id.btn_publish);
		imageView.setOnClickListener(this);
		button.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == button){
			new PublisTask(this).execute();
		}else if(v == imageView){
			// The photo comes from the gallery or from the camera, and returns to onActivityResult.
			new AlertDialog.Builder(this).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_SELECT_PHOTOS);
					}else{
						// The path is kept in a field, and in the saved state, because the camera
						// writes the photo there and only the result code comes back.
						cameraFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), RESULT_CAMERA_PHOTOS);
					}
				}
			}).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == RESULT_SELECT_PHOTOS){
				Uri u = data.getData();
				// The gallery result is a content Uri, resolved to a file path through its DATA
				// column; a null or empty cursor leaves the current photo unchanged.
				Cursor c = getContentResolver().query(u, new String[]{MediaColumns.DATA}, null, null, null);
				if(c != null && c.moveToFirst()){
					String imgPath = c.getString(0); 
					c.close();
					readPhoto(new File(imgPath));
				}else if(c != null){
					c.close();
				}
			}else if(requestCode == RESULT_CAMERA_PHOTOS){
				// After recreation, cameraFile comes from onRestoreInstanceState, so the file the
				// camera wrote is still found.
				readPhoto(cameraFile);
			}
		}
	}
	
	private void readPhoto(File file){
		try{
			Bitmap bmp = ImageUtil.loadResizedImage(file, IMAGE_MAXSIZE, IMAGE_MAXSIZE);
			if(bmp != null){
				// Each pick gets a new timestamp-named file with no extension, written at JPEG
				// quality 85.
				File picFile = new File(getExternalCacheDir(), ""+System.currentTimeMillis());
				OutputStream os = new FileOutputStream(picFile);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
				} finally {
					os.close();
				}
				newPicFile = picFile;
				// Any pending camera file is deleted and cleared once the copy exists, whichever
				// source the photo came from.
				if(cameraFile != null){
					if(cameraFile.exists()){
						cameraFile.delete();
					}
					cameraFile = null;
				}
				imageView.setImageBitmap(bmp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(cameraFile != null){
			// These keys must match the ones read in onRestoreInstanceState.
			outState.putString("cafile", cameraFile.getPath());
		}
		if(newPicFile != null){
			outState.putString("nefile", newPicFile.getPath());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey("cafile")){
			cameraFile = new File(savedInstanceState.getString("cafile"));
		}
		if(savedInstanceState.containsKey("nefile")){
			newPicFile = new File(savedInstanceState.getString("nefile"));
		}
	}
	
	private class PublisTask extends BaseTask<Object, Object, Object>{
		MProgressDialog dialog = null;
		/**
		 * Text and image are captured when the task is constructed on the tap, so later edits
		 * don't reach a running task.
		 */
		String content = contentView.getText().toString().trim();
		File image = newPicFile;
		public PublisTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			dialog = new MProgressDialog(getContext(),this);
			dialog.show();
		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {
			// A friend share uses share type 2, and any other type uses 1.
			MDKShareParams shareParams = new MDKShareParams(type == TYPE_FRIEND ? 2 : 1);
			shareParams.setCallbackScheme("sdkdemo");
			shareParams.setText(content);
			if(image != null){
				shareParams.setImageUri(Uri.fromFile(image));
			}
			if(type == TYPE_FRIEND){
				shareParams.setCallbackId("U123");//此处的 callback id 仅做实例用,实际开发中可根据实际进行指定
				shareParams.setTargetId(remoteId);
			}else{
				shareParams.setCallbackId("U678");//此处的 callback id 仅做实例用,实际开发中可根据实际进行指定
				BaiduLocator locator = new BaiduLocator(getContext());
				MDKLocation loc = locator.locate();
				// Without a location the exception, code 40201, is thrown before share is called,
				// so nothing is published.
				if(loc == null){
					throw new MDKException(40201,"定位失败，请重试");
				}
				shareParams.setLocation(loc);
			}
			Log.i("GameSample", "shareParams.getImageUri()="+shareParams.getImageUri());
			new MDKOperate().share(shareParams);
			return null;
		}

		@Override
		protected void onTaskFinish() {
			// The dismiss is skipped once the activity is finishing.
			if(!isFinishing() && dialog != null){
				dialog.dismiss();
			}
		}

		@Override
		protected void onTaskSuccess(Object result) {
			Toast.makeText(getContext(),"发布成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
