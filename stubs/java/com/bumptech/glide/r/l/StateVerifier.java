/*
 * Stand-in for Glide's StateVerifier, whose setRecycled is package-private in the served glide jar:
 * FactoryPools marks a pooled object recycled on release and in use on acquire.
 */
package com.bumptech.glide.r.l;

public class StateVerifier {
    private volatile boolean isReleased;

    public void setRecycled(boolean isReleased) {
        this.isReleased = isReleased;
    }
}
