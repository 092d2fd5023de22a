/*
 * Binds PhotoSingleItem's image and title fields by looking up their ids in the given source.
 * inject must run after the layout is inflated, because a missing view throws
 * IllegalStateException instead of leaving a field null. Each found view is cast straight to the
 * field's type. reset sets both fields back to null.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoSingleItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoSingleItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.iv_single_img);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131494121' for field 'mImg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImg = (SimpleDraweeView) view;
    view = finder.findById(source, R.id.tv_img_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493804' for field 'mTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTitle = (TextView) view;
  }

  public static void reset(PhotoSingleItem target) {
    target.mImg = null;
    target.mTitle = null;
  }
}
