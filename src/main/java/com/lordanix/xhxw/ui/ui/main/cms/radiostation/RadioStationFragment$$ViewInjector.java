/*
 * Binds the six views that RadioStationFragment declares to views found in its inflated layout,
 * and unbinds them again. inject looks up each id through the Finder on the given source. When a
 * lookup returns null it throws IllegalStateException naming the field; otherwise it casts the
 * view to the field's type and assigns it. reset sets the same six fields back to null, so the
 * target keeps no view references afterwards.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;

public class RadioStationFragment$$ViewInjector
{
  /**
   * Lookups run in a fixed order, and the first missing id aborts with the exception. Fields
   * assigned before it stay set and later ones keep their old values. A view of a different class
   * fails at the cast with ClassCastException instead.
   */
  public static void inject(ButterKnife.Finder finder, RadioStationFragment target, Object source)
  {
    View view1 = finder.findById(source, R.id.list);
    if (view1 == null) {
      throw new IllegalStateException("Required view with id '2131493126' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = ((PullRefreshListView)view1);
    View view2 = finder.findById(source, R.id.def_view);
    if (view2 == null) {
      throw new IllegalStateException("Required view with id '2131493127' for field 'mDefView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDefView = ((DefaultView)view2);
    View view3 = finder.findById(source, R.id.ly_root_content);
    if (view3 == null) {
      throw new IllegalStateException("Required view with id '2131493513' for field 'rootView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // rootView is typed as plain View, so this is the one assignment with no cast.
    target.rootView = view3;
    View view4 = finder.findById(source, R.id.ll_control);
    if (view4 == null) {
      throw new IllegalStateException("Required view with id '2131493709' for field 'llControl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llControl = ((FrameLayout)view4);
    View view5 = finder.findById(source, R.id.iv_start_recording);
    if (view5 == null) {
      throw new IllegalStateException("Required view with id '2131493322' for field 'tvStartRecording' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvStartRecording = ((ImageView)view5);
    View view6 = finder.findById(source, R.id.radio_setting_iv);
    if (view6 == null) {
      throw new IllegalStateException("Required view with id '2131493708' for field 'radioSettingIv' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioSettingIv = ((ImageView)view6);
  }
  
  /**
   * Clears every field inject assigns, so the fragment holds none of the views once its view is
   * torn down.
   */
  public static void reset(RadioStationFragment target)
  {
    target.mListView = null;
    target.mDefView = null;
    target.rootView = null;
    target.llControl = null;
    target.tvStartRecording = null;
    target.radioSettingIv = null;
  }
}
