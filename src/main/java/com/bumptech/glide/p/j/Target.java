package com.bumptech.glide.p.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.n.m;

/**
 * Receives the loaded R through onResourceReady and holds the request assigned to it.
 */
public interface Target<R> extends m {
    com.bumptech.glide.p.c_2 getRequest();

    void getSize(c_2 sizeReadyCallback);

    void c(Drawable drawable);

    void b(Drawable drawable);

    void a(Drawable drawable);

    void onResourceReady(R r, com.bumptech.glide.p.k.b_2<? super R> transition);

    void a(c_2 sizeReadyCallback);

    void setRequest(com.bumptech.glide.p.c_2 request);
}
