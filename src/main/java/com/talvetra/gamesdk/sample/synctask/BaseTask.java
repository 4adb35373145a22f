/*
 * AsyncTask base that turns an MDKException into a value. doInBackground wraps executeTask's
 * outcome in an AsyncResult. onPostExecute then runs on the main thread: it calls onTaskFinish
 * first, then either onTaskSuccess or onTaskError. Subclasses override these hooks, because the
 * AsyncTask methods are final.
 */
package com.talvetra.gamesdk.sample.synctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, AsyncResult<Result>> {

	public BaseTask(Context context) {
		this.context = context;
	}

	private Context context = null;

	@Override
	protected final AsyncResult<Result> doInBackground(Params... params) {
		AsyncResult<Result> result = new AsyncResult<Result>();
		try {
			result.result = executeTask(params);
		} catch (MDKException e) {
			result.exception = e;
		}
		return result;
	}


	@Override
	protected final void onPostExecute(AsyncResult<Result> result) {
		onTaskFinish();
		// Only an MDKException is caught, so other exceptions escape doInBackground. A null
		// exception field means success, even when the result itself is null.
		if (result.exception == null) {
			onTaskSuccess(result.result);
		} else {
			onTaskError(result.exception);
		}
	}

	protected void onTaskSuccess(Result result) {

	}

	protected void onTaskError(MDKException error){
		if(error!=null)
			error.printStackTrace();
	}

	@Override
	protected final void onPreExecute() {
		onPreTask();
	}

	protected void onPreTask(){

	}

	protected void onTaskFinish(){

	}

	/**
	 * 执行任务
	 * @param params
	 * @return
	 * @throws MDKException
	 */
	protected abstract Result executeTask(Params... params) throws MDKException;

	public void toast(final String msg) {
		Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
	}

	public Context getContext(){
		return context;
	}

}
