// Stands in for afinal's FinalBitmap image loader (net.tsz.afinal, not served by the registries):
// it keeps the app's settings and hands the loading to Picasso 2.5.2.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews, with a loading and a failure image.
 */
public class FinalBitmap {
    private final Context context;
    private int loadingImage;
    private int loadFailImage;
    private int threadSize = 3;
    private Picasso picasso;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    /** Picasso sizes its own disk cache; the size asked for is not used. */
    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    /** Number of threads that load images. */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        threadSize = size;
        return this;
    }

    /** Shows the image at url; without a url, the failure image. */
    public void display(ImageView imageView, String url) {
        if (url == null || url.length() == 0) {
            if (loadFailImage != 0) {
                imageView.setImageResource(loadFailImage);
            }
            return;
        }
        if (picasso == null) {
            picasso = new Picasso.Builder(context).executor(Executors.newFixedThreadPool(threadSize)).build();
        }
        RequestCreator request = picasso.load(url);
        if (loadingImage != 0) {
            request.placeholder(loadingImage);
        }
        if (loadFailImage != 0) {
            request.error(loadFailImage);
        }
        request.into(imageView);
    }
}
