/*
 * Binds RadioActivity's four view fields from a view source. inject looks each id up through the
 * ButterKnife Finder, throws if it is absent and casts it to the field's type, while reset sets
 * all four fields back to null. ButterKnife.inject and ButterKnife.reset, called from
 * RadioActivity's onCreate and onDestroy, route to these two methods.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.lordanix.xhxw.ui.ui.base.widget.PullRefreshListView;

public class RadioActivity$$ViewInjector
{
    /**
     * Lookups run in field order, list first. The first missing id aborts with
     * IllegalStateException and leaves the later fields unset. The fields are package-private in
     * RadioActivity, which is what lets this class assign them.
     */
    public static void inject(ButterKnife.Finder finder, final RadioActivity target, Object source)
    {
        View view;
        view = finder.findById(source, R.id.list);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '" + R.id.list + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
        }
        // A view of another class under this id fails here with ClassCastException.
        target.mListView = (PullRefreshListView) view;

        view = finder.findById(source, R.id.def_view);
        if (view == null)
        {
            throw new IllegalStateException(
                    "Required view with id '" + R.id.def_view
                            + "' for field 'mDefView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mDefView = (DefaultView) view;

        view = finder.findById(source, R.id.comment_reply_back_ben);
        if (view == null)
        {
            throw new IllegalStateException(
                    "Required view with id '" + R.id.comment_reply_back_ben
                            + "' for field 'mBackBtn' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mBackBtn = (ImageView) view;

        view = finder.findById(source, R.id.tv_title);
        if (view == null)
        {
            throw new IllegalStateException(
                    "Required view with id '" + R.id.tv_title
                            + "' for field 'tvTitle' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.tvTitle = (TextView) view;
    }

    public static void reset(RadioActivity target)
    {
        target.mListView = null;
        target.mDefView = null;
        target.mBackBtn = null;
        target.tvTitle = null;
    }
}
