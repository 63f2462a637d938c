/*
 * Shows one material-based question: the material text is rendered as rich text, with a tab per
 * material when there is more than one, and a bottom drawer pages through its sub-questions. The
 * fragment reads its paper, page and sub-question start index from the arguments set by
 * newInstance, then builds the view in onViewCreated. It keeps the global index of the current
 * sub-question, broadcasts sub-page changes and refreshes the drawer title. It also launches image
 * picking for photo answers, uploads the images through the presenter and stores the URLs as
 * answers. A score picker popup writes a chosen score as the current sub-question's answer.
 */
package com.cylavia.ui.start_test

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.model.PaperMainBean
import com.cylavia.model.TestPageJumpBean
import com.cylavia.practice.R
import com.cylavia.ui.view.CommonPopWindow
import com.cylavia.ui.view.PickerScrollView
import com.cylavia.ui.view.test_bottom_drawer_view.TestBottomDrawerView
import com.cylavia.utils.TestAnswerListUtils
import com.cylavia.utils.TestUtils
import kotlinx.android.synthetic.main.fragment_test_material_question.*
import java.util.Date

class TestMaterialQuestionFragment : Fragment(), CommonPopWindow.ViewClickListener {
    private var mPaperId: Int = 0
    private var mPageIndex: Int = 0
    /**
     * Set from the arguments in initData; the methods that read it assume initData got past its
     * early returns.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    /**
     * Global index of the first sub-question in this material; drawer page indices are offset by
     * it.
     */
    private var mSubQuestionStartIndex: Int = 0
    /**
     * Global index of the sub-question the drawer is currently showing, starting at the start
     * index.
     */
    private var mQuestionIndex: Int = 0
    private lateinit var mPresenter: TestMaterialQuestionPresenter
    /**
     * The image view that the last camera or album request came from, so the picker result can be
     * applied to it.
     */
    private var mCurrentApvImages: CustomAddPicView? = null
    /**
     * Sub-question index captured when an upload starts, so the asynchronous result is stored
     * under that question even if the user has paged on.
     */
    private var mUploadQuestionIndex: Int = 0
    private var mIsParserTest: Boolean = false
    /**
     * Timestamp reset when the view is created and on every sub-page change.
     */
    var mEnterTime = 0L

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"

