/*
 * Shows a bottom-anchored dialog for picking areas from a province list, in one of two modes set
 * by shortType. With shortType true it shows province, city and district columns and keeps picks
 * in checkedData, a map from province id to city id to chosen district beans that show() also
 * hands to noticeDisAdapter. With shortType false it shows only provinces and toggles picks in
 * checkedProData, keyed by province id. The dialog is the item-click listener of all four
 * adapters, and clicks refresh the grid of chosen items from getCheckDataList, which flattens
 * whichever map the mode uses. Callers seed the selection with show() or showPro(), then get the
 * result through OnSureClickListener when the confirm or reset button is pressed.
 */
package com.cylavia.discuss.ui.notice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.cylavia.discuss.R
import com.cylavia.discuss.ui.notice.adapter.NoticeAreaAdapter
import com.cylavia.discuss.ui.notice.adapter.NoticeChooseAreaAdapter
import com.cylavia.discuss.ui.notice.adapter.NoticeCityAdapter
import com.cylavia.discuss.ui.notice.adapter.NoticeDisAdapter
import com.cylavia.user.model.AreaBean
import cpm.nzh.common.utils.GsonUtils

/**
 * province is the tree the columns display: each province bean's childList holds its cities and
 * each city's childList holds its districts. The dialog writes isSelect on these beans in place,
 * so the caller's list sees those changes.
 */
