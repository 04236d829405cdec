package com.lanmetra.thechurchapp;

/**
 * A navigation handler that cannot make an intent.
 */
public class HandlerException extends Exception {
	public HandlerException(String message) {
		super(message);
	}
}
