/*
 * Gives an ArrayList of File objects its own type name, adding no members.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import java.io.File;
import java.util.ArrayList;

public class FileListToUpload extends ArrayList<File> {
}
