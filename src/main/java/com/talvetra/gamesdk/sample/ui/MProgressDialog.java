/*
 * Shows a message while the given task runs, "请稍候..." by default. When the user cancels the
 * dialog, it calls the task's cancel with true.
 */
package com.talvetra.gamesdk.sample.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvetra.gamesdk.sample.synctask.BaseTask;

/**
 * Progress dialog for a running task. Cancelling the dialog cancels the task.
 */
public class MProgressDialog extends ProgressDialog {

	public MProgressDialog(Context context, BaseTask<?, ?, ?> task) {
		this(context, "请稍候...", task);
	}

	public MProgressDialog(Context context, String message, final BaseTask<?, ?, ?> task) {
		super(context);
		setMessage(message);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only cancelling fires this; dismissing the dialog in code leaves the task
				// running.
				task.cancel(true);
			}
		});
	}
}
