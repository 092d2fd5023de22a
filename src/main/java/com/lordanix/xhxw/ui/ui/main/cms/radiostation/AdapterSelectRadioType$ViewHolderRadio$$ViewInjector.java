/*
 * Binds tvName and rdBtn of an AdapterSelectRadioType.ViewHolderRadio from the row's views through
 * the ButterKnife Finder, throwing IllegalStateException if either id is absent. reset clears both
 * fields to null.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class AdapterSelectRadioType$ViewHolderRadio$$ViewInjector {
  /**
   * tvName is looked up first, so it is already set if the radio button lookup then fails.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterSelectRadioType.ViewHolderRadio target, Object source) {
    View view;
    view = finder.findById(source, R.id.tv_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493730' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = (TextView) view;
    view = finder.findById(source, R.id.radio_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493790' for field 'rdBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rdBtn = (RadioButton) view;
  }

  public static void reset(AdapterSelectRadioType.ViewHolderRadio target) {
    target.tvName = null;
    target.rdBtn = null;
  }
}
