// Stand-in for the Umeng share SDK (not served here): an image to share, by address or resource.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Keeps nothing, unlike Umeng's UMImage.
 */
public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int imageResId) {
    }
}
