/*
 * Shows the data URI that launched this activity in a plain TextView. When the URI carries a
 * launchType query parameter, it appends a line naming where the launch came from.
 */
package com.talvetra.gamesdk.sample.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

public class CallbackActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv=new TextView(this);
		setContentView(tv);
		// Reads the intent data without a null check, so the activity expects to be started with a
		// URI.
		tv.setText(getIntent().getData().toString());
		
		Uri data=getIntent().getData();
		String backIdentifier=data.getQueryParameter("backIdentifier");
		String launchTypeStr=data.getQueryParameter("launchType");
		if(launchTypeStr!=null){
			// A launchType that is not a decimal integer makes Integer.valueOf throw
			// NumberFormatException, which nothing here catches.
			int launchType=Integer.valueOf(launchTypeStr);
			// Values 2 to 11 each append a newline and a source label, for example launchType=3
			// adds the friend-share label; 0 and every other value leave only the URI.
			switch(launchType){
			
			case 2:
				tv.append("\n");
				tv.append("来自【留言板】");
				break;
			case 3:
				tv.append("\n");
				tv.append("来自【好友分享】");
				break;
			case 4:
				tv.append("\n");
				tv.append("来自【他人资料】");
				break;
			case 5:
				tv.append("\n");
				tv.append("来自【发现】");
				break;
			case 6:
				tv.append("\n");
				tv.append("来自【好友推荐】");
				break;
			case 7:
				tv.append("\n");
				tv.append("来自【任务表情】");
				break;
			case 8:
				tv.append("\n");
				tv.append("来自【好友动态】");
				break;
			case 9:
				tv.append("\n");
				tv.append("来自【动态详情】");
				break;
			case 10:
				tv.append("\n");
				tv.append("来自【个人动态】");
				break;
			case 11:
				tv.append("\n");
				tv.append("来自【群组分享】");
				break;
			case 0:
			default:
				break;
			}
		}
		
	}
}
