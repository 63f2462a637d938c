/*
 * Shows the user's result in a mock exam contest: one request fetches the user's own prize and the
 * full winners list, then initUserDate fills the top card and initPrizeDate groups the winners by
 * prize level into the RecyclerView adapter. When the prize needs a delivery address, the user
 * opens AdressManagerActivity. The chosen address comes back as an AdressMessageEvent on EventBus,
 * which onEvent shows and then sends to the server through updateAddress. mockUpdateAddressId
 * links these steps, so initUserDate must set it before an event arrives. intToChinese and its
 * helpers render the prize level as Chinese numerals.
 */
package com.cylavia.ui.mock.mock_win

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.model.AdressMessageEvent
import com.cylavia.login.model.UserAddressListBean
import com.cylavia.model.MockUserPrizeBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.adapter.MockPrizeAdapter

import cpm.nzh.common.base.BaseActivity

import kotlinx.android.synthetic.main.mock_win.*

import kotlin.math.pow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***
 *  模考大赛领奖页面
 */
class MockWinningActivity : BaseActivity() {

    /**
     * Package ID from the launching intent; getData runs only when it is non-empty.
     */
    var mockPageId: String = ""
    /**
     * ID of the user's prize record, not of an address; updateAddress sends it as "id".
     */
    var mockUpdateAddressId: String = ""
    /**
     * Keys are prize levels as strings, such as "1"; initPrizeDate fills it.
     */
    var checkedPrizeUser: HashMap<String,ArrayList<MockUserPrizeBean.PrizeUserListBean>> = HashMap()//按奖品等级分组的中奖人
    var mPrizeUserList: ArrayList<MockUserPrizeBean.PrizeUserListBean> = ArrayList()
    var adapter: MockPrizeAdapter = MockPrizeAdapter()

