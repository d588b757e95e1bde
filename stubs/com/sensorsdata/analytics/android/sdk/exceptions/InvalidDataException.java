package com.sensorsdata.analytics.android.sdk.exceptions;

/** Stand-in for Sensors Analytics' invalid-data exception (the served versions lack the members called). */
public class InvalidDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDataException(String message) {
		super(message);
	}
}
