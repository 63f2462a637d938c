/*
 * Base fragment that inflates initLayout into mContentView, then runs initView and initData before
 * onCreateView returns the view.
 */
package cpm.nzh.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment:Fragment(){

     /**
      * Reading this before onCreateView throws UninitializedPropertyAccessException.
      */
     protected lateinit var mContentView:View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With the container as parent, the root view's layout_ attributes are applied.
        mContentView = inflater.inflate(initLayout(),container,false)
        // getView() still returns null here, so views must be found through mContentView.
        initView()
        initData()
        return mContentView
    }


    /**
     * *********************抽象方法**************************
     */
    protected abstract fun initLayout():Int

    protected abstract fun initView()

    protected abstract fun initData()


}
