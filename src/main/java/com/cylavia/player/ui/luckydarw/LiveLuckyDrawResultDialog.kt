/*
 * Result dialog that lists entries from a fixed in-code list and goes straight into the winning
 * state. initWindow fills the RecyclerView and then calls drawsuccess. drawsuccess makes the
 * dialog non-cancelable, colors the title and subtitle red, and reveals a button. That button
 * restores cancelability and opens a LiveLuckyDrawInsDialog with isvir false, which is the
 * address-claiming path.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.player.R
import com.cylavia.player.adapter.LuckyDrawResultListAdapter

class LiveLuckyDrawResultDialog(
    context: Context,
    var fragmentManager: FragmentManager
) : CustomBaseDialog(context) {

    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initluckylist()
        drawsuccess()
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_luckydraw_result, null)
    }

    private fun initluckylist() {
        // The RecyclerView needs a layout manager, or its rows are never laid out.
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).layoutManager =
            LinearLayoutManager(context)
        // Fixed display entries; nothing is fetched.
        var luckyresultlist = listOf("飞机","火车头","超级英雄","TiMi","那一年的恋雨","华为云","酷狗音乐")
        var luckyresultAdapter = LuckyDrawResultListAdapter()
        luckyresultAdapter.setList(luckyresultlist)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).adapter = luckyresultAdapter
    }

    private fun drawsuccess(){
        // Blocks back-press and outside-touch dismissal until the button is pressed.
        this@LiveLuckyDrawResultDialog.setCancelable(false)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.RED)
        findViewById<TextView>(R.id.tv_title).text="恭喜你中奖啦"
        findViewById<TextView>(R.id.tv_subtitle).setTextColor(Color.RED)
        findViewById<Button>(R.id.button_go).visibility= View.VISIBLE
        findViewById<Button>(R.id.button_go).setOnClickListener {
            this@LiveLuckyDrawResultDialog.setCancelable(true)
            // This dialog is not dismissed here, so it stays open behind the claim dialog.
            LiveLuckyDrawInsDialog(context, false,fragmentManager).show()
        }
    }

    /**
     * 外部点击取消
     *
     * @return　是否外部点击取消
     */
    override fun setDialogCancelable(): Boolean {
        return true
    }

}
