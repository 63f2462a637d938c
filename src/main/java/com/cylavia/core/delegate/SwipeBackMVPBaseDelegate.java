/*
 * Applies the same swipe-back wiring as the plain swipe-back delegate on top of the
 * presenter-based delegate, so presenter creation and lazy loading are unchanged. onCreate
 * forwards to a SwipeBackFragmentDelegate after super, and onCreateView wraps whatever
 * MVPBaseDelegate builds. onViewCreated sets transparent shadows once the swipe delegate has seen
 * the view, and onDestroyView notifies it before the base teardown. The other methods pass through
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
import com.cylavia.core.presenter.IBasePresenter;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

public abstract class SwipeBackMVPBaseDelegate<T extends IBasePresenter> extends MVPBaseDelegate<T> implements ISwipeBackFragment {
    private final SwipeBackFragmentDelegate mSwipeBackDelegate = new SwipeBackFragmentDelegate(this);

    public SwipeBackMVPBaseDelegate() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackDelegate.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // MVPBaseDelegate has already passed the unwrapped view to initView; only the wrapped
        // result goes to the fragment manager.
        return this.attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState);
        // Sets the transparent colour resource as the shadow with 1 and then with 2, after the
        // swipe delegate's own onViewCreated.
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
        // Swipe delegate first, then the base clears mIsViewCreated and finishes the teardown.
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
