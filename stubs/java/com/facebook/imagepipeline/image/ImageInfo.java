// Stand-in for Fresco's com.facebook.imagepipeline.image.ImageInfo (see SimpleDraweeView). Not Fresco's code.
package com.facebook.imagepipeline.image;

/** Describes a loaded image; the code only passes it on. */
public interface ImageInfo {
}
