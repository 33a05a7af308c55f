/*
 * Checked exception whose getMessage returns the server's text.
 */
package com.jalsalia.mobile.android.brandmap.exception;

/**
 * 服务器返回的错误, message 为服务器的提示.
 */
public class BrandSaleException extends Exception {

	public BrandSaleException(String message) {
		super(message);
	}
}