    /**
     * @method 获取用户领奖信息
     * @params mockPageId：试卷ID
     * */
    private fun getData(mockPageId: String) {
        // Posts the user ID and package ID, tagged with the delegate, which is the handle OkGo
        // uses to cancel requests by tag.
        OkGo.post<Model<MockUserPrizeBean>>(Address.TeacherAddress.URL_PRIZE)
            .params("userId", SpUtils.readUserId())
            .params("fkMockPackageId", mockPageId)
            .tag(this.getDelegate())
            .execute(object :
                LoaderNetCallBacks<Model<MockUserPrizeBean>>(
                    this@MockWinningActivity,
                    true
                ) {
                override fun onResult(result: Model<MockUserPrizeBean>) {

                    if (result.success) {
                        var userPrize: List<MockUserPrizeBean.UserPrizeBean>? =
                            result.entity?.userPrize
                        var prizeUserList: List<MockUserPrizeBean.PrizeUserListBean>? =
                            result.entity?.prizeUserList
                        // The user's own result is drawn first, then the winners list; both
                        // methods accept null when entity or its lists are absent.
                        initUserDate(userPrize)
                        initPrizeDate(prizeUserList)

                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<MockUserPrizeBean>>?) {
                    ToastUtils.showToast(response?.message())
                }
            })
    }

    /**
     * @method 初始化中奖人下方的中奖人名单
     */
    private fun initPrizeDate(prizeUserList:List<MockUserPrizeBean.PrizeUserListBean>?) {
        mPrizeUserList.clear()

        prizeUserList?.sortedBy { it.prizeLevel }

        var prizeWith4LevelSet = prizeUserList?.map { it.prizeLevel }
        var prizeUserListSepareta : String ?= prizeWith4LevelSet?.joinToString()
        var prizeLevelList : ArrayList<String> = ArrayList()
        // The levels are joined into one string such as "1, 2, 2", split on commas and trimmed, so
        // prizeLevelList holds each level once as a string in first-seen order, e.g. ["1", "2"].
        prizeUserListSepareta?.split(',')?.map { it.trim() }?.forEach { joinString ->
            if(!prizeLevelList.contains(joinString)){
                prizeLevelList.add(joinString)
            }
        };
        prizeLevelList?.forEachIndexed { _, s ->
            var eachChoosedPrize: ArrayList<MockUserPrizeBean.PrizeUserListBean> = ArrayList<MockUserPrizeBean.PrizeUserListBean>()
            prizeUserList?.forEach {
                // Compared through toString because the keys are strings while prizeLevel is an
                // Int.
                if (s == it.prizeLevel.toString()) {
                    eachChoosedPrize.add(it)
                }
            }
            // put replaces any list already stored under the same level.
            checkedPrizeUser.put(s, eachChoosedPrize)
        }

        var prize = ArrayList<MockUserPrizeBean.PrizeListBean>()

        // One PrizeListBean per level, whose prizeName carries the winner names joined with ", "
        // rather than a prize name; two level-1 winners A and B give level 1 with the name "A, B".
        checkedPrizeUser.entries.forEach {

            var prizeBean = MockUserPrizeBean.PrizeListBean()
            var prizeName: String = it.value.joinToString { bean ->
                bean.userName
            }
            // The level is read back as an Int from the group's first winner.
            var prizeLevel: Int = it.value[0].prizeLevel
            prizeBean.prizeName = prizeName
            prizeBean.prizeLevel = prizeLevel
            prize.add(prizeBean)
        }
        Log.e("这是集合0",prize.toString())
        // The adapter is attached here, after its data is set.
        adapter.setNewInstance(prize)
        recy_mock_prize.adapter = adapter
    }


    /**
     * @method 初始化本用户中奖信息
     * @params userPrize：本用户中奖信息
     */
    private fun initUserDate(userPrize: List<MockUserPrizeBean.UserPrizeBean>?) {

        //判断是否有中奖数据
        if (userPrize != null && userPrize.size > 0) {
            // A non-empty userPrize means the user won, and only its first entry drives the card.
            img_mock_prize.setImageResource(R.mipmap.mock_prized)
            tv_mock_is_checked.setTextColor(resources.getColor(R.color.TextLite2))
            tv_mock_prize.setTextColor(resources.getColor(R.color.TextLite2))
            tv_mock_is_checked.text = "恭喜，你中奖啦！"
            // Level 3 with prize name X renders as "三等奖 X".
            var prizeLevel = intToChinese(userPrize[0].prizeLevel)
            tv_mock_prize.text = prizeLevel + "等奖 " + userPrize[0].prizeName

            // The remark row appears only when receivePrizeDesc has text.
            if (TextUtils.isEmpty(userPrize[0].receivePrizeDesc)) {
                tv_mock_remark.visibility = View.GONE
            } else {
                tv_mock_remark.visibility = View.VISIBLE
                tv_mock_remark.text = "领奖说明：" + userPrize[0].receivePrizeDesc + " "
            }

            // 是否填写地址
            if (userPrize[0].ifAddress == "0") {
                //不需要地址
                rl_address.visibility = View.GONE
            } else {
                //需要地址
                rl_address.visibility = View.VISIBLE

                // Kept for updateAddress, which needs this prize record ID when an address is
                // picked later.
                mockUpdateAddressId = userPrize[0].id

                // 地址是否已填写
                if (TextUtils.isEmpty(userPrize[0].addressId)) {
                    //地址未填写
                    tv_mock_choose_address.visibility = View.VISIBLE
                    // With no address yet, the prompt takes the place of the address block.
                    klin_1.visibility = View.GONE

                } else {
                    // 地址已填写，显示本地址
                    getUserAddressData(SpUtils.readUserId(), userPrize[0].addressId)
                    // The street line comes from the prize record at once, while the receiver name
                    // line waits for getUserAddressData to find the matching address.
                    tv_mock_choose_address.visibility = View.GONE
                    klin_1.visibility = View.VISIBLE
                        tv_mock_add_addreaa.text = userPrize[0].address
                }

                //选择地址
                tv_mock_choose_address.setOnClickListener {
                    // The prompt and the filled address block open the same chooser, so an
                    // existing address can also be changed.
                    startActivity(Intent(this, AdressManagerActivity::class.java))
                }
                klin_1.setOnClickListener {
                    startActivity(Intent(this, AdressManagerActivity::class.java))
                }
            }
            // 监听地址选择事件
            EventBus.getDefault().register(this)
        } else {
            //未中奖
            img_mock_prize.setImageResource(R.mipmap.mock_img_noprize)
            // A user who did not win gets no address row and no EventBus subscription.
            tv_mock_is_checked.setTextColor(resources.getColor(R.color.TextLite1))
            tv_mock_prize.setTextColor(resources.getColor(R.color.TextLite1))
            tv_mock_is_checked.text = "很遗憾"
            tv_mock_prize.text = "你这次没有中奖"
            tv_mock_remark.visibility = View.GONE
            rl_address.visibility = View.GONE
        }


    }

    override fun initLayout(): Int {
        return R.layout.mock_win
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        iv_back?.setOnClickListener {
            finish()
        }
        // Vertical list for the per-level winner rows; the adapter is attached later in
        // initPrizeDate.
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recy_mock_prize.layoutManager = linearLayoutManager
    }

    /**
     * Without a package ID no request is made and the card keeps its layout state.
     */
    override fun initData() {
        //获取启动Activity传过来的试卷ID
        mockPageId = intent.getStringExtra("mockPageId").toString()
        if (!TextUtils.isEmpty(mockPageId)) {
            getData(mockPageId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode lets the handler touch views directly; any AdressMessageEvent posted while
     * this activity is registered arrives here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdressMessageEvent) {
        // Switches the card from the prompt to the filled address block.
        tv_mock_choose_address.visibility = View.GONE
        klin_1.visibility = View.VISIBLE
        // Shown as "name (mobile)", the same form getUserAddressData writes.
        tv_mock_add_name.text = event?.message?.receiver + " (" + event?.message?.mobile + ")"
        // Province, city and street are joined with no separator, so P, C and S give "PCS". The
        // message's Int id is then sent as the new addressId.
        var address =
            event?.message?.provinceStr + event?.message?.cityStr + event?.message?.address
        tv_mock_add_addreaa.text = address
        // 选中地址，则请求接口刷新地址状态
        updateAddress(addressId = event.message.id)
    }


    /**
     * @method 更新本用户中奖地址
     * @params addressId：选中的地址id
     */
    private fun updateAddress(addressId: Int) {
        // Links the prize record (mockUpdateAddressId) to the chosen address on the server.
        // onEvent has already updated the view, so success needs no UI work and only failures show
        // a toast.
        OkGo.post<Model<MockUserPrizeBean.TeaRecruitMockPrizeUser>>(Address.TeacherAddress.URL_UPDATE_ADDRESS)
            .params("id", mockUpdateAddressId)
            .params("addressId", addressId)
            .tag(this.getDelegate())
            .execute(object :
                LoaderNetCallBacks<Model<MockUserPrizeBean.TeaRecruitMockPrizeUser>>(
                    this@MockWinningActivity,
                    true
                ) {
                override fun onResult(result: Model<MockUserPrizeBean.TeaRecruitMockPrizeUser>) {
                    if (!result.success) {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<MockUserPrizeBean.TeaRecruitMockPrizeUser>>?) {
                    ToastUtils.showToast(response?.message())
                }
            })
    }

    /**
     * @method 获取用户地址列表，显示中奖地址的收件人
     * @params userId：领奖用户id
     */
    fun getUserAddressData(userId: Int, addressId: String) {
        // Fetches the user's whole address list with a fixed App-Version value and the stored
        // sign, with no loader and no tag, unlike the other two requests. It writes the receiver
        // line for the entry whose ID, compared as a string, equals addressId; if none matches,
        // nothing is written.
        OkGo.post<Model<UserAddressListBean>>(Address.TeacherAddress.URL_USER_ADDRESS)
            .params("userId", userId)
            .params("App-Version", "2.0.2")
            .params("sign", SpUtils.readString(SpType.USER_SIGN))
            .execute(object :
                NetCallBacks<Model<UserAddressListBean>>() {
                override fun onResult(result: Model<UserAddressListBean>) {
                    result.entity?.userAddressList?.forEach {
                        // 如果接口地址ID和中奖用户地址ID一致
                        if (it.id.toString() == addressId) {
                            // 赋值地址信息
                            tv_mock_add_name.text = it.receiver + " (" + it.mobile + ")"
                        }
                    }
                }

                override fun onError(response: Response<Model<UserAddressListBean>>?) {
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    /**
     * param number 传入的数字
     * 转为中文数字
     * */
    fun intToChinese(number: Int): String {
        // Builds the numeral from the digit count: the leading digit and its unit come first, then
        // a branch per length appends the rest.
        var str = number.toString()
        var stringBuilder: SpannableStringBuilder = SpannableStringBuilder()
        // For two or more digits the leading digit and unit are written first, e.g. 300 gives "三"
        // + "百"; a zero remainder ends there, so 10 gives "十" and 300 gives "三百".
        if (str.length > 1) {
            stringBuilder.append(
                getChinese(
                    number / 10.0.pow(str.length.minus(1.toDouble())).toInt(),
                    str.length
                )
            ).append(getUnitChinese(str.length))
            if (number % 10.0.pow(str.length.minus(1.toDouble())).toInt() == 0) {
                return stringBuilder.toString()
            }
        }
        // A lone digit is looked up with length 1, so 0 gives "零".
        if (str.length == 1) {
            stringBuilder.append(getChinese(number, 1))
        }
        // The tens digit is already written: 12 gives "十二", 21 gives "二十一".
        if (str.length == 2) {
            stringBuilder.append(getChinese(number % 10, 0))
        }
        if (str.length == 3) {

            // A zero tens digit inserts 零, so 105 gives "一百零五"; otherwise 120 gives "一百二十".
            if (number % 100 < 10) {
                stringBuilder.append("零").append(getChinese(number % 100, 3))
            } else {
                stringBuilder.append(getChinese(number % 100 / 10, 3)).append("十")
                    .append(getChinese(number % 10, 0))
            }
        }
        // 1005 gives "一千零五", 1020 gives "一千零二十", and a remainder of 100 or more is converted
        // recursively, so 1234 gives "一千" + "二百三十四".
        if (str.length == 4) {
            if (number % 1000 < 10) {
                stringBuilder.append("零").append(getChinese(number % 1000, 3))
            } else {
                if (number % 1000 < 100) {
                        stringBuilder.append("零").append(getChinese(number % 1000 / 10, 3)).append("十")
                        .append(getChinese(number % 10, 0))
                } else {
                    stringBuilder.append(intToChinese(number % 1000))
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Maps one digit to its numeral, and length tells where the digit sits. 0 is "零" only as a
     * whole one-digit number and is empty elsewhere. 1 is empty as the leading digit of two
     * digits, so 15 reads "十五". Keys outside 0–9 give an empty string.
     */
    fun getChinese(key: Int, length: Int): String {
        return when (key) {
            0 -> {
                if (length == 1) "零" else ""
            }
            1 -> {
                if (length == 2) "" else "一"
            }
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> {
                ""
            }
        }
    }

    /**
     * Unit for the leading digit of a number with this many digits; any other length, including
     * more than four digits, gets no unit.
     */
    fun getUnitChinese(length: Int) = when (length) {
        2 -> "十"
        3 -> "百"
        4 -> "千"
        else -> ""
    }

    companion object {

            /**
             * Opens the page only with a non-empty package ID, stored under the "mockPageId" key
             * that initData reads; a null context starts nothing.
             */
            fun startAction(context: Context?, mockPageId:String?) {
                if(!TextUtils.isEmpty(mockPageId)){
                    var intent = Intent(context, MockWinningActivity::class.java)
                    intent.putExtra("mockPageId",mockPageId)
                    context?.startActivity(intent)
                }
            }
        }
}
