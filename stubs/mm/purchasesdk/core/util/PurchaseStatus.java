package mm.purchasesdk.core.util;

/**
 * Stand-in for a billing SDK's purchase status: whether a purchase is running.
 */
public class PurchaseStatus {
	private static volatile boolean busy = false;

	public static boolean isBusy() {
		return busy;
	}

	public static void setBusy(boolean isBusy) {
		busy = isBusy;
	}
}
