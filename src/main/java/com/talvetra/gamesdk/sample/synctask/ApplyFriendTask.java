/*
 * Sends a friend request to remoteId through MDKOperate.addFriend on a background thread. When the
 * context is an Activity, a progress dialog is shown for the duration of the call. Success shows a
 * short toast, and an MDKException is only printed by BaseTask.
 */
package com.talvetra.gamesdk.sample.synctask;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.ui.MProgressDialog;

public class ApplyFriendTask extends BaseTask<Object, Object, Object> {

	public ApplyFriendTask(Context context,String remoteId) {
		super(context);
		this.remoteId = remoteId;
	}

	MProgressDialog dialog = null;

	@Override
	protected void onPreTask() {
		// Only an Activity can host the dialog. With any other context, dialog stays null and
		// onTaskFinish skips dismissing it.
		if (getContext() instanceof Activity) {
			dialog = new MProgressDialog(getContext(), this);
			dialog.show();
		}
	}

	@Override
	protected Object executeTask(Object... params) throws MDKException {
		MDKOperate operateApi = new MDKOperate();
		operateApi.addFriend(remoteId);
		return null;

	}

	@Override
	protected void onTaskFinish() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onTaskSuccess(Object result) {
		Toast.makeText(getContext(), "申请发送添加成功", Toast.LENGTH_SHORT).show();
	}

	String remoteId = null;
}
