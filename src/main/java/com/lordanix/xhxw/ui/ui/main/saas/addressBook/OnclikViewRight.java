/*
 * Callback interface with one method taking the current letter string and one taking no arguments.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

public interface OnclikViewRight {
    void seteventDownAndMove(String currentLetter);
    void seteventUP();
}
