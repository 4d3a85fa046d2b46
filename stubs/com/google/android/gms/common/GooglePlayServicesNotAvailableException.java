package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception (Play services is not on this host).
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	/**
	 * Unlike Play services, errorCode is kept only in the message, not as a field.
	 */
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
