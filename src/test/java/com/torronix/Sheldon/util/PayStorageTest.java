/*
 * Drives PayStorage through init, insert, lookup by order ID, remove and clear on the started app.
 * Rows are keyed by order ID: a second insert for "o1" replaces the first, so channel and gotime
 * come from the later call, and status starts as "prepay".
 */
package com.torronix.Sheldon.util;

import com.torronix.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay order store. */
public class PayStorageTest extends AppTestBase {
	@Test
	public void storesOrdersById() {
		startSheldon(null);
		assertTrue(PayStorage.init("db", "t"));
		PayStorage.clear();
		PayStorage.insertItem("o1", "mi", "wx", 123, "u", "p", "d", "sig");
		PayStorage.insertItem("o1", "qihu", "wx", 456, "u", "p", "d", "sig");
		PayStorage.insertItem("o2", "qihu", "wx", 7, "u", "p", "d", "sig");
		assertEquals("qihu", PayStorage.getValueStringById("o1", "channel"));
		assertEquals("prepay", PayStorage.getValueStringById("o1", "status"));
		assertEquals(456, (int) PayStorage.getValueIntById("o1", "gotime"));
		PayStorage.removeItem("o1");
		// A missing row gives "" for string columns and -1 for int columns.
		assertEquals("", PayStorage.getValueStringById("o1", "channel"));
		assertEquals(-1, (int) PayStorage.getValueIntById("o1", "gotime"));
		assertEquals(7, (int) PayStorage.getValueIntById("o2", "gotime"));
		PayStorage.clear();
		assertEquals("", PayStorage.getValueStringById("o2", "channel"));
		PayStorage.destory();
	}
}
