/*
 * Shows one remote image in a Fresco SimpleDraweeView, with a DefaultView overlay that reflects
 * the loading, loaded and error states. The constructor inflates the layout, binds the two child
 * views and starts the first load. Tapping the DefaultView retries by building a new controller
 * for the same URL. Listener callbacks on the controller attached to mImg drive the DefaultView
 * status, so the status follows whichever load is current.
 */
package com.lordanix.xhxw.ui.ui.picShow;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lordanix.xhxw.ui.R;
import com.lordanix.xhxw.ui.ui.base.widget.DefaultView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class DraweePicItemView extends RelativeLayout {

    private static final String TAG = DraweePicItemView.class.getSimpleName();

    /**
     * Package-visible rather than private so the injector class can assign it directly.
     */
    @InjectView(R.id.iv_img)
    SimpleDraweeView mImg;
    @InjectView(R.id.def_view)
    DefaultView mDefView;
    /**
     * Set once at construction; the first load and every retry use this same URL.
     */
    private String mUrl;

    public DraweePicItemView(Context context, String imgUrl) {
        super(context);
        mUrl = imgUrl;
        init();
    }

    /**
     * Order matters: the layout must be inflated before ButterKnife.inject looks up the children,
     * and both views must be bound before mDefView or mImg is touched.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_drawee_pic_item, this);
        ButterKnife.inject(this);
        mDefView.setHidenOtherView(mImg);
        mDefView.setListener(new DefaultView.OnTapListener() {
            @Override
            public void onTapAction() {
                displayImg();
            }
        });

        displayImg();
    }

    /**
     * Each call builds a new listener and controller. Setting the controller on mImg replaces the
     * earlier one, which is how a tap restarts the request.
     */
    private void displayImg() {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                mDefView.setStatus(DefaultView.Status.showData);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                // A progressive or intermediate image keeps the overlay in loading until the final
                // image arrives.
                mDefView.setStatus(DefaultView.Status.loading);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                mDefView.setStatus(DefaultView.Status.error);
            }
        };

        // With auto-play on, animated images start playing as soon as they are shown.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(mUrl)
                .setAutoPlayAnimations(true)
                .build();
        mImg.setController(controller);
    }
}
