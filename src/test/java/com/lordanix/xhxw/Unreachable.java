package com.lordanix.xhxw;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * Runs a step with the JVM's proxy pointed at a closed port: the device is online, but every
 * request fails, as when the server cannot be reached.
 */
public class Unreachable {

	public static <T> T during(Callable<T> step) throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			return step.call();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
