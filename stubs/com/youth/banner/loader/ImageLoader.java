/* Stand-in for com.youth.banner's image loader (no registry serves banner 1.x): shows one image path in an ImageView. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
