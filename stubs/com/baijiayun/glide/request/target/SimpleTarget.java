package com.baijiayun.glide.request.target;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.glide.request.transition.Transition;

/** Stand-in for the BJY SDK's Glide SimpleTarget: gets the loaded resource. */
public abstract class SimpleTarget<Z> {
    public abstract void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition);
}
