package com.mivorio.dev337735.app692353;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets one decode format on the options passed to a; no other option is changed.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 options) {
        // Decode images as ARGB_8888
        options.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
