/*
 * A Serializable class with no members, so its serialized form carries no fields of its own.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import java.io.Serializable;

public class SendFriendsVerify implements Serializable{
}
