package com.baijiayun.glide.request.transition;

/** Stand-in for the BJY SDK's Glide Transition (none is played here). */
public interface Transition<R> {
}
