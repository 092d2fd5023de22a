package com.melsatra.insta360.sdk.render.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A panorama image at a url (http or https) or a file path.
 */
public class ImageSource implements ISource {

    private final String url;

    public ImageSource(String url) {
        this.url = url;
    }

    @Override
    public SOURCE_TYPE getType() {
        return SOURCE_TYPE.IMAGE;
    }

    @Override
    public String getData() {
        return url;
    }

    /** Decodes the image; null when it cannot be read. Runs on the caller's thread. */
    public Bitmap getBitmapByUrl(Context context) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url);
        }
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
