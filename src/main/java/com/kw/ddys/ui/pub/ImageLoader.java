/*
 * Downloads a bitmap for an Rx map step. apply casts its input to String and calls downloadBitmap,
 * which opens the URL stored in image at construction and decodes the stream.
 */
package com.kw.ddys.ui.pub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

import io.reactivex.functions.Function;

final class ImageLoader<T, R> implements Function<T, R> {
    final String image;

    ImageLoader(String str) {
        this.image = str;
    }

    public final Bitmap downloadBitmap(String url) {
        try (InputStream in = new URL(this.image).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged through rethrow, so apply needs no
            // throws clause; try-with-resources closes the stream first.
            throw rethrow(thrown);
        }
    }

    @Override
    public Object apply(Object t) {
        return downloadBitmap((String) t);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
