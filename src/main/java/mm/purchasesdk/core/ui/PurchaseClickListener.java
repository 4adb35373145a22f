package mm.purchasesdk.core.ui;

import android.view.View;

import mm.purchasesdk.core.task.PurchaseTask;
import mm.purchasesdk.core.util.PurchaseStatus;

/**
 * 购买点击事件
 * 
 */
class PurchaseClickListener implements View.OnClickListener{
	final PurchaseDialog owner;
	
	PurchaseClickListener(PurchaseDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// Start the purchase task only when the status flag is not set
		if (!PurchaseStatus.isBusy()) {
			new PurchaseTask(owner.mContext, owner.orderData.getOrderInfo(),
					owner.payRequest).execute(owner.mContext, owner.payRequest);
		}
		// Cleared after every click, whether or not a task was started above.
		PurchaseStatus.setBusy(false);
		owner.resetState();
		// Called after resetState on every click, busy or not.
		owner.onButtonClicked(view);
	}
}
