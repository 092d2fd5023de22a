package com.lordanix.xhxw.ui.ui.base.view;

/**
 * Callback with a single notification that a flag has been closed.
 */
public interface OnFlagListener {

    void onFlagClose();
}