class NoticeListAreaDialog(
        var mcontext: Context,
        var province: ArrayList<AreaBean>,
        var shortType: Boolean
) : Dialog(mcontext, R.style.CustomDialogWithShadow), OnItemClickListener {
    /**
     * provinceId and cityId hold the ids of the last tapped province and city in three-column
     * mode; reset sets both back to 0.
     */
    var provinceId = 0//选中省id
    var cityId = 0//选中市id
    var isSure = false//是否点击确定
    private var mOnSureClickListener: OnSureClickListener? = null
    /**
     * These are the result lists handed to OnSureClickListener; sureClick rebuilds them and the
     * reset button empties them.
     */
    var savePro = ArrayList<AreaBean>()
    var saveCity = ArrayList<AreaBean>()
    var saveDis = ArrayList<AreaBean>()
    var noticeAreaAdapter = NoticeAreaAdapter()
    var noticeCityAdapter = NoticeCityAdapter()
    var noticeDisAdapter = NoticeDisAdapter()
    var noticeChooseAreaAdapter = NoticeChooseAreaAdapter()
    /**
     * Keys are province id strings, then city id strings, each mapping to the chosen district
     * beans; used when shortType is true.
     */
    private var checkedData = HashMap<String, HashMap<String, ArrayList<AreaBean>>>()//选中的地址
    /**
     * Holds province picks for provinces-only mode, keyed by province id as a string; setCheckPro
     * toggles its entries.
     */
    private var checkedProData = HashMap<String, AreaBean>()
    private var checkedProList = ArrayList<AreaBean>()

    var noticeListProName = ""

    /**
     * The content view is set here, so findViewById finds views only after the first super.show()
     * has run onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_notice_list_area_dialog, null)
        setContentView(view)
        initWindow()
        initView()
    }

    /**
     * Seeds three-column mode from an existing pick map and restores which province, city and
     * districts are on screen.
     */
    fun show(
            checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>>,
            provinceName: String
    ) {
        this.checkedData.clear()
        this.noticeListProName = provinceName
        // The caller's map is turned into JSON and parsed back by Gson, which builds new maps and
        // beans, so later clicks edit that parsed structure rather than the caller's.
        var tt = GsonUtils.GsonString(checkedData)

        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        var dataTt = object : TypeToken<HashMap<String, HashMap<String, ArrayList<AreaBean>>>>() {}.type
        this.checkedData = gson.fromJson<HashMap<String, HashMap<String, ArrayList<AreaBean>>>>(tt, dataTt)
        // noticeDisAdapter gets this same map object, so what it records and what getCheckDataList
        // reads are one structure. This must follow the assignment above, or the adapter keeps the
        // old map.
        noticeDisAdapter.checkedData = this.checkedData
        // This loop iterates the parameter, not the parsed map. Each later matching province
        // overrides the earlier highlight and city list, so the province reached last in map order
        // ends up displayed.
        for (item in checkedData) {
            var pro = item.key
            for ((proIndex, proBean) in province.withIndex()) {
                if (proBean.id.toString() == pro) {
                    noticeAreaAdapter.setCheck(proIndex)
                    noticeCityAdapter.setNewInstance(proBean.childList)
                    // Cities run in reverse, so the city whose districts end up in the third
                    // column is the first in the map's iteration order. For city entries A then B,
                    // B is processed first and A wins.
                    for (city in item.value.entries.reversed()) {
                        for ((proIndex2, cityBean) in proBean.childList.withIndex()) {
                            if (cityBean.id.toString() == city.key) {
                                noticeCityAdapter.setCheck(proIndex2)
                                noticeDisAdapter.setNewInstance(cityBean.childList)
                            }
                        }
                    }
                }
            }
        }
        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
        // This must come before the visibility changes below: on the first call it runs onCreate,
        // which sets the content view those findViewById lookups need.
        super.show()
        val hasPicks = getCheckDataList().isNotEmpty()
        findViewById<TextView>(R.id.tv_choose_city).visibility = if (hasPicks) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.recy_check).visibility = if (hasPicks) View.VISIBLE else View.GONE
    }

    /**
     * Seeds provinces-only mode: it clears every isSelect flag, reloads the province column, then
     * re-highlights each stored pick.
     */
    fun showPro(checkedProData: HashMap<String, AreaBean>) {
        noticeAreaAdapter.shortType = shortType
        // Like show(), the dialog keeps its own copy of the caller's map, so setCheckPro edits
        // only this copy.
        this.checkedProData = HashMap(checkedProData)
        for (item in province) {
            item.isSelect = 0
        }
        this.noticeAreaAdapter.setNewInstance(province)
        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
        for (item in this.checkedProData.entries) {
            this.noticeAreaAdapter.setCheck(item.value)
        }
        super.show()
    }

    /**
     * Pins the dialog to the bottom edge at full display width, with content height and no window
     * animation.
     */
    private fun initWindow() {
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            val lp = dialogWindow.attributes
            val systemService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            lp.width = systemService.defaultDisplay.width
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = 0
            lp.gravity = Gravity.BOTTOM
            dialogWindow.attributes = lp
        }
    }

    /**
     * Runs once, from onCreate. It shows the city and district columns only in three-column mode,
     * wires every adapter to this dialog's onItemClick, and hooks up the close, confirm and reset
     * buttons.
     */
    fun initView() {
        if (shortType) {
            findViewById<RecyclerView>(R.id.recy_province).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_city).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_dis).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recy_province).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_city).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_dis).visibility = View.GONE
        }

        // The chosen-items header and grid are hidden whenever nothing is picked; the click
        // handlers repeat this check after each change.
        if (getCheckDataList().size == 0) {
            findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_choose_city).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_check).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.recy_province).layoutManager = LinearLayoutManager(mcontext)
        (noticeAreaAdapter.setOnItemClickListener(this))
        noticeAreaAdapter.setList(province)
        noticeAreaAdapter.shortType = shortType
        findViewById<RecyclerView>(R.id.recy_province).adapter = noticeAreaAdapter

        findViewById<RecyclerView>(R.id.recy_city).layoutManager = LinearLayoutManager(mcontext)
        (noticeCityAdapter.setOnItemClickListener(this))
        findViewById<RecyclerView>(R.id.recy_city).adapter = noticeCityAdapter
        findViewById<RecyclerView>(R.id.recy_dis).layoutManager = LinearLayoutManager(mcontext)

        (noticeDisAdapter.setOnItemClickListener(this))
        findViewById<RecyclerView>(R.id.recy_dis).adapter = noticeDisAdapter
        // Chosen items are laid out three per row.
        findViewById<RecyclerView>(R.id.recy_check).layoutManager = GridLayoutManager(mcontext, 3)

        findViewById<RecyclerView>(R.id.recy_check).adapter = noticeChooseAreaAdapter
        noticeChooseAreaAdapter.setOnItemClickListener(this)

        //关闭
        findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
            dismiss()
        }
        //确定
        findViewById<TextView>(R.id.ttv_pop_not_organ_sure).setOnClickListener {
            sureClick()
        }
        //重置
        findViewById<TextView>(R.id.tv_pop_not_organ_retry).setOnClickListener {
            // Reset clears both pick maps. After show(), checkedData is also the map
            // noticeDisAdapter holds, so clearing it in place empties that adapter's picks too.
            for (item in province) {
                item.isSelect = 0
            }
            checkedProData.clear()
            checkedData.clear()
            noticeAreaAdapter.shortType = shortType
            provinceId = 0//选中省id
            if (shortType) {
                noticeAreaAdapter.setCheck(-1)
            }
            noticeAreaAdapter.setNewInstance(province)
            noticeAreaAdapter.notifyDataSetChanged()
            noticeCityAdapter.setNewInstance(arrayListOf<AreaBean>())
            cityId = 0
            noticeDisAdapter.setNewInstance(arrayListOf<AreaBean>())

            savePro.clear()
            saveCity.clear()
            saveDis.clear()
            findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE
            noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
            // With a listener set, reset reports three empty lists through onAddShareClick in
            // either mode and then closes; without a listener the dialog stays open.
            mOnSureClickListener?.let {
                it.onAddShareClick(savePro, saveDis, saveCity)
                dismiss()
            }
        }
    }

    /**
     * Builds the result lists and chooses the callback by mode. Every province key in checkedData
     * must match a bean in the province column, and every city key must match a child of it, since
     * first() throws NoSuchElementException when nothing matches.
     */
    private fun sureClick() {
        savePro = ArrayList()
        saveCity = ArrayList()
        for (proItem in checkedData.entries) {
            var proBean = noticeAreaAdapter.data.filter { proItem.key == it.id.toString() }.first()
            savePro.add(proBean)
            for (cityItem in proItem.value.entries) {
                var cityBean =
                    proBean.childList.filter { cityItem.key == it.id.toString() }.first()
                saveCity.add(cityBean)
            }
        }
        saveDis = getCheckDataList()
        // In three-column mode at least one district is required. For example, picking two
        // districts in one city gives savePro and saveCity one bean each and saveDis two.
        if (shortType) {
            if (saveDis.size > 0) {
                mOnSureClickListener?.let {
                    it.onAddShareClick(savePro, saveDis, saveCity)
                    dismiss()
                }
            } else {
                // Without a listener, neither success nor failure is reported and the dialog stays
                // open.
                mOnSureClickListener?.let {
                    it.onFailClick("选择意向城市")
                }
            }
        } else {
            // In provinces-only mode the province list built above is discarded, and savePro
            // becomes the toggled provinces from checkedProData.
            savePro = getCheckDataList()
            if (savePro.size > 0) {
                mOnSureClickListener?.let {
                    it.onAllCityClick(savePro)
                    dismiss()
                }
            } else {
                mOnSureClickListener?.let {
                    it.onFailClick("选择意向城市")
                }
            }
        }
    }

    /**
     * onAddShareClick receives the three-column result and the reset, onAllCityClick receives the
     * provinces-only result, and onFailClick fires when confirm is pressed with nothing picked.
     */
    interface OnSureClickListener {
        fun onAddShareClick(
                savePro: ArrayList<AreaBean>,
                saveDis: ArrayList<AreaBean>,
                saveCity: ArrayList<AreaBean>
        )

        fun onAllCityClick(savePro: ArrayList<AreaBean>)

        fun onFailClick(msg: String)

    }

    /**
     * 设置接口监听
     *
     * @param onSureClickListener OnSureClickListener
     */
    fun setOnSureClickListener(onSureClickListener: OnSureClickListener) {
        mOnSureClickListener = onSureClickListener
    }


    /**
     * This one handler serves all four adapters; the adapter's class decides which column was
     * tapped.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is NoticeAreaAdapter) {
            if (shortType) {
                // Tapping a province loads its cities with none highlighted and empties the
                // district column until a city is tapped.
                var proBean = adapter.data[position]
                provinceId = proBean.id
                proBean.isSelect = 1
                noticeAreaAdapter.setCheck(position)
                noticeCityAdapter.setNewInstance(proBean.childList)
                noticeCityAdapter.setCheck(-1)
                noticeDisAdapter.setNewInstance(arrayListOf<AreaBean>())
                noticeDisAdapter.setCheck(true, proBean.id.toString(), position)
                noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
            } else {
                // Taps in provinces-only mode toggle the province in checkedProData, so tapping
                // the same row twice removes it again.
                var proBean = adapter.data[position]
                noticeAreaAdapter.setCheck(position)
                setCheckPro(proBean.id.toString(), proBean)
                if (getCheckDataList().isEmpty()) {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE
                    noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                } else {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.VISIBLE
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }
            }
        } else if (adapter is NoticeCityAdapter) {
            // This changes only which districts are listed; picks already in checkedData for other
            // cities remain in the result.
            var cityBean = adapter.data[position]
            cityId = cityBean.id
            noticeCityAdapter.setCheck(position)
            noticeDisAdapter.setNewInstance(cityBean.childList)
        } else if (adapter is NoticeDisAdapter) {
            // The chip grid is rebuilt from checkedData, the map noticeDisAdapter shares after
            // show(), so it reflects whatever that adapter recorded for this tap.
            var dis = adapter.data[position]
            noticeDisAdapter.setCheck(false, index = position)
            if (getCheckDataList().isEmpty()) {
                findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE
                noticeChooseAreaAdapter.setNewInstance(arrayListOf())
            } else {
                findViewById<TextView>(R.id.tv_choose_city).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recy_check).visibility = View.VISIBLE
                noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
            }
        } else if (adapter is NoticeChooseAreaAdapter) {
            // A tap on a chosen chip is passed back to the column that owns it.
            var cityBean = noticeChooseAreaAdapter.getItem(position)
            if (shortType) {
                noticeDisAdapter.setCheck(cityBean)
                if (getCheckDataList().isEmpty()) {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE
                    noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                } else {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.VISIBLE
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }
            } else {
                // When the chip's bean was stored under its own id string, as the province-click
                // path does, setCheckPro removes it; the province column is then updated for that
                // bean.
                setCheckPro(cityBean.id.toString(), cityBean)
                if (getCheckDataList().isEmpty()) {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.GONE

                } else {
                    findViewById<TextView>(R.id.tv_choose_city).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recy_check).visibility = View.VISIBLE
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }
                noticeAreaAdapter.setCheck(cityBean)
            }
        }
    }

    /**
     * Works as a toggle: an entry with the same id is removed, otherwise the bean is put under the
     * key, replacing any bean with a different id. For key "11" holding a bean with id 11, one
     * call removes it and the next call adds it back.
     */
    private fun setCheckPro(provinceId: String, proBean: AreaBean) {
        if (checkedProData[provinceId] != null && checkedProData[provinceId]?.id == proBean.id) {
            checkedProData.remove(provinceId)
        } else {
            checkedProData[provinceId] = proBean
        }
    }

    /**
     * 汇总子菜单返回数据
     */
    private fun getCheckDataList(): ArrayList<AreaBean> {
        // Returns a new list on each call. Provinces-only mode yields the picked provinces;
        // three-column mode joins every district list of every city of every province in the maps'
        // iteration order, so empty maps give an empty list.
        var proList = ArrayList<AreaBean>()
        if (!shortType) {
            for (proItem in checkedProData.entries) {
                proList.add(proItem.value)
            }
        } else {
            for (proItem in checkedData.entries) {
                for (cityItem in proItem.value.entries) {
                    proList.addAll(cityItem.value)
                }
            }
        }

        return proList
    }

    companion object {
        const val SHARE_HTML = 1
        const val SHARE_IMAGE = 2//图片分享
    }
}
