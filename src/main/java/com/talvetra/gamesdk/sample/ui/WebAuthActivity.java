/*
 * Runs a web sign-in. It loads the authorize URL in a WebView and checks each page that starts
 * loading for a code query parameter. When a code appears, loading stops and GetAccessToken
 * exchanges the code in the background. On success the token is returned under the "token" extra
 * with RESULT_OK and the activity finishes. The destroyed flag makes a result that arrives late do
 * nothing.
 */
package com.talvetra.gamesdk.sample.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.R;
import com.talvetra.gamesdk.sample.synctask.BaseTask;

public class WebAuthActivity extends FragmentActivity{
	WebView webView = null;
	View loadingView;
	boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webauth);
		initView();
		webView.loadUrl(MDKMomo.defaultMDKMomo().getAuthorizeUrl());
	}
	
	private void initView(){
		webView = (WebView) findViewById(R.id.webview);
		loadingView = findViewById(R.id.loading);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				// After sign-in the authorize page redirects to an address that carries the code.
				Uri uri = Uri.parse(url);
				// Opaque URIs have no query, so they are skipped rather than calling
				// getQueryParameter, which throws on them.
				String code = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
				if(code != null){
					view.stopLoading();
					getAccessToken(code);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading view is hidden after every finished page, including redirects.
				loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	private void getAccessToken(String reflushcode){
		new GetAccessToken(this, reflushcode).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	private class GetAccessToken extends BaseTask<Object, Object, String>{
		String code;
		public GetAccessToken(Context context,String code) {
			super(context);
			this.code = code;
		}

		@Override
		protected String executeTask(Object... params) throws MDKException {
			// Passes the application context, not the activity, into the exchange.
			return MDKMomo.defaultMDKMomo().getAccesstokenWithReflushcode(code, getApplicationContext());
		}

		@Override
		protected void onTaskSuccess(String token) {
			// Results arriving after onDestroy are dropped, so nothing is set on a destroyed
			// activity.
			if(!destroyed){
				Intent intent = new Intent();
				intent.putExtra("token", token);
				setResult(RESULT_OK,intent);
				finish();
			}
		}		
	}
}
