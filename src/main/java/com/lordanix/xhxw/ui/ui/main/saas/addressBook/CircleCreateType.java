package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

//CircleCreateType=company 为发公司 ，=friend 为发好友
public enum CircleCreateType {
    /**
     * Renaming a constant changes its name() and valueOf() strings, company and friend.
     */
    company,friend;
}
