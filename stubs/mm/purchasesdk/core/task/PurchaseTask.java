package mm.purchasesdk.core.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.core.util.PurchaseStatus;

/**
 * Stand-in for a billing SDK's purchase. No billing service is reached: the task marks the status
 * busy while it runs and then answers unpaid to the dialog's handler.
 */
public class PurchaseTask extends AsyncTask<Object, Void, String> {
	public static final String UNPAID = "未支付";

	private final Handler payRequest;

	public PurchaseTask(Context context, String orderInfo, Handler payRequest) {
		this.payRequest = payRequest;
	}

	@Override
	protected String doInBackground(Object... params) {
		PurchaseStatus.setBusy(true);
		return UNPAID;
	}

	@Override
	protected void onPostExecute(String answer) {
		PurchaseStatus.setBusy(false);
		Message.obtain(payRequest, 0, answer).sendToTarget();
	}
}
