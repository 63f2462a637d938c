/*
 * Base fragment that builds its view from a layout id or a ready View and throttles start
 * navigation to one call per second. It runs data setup either after the enter animation or on
 * first lazy show, and it offers helpers that send in-process broadcasts. onCreateView hands the
 * new view to initView, then onEnterAnimationEnd or onLazyInitView picks initData or initLazyData
 * according to isLazy. onDestroy cancels network requests tagged with this instance. Subclasses
 * supply setContentView and initView and may override the other hooks.
 */
package com.cylavia.core.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseDelegate extends SupportFragment {
    /**
     * Throttle window in milliseconds: a start less than this after the last accepted one is
     * ignored.
     */
    private final long DOUBLE_CLICK_CHECK_TIME = 1000L;
    /**
     * Time of the last accepted start; because it begins at 0, the first call always passes.
     */
    private long mPreClickTime = 0;
    /**
     * True from onViewCreated until onDestroyView, so callers can check whether the view currently
     * exists.
     */
    public boolean mIsViewCreated = false;
    private View mContentView;

    /**
     * Returns either an Integer layout resource id to inflate or a View to use as is; any other
     * value gives no view and initView is skipped.
     */
    public abstract Object setContentView();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = null;

        // setContentView is evaluated again for the inflate or the cast, so the value actually
        // used comes from that later call.
        if (setContentView() instanceof Integer) {
            // Inflates without attaching, because the fragment manager adds the returned view to
            // the container itself.
            contentView = inflater.inflate((Integer) setContentView(), container, false);
        } else {
            if (setContentView() instanceof View) {
                contentView = (View) setContentView();
            }
        }

        // Only a resolved view is stored and passed to initView; otherwise null is returned and
        // the fragment has no view.
        if (contentView != null) {
            mContentView = contentView;
            initView(contentView, savedInstanceState);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewCreated = true;
        // Prints the instance when its view is added, paired with the REMOVE line in
        // onDestroyView.
        System.out.println("ADD:" + this);
    }

    public View getContentView() {
        return mContentView;
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initLazyData(@Nullable Bundle savedInstanceState) {
    }

    public boolean isLazy() {
        return false;
    }


    /**
     * Non-lazy delegates load their data here, so loading starts only once the enter transition
     * has finished.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        if (!isLazy()) {
            initData(savedInstanceState);
        }
    }

    /**
     * Lazy delegates load here instead, and isLazy decides which of the two paths runs for a given
     * fragment.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (isLazy()) {
            initLazyData(savedInstanceState);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

    }

    public SupportFragment getParentSupportFragment() {
        return (SupportFragment)getParentFragment();
    }

    /**
     * Returns the parent fragment typed as the caller expects, or null when this fragment has no
     * parent.
     */
    public <M> M getParentSupportDetailFragment() {
        try{
            return (M) getParentFragment();
        }catch (Exception e){
            return null;
        }
    }

    public BaseDelegate getParentSupportDelegate() {
        return (BaseDelegate) getParentSupportDetailFragment();
    }

    /**
     * Example: an accepted start at 5000 ms sets mPreClickTime to 5000. A call at 5600 is dropped
     * because 600 < 1000, while a call at 6200 proceeds and moves mPreClickTime to 6200.
     */
    @Override
    public void start(ISupportFragment toFragment) {
        long time = new Date().getTime();
        if ((time - mPreClickTime) < DOUBLE_CLICK_CHECK_TIME) {
            //过渡期间点击无效,不执行方法
        } else {
            mPreClickTime = time;
            super.start(toFragment);
        }
    }

    /**
     * Skips the throttle and leaves mPreClickTime unchanged, so it does not delay the next
     * throttled start.
     */
    public void forceStart(ISupportFragment toFragment){
        super.start(toFragment);
    }

    /**
     * Applies the same one-second test against mPreClickTime but never updates it, so only the
     * single-argument start opens a new window.
     */
    @Override
    public void start(ISupportFragment toFragment, int launchMode) {
        long time = new Date().getTime();
        if (!((time - mPreClickTime) < DOUBLE_CLICK_CHECK_TIME)) {
            //过渡期间点击无效,不执行方法
            super.start(toFragment, launchMode);
        }
    }

    @Override
    public void onDestroyView() {
        mIsViewCreated = false;
        System.out.println("REMOVE:" + this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests that were tagged with this fragment instance.
        OkGo.getInstance().cancelTag(this);
    }

    public void sendLocalBroadcast(String action) {
        sendLocalBroadcast(action, null);
    }

    public void sendLocalBroadcast(String action, String key, Object data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, data);
        sendLocalBroadcast(action, map);
    }

    public void sendLocalBroadcast(String action, HashMap<String, Object> map) {
        // With no attached context nothing is sent, so calls made after detach are dropped
        // silently.
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            // Each value is copied as a typed extra; null values and types not matched below are
            // skipped without error.
            if (map != null) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    Object value = map.get(key);
                    // Boxed primitives and String are also Serializable, so they are tested first
                    // to pick the typed putExtra overloads that receivers read with getIntExtra,
                    // getStringExtra and the like.
                    if (value instanceof Boolean) {
                        boolean val = (Boolean) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Byte) {
                        byte val = (Byte) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Short) {
                        short val = (Short) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Integer) {
                        int val = (Integer) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Long) {
                        long val = (Long) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Float) {
                        float val = (Float) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Double) {
                        double val = (Double) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Character) {
                        char val = (Character) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof String) {
                        String val = (String) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Bundle) {
                        Bundle val = (Bundle) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                    if (value instanceof Serializable) {
                        Serializable val = (Serializable) value;
                        intent.putExtra(key, val);
                        continue;
                    }
                }
            }
            // Restricts the intent to one fixed package before LocalBroadcastManager delivers it
            // to receivers registered in this process.
            intent.setPackage("com.cylavia.teacher");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
