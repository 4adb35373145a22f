package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.gamesdk.bean.MDKPayment;
import com.talvetra.gamesdk.exception.MDKSupportException;

/**
 * Replacement for the platform SDK's payment. Payment is a plain stand-in: the client's pay
 * screen is not rebuilt, so nothing is paid; a pay result reaches the app only through
 * onActivityResult.
 */
public class MDKTrade {
	public Intent getPayActivityIntent(Activity activity, MDKPayment payment) throws MDKSupportException {
		return MDKMomo.defaultMDKMomo().clientIntent(activity, "PAY")
				.putExtra("product_id", payment.getProductId());
	}
}
