/*
 * Binds the six view fields of MyRecordReleaseActivity to views looked up by id through the given
 * ButterKnife finder, and clears them again. inject looks up each id in turn, throws
 * IllegalStateException at the first missing view, and casts each view it finds to its field's
 * type. reset sets the same six fields to null, so it belongs after inject, and the target must
 * not use those views afterwards.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class MyRecordReleaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyRecordReleaseActivity target, Object source) {
    View view;
    // Each lookup is checked before the cast, so a missing view fails at once with a message
    // naming the field rather than with a NullPointerException later. A view of the wrong class
    // would instead fail the cast with ClassCastException.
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
    view = finder.findById(source, R.id.et_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493190' for field 'etName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.etName = (EditText) view;
    view = finder.findById(source, R.id.ll_add_station);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493191' for field 'llAddStation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llAddStation = (LinearLayout) view;
    view = finder.findById(source, R.id.tv_select_typename);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493192' for field 'tvSelectTypeName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSelectTypeName = (TextView) view;
    view = finder.findById(source, R.id.tv_release_ok);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493194' for field 'tvReleaseOk' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvReleaseOk = (TextView) view;
  }

  /**
   * The fields cleared here must mirror the ones set in inject, so that no view reference is left
   * over once the activity's layout is gone.
   */
  public static void reset(MyRecordReleaseActivity target) {
    target.mBackBtn = null;
    target.tvTitle = null;
    target.etName = null;
    target.llAddStation = null;
    target.tvSelectTypeName = null;
    target.tvReleaseOk = null;
  }
}
