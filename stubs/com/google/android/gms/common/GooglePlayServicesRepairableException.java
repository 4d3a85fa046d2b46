package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception (Play services is not on this host).
 */
public class GooglePlayServicesRepairableException extends Exception {
	/**
	 * Unlike Play services, this holds no status code or intent.
	 */
	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
