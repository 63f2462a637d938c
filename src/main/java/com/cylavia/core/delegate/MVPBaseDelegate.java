/*
 * Delegate that creates a presenter from setPresenter and passes it to initData(T) or
 * initLazyData(T), replacing the Bundle-based hooks, which are made final and empty.
 * onEnterAnimationEnd runs the non-lazy path and onLazyInitView the lazy one, neither calling the
 * superclass version. setPresenter is called on each such event and replaces the stored presenter.
 * It can also show and hide a permission notice view.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.imagepicker.util.PermisstionUtilsView;
import com.cylavia.core.presenter.IBasePresenter;

public abstract class MVPBaseDelegate<T extends IBasePresenter> extends BaseDelegate {
    /**
     * Separate from the base class's private field; getContentView here returns this one, which
     * the onCreateView below fills.
     */
    private View mContentView;
    private T mPresenter;

    public MVPBaseDelegate() {
    }

    public abstract T setPresenter();

    @Override
    public abstract Object setContentView();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    public void initData(T presenter) {
    }

    public void initLazyData(T presenter) {
    }

    @Override
    public final void initData(Bundle savedInstanceState) {

    }

    @Override
    public final void initLazyData(Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;

        if (setContentView() instanceof Integer) {
            contentView = inflater.inflate((Integer) setContentView(), container, false);
        } else {
            if (setContentView() instanceof View) {
                contentView = (View) setContentView();
            }
        }

        if (contentView != null) {
            mContentView = contentView;
            this.initView(contentView, savedInstanceState);
        }

        return contentView;
    }

    public final View getContentView() {
        return mContentView;
    }

    public final T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {

        if (!this.isLazy()) {
            mPresenter = setPresenter();
            // A null presenter skips initData, and getPresenter then returns null.
            if (mPresenter != null) {
                initData(mPresenter);
            }
        }
    }

    PermisstionUtilsView pView = null;

    public void showPermissionNotice(String s, String s1) {
        // The notice view is fetched on first use and reused afterwards.
        if (pView == null)
            pView = PermisstionUtilsView.getInstance();
        // requireContext throws when the fragment is not attached.
        pView.showPermissionNotice(s, s1, requireContext());
    }

    public void hidePermissionNotice() {
        // Hides only when a notice view exists and reports itself as shown.
        if (pView != null && pView.isShowView())
            pView.hidePermissionNotice();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        if (this.isLazy()) {
            mPresenter = setPresenter();
            if (mPresenter != null) {
                initLazyData(mPresenter);
            }
        }
    }

    @Override
    public boolean isLazy() {
        return false;
    }
}
