/*
 * Runs a bottom-sheet dialog for choosing areas from a province list whose beans hold nested child
 * lists. When shortType is true the user drills from province to city to district, and the chosen
 * districts are kept in checkedData (province id, then city id, then district list). When it is
 * false only provinces are shown, and the choices are kept in checkedProData keyed by province id.
 * A small grid of the current picks is rebuilt from getCheckDataList after each change. The
 * confirm button sends the result through OnSureClickListener. Call show or showPro, not the plain
 * Dialog show, so the selection state is loaded before onCreate first reads it.
 */
package com.cylavia.user.ui.user_notice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.R
import com.cylavia.user.model.AreaBean

/**
 * Stays the click listener for all four adapters, so onItemClick tells clicks apart by the
 * adapter's runtime type. The province list and its beans' isSelect flags are changed in place, so
 * those changes are visible to the caller.
 */
class NoticeAreaDialog(
    var mcontext: Context,
    var province: ArrayList<AreaBean>,
    var shortType: Boolean
) : Dialog(mcontext, R.style.CustomDialogWithShadow), OnItemClickListener {
    companion object {
        const val SHARE_HTML = 1
        const val SHARE_IMAGE = 2
    }

    /**
     * May be null; the confirm button then dismisses nothing and reports no failure callback
     * result.
     */
    private var mOnSureClickListener: OnSureClickListener? = null

    /**
     * onAddShareClick is used for district picks in three-level mode, onAllCityClick for
     * province-level results, and onFailClick when nothing is chosen.
     */
    interface OnSureClickListener {

        fun onAddShareClick(savePro: java.util.ArrayList<AreaBean>, saveDis: java.util.ArrayList<AreaBean>, saveCity: java.util.ArrayList<AreaBean>)

        fun onAllCityClick(savePro: java.util.ArrayList<AreaBean>)

        fun onFailClick(message: String)
    }

    /**
     * Holds province id string, then city id string, then the chosen districts. After show() it is
     * the caller's own map, so changes here also change the caller's map.
     */
    private var checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>> = HashMap()
    /**
     * Filled only by the confirm button.
     */
    var savePro = arrayListOf<AreaBean>()
    var saveCity = arrayListOf<AreaBean>()
    var saveDis = arrayListOf<AreaBean>()

    var noticeAreaAdapter = NoticeAreaAdapter()
    /**
     * Starts at -1, is set to the clicked province id, and is reset to 0.
     */
    var provinceId = -1
    var noticeCityAdapter = NoticeCityAdapter()
    var noticeDisAdapter = NoticeDisAdapter()
    var noticeChooseAreaAdapter = NoticeChooseAreaAdapter()
    /**
     * Maps a province id string to its bean in province-only mode. After showPro it is the
     * caller's map.
     */
    private var checkedProData: HashMap<String, AreaBean> = HashMap()

    /**
     * An empty value selects the district path of the confirm button. A non-empty value selects
     * the province path.
     */
    var noticeListProName = ""
    var cityId = 0

    /**
     * Runs on the first show, so initView already sees the state set by show or showPro.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_notice_area_dialog, null)
        setContentView(view)
        initWindow()
        initView()
    }

    /**
     * Must be called before the first show: the state set here decides the summary visibility that
     * initView computes in onCreate.
     */
    fun show(checkedData: HashMap<String, HashMap<String, ArrayList<AreaBean>>>, provinceName: String) {
        this.checkedData=checkedData
        noticeListProName = provinceName
        // Gives the district adapter the same map instance, so its changes and getCheckDataList
        // read the same data.
        noticeDisAdapter.checkedData = checkedData
        // With no province name, the saved selections are restored. For each stored province id,
        // that province is checked and its cities are loaded, then each stored city is checked and
        // its districts are loaded. When several entries match, the last match decides which list
        // stays loaded.
        if (TextUtils.isEmpty(noticeListProName)) {
            for ((key, value) in checkedData) {
                for ((index, bean) in province.withIndex()) {
                    if (bean.id.toString() == key) {
                        noticeAreaAdapter.setCheck(index)
                        noticeCityAdapter.setNewInstance(bean.childList)
                        // Entries are walked in reverse map order, so the first entry in map order
                        // is the one left checked and displayed.
                        for ((secKey, secValue) in value.entries.reversed()) {
                            for ((secIndex, secBean) in bean.childList.withIndex()) {
                                if (secBean.id.toString() == secKey) {
                                    noticeCityAdapter.setCheck(secIndex)
                                    noticeDisAdapter.setNewInstance(secBean.childList)
                                }
                            }
                        }
                    }
                    // Recomputed on every inner pass; only the last call matters, and it lists all
                    // stored districts.
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }
            }
        } else {
            // With a province name, only the province whose id equals the code stored in SpUtils
            // is marked.
            for ((index, bean) in province.withIndex()) {
                if (bean.id  == SpUtils.getNoticeListProCode()) {
                    noticeAreaAdapter.setCheck(index)
                }
            }
        }
        // The dialog can then be closed only through its buttons or back.
        setCanceledOnTouchOutside(false)
        show()
    }


    /**
     * Province-only entry point. Every province's isSelect flag is cleared, then only the
     * provinces in the given map are marked again.
     */
    fun showPro(checkedProData: HashMap<String, AreaBean>) {
        noticeAreaAdapter.shortType = shortType
        this.checkedProData = checkedProData
        for (bean in province) {
            bean.isSelect = 0
        }
        noticeAreaAdapter.setNewInstance(province)
        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
        for ((key, value) in this.checkedProData) {
            noticeAreaAdapter.setCheck(value)
        }
        setCanceledOnTouchOutside(false)
        // Comes before the findViewById calls below, because the content view is set in onCreate
        // during the first show.
        super.show()
        // For example, an empty checkedProData hides both the label and the grid.
        val summaryVisibility = if (getCheckDataList().isEmpty()) GONE else VISIBLE
        findViewById<TextView>(R.id.tv_choose_city).visibility = summaryVisibility
        findViewById<RecyclerView>(R.id.recy_check).visibility = summaryVisibility
    }

    /**
     * Anchors the dialog at the bottom at the full display width, with height wrapping its content
     * and no window animation.
     */
    private fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            lp.width = display.width // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 设置高度
            lp.windowAnimations = 0
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
    }


     /**
      * Depends on the content view from onCreate. It sets each list's visibility by mode, attaches
      * the adapters, and wires the three buttons.
      */
     fun initView() {
        if(shortType){
            findViewById<RecyclerView>(R.id.recy_province).visibility=VISIBLE
            findViewById<RecyclerView>(R.id.recy_city).visibility=VISIBLE
            findViewById<RecyclerView>(R.id.recy_dis).visibility=VISIBLE
        }else{
            findViewById<RecyclerView>(R.id.recy_province).visibility=VISIBLE
            findViewById<RecyclerView>(R.id.recy_city).visibility=GONE
            findViewById<RecyclerView>(R.id.recy_dis).visibility=GONE
        }

        // Reads whichever map the current mode uses, so data set before the first show is
        // reflected at once.
        if(getCheckDataList().isEmpty()){
            findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
            findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
        }else{
            findViewById<TextView>(R.id.tv_choose_city).visibility=VISIBLE
            findViewById<RecyclerView>(R.id.recy_check).visibility=VISIBLE
        }

        val scrollViewLayViewManager = LinearLayoutManager(mcontext)
        findViewById<RecyclerView>(R.id.recy_province).layoutManager = scrollViewLayViewManager
        // All adapters report to this dialog's onItemClick.
        noticeAreaAdapter.setOnItemClickListener(this)
        noticeAreaAdapter.setList(province)
        noticeAreaAdapter.shortType = shortType
        findViewById<RecyclerView>(R.id.recy_province).adapter = noticeAreaAdapter

        val noticeScrollViewCityViewManager = LinearLayoutManager(mcontext)
        findViewById<RecyclerView>(R.id.recy_city).layoutManager = noticeScrollViewCityViewManager
        noticeCityAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recy_city).adapter = noticeCityAdapter

        val noticeScrollViewDistViewManager = LinearLayoutManager(mcontext)
        findViewById<RecyclerView>(R.id.recy_dis).layoutManager = noticeScrollViewDistViewManager
        noticeDisAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recy_dis).adapter = noticeDisAdapter

        //选中显示列表
        val gridLayoutManager = GridLayoutManager(mcontext, 3)
        // The chosen-area summary is laid out three per row.
        findViewById<RecyclerView>(R.id.recy_check).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recy_check).adapter = noticeChooseAreaAdapter
        noticeChooseAreaAdapter.setOnItemClickListener(this)

        val bottom = findViewById<TextView>(R.id.claim_dialog_cancel)
        bottom.setOnClickListener {
            dismiss()
        }

        val bottomright = findViewById<TextView>(R.id.ttv_pop_not_organ_sure)
        // Rebuilds savePro and saveCity from checkedData's keys by matching ids against the
        // province adapter's data and each bean's child list. first() throws if a stored id has no
        // matching bean.
        bottomright.setOnClickListener {
            savePro = arrayListOf()
            saveCity = arrayListOf()
            for ((key, value) in checkedData) {
                val collect= noticeAreaAdapter.data.filter{ key == it.id.toString() }
                val bean = collect.first()
                savePro.add(bean)
                for ((cityKey,cityValue) in value) {
                    val cityCollect =bean.childList.filter { cityKey ==it.id.toString()  }
                    val bean = cityCollect.first()
                    saveCity.add(bean)
                }
            }
            // The cast holds because getCheckDataList builds an ArrayList.
            saveDis = getCheckDataList() as ArrayList<AreaBean>
            // In three-level mode, the district path needs at least one district, while the
            // province path after show(…, name) needs at least one stored province key.
            if (shortType) {
                if (TextUtils.isEmpty(noticeListProName)) {
                    if (saveDis.size > 0) {
                        // Without a listener the dialog stays open and no callback runs.
                        if (mOnSureClickListener != null) {
                            mOnSureClickListener?.onAddShareClick(savePro, saveDis, saveCity)
                            dismiss()
                        }
                    } else {
                        mOnSureClickListener?.onFailClick("选择意向城市")
                        return@setOnClickListener
                    }
                } else {
                    if (savePro.size > 0) {
                        if (mOnSureClickListener != null) {
                            mOnSureClickListener?.onAllCityClick(savePro)
                            dismiss()
                        }
                    } else {
                        mOnSureClickListener?.onFailClick("选择意向城市")
                        return@setOnClickListener
                    }
                }
            } else {
                // In province-only mode, the result is the chosen provinces themselves, replacing
                // what was built above.
                savePro = getCheckDataList() as ArrayList<AreaBean>
                if (savePro.size > 0) {
                    if (mOnSureClickListener != null) {
                        mOnSureClickListener?.onAllCityClick(savePro)
                        dismiss()
                    }
                } else {
                    mOnSureClickListener?.onFailClick("选择意向城市")
                }
            }
        }

        // Clears every selection in both modes and empties the city and district lists. It clears
        // the maps in place, so the maps passed to show and showPro are emptied too.
        findViewById<TextView>(R.id.tv_pop_not_organ_retry).setOnClickListener {
            for (bean in province) {
                bean.isSelect = 0
            }
            checkedProData.clear()
            savePro.clear()
            if(shortType){
                noticeAreaAdapter.setCheck(-1)
            }
            noticeAreaAdapter.shortType = shortType
            noticeAreaAdapter.setNewInstance(province)
            // Reset values are 0, unlike the initial -1 of provinceId.
            provinceId = 0
            noticeCityAdapter.setNewInstance(arrayListOf())
            cityId = 0
            noticeDisAdapter.setNewInstance(arrayListOf())
            savePro.clear()
            saveCity.clear()
            saveDis.clear()
            // Cleared before the summary is rebuilt, so the grid below receives an empty list.
            checkedData.clear()
            noticeAreaAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
            findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
            noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
        }


    }

    fun setOnSureClickListener(onSureClickListener: OnSureClickListener) {
        mOnSureClickListener = onSureClickListener
    }

    /**
     * Dispatches by adapter type. After each change, the summary label and grid visibility follow
     * whether getCheckDataList is empty.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is NoticeAreaAdapter -> {
                // Three-level mode: picking a province loads its cities and empties the district
                // list without touching checkedData.
                if(shortType){
                    val bean = adapter.data[position] as AreaBean

                    provinceId=bean.id
                    bean.isSelect = 1
                    noticeAreaAdapter.setCheck(position)
                    // Forgets the stored province code and name, and empties noticeListProName, so
                    // the confirm button takes the district path.
                    SpUtils.putNoticeListProCode(-1)
                    SpUtils.putNoticeListProName("")
                    noticeListProName = ""
                    noticeCityAdapter.setNewInstance(bean.childList)
                    noticeCityAdapter.setCheck(-1)
                    noticeDisAdapter.setNewInstance(arrayListOf())
                    noticeDisAdapter.setCheck(true, bean.id.toString(), position)
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }else{
                    val bean = adapter.data[position] as AreaBean
                    noticeAreaAdapter.setCheck(position)
                    setCheckPro(bean.id.toString(), bean)
                    if(getCheckDataList().isEmpty()){
                        findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
                        noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                    }else{
                        findViewById<TextView>(R.id.tv_choose_city).visibility=VISIBLE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=VISIBLE
                        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                    }
                }
            }

            is NoticeCityAdapter -> {
                // Shows the clicked city's districts; no selection map changes here.
                val bean = adapter.data[position] as AreaBean
                cityId=bean.id
                noticeCityAdapter.setCheck(position)
                noticeDisAdapter.setNewInstance(bean.childList)
            }
            is NoticeDisAdapter -> {
                // The district adapter applies the toggle, and the summary is then rebuilt from
                // checkedData, which it shares after show().
                val bean = adapter.data[position] as AreaBean
                // the second argument keeps its default value
                noticeDisAdapter.setCheck(false, index = position)
                if(getCheckDataList().isEmpty()){
                    findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
                    findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
                    noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                }else{
                    findViewById<TextView>(R.id.tv_choose_city).visibility=VISIBLE
                    findViewById<RecyclerView>(R.id.recy_check).visibility=VISIBLE
                    noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                }
            }
            is NoticeChooseAreaAdapter -> {
                // Clicking a chosen item removes it through the same toggle that selected it.
                val item = noticeChooseAreaAdapter.getItem(position)
                if(shortType){
                    // In three-level mode, the district adapter handles the item.
                    noticeDisAdapter.setCheck(item)
                    if(getCheckDataList().isEmpty()){
                        findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
                        noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                    }else{
                        findViewById<TextView>(R.id.tv_choose_city).visibility=VISIBLE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=VISIBLE
                        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                    }
                }else{
                    // In province-only mode, the item is toggled out of checkedProData and the
                    // province list's check state is updated.
                    setCheckPro(item.id.toString(), item)
                    if(getCheckDataList().isEmpty()){
                        findViewById<TextView>(R.id.tv_choose_city).visibility=GONE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=GONE
                        noticeChooseAreaAdapter.setNewInstance(arrayListOf())
                    }else{
                        findViewById<TextView>(R.id.tv_choose_city).visibility=VISIBLE
                        findViewById<RecyclerView>(R.id.recy_check).visibility=VISIBLE
                        noticeChooseAreaAdapter.setNewInstance(getCheckDataList())
                    }
                    noticeAreaAdapter.setCheck(item)
                }
            }
        }
    }

    private fun setCheck(
        provinceId: String, cityId: String, dist: AreaBean
    ) {
        val map = checkedData[provinceId]
        if (map?.isNotEmpty() == true) {
            val set = map[cityId]
            if (set?.isNotEmpty() == true) {
                if (set.contains(dist)) {
                    set.remove(dist)
                    if (set.isEmpty()) {
                        map.remove(cityId)
                    }
                    if (map.isEmpty()) checkedData.remove(provinceId)
                } else
                    set.add(dist)
            } else {
                ArrayList<AreaBean>().run {
                    add(dist)
                    map[cityId] = this
                }
            }
        } else {
            val secHashMap = HashMap<String, ArrayList<AreaBean>>()
            val secList = arrayListOf<AreaBean>()
            secList.add(dist)
            secHashMap[cityId] = secList
            checkedData[provinceId] = secHashMap
        }
    }

    /**
     * Toggles a province: an entry with the same id is removed; a missing entry, or one with a
     * different id, is replaced by proBean. For example, with "12" mapped to bean 12, passing bean
     * 12 removes it; calling it again adds it back.
     */
    private fun setCheckPro(
        provinceId: String, proBean: AreaBean
    ) {
        val bean = checkedProData[provinceId]
        if (bean != null) {
            if (bean.id == proBean.id) {
                checkedProData.remove(provinceId)
            } else {
               checkedProData[provinceId] = proBean
            }
        } else{
            checkedProData[provinceId] = proBean
        }
    }

    /**
     * Returns a new list each call, flattened from the map for the current mode. Its order follows
     * the hash-map iteration order, not the order of the clicks.
     */
    private fun getCheckDataList(): MutableList<AreaBean> {
        val list = arrayListOf<AreaBean>()
        if (!shortType) {
            for ((key, value) in checkedProData) {
                list.add(value)
            }
        } else {
            // For example, two cities holding 2 and 3 districts give a list of 5.
            for ((key, value) in checkedData) {
                for ((secKey, secValue) in value) {
                    list.addAll(secValue)
                }
            }
        }
        return list
    }

}
