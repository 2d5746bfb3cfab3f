package com.rallevel.byd.adbtool.util.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationLoader {
    /**
     * Inflates an anim resource; a {@code <set>} comes back as an AnimationSet.
     */
    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
