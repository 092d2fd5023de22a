/*
 * Binds the three views of a radio-type row to an AdapterRadioTypes.ViewHolderRadio. inject looks
 * up each id in the source through the ButterKnife Finder, casts the view and stores it in the
 * matching field, throwing IllegalStateException as soon as one is missing. reset sets the same
 * fields back to null.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterRadioTypes$ViewHolderRadio$$ViewInjector {
  /**
   * Lookups run llRoot, ivIcon, tvName in that order, so when a later one throws, the earlier
   * fields are already assigned.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterRadioTypes.ViewHolderRadio target, Object source) {
    View view;
    view = finder.findById(source, R.id.ll_root);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493786' for field 'llRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llRoot = (LinearLayout) view;
    view = finder.findById(source, R.id.iv_img1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493787' for field 'ivIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivIcon = (SimpleDraweeView) view;
    view = finder.findById(source, R.id.tv_description1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493788' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = (TextView) view;
  }

  public static void reset(AdapterRadioTypes.ViewHolderRadio target) {
    target.llRoot = null;
    target.ivIcon = null;
    target.tvName = null;
  }
}
