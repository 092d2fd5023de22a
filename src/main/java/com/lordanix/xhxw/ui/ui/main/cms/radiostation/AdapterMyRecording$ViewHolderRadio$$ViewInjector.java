/*
 * Binds the four views of one recording row into an AdapterMyRecording.ViewHolderRadio and unbinds
 * them again. inject looks up each id in the source through the ButterKnife finder, throws at the
 * first one that is missing, and casts it to the holder field's type. reset sets the same four
 * fields back to null.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class AdapterMyRecording$ViewHolderRadio$$ViewInjector {
  /**
   * Lookups run in a fixed order: name, time, release label, delete icon. A missing view stops the
   * binding there, so the fields after it stay unset, and a view of another class fails the cast
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterMyRecording.ViewHolderRadio target, Object source) {
    View view;
    view = finder.findById(source, R.id.tv_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493730' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = (TextView) view;
    view = finder.findById(source, R.id.tv_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493731' for field 'tvTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTime = (TextView) view;
    view = finder.findById(source, R.id.tv_record_release);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493783' for field 'tvRecordRelease' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvRecordRelease = (TextView) view;
    view = finder.findById(source, R.id.iv_record_delete);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493784' for field 'ivRecordDelete' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivRecordDelete = (ImageView) view;
  }

  /**
   * After reset the holder must be injected again before AdapterMyRecording uses its views, since
   * it reads them without null checks.
   */
  public static void reset(AdapterMyRecording.ViewHolderRadio target) {
    target.tvName = null;
    target.tvTime = null;
    target.tvRecordRelease = null;
    target.ivRecordDelete = null;
  }
}
