/*
 * Applies swipe-back wiring on top of the web delegate, forwarding onCreate, view creation, hide
 * changes and view teardown to a SwipeBackFragmentDelegate. onCreateView wraps the base's view in
 * the swipe layout. onViewCreated calls super first, so the WebView is fetched through setWeb
 * before the swipe setup and transparent shadows are applied. The remaining methods pass through
 * to the swipe delegate's settings.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylavia.core.R;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

public abstract class SwipeBackWebBaseDelegate extends WebBaseDelegate implements ISwipeBackFragment {
    private final SwipeBackFragmentDelegate mSwipeBackDelegate = new SwipeBackFragmentDelegate(this);

    public SwipeBackWebBaseDelegate() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackDelegate.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned root is the swipe layout, while the base still keeps the unwrapped view
        // from setContentView.
        return this.attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState);
        // Sets the transparent colour resource as the shadow with 1 and then with 2.
        this.mSwipeBackDelegate.getSwipeBackLayout().setShadow(R.color.Transparent, 1);
        this.mSwipeBackDelegate.getSwipeBackLayout().setShadow(R.color.Transparent, 2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSwipeBackDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        mSwipeBackDelegate.onDestroyView();
        // The swipe delegate is released before the base marks the view as gone.
        super.onDestroyView();
    }

    public View attachToSwipeBack(View view) {
        return mSwipeBackDelegate.attachToSwipeBack(view);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackDelegate.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackDelegate.setSwipeBackEnable(enable);
    }

    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackDelegate.setEdgeLevel(edgeLevel);
    }

    public void setEdgeLevel(int widthPixel) {
        mSwipeBackDelegate.setEdgeLevel(widthPixel);
    }

    public void setParallaxOffset(float offset) {
        mSwipeBackDelegate.setParallaxOffset(offset);
    }

}
