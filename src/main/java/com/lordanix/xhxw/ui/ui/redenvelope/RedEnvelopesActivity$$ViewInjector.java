/*
 * Binds the views of the red-envelope screen to the matching fields of a RedEnvelopesActivity, and
 * later clears them. inject asks the ButterKnife Finder for each view id inside source. It stops
 * with an IllegalStateException at the first id that yields null; otherwise it casts the view to
 * the field's declared type and stores it on target. reset sets the same thirty fields back to
 * null. The activity calls ButterKnife.inject(this) in onCreate right after setContentView, so
 * every id must already exist in the inflated layout at that point.
 */
package com.lordanix.xhxw.ui.ui.redenvelope;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds no state: both methods are static and act only on the target passed in.
 */
public class RedEnvelopesActivity$$ViewInjector {
  /**
   * Lookups and assignments run one after another, so a missing view leaves every earlier field
   * set and every later field untouched. source is the object the Finder searches; for the
   * activity it is the activity itself.
   */
  public static void inject(ButterKnife.Finder finder, final RedEnvelopesActivity target, Object source) {
    // A single local is reused for every lookup and is reassigned before each null check, so each
    // check tests the view just found.
    View view;
    view = finder.findById(source, R.id.btn_back);
    // A null result means the id is absent from the inflated hierarchy. The message names the
    // field so the layout mismatch can be traced, and no later field gets bound.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492923' for field 'btn_back' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view with this id is not a Button, so changing a
    // widget's type in the layout requires changing the field's type as well.
    target.btn_back = (Button) view;
    view = finder.findById(source, R.id.red_envelopes_link_img_1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493199' for field 'linkImg1' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Both link images are Fresco SimpleDraweeView instances, which the activity later sizes with
    // setAspectRatio and fills through DraweeViewUtil.
    target.linkImg1 = (SimpleDraweeView) view;
    view = finder.findById(source, R.id.red_envelopes_link_img_2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493200' for field 'linkImg2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.linkImg2 = (SimpleDraweeView) view;
    view = finder.findById(source, R.id.red_envelopes_content_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493205' for field 'contentRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // contentRootLayout is bound as a FrameLayout, but the activity reads its layout params as
    // LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout.
    target.contentRootLayout = (FrameLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493206' for field 'askRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askRootLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493223' for field 'luckDrawRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.luckDrawRootLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_child_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493207' for field 'askChildLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askChildLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_option_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493208' for field 'askOptionRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askOptionRootLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_submit_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493221' for field 'answerSubmitBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.answerSubmitBtn = (ImageButton) view;
    view = finder.findById(source, R.id.red_envelopes_ask_option_layout1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493209' for field 'askOptionLayout1' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The activity also reaches the four option layouts by child index under askOptionRootLayout.
    // Their order under that parent must therefore match the indices 0 to 3 that the click handler
    // passes.
    target.askOptionLayout1 = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_option_layout2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493212' for field 'askOptionLayout2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askOptionLayout2 = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_option_layout3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493215' for field 'askOptionLayout3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askOptionLayout3 = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_ask_option_layout4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493218' for field 'askOptionLayout4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.askOptionLayout4 = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_red_envelopes_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493224' for field 'redEnvelopesLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.redEnvelopesLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_red_envelopes_img);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493225' for field 'redEnvelopesImg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.redEnvelopesImg = (ImageView) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_gold_img);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493226' for field 'goldImg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.goldImg = (ImageView) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_phone_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493227' for field 'phoneEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Both phone inputs are EditText views; the activity trims their text and checks it with
    // RegexUtil.isMobileNum before sending any request.
    target.phoneEditText = (EditText) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_explain_img);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493228' for field 'explainImg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.explainImg = (ImageView) view;
    view = finder.findById(source, R.id.red_envelopes_share_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493201' for field 'shareRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareRootLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.red_envelopes_share_phone_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493202' for field 'sharePhoneEditText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.sharePhoneEditText = (EditText) view;
    view = finder.findById(source, R.id.red_envelopes_share_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493203' for field 'shareBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareBtn = (ImageButton) view;
    view = finder.findById(source, R.id.red_envelopes_share_explain_img);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493204' for field 'shareExplainImg' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareExplainImg = (ImageView) view;
    view = finder.findById(source, R.id.red_envelopes_qr_code_img_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493222' for field 'qrCodeImgBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The QR code button is an ImageButton that the activity sizes as a square and gives only a
    // long-click handler.
    target.qrCodeImgBtn = (ImageButton) view;
    view = finder.findById(source, R.id.red_envelopes_campaign_root_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493230' for field 'campaignRootLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.campaignRootLayout = (RelativeLayout) view;
    view = finder.findById(source, R.id.red_envelopes_campaign_child_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493231' for field 'campaignChildLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.campaignChildLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.red_envelopes_luck_draw_submit_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493229' for field 'luckDrawSubmitBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.luckDrawSubmitBtn = (ImageButton) view;
    view = finder.findById(source, R.id.red_envelopes_share_layout1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493232' for field 'shareView1' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The four share entries are stored as plain View with no cast, so any widget type works for
    // them as long as the id is present.
    target.shareView1 = view;
    view = finder.findById(source, R.id.red_envelopes_share_layout2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493233' for field 'shareView2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareView2 = view;
    view = finder.findById(source, R.id.red_envelopes_share_layout3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493234' for field 'shareView3' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareView3 = view;
    view = finder.findById(source, R.id.red_envelopes_share_layout4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131493235' for field 'shareView4' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.shareView4 = view;
  }

  /**
   * Clears, in the same order, every field that inject set, without touching the views themselves;
   * the activity must not read these fields again until inject runs once more.
   */
  public static void reset(RedEnvelopesActivity target) {
    target.btn_back = null;
    target.linkImg1 = null;
    target.linkImg2 = null;
    target.contentRootLayout = null;
    target.askRootLayout = null;
    target.luckDrawRootLayout = null;
    target.askChildLayout = null;
    target.askOptionRootLayout = null;
    target.answerSubmitBtn = null;
    target.askOptionLayout1 = null;
    target.askOptionLayout2 = null;
    target.askOptionLayout3 = null;
    target.askOptionLayout4 = null;
    target.redEnvelopesLayout = null;
    target.redEnvelopesImg = null;
    target.goldImg = null;
    target.phoneEditText = null;
    target.explainImg = null;
    target.shareRootLayout = null;
    target.sharePhoneEditText = null;
    target.shareBtn = null;
    target.shareExplainImg = null;
    target.qrCodeImgBtn = null;
    target.campaignRootLayout = null;
    target.campaignChildLayout = null;
    target.luckDrawSubmitBtn = null;
    target.shareView1 = null;
    target.shareView2 = null;
    target.shareView3 = null;
    target.shareView4 = null;
  }
}
