/*
 * Lets the user authorize the sample app and then logs in with the resulting token before moving
 * on to the demo list. onCreate checks once whether the installed client supports the game SDK and
 * immediately runs a token login. The authorize button then goes either through the SDK client or
 * through WebAuthActivity, and both report back to onActivityResult. There the token is stored and
 * saved, and another login runs. A successful login posts a delayed message to the handler, which
 * opens DemoListActivity; onDestroy removes that message if it is still pending.
 */
package com.talvetra.gamesdk.sample.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.Constant;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.SdkApplication;
import com.talvetra.gamesdk.sample.synctask.BaseTask;

public class AuthenticationActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Request code shared by both authorization paths, so onActivityResult handles them the same
	 * way.
	 */
	static final int REQUESTCODE_AUTH=10001;
	/**
	 * Posted with a 1000 ms delay after a successful login; handled only by the handler below.
	 */
	static final int MSG_GOTODEMO=100;
	
	
	/**
	 * Receives the profile object filled by the most recent successful login task.
	 */
	MDKPersional persional=null;
	/**
	 * Computed once in onCreate and read in onClick to choose between the client and the web page.
	 */
	boolean supportSDK=false;

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_GOTODEMO:
				gotoDemoList();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication);
		findViewById(R.id.btn_auth).setOnClickListener(this);
		findViewById(R.id.btn_goto).setOnClickListener(this);
		supportSDK = MDKMomo.defaultMDKMomo().isSupportGameSDK(getApplicationContext());
		// A login is attempted at once, so a token kept from an earlier run can lead straight to
		// the demo list; on error only the stack trace is printed and the buttons stay usable.
		new LoginWithTokenTask(this).execute();
		
	}
	
	private void reflushUI(){
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_auth){
			// The result comes back to onActivityResult under REQUESTCODE_AUTH, from the client or
			// from the web page when the client does not support the SDK.
			if(supportSDK){
				MDKMomo.defaultMDKMomo().launchAuthentication(Constant.SAMPLE_APPKEY, REQUESTCODE_AUTH, this);
			}else{
				startActivityForResult(new Intent(this, WebAuthActivity.class), REQUESTCODE_AUTH);
			}
		}else if(v.getId()==R.id.btn_goto){
			// Skips login entirely; finishing this activity means Back from the demo list does not
			// return here.
			startActivity(new Intent(getApplicationContext(), DemoListActivity.class));
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("GameSample", "requestCode="+requestCode+", resultCode="+resultCode+", data="+data);
		if(requestCode==REQUESTCODE_AUTH){
			if(resultCode==RESULT_OK){
				// On success the token from the "token" extra is set on the shared authentication
				// object and persisted before a new login uses it.
				String token=data.getStringExtra("token");
				MDKAuthentication.defaultAuthentication().setToken(token);
				getApp().saveAuth();
				
				reflushUI();
				new LoginWithTokenTask(this).execute();
				//授权成功
			}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(getApplicationContext(), "授权被用户主动取消", Toast.LENGTH_SHORT).show();
			}else{
				// Other result codes show the "emsg" extra when an intent came back, otherwise a
				// fixed failure text.
				if(data!=null){
					String emsg=data.getStringExtra("emsg");
					Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	SdkApplication getApp(){
		return (SdkApplication) getApplication();
	}
	
	void gotoDemoList(){
		startActivity(new Intent(getApplicationContext(), DemoListActivity.class));
		finish();
	}

	/**
	 * Inner (non-static) class, so its callbacks reach the activity's handler, getApp and
	 * isFinishing directly.
	 */
	private class LoginWithTokenTask extends BaseTask<Object, Object, String>{
		
		MDKPersional persional=null;
		ProgressDialog dialog=null;
		
		String oldToken=null;
		
		public LoginWithTokenTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			dialog=new MProgressDialog(getContext(), "正在验证权限...", this);
			dialog.show();
			// The token is snapshotted before login so onTaskSuccess can tell whether the login
			// replaced it.
			oldToken=MDKAuthentication.defaultAuthentication().getToken();
		}
		
		@Override
		protected String executeTask(Object... params) throws MDKException {
			persional=new MDKPersional();
			return MDKMomo.defaultMDKMomo().login(persional, getApplicationContext());
		}
		
		@Override
		protected void onTaskSuccess(String newToken) {
			// Saves only when the token changed: old "a" and current "b" trigger saveAuth, "a" and
			// "a" do not.
			if(!oldToken.equals(MDKAuthentication.defaultAuthentication().getToken())){
				getApp().saveAuth();
			}
			AuthenticationActivity.this.persional=persional;
			reflushUI();
			// The one-second delay leaves the dialog and UI update visible before the demo list
			// opens.
			handler.sendEmptyMessageDelayed(MSG_GOTODEMO, 1000);
		}
		
		@Override
		protected void onTaskError(MDKException e) {
			e.printStackTrace();
		}
		@Override
		protected void onTaskFinish() {
			// The dialog is dismissed only while the activity is still alive.
			if(dialog!=null && !isFinishing()){
				dialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending MSG_GOTODEMO so a login that finished just before destruction does not
		// open the demo list afterwards.
		handler.removeMessages(MSG_GOTODEMO);
	}
}
