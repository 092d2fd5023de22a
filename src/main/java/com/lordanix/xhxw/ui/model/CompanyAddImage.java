package com.lordanix.xhxw.ui.model;

/**
 *  添加企业成员图片信息
 *
 */
public class CompanyAddImage extends CompanyImage{
	//base model，no new member 
}
