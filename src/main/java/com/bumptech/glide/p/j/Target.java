package com.bumptech.glide.p.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.SizeReadyCallback;

/**
 * Receives the loaded R through onResourceReady and holds the request assigned to it.
 */
public interface Target<R> extends LifecycleListener {
    com.bumptech.glide.request.Request getRequest();

    void getSize(SizeReadyCallback sizeReadyCallback);

    void c(Drawable drawable);

    void b(Drawable drawable);

    void a(Drawable drawable);

    void onResourceReady(R r, com.bumptech.glide.request.transition.Transition<? super R> transition);

    void a(SizeReadyCallback sizeReadyCallback);

    void setRequest(com.bumptech.glide.request.Request request);
}
