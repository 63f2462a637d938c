package cpm.nzh.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment:Fragment(){

     protected lateinit var mContentView:View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root view's layout_ attributes are not applied.
        mContentView = inflater.inflate(initLayout(),null,false)
        // Both run before the view is returned, so they must use mContentView rather than
        // getView().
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
