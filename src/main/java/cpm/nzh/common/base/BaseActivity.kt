/*
 * Base activity that fixes the setup order in onCreate: status bar styling, then the layout from
 * initLayout, then initView, then initData. After that it registers the activity with
 * ActivityStack and reports the app start to PushAgent; onDestroy removes it from the stack again.
 */
package cpm.nzh.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.nzh.common.R
import com.umeng.message.PushAgent
import cpm.nzh.common.manager.ActivityStack

abstract class BaseActivity :AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so an override of setStatusBar cannot reach the subclass's
        // views.
        setStatusBar()
        setContentView(initLayout())
        // Runs after setContentView, so views from the layout can be looked up here.
        initView()
        initData()
        ActivityStack.getInstance().addActivity(this)
        PushAgent.getInstance(this).onAppStart()
    }


    /**
     * @param transMode 0:状态栏有颜色 1:状态栏透明导航栏有色 2:全透明
     */
    open fun setStatusBar(colorID:Int = R.color.White, isDack:Boolean = true, transMode:Int = 0, fits:Boolean = true){
        // A transMode outside 0–2 matches no branch, so ImmersionBar is not set up at all.
        when(transMode) {
            0 -> ImmersionBar.with(this).barColor(colorID).statusBarDarkFont(isDack).fitsSystemWindows(fits).init()
            1 -> ImmersionBar.with(this).transparentStatusBar().navigationBarColor(colorID).statusBarDarkFont(isDack)
                    .fitsSystemWindows(fits).init()
            2 -> ImmersionBar.with(this).transparentStatusBar().transparentNavigationBar().statusBarDarkFont(isDack)
                    .fitsSystemWindows(fits).init()
        }
    }


    abstract fun initLayout():Int

    abstract fun initView()

    abstract fun initData()




    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in onCreate, so the stack holds only activities that
        // have not been destroyed.
        ActivityStack.getInstance().removeActivity(this)
    }
}
