/*
 * An abstract Glide target with fixed width and height, checked on construction, that holds the
 * Request it is given. The load and lifecycle hooks do nothing, so subclasses only have to supply
 * onResourceReady and onLoadCleared, which CustomTarget leaves abstract.
 */
package com.bumptech.glide.p.j;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class CustomTarget<R> implements Target<R> {
    private final int height;
    private final int width;
    private Request request;

    // Integer.MIN_VALUE for both dimensions means Target#SIZE_ORIGINAL
    public CustomTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void setRequest(Request request) {
        // The request is stored as given, and getRequest returns null until this has been called.
        this.request = request;
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // The callback runs at once inside getSize, so no size request is ever left pending and
        // removeCallback has nothing to undo.
        sizeReadyCallback.onSizeReady(this.width, this.height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback sizeReadyCallback) {
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    public CustomTarget(int width, int height) {
        // Any pair that Util.isValidDimensions rejects throws before either field is set.
        if (Util.isValidDimensions(width, height)) {
            this.width = width;
            this.height = height;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
    }
}
