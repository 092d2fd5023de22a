/*
 * Binds four views of RadioTypeListActivity's layout to its fields. inject looks up each id
 * through the ButterKnife Finder in source, checks that it was found, casts it and assigns it to
 * the target. reset clears the same fields. ButterKnife.inject(this) in the activity relies on
 * this, so it must run after setContentView or every lookup fails.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;

public class RadioTypeListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RadioTypeListActivity target, Object source) {
    View view;
    // Lookups run in order. The first missing id throws IllegalStateException, and fields bound
    // before it stay set. A view of another class fails the cast with ClassCastException.
    view = finder.findById(source, R.id.gv_radiotype);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493189' for field 'gvRadioType' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.gvRadioType = (GridView) view;
    view = finder.findById(source, R.id.comment_reply_back_ben);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493117' for field 'mBackBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBackBtn = (ImageView) view;
    view = finder.findById(source, R.id.tv_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493123' for field 'tvTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTitle = (TextView) view;
    view = finder.findById(source, R.id.def_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493127' for field 'mDefView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDefView = (DefaultView) view;
  }

  /**
   * Nulls the four fields that inject assigned, so inject must run again before the views are
   * used.
   */
  public static void reset(RadioTypeListActivity target) {
    target.gvRadioType = null;
    target.mBackBtn = null;
    target.tvTitle = null;
    target.mDefView = null;
  }
}
