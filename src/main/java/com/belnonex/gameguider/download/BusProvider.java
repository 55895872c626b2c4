/*
 * Single shared Otto Bus for the app; the default Bus enforces posting and registering on the main
 * thread.
 */
package com.belnonex.gameguider.download;

import com.squareup.otto.Bus;

/**
 * 全局唯一的事件总线（主线程）
 */
public final class BusProvider {
	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
