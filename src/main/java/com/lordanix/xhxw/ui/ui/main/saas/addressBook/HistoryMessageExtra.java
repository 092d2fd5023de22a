/*
 * A class with no fields or methods, so its instances hold no data.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

public class HistoryMessageExtra {
}
