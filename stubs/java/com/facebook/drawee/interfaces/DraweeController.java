// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController (see SimpleDraweeView). Not Fresco's code.
package com.facebook.drawee.interfaces;

/** What a SimpleDraweeView shows: built by Fresco.newDraweeControllerBuilder(). */
public interface DraweeController {
}
