/*
 * Follows the user remoteId through MDKOperate.followUser off the main thread. When the context is
 * an Activity, a progress dialog is shown before the call and dismissed after it. Success shows a
 * short toast.
 */
package com.talvetra.gamesdk.sample.synctask;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.ui.MProgressDialog;

public class FollowUserTask extends BaseTask<Object, Object, Object> {

	public FollowUserTask(Context context, String remoteId) {
		super(context);
		this.remoteId = remoteId;
	}

	MProgressDialog dialog = null;

	@Override
	protected void onPreTask() {
		if (getContext() instanceof Activity) {
			dialog = new MProgressDialog(getContext(), this);
			dialog.show();
		}
	}

	@Override
	protected Object executeTask(Object... params) throws MDKException {
		MDKOperate operateApi = new MDKOperate();
		operateApi.followUser(remoteId);
		return null;
	}

	@Override
	protected void onTaskFinish() {
		// Dismissal happens before the success or error hook, because BaseTask calls onTaskFinish
		// first.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onTaskSuccess(Object result) {
		Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
	}

	String remoteId = null;
}
