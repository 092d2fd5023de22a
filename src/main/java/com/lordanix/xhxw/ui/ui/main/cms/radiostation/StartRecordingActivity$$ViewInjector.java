/*
 * Binds each view field of StartRecordingActivity to the view found under its resource id, and
 * later clears them again. inject looks up nineteen ids in a fixed order through the supplied
 * finder, throws on the first one that is missing, and casts each hit to the field's declared
 * type. reset sets the same nineteen fields back to null. inject needs the activity's layout to be
 * in place already, and reset undoes the binding.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class StartRecordingActivity$$ViewInjector {
  /**
   * The finder decides how an id is resolved against source, so this method serves any source the
   * finder supports. target only receives assignments, and one reused local holds each lookup
   * result between its null check and its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.lordanix.xhxw.ui.ui.main.cms.radiostation.StartRecordingActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.comment_reply_back_ben);
    // A null result means the id is absent from the current layout. The exception stops binding at
    // this field, so every field after it in the order below is left unassigned.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493117' for field 'mBackBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast follows the field's declared type, not the id's name. A view of another class under
    // this id fails here with a ClassCastException instead of later inside the activity.
    target.mBackBtn = (ImageView) view;
    view = finder.findById(source, R.id.tv_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493123' for field 'tvTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTitle = (TextView) view;
    view = finder.findById(source, R.id.iv_recording_tag);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493319' for field 'ivRecordingTag' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivRecordingTag = (ImageView) view;
    view = finder.findById(source, R.id.c_recording_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493320' for field 'cRecordingTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cRecordingTime = (Chronometer) view;
    // The activity's setup needs llHeadBg, because it rewrites this container's height from the
    // screen width right after binding.
    view = finder.findById(source, R.id.ll_head_bg);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493318' for field 'llHeadBg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llHeadBg = (LinearLayout) view;
    view = finder.findById(source, R.id.iv_add_bg_sound);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493321' for field 'ivAddBGSound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivAddBGSound = (ImageView) view;
    view = finder.findById(source, R.id.iv_start_recording);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493322' for field 'ivStartRecording' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivStartRecording = (ImageView) view;
    view = finder.findById(source, R.id.tv_recording_tips);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493323' for field 'tvStartecordingTips' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvStartecordingTips = (TextView) view;
    // Several ids with an iv_ prefix are bound to LinearLayout fields: this one and the audition,
    // re-record, cancel and save rows. The layout must declare them on LinearLayout views or
    // subclasses, or the cast below throws.
    view = finder.findById(source, R.id.iv_recording_control);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493324' for field 'llRecordingControl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llRecordingControl = (LinearLayout) view;
    view = finder.findById(source, R.id.iv_audition);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493325' for field 'tvAudition' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvAudition = (LinearLayout) view;
    // This is the icon inside the audition row, a different id from iv_audition. The activity
    // changes its image in response to player messages but attaches no click listener to it.
    view = finder.findById(source, R.id.iv_audition_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493326' for field 'ivAudition' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivAudition = (ImageView) view;
    view = finder.findById(source, R.id.iv_re_recording);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493327' for field 'tvReRecording' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvReRecording = (LinearLayout) view;
    view = finder.findById(source, R.id.iv_cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493328' for field 'tvCancel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvCancel = (LinearLayout) view;
    view = finder.findById(source, R.id.iv_save);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493329' for field 'tvSave' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSave = (LinearLayout) view;
    view = finder.findById(source, R.id.ll_save);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493330' for field 'llSaveControl' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llSaveControl = (LinearLayout) view;
    // The name field for a recording, which the activity prefills with the recorded file's name
    // and reads back when the user confirms saving.
    view = finder.findById(source, R.id.et_save_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493331' for field 'etSaveName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.etSaveName = (EditText) view;
    view = finder.findById(source, R.id.tv_save_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493332' for field 'tvSaveTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSaveTime = (TextView) view;
    view = finder.findById(source, R.id.tv_save_cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493333' for field 'tvSaveCancel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSaveCancel = (TextView) view;
    view = finder.findById(source, R.id.tv_save_ok);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493334' for field 'tvSaveOK' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvSaveOK = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, so the activity no longer holds its views. Code
   * that still runs afterwards, such as handler callbacks, has to check these fields for null.
   */
  public static void reset(com.lordanix.xhxw.ui.ui.main.cms.radiostation.StartRecordingActivity target) {
    target.mBackBtn = null;
    target.tvTitle = null;
    target.ivRecordingTag = null;
    target.cRecordingTime = null;
    target.llHeadBg = null;
    target.ivAddBGSound = null;
    target.ivStartRecording = null;
    target.tvStartecordingTips = null;
    target.llRecordingControl = null;
    target.tvAudition = null;
    target.ivAudition = null;
    target.tvReRecording = null;
    target.tvCancel = null;
    target.tvSave = null;
    target.llSaveControl = null;
    target.etSaveName = null;
    target.tvSaveTime = null;
    target.tvSaveCancel = null;
    target.tvSaveOK = null;
  }
}
