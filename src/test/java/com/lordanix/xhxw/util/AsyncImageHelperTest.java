package com.lordanix.xhxw.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AsyncImageHelperTest {

	@Test
	public void executeTaskPrintsTheQueuedTasksInOrderOnTheCallingThread() {
		AsyncImageHelper helper = AsyncImageHelper.getInstance();
		assertEquals(helper, AsyncImageHelper.getInstance());
		helper.addTask("a");
		helper.addTask("b");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			helper.executeTask();
		} finally {
			System.setOut(old);
		}
		String t = Thread.currentThread().getName();
		assertEquals("a...." + t + System.lineSeparator() + "b...." + t + System.lineSeparator(), buf.toString());
	}
}