        /**
         * Leaves KEY_PARSER_TEST unset, so Bundle.getBoolean reads it as false.
         */
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        ): TestMaterialQuestionFragment {
            val fragment = TestMaterialQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            args.putSerializable(KEY_BASIC_QUESTION, question)
            fragment.arguments = args
            return fragment
        }
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            parserTest: Boolean,
        ): TestMaterialQuestionFragment {
            val fragment = TestMaterialQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            args.putSerializable(KEY_BASIC_QUESTION, question)
            args.putBoolean(KEY_PARSER_TEST, parserTest)
            fragment.arguments = args
            return fragment
        }

    }

    lateinit var mTvUserScore: TextView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initData, because initData adds tabs to the tab layout
        // configured there.
        mEnterTime = Date().time
        initView()
        initData()
    }

    private fun initView() {
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mPresenter = TestMaterialQuestionPresenter(this)
        // With no arguments every value falls back to false or 0.
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST) ?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        mQuestionIndex = mSubQuestionStartIndex
        // Without a question bundle setup stops here, leaving the drawer without data or
        // listeners.
        mQuestion = (arguments?.getSerializable(KEY_BASIC_QUESTION)
                as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean?) ?: return
        val materialList = mQuestion.examV2QuestionMaterialList
        if (null == materialList) return
        // A single material needs no tabs; with two or more, tab i carries i as its tag and is
        // labelled with the 1-based number.
        if (materialList.size > 1) {
            tl_data_index.visibility = View.VISIBLE
            for (i in materialList.indices) {
                val newTab: TabLayout.Tab = tl_data_index.newTab()
                newTab.text = "材料${i + 1}"
                newTab.tag = i
                tl_data_index.addTab(newTab)
            }
            tl_data_index.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tag = tab?.tag
                    // The tag is the material index, so choosing the tab labelled 2 renders
                    // materialList[1].
                    if (tag is Int) {
                        TestUtils.convertExamRichText(
                            rt_complex,
                            materialList[tag].questionMateriaContent
                        )
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
        } else {
            tl_data_index.visibility = View.GONE
        }
        // The first material is shown at start whether or not tabs exist.
        TestUtils.convertExamRichText(rt_complex, materialList[0].questionMateriaContent)
        bdv_question.setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
            override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                //若抽屉高度变化，同步改变底部填充的高度
                val layoutParams = view_space.layoutParams
                // diffHeight may be negative, so the spacer shrinks as well as grows along with
                // the drawer.
                layoutParams.height += diffHeight
                view_space.layoutParams = layoutParams
            }
        })
        bdv_question.setTestData(
            mPaperId,
            mPageIndex,
            mSubQuestionStartIndex,
            mQuestion.examV2SmallQuestionMainList,
            this,
            mIsParserTest
        )
        bdv_question.setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
            override fun onPageChange(index: Int, totalSize: Int) {
                // 发送子题切换广播
                TestUtils.onSubPageChangeBroadcast(
                    context,
                    TestPageJumpBean(mQuestionIndex, mSubQuestionStartIndex + index, -1)
                )
                mQuestionIndex = mSubQuestionStartIndex + index
                refreshBottomTitle()
                // Restarts the timestamp for the newly shown sub-question.
                mEnterTime = Date().time
            }
        })
        refreshBottomTitle()
    }

    private fun refreshBottomTitle() {
        // The title is the type label plus module name, with a 1-based position out of the paper's
        // answer count. Index 4 of 20 shows as 5 of 20.
        val detail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        bdv_question.setBottomDrawerTitle(
            getQuestionTypeName(detail.mType) + detail.mModuleName,
            mQuestionIndex + 1, TestAnswerListUtils.getAnswerListSize(mPaperId)
        )
    }

    /**
     * 跳转至对应的子试题页面
     */
    fun jumpQuestionPage(questionIndex: Int) {
        // Maps a global index to this material's page by matching question ids; if no sub-question
        // matches, the drawer stays where it is.
        val detail = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        for ((index, value) in mQuestion.examV2SmallQuestionMainList.withIndex()) {
            if (value.id == detail.mQuestionId) {
                bdv_question.jumpToPage(index)
                break
            }
        }
    }

    /**
     * 获取当前试题索引
     */
    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first branch adds newly picked images and uploads them in append mode. The second
        // replaces the selection with the returned list and uploads in replace mode, but skips
        // both when nothing changed.
        if (requestCode == 65535 && resultCode == 65532 && null != data) {
            val images =
                data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>? ?: return
            mCurrentApvImages?.addImages(images)
            mUploadQuestionIndex = mQuestionIndex
            mPresenter.uploadPics(images, true)
        } else if (requestCode == 65533 && resultCode == 65531 && null != data) {
            val images =
                data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>? ?: return
            if (isImageSame(images))
                return
            mCurrentApvImages?.setSelImages(images)
            mUploadQuestionIndex = mQuestionIndex
            mPresenter.uploadPics(images, false)
        }
    }

    /**
     * 刷选而来的图片集合是否与当前图片集合相同
     */
    private fun isImageSame(targetImages: ArrayList<ImageItem>): Boolean {
        // With no current image view it reports a difference, so the upload still runs.
        val currentImages = mCurrentApvImages?.getSelImages() ?: return false
        if (currentImages.size != targetImages.size) return false
        for ((index, image) in targetImages.withIndex()) {
            // Compares position by position, so the same images in another order count as
            // different.
            if (currentImages[index].path != image.path || currentImages[index].size != image.size)
                return false
        }
        return true
    }

    /**
     * 新增图片上传成功时回调
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        // An empty URL list stores a null answer together with the current images.
        if (imageUrls.isEmpty())
            TestAnswerListUtils.putAnswerWithImageItems(
                mPaperId, mUploadQuestionIndex, null,
                mCurrentApvImages?.getSelImages()
            )

        else {
            // Appending joins the new URLs onto the stored answer string. Stored "a,b" plus new
            // ["c","d"] gives "a,b,c,d", and "a," plus ["c"] gives "a,c" without a doubled comma.
            val s = imageUrls.joinToString(",")
            val imageLists = ArrayList<String>()
            if (append) {
                val list = ArrayList(TestAnswerListUtils.getAnswer(mPaperId, mUploadQuestionIndex))
                if (list.isNotEmpty() && list.first().isNotEmpty()) {
                    imageLists.add(
                        if (list.first().endsWith(","))
                            list.first() + s
                        else
                            list.first() + "," +  s
                    )
                } else
                    imageLists.add(s)
            } else {
                imageLists.add(s)
            }
            // The answer is stored as a one-element list holding the whole comma-separated string,
            // alongside the view's current image items.
            TestAnswerListUtils.putAnswerWithImageItems(
                mPaperId, mUploadQuestionIndex, imageLists,
                mCurrentApvImages?.getSelImages()
            )

        }
    }

    fun onUploadImagesFail(
        images: ArrayList<ImageItem>,
        append: Boolean,
        errorMsg: String
    ) {
        // Retry re-sends the same images with the same append mode.
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(errorMsg)
            .setNegativeButton("取消", null)
            .setPositiveButton("重试") { _, _ ->
                mPresenter.uploadPics(images, append)
            }.show()
    }

    /**
     * 切换至解析页面
     */
    fun changeParserView() {
        // Converts the global index to a drawer page index. With start 5 and current index 7 it
        // uses page 2 and sub-question 2 of this material's list.
        val questionIndex = getQuestionIndex() - mSubQuestionStartIndex
        val itemView = bdv_question.mAdapter?.pages?.get(questionIndex)
            ?: return
        val mExamV2SmallQuestionMainList = mQuestion.examV2SmallQuestionMainList
        val mExamV2SmallQuestionMainListBean = mExamV2SmallQuestionMainList[questionIndex]
        val smallMainQuestionContent = mExamV2SmallQuestionMainListBean.smallMainQuestionContent
        val smallMainType = mExamV2SmallQuestionMainListBean.smallMainType
        bdv_question.changeParserView(
            mPaperId,
            getQuestionIndex(),
            this,
            itemView,
            smallMainType,
            smallMainQuestionContent,
            mExamV2SmallQuestionMainListBean
        )
    }

    /**
     * 拍照
     */
    fun onBottomDrawerTakePhotoClick(apvImages: CustomAddPicView) {
        // The picker is a shared singleton, so multi-select and the limit of remaining slots must
        // be set before each launch.
        ImagePicker.getInstance().isMultiMode = true //多选
        ImagePicker.getInstance().selectLimit = apvImages.getRemainCount() //还能选几张
        ImageGridActivity.startTakePhotoAction(this)
        // Recorded so onActivityResult knows which image view to update.
        mCurrentApvImages = apvImages
    }

    /**
     * 相册
     */
    fun onBottomDrawerViewAlbumClick(apvImages: CustomAddPicView) {
        ImagePicker.getInstance().isMultiMode = true //多选
        ImagePicker.getInstance().selectLimit = apvImages.getRemainCount() //还能选几张
        ImageGridActivity.startViewAlbumAction(this)
        mCurrentApvImages = apvImages
    }

    /**
     * 删除照片
     */
    fun onBottomDrawerDelPhotoClick(
        position: Int,
        delImage: ImageItem,
        images: ArrayList<ImageItem>
    ) {
        // After a deletion the remaining list is uploaded in replace mode, so the stored answer
        // holds only the images that are left.
        mCurrentApvImages?.setSelImages(images)
        mUploadQuestionIndex = mQuestionIndex
        mPresenter.uploadPics(images, false)
    }

    /**
     * 选择得分
     */
    fun onBottomDrawerChooseScoreClick(view: View, tvUserScore: TextView, smallMainScore: String) {
        // The confirm handler reads mTvUserScore only when it is clicked, after the assignment
        // below has run.
        setAddressSelectorPopup(view, tvUserScore, smallMainScore)
        mTvUserScore = tvUserScore
        mSmallScore = smallMainScore
    }

    var selectPick: String = "0"
    private val datasBeanList: ArrayList<String> = ArrayList()
    var mSmallScore: String = ""//最大值

    @SuppressLint("ResourceType")
    fun setAddressSelectorPopup(v: View, tvUserScore: TextView, smallMainScore: String) {
        // The list is rebuilt on every open, so choices from an earlier sub-question's maximum do
        // not carry over.
        datasBeanList.clear()
        if (TextUtils.isEmpty(smallMainScore)) {
            datasBeanList.add("0")
        } else {
            // Choices are every whole number up to the truncated maximum, plus the exact maximum
            // if it has a decimal point. For example, "4.5" gives "0","1","2","3","4","4.5" and
            // "5" gives "0" to "5". An empty maximum gives only "0".
            val intValue = smallMainScore.toFloat().toInt()
            // toFloat throws if the maximum is not a number.
            var i = 0
            while (i <= intValue) {
                datasBeanList.add("$i")
                i++
            }
            if (smallMainScore.contains(".")) {
                datasBeanList.add(smallMainScore)
            }
        }
        CommonPopWindow.newBuilder()
            .setView(R.layout.pop_picker_selector_bottom)
            .setAnimationStyle(R.style.SelectPopupWindow)
            .setBackgroundDrawable(BitmapDrawable())
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1000)
            .setViewOnClickListener(this)
            .setBackgroundDarkEnable(true)
            .setBackgroundAlpha(0.7f)
            .setBackgroundDrawable(ColorDrawable(999999))
            .build(context)
            .showAsBottom(v)
    }

    /**
     * Binds the score choices to the picker. It is reached through the builder's click-listener
     * callback for the popup's layout.
     */
    override fun getChildView(mPopupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {
        if (mLayoutResId == R.layout.pop_picker_selector_bottom) {
            val img_guanbi: TextView? = view?.findViewById(R.id.img_guanbi)
            val img_can: TextView? = view?.findViewById(R.id.img_can)
            val pickerScrollView: PickerScrollView? =
                view?.findViewById(R.id.address)
            //设置数据，默认选择第一条
            pickerScrollView?.setData(datasBeanList)
            // The first choice is shown selected, and selectPick starts from it until onSelect fires.
            selectPick = datasBeanList.firstOrNull() ?: "0"
            pickerScrollView?.setSelected(0)
            pickerScrollView?.setOnSelectListener(object :
                PickerScrollView.onSelectListener {
                override fun onSelect(pickers: String?) {
                    selectPick = pickers.toString()
                }
            })
            // Confirm shows the chosen score and stores it as the answer for the sub-question
            // currently displayed; cancel only closes the popup.
            img_guanbi?.setOnClickListener {
                mTvUserScore.text = selectPick
                mPopupWindow?.dismiss()
                TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, selectPick)
            }
            img_can?.setOnClickListener {
                mPopupWindow?.dismiss()
            }
        }
    }

    /**
     * Type codes 0 to 6 get a bracketed label, and any other code gives an empty string, so the
     * title shows only the module name.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            5 -> "（作文题）"
            6 -> "（主观选择题）"
            else -> ""
        }
    }

}
