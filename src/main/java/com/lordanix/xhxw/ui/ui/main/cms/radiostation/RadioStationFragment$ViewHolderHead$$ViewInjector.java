/*
 * Binds the thirteen views of RadioStationFragment.ViewHolderHead to views found in an inflated
 * header layout, and unbinds them. inject looks each id up through the Finder on the given source
 * and throws IllegalStateException naming the field when a lookup returns null. Otherwise it casts
 * the result to the field's type and assigns it. The fragment's setHead calls
 * ButterKnife.inject(holder, root) on each newly inflated header card, and every holder field it
 * later reads comes from here. reset sets the same thirteen fields back to null.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;

public class RadioStationFragment$ViewHolderHead$$ViewInjector
{
  /**
   * Lookups run in a fixed order, and the first missing id aborts with the exception. Fields
   * assigned before it stay set and later fields keep whatever they held. A view of another class
   * fails at its cast with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, RadioStationFragment.ViewHolderHead target, Object source)
  {
    View view1 = finder.findById(source, R.id.rl_radio_root);
    if (view1 == null) {
      throw new IllegalStateException("Required view with id '2131493726' for field 'rlRadioRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rlRadioRoot = ((LinearLayout)view1);
    View view2 = finder.findById(source, R.id.radio_stop_layout);
    if (view2 == null) {
      throw new IllegalStateException("Required view with id '2131493729' for field 'radioStopLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioStopLayout = ((LinearLayout)view2);
    View view3 = finder.findById(source, R.id.radio_playing_layout);
    if (view3 == null) {
      throw new IllegalStateException("Required view with id '2131493732' for field 'radioPlayingLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.radioPlayingLayout = ((LinearLayout)view3);
    View view4 = finder.findById(source, R.id.tv_name);
    if (view4 == null) {
      throw new IllegalStateException("Required view with id '2131493730' for field 'tvName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvName = ((TextView)view4);
    View view5 = finder.findById(source, R.id.tv_name_marqueeTextView);
    if (view5 == null) {
      throw new IllegalStateException("Required view with id '2131493733' for field 'tvNameMarqueeTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvNameMarqueeTextView = ((TextView)view5);
    View view6 = finder.findById(source, R.id.tv_time);
    if (view6 == null) {
      throw new IllegalStateException("Required view with id '2131493731' for field 'tvTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTime = ((TextView)view6);
    View view7 = finder.findById(source, R.id.iv_radio_play);
    if (view7 == null) {
      throw new IllegalStateException("Required view with id '2131493735' for field 'ivRadioPlay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivRadioPlay = ((ImageView)view7);
    View view8 = finder.findById(source, R.id.seekbar_play);
    if (view8 == null) {
      throw new IllegalStateException("Required view with id '2131493702' for field 'progress' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The seek bar lands in the field named progress. The fragment hands it to the player through
    // setSeekBar and resets it to 0 from mHandlerHead.
    target.progress = ((SeekBar)view8);
    View view9 = finder.findById(source, R.id.iv_share);
    if (view9 == null) {
      throw new IllegalStateException("Required view with id '2131493739' for field 'ivShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivShare = ((ImageView)view9);
    View view10 = finder.findById(source, R.id.iv_favorites);
    if (view10 == null) {
      throw new IllegalStateException("Required view with id '2131493734' for field 'ivFavorites' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ivFavorites = ((ImageView)view10);
    View view11 = finder.findById(source, R.id.iv_curlist);
    if (view11 == null) {
      throw new IllegalStateException("Required view with id '2131493738' for field 'ivList' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The view with id iv_curlist is stored as ivList, whose click handler in the fragment starts
    // RadioActivity for the header's broadcast.
    target.ivList = ((ImageView)view11);
    View view12 = finder.findById(source, R.id.radio_today_recommend_tv);
    if (view12 == null) {
      throw new IllegalStateException("Required view with id '2131493728' for field 'tvTodayRecommend' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTodayRecommend = ((TextView)view12);
    View view13 = finder.findById(source, R.id.radio_today_recommend_layout);
    if (view13 == null) {
      throw new IllegalStateException("Required view with id '2131493727' for field 'todayRecommendLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The fragment measures this layout after layout pass and makes tvTodayRecommend a square with
    // the same height.
    target.todayRecommendLayout = ((LinearLayout)view13);
  }
  
  /**
   * Nulls all thirteen fields, the same set inject assigns, so the holder no longer references any
   * header view.
   */
  public static void reset(RadioStationFragment.ViewHolderHead target)
  {
    target.rlRadioRoot = null;
    target.radioStopLayout = null;
    target.radioPlayingLayout = null;
    target.tvName = null;
    target.tvNameMarqueeTextView = null;
    target.tvTime = null;
    target.ivRadioPlay = null;
    target.progress = null;
    target.ivShare = null;
    target.ivFavorites = null;
    target.ivList = null;
    target.tvTodayRecommend = null;
    target.todayRecommendLayout = null;
  }
}
