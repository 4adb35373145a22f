/*
 * Checks the purchase dialog's buy button. A click clears the state line at once, the purchase
 * answer appears only after TestHost.idle, and the static PurchaseStatus busy flag decides whether
 * a purchase starts.
 */
package mm.purchasesdk.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.daldavel.tinypang.momo.freefull.momo.cn.android.common.TestHost;

import mm.purchasesdk.core.task.PurchaseTask;
import mm.purchasesdk.core.util.PurchaseStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The buy button of the purchase dialog, through PurchaseClickListener.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {
	@Rule
	public TestHost host = new TestHost();

	private PurchaseDialog dialog() {
		PurchaseDialog dialog = new PurchaseDialog(Robolectric.buildActivity(Activity.class).setup().get(), "金币 x100");
		dialog.show();
		// A previous result is set so that the tests can see the click clear it.
		dialog.stateView.setText("上次的结果");
		return dialog;
	}

	@Test
	public void buyStartsAPurchaseThatAnswersUnpaid() {
		PurchaseDialog dialog = dialog();
		dialog.buyButton.performClick();
		// The line is already empty before any queued work runs.
		assertEquals("", dialog.stateView.getText().toString());
		TestHost.idle();
		assertEquals(PurchaseTask.UNPAID, dialog.stateView.getText().toString());
		assertFalse(PurchaseStatus.isBusy());
	}

	@Test
	public void buyWhileBusyStartsNothing() {
		PurchaseDialog dialog = dialog();
		// The flag is static, so it is set directly instead of through the dialog.
		PurchaseStatus.setBusy(true);
		dialog.buyButton.performClick();
		TestHost.idle();
		// The line is still cleared but no purchase answer arrives, and the flag is false again
		// afterwards.
		assertEquals("", dialog.stateView.getText().toString());
		assertFalse(PurchaseStatus.isBusy());
	}
}
