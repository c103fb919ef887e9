/*
 * Protocol marker with a single constant that carries the integer code 0.
 */
package com.gs.common;

/**
 * 协议标识
 */
public enum EProtocol {
	Common(0);

	private final int value;

	EProtocol(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
