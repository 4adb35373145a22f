package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's payment order: the product to buy.
 */
public class MDKPayment {
	private final String productId;

	public MDKPayment(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
