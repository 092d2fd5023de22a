/*
 * Binds the two child views of a DraweePicItemView by id, looking them up in a source object
 * through ButterKnife's finder, and clears them again on reset.
 */
package com.lordanix.xhxw.ui.ui.picShow;

import android.view.View;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Injector for DraweePicItemView<br>
 * Generated code - do not modify!
 */
public class DraweePicItemView$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final DraweePicItemView target, Object source) {
        View view;
        view = finder.findById(source, R.id.iv_img);
        // A missing view throws at once instead of leaving a field silently null, but mImg may
        // already be assigned when the second lookup fails.
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131493797' for field 'mImg' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImg = (SimpleDraweeView) view;
        view = finder.findById(source, R.id.def_view);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131493127' for field 'mDefView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mDefView = (DefaultView) view;

    }

    /**
     * Drops both view references; inject must run again before the fields are used.
     */
    public static void reset(DraweePicItemView target) {
        target.mImg = null;
        target.mDefView = null;

    }
}
