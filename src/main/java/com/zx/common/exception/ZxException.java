/*
 * An unchecked exception that carries only a message, so it can be thrown without a throws clause.
 */
package com.zx.common.exception;

public class ZxException extends RuntimeException {

	private static final long serialVersionUID = 3310190831062672242L;

	public ZxException(String msg) {
		super(msg);
	}

}
