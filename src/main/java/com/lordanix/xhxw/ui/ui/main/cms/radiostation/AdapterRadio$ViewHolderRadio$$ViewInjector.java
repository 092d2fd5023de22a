/*
 * Binds the eleven views of one radio row into an AdapterRadio.ViewHolderRadio and clears them
 * again. inject looks up each id in the source with the ButterKnife finder. At the first id that
 * is missing it throws IllegalStateException naming the field; otherwise it casts the view to the
 * field's type, so the layout must use matching view classes. reset nulls the same eleven fields.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class AdapterRadio$ViewHolderRadio$$ViewInjector {
  /**
   * Lookups run in a fixed order, from the root layout to the favorites icon. A failure leaves
   * every field after it unset, and a view of the wrong class fails with ClassCastException
   * instead.
   */
  public static void inject(ButterKnife.Finder finder, final AdapterRadio.ViewHolderRadio target, Object source) {
    View view;
    view = finder.findById(source, R.id.rl_radio_root);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493726' for field 'rlRadioRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlRadioRoot = (RelativeLayout) view;
    // Both the stop layout and the playing layout are bound here; AdapterRadio switches their
    // visibility to show whether the row is playing.
    view = finder.findById(source, R.id.radio_stop_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493729' for field 'radioStopLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioStopLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.radio_playing_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493732' for field 'radioPlayingLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioPlayingLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.tv_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493730' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = (TextView) view;
    // Two title views are bound: the plain name and a marquee copy that AdapterRadio fills with
    // the same title.
    view = finder.findById(source, R.id.tv_name_marqueeTextView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493733' for field 'tvNameMarqueeTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNameMarqueeTextView = (TextView) view;
    view = finder.findById(source, R.id.tv_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493731' for field 'tvTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTime = (TextView) view;
    view = finder.findById(source, R.id.iv_radio_play);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493735' for field 'ivRadioPlay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivRadioPlay = (ImageView) view;
    // The seekbar_play view goes into the field named progress, which AdapterRadio uses both for
    // seeking and for handing to the player.
    view = finder.findById(source, R.id.seekbar_play);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493702' for field 'progress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progress = (SeekBar) view;
    view = finder.findById(source, R.id.iv_share);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493739' for field 'ivShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivShare = (ImageView) view;
    // The share icon and its larger surrounding layout are both bound; AdapterRadio puts the share
    // click listener on the layout.
    view = finder.findById(source, R.id.iv_share_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493785' for field 'ivShareLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivShareLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.iv_favorites);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493734' for field 'ivFavorites' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivFavorites = (ImageView) view;
  }

  /**
   * A reset holder must be injected again before AdapterRadio touches its views, since
   * AdapterRadio uses them without null checks.
   */
  public static void reset(AdapterRadio.ViewHolderRadio target) {
    target.rlRadioRoot = null;
    target.radioStopLayout = null;
    target.radioPlayingLayout = null;
    target.tvName = null;
    target.tvNameMarqueeTextView = null;
    target.tvTime = null;
    target.ivRadioPlay = null;
    target.progress = null;
    target.ivShare = null;
    target.ivShareLayout = null;
    target.ivFavorites = null;
  }
}
