/*
 * Binds tvName and llList of an AdapterSelectStation.ViewHolderRadio from the row's views through
 * the ButterKnife Finder, throwing IllegalStateException when either id is missing. reset returns
 * both fields to null.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class AdapterSelectStation$ViewHolderRadio$$ViewInjector {
  /**
   * tvName is resolved first and stays assigned if the llList lookup then throws.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterSelectStation.ViewHolderRadio target, Object source) {
    View view;
    view = finder.findById(source, R.id.tv_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493730' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = (TextView) view;
    view = finder.findById(source, R.id.ll_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493789' for field 'llList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llList = (LinearLayout) view;
  }

  public static void reset(AdapterSelectStation.ViewHolderRadio target) {
    target.tvName = null;
    target.llList = null;
  }
}
