/*
 * A tab page of question-and-answer lists with a floating add button that fans out five category
 * buttons, each opening a new-post page for its type. initFragments builds six
 * DiscussQuestionSubFragment pages, at positions 0 to 5. Each add button and each refresh
 * broadcast uses the discuss types 1 to 5, which map onto those positions. doExtraLazyWork must
 * run after the content view exists: it builds both AnimatorSets from the view tree and registers
 * a local refresh receiver, which onDestroyView removes. A refresh broadcast reloads the "all"
 * page and the page of the broadcast's type. All menu motion goes through playAddClickAnimation,
 * which updates mIsAddOpen when an animation ends.
 */
package com.cylavia.discuss.ui.discuss_root

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.AnimatorAdapter

import java.util.ArrayList

import kotlin.math.cos
import kotlin.math.sin

import me.yokeyword.fragmentation.SupportFragment

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 问答
 */
class DiscussQuestionFragment : DiscussWithChildPageFragment() {

    /**
     * Becomes true or false only in the end callback of playAddClickAnimation, so it reflects the
     * last animation that finished, not one still running.
     */
    private var mIsAddOpen: Boolean = false
    /**
     * Radius of the fan in pixels, set in initAnim and baked into both AnimatorSets when they are
     * built.
     */
    private var mAddAnimOffset: Float = 0f
    /**
     * Both sets stay null until doExtraLazyWork runs; until then playAddClickAnimation finds no
     * set and the add button does nothing.
     */
    private var mOpenAnimatorSet: AnimatorSet? = null
    private var mCloseAnimatorSet: AnimatorSet? = null
    /**
     * Stagger step in milliseconds: button n (0 to 4) waits n times this before moving.
     */
    private val mAnimDelayLevel = 50L

    override fun setContentView(): Any = R.layout.item_discuss_question_view_pager

    override fun setIndicatorContainer(): MagicIndicator =
        getContentView().findViewById(R.id.mi_discuss_question_type)

    override fun setViewPager(): ViewPager = getContentView().findViewById(R.id.vp_discuss_question)

    /**
     * Titles must be added in the same order as fragments, and the position of each page must
     * equal its newInstance argument, because addNewDiscuss and the refresh receiver use types 1
     * to 5 as positions.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val allFragment = DiscussQuestionSubFragment.newInstance(0)
        val chatFragment = DiscussQuestionSubFragment.newInstance(1)
        val policyFragment = DiscussQuestionSubFragment.newInstance(2)
        val practiceFragment = DiscussQuestionSubFragment.newInstance(3)
        val courseFragment = DiscussQuestionSubFragment.newInstance(4)
        val prepareFragment = DiscussQuestionSubFragment.newInstance(5)

        fragments.add(allFragment)
        fragments.add(chatFragment)
        fragments.add(policyFragment)
        fragments.add(practiceFragment)
        fragments.add(courseFragment)
        fragments.add(prepareFragment)

        titles.add("全部问答")
        titles.add("纯粹闲聊")
        titles.add("政策问答")
        titles.add("题目求解")
        titles.add("听课问题")
        titles.add("备考相关")
    }

    /**
     * Only wires click listeners; the animations they use are built later, in doExtraLazyWork.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<SuperTextView>(R.id.tv_add).setOnClickListener {
            // Toggles the fan: plays the open set when closed and the close set when open.
            playAddClickAnimation(!mIsAddOpen)
        }
        // The number passed to addNewDiscuss for each button is the same as the page position of
        // that category in initFragments.
        contentView.findViewById<SuperTextView>(R.id.tv_add_free_chat).setOnClickListener {
            addNewDiscuss(1)
        }
        contentView.findViewById<SuperTextView>(R.id.tv_add_policy).setOnClickListener {
            addNewDiscuss(2)
        }
        contentView.findViewById<SuperTextView>(R.id.tv_add_practice).setOnClickListener {
            addNewDiscuss(3)
        }
        contentView.findViewById<SuperTextView>(R.id.tv_add_course).setOnClickListener {
            addNewDiscuss(4)
        }
        contentView.findViewById<SuperTextView>(R.id.tv_add_prepare).setOnClickListener {
            addNewDiscuss(5)
        }
    }

    /**
     * initAnim runs first and computes mAddAnimOffset, which the animation builders read.
     */
    override fun doExtraLazyWork(savedInstanceState: Bundle?) {
        initAnim()
        registerReceiverForRefresh()
    }

    /**
     * Closes the fan first and starts the new-post page only when the close animation ends. The
     * page is started on the grandparent fragment, so when there is no grandparent nothing is
     * started.
     */
    private fun addNewDiscuss(discussType: Int) {
        playAddClickAnimation(false) {
            (parentFragment?.parentFragment as SupportFragment?)?.start(
                DiscussAddDelegate.newInstance(
                    discussType, false
                )
            )
        }
    }

    /**
     * Created in registerReceiverForRefresh and kept so that onDestroyView can unregister the same
     * instance.
     */
    private var mRefreshReceiver: BroadcastReceiver? = null
    private fun registerReceiverForRefresh() {
        mRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The refresh runs on the UI thread after a delay of 300, not at once inside
                // onReceive.
                ThreadUtils.runOnUIThreadDelay({
                    intent?.let {
                        // A broadcast without this extra is treated as type 1.
                        val discussType = it.getIntExtra(
                            "KEY_DISCUSS_TYPE",
                            1
                        )
                        // 全部问答页总是刷新，再刷新对应分类页
                        (getFragments()[0] as DiscussQuestionSubFragment).let {
                            // Pages whose view has not been created yet are skipped instead of
                            // being refreshed.
                            if (it.mIsViewCreated) {
                                it.refresh()
                            }
                        }
                        (when (discussType) {
                            // Types 1 to 5 pick the page at the same position; any other value
                            // falls back to position 1. For example, type 3 refreshes pages 0 and
                            // 3, and type 9 refreshes pages 0 and 1.
                            1 -> getFragments()[1]
                            2 -> getFragments()[2]
                            3 -> getFragments()[3]
                            4 -> getFragments()[4]
                            5 -> getFragments()[5]
                            else -> getFragments()[1]
                        } as DiscussQuestionSubFragment).let {
                            if (it.mIsViewCreated) {
                                it.refresh()
                            }
                        }
                    }
                }, 300)
            }

        }
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app, with action INTENT_FILTER_FOR_REFRESH, reach the receiver.
        IntentFilter(INTENT_FILTER_FOR_REFRESH).let { filter ->
            context?.let{
                // The elvis return leaves the method without setting the flag if the receiver is
                // null. The flag is set only when a context was present, so registration is
                // skipped while the fragment is detached.
                LocalBroadcastManager.getInstance(it).registerReceiver(mRefreshReceiver ?: return, filter)
                mHasRegisterReceiver = true
            }
        }
    }
    /**
     * Guards onDestroyView so that it only unregisters a receiver that was actually registered.
     */
    private var mHasRegisterReceiver = false

    /**
     * Unregisters before super.onDestroyView and clears the flag, so a second call does nothing.
     */
    override fun onDestroyView() {
        if (mHasRegisterReceiver) {
            mRefreshReceiver?.let { receiver ->
                context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
            }
            mHasRegisterReceiver = false
        }
        super.onDestroyView()
    }

    /**
     * The offset must be set before the two builders run, because they read it once and keep the
     * resulting values.
     */
    private fun initAnim() {
        // For example, a 1080-pixel-wide screen and a dimen of 100 px give 540 − 100 = 440 px.
        mAddAnimOffset = DimenUtils.getScreenWidth() / 2f - Core.getDimen(R.dimen.x100)
        mOpenAnimatorSet = createOpenAnim()
        mCloseAnimatorSet = createCloseAnim()
    }

    /**
     * Both sets are reused between clicks. The add button is disabled while a set runs, so a click
     * cannot start an animation over a running one.
     */
    private fun playAddClickAnimation(
        isOpen: Boolean,
        animEndRunnable: Runnable? = null
    ) {
        (if (isOpen) mOpenAnimatorSet else mCloseAnimatorSet)?.also { animatorSet ->
            animatorSet.removeAllListeners()
            // removeAllListeners runs first; otherwise listeners from earlier calls would fire
            // again, running an old new-post action or setting mIsAddOpen to a stale value.
            animatorSet.addListener(object : AnimatorAdapter() {
                override fun onAnimationStart() {
                    // Blocks toggle clicks for the length of the animation. The category buttons
                    // stay clickable.
                    getContentView().findViewById<SuperTextView>(R.id.tv_add).isEnabled = false
                }

                override fun onAnimationEnd() {
                    getContentView().findViewById<SuperTextView>(R.id.tv_add).isEnabled = true
                    // The open state changes only on completion. If the animation never ends,
                    // mIsAddOpen keeps its old value.
                    mIsAddOpen = isOpen
                    // Runs after the close animation, so the new page opens once the fan has
                    // folded.
                    animEndRunnable?.run()
                }
            })
        }?.start()
    }

    /**
     * Lays the five buttons on a quarter circle of radius mAddAnimOffset, to the left of and above
     * their start point, at 0°, 22.5°, 45°, 67.5° and 90° from the horizontal. Each later button
     * starts 50 ms later, and its duration shrinks by the same amount.
     */
    private fun createOpenAnim(): AnimatorSet {
        // Shared by the translations and the add-button rotation, so those overshoot their targets
        // and settle back; the button rotations keep the default interpolator.
        val interpolator = OvershootInterpolator(3F) as TimeInterpolator

        // No duration is set here, so this uses the ObjectAnimator default.
        val rotateAddAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add),
            "Rotation", 0F, 135F
        ).apply {
            this.interpolator = interpolator
        }

        // Angle 0: this button moves straight left by the full radius.
        val transFreeChatAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_free_chat),
            "TranslationX", 0F, -mAddAnimOffset
        ).apply {
            this.interpolator = interpolator
            duration = 300L
        }
        val rotateFreeChatAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_free_chat),
            "Rotation", 90F, 0F
        ).apply {
            duration = 300L
        }

        // Angle π/8. With a 440 px radius, X ends at −440·cos 22.5° ≈ −406.5 and Y ends at
        // −440·sin 22.5° ≈ −168.4. It starts after 50 ms and runs for 250 ms, ending at 300 ms.
        val transPolicyAniX = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_policy),
            "TranslationX", 0F, -mAddAnimOffset * cos(Math.PI / 8).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel
            duration = 300L - mAnimDelayLevel
        }

        val transPolicyAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_policy),
            "TranslationY", 0F, -mAddAnimOffset * sin(Math.PI / 8).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel
            duration = 300L - mAnimDelayLevel
        }
        val rotatePolicyAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_policy),
            "Rotation", 90F, 0F
        ).apply {
            startDelay = mAnimDelayLevel
            duration = 300L - mAnimDelayLevel
        }

        // Angle π/4: both axes end at about −0.707 of the radius (≈ −311 for 440). It starts after
        // 100 ms and runs for 200 ms, also ending at 300 ms.
        val transPracticeAniX = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_practice),
            "TranslationX", 0F, -mAddAnimOffset * cos(Math.PI / 4).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel * 2
            duration = 300L - mAnimDelayLevel * 2
        }

        val transPracticeAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_practice),
            "TranslationY", 0F, -mAddAnimOffset * sin(Math.PI / 4).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel * 2
            duration = 300L - mAnimDelayLevel * 2
        }
        val rotatePracticeAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_practice),
            "Rotation", 90F, 0F
        ).apply {
            startDelay = mAnimDelayLevel * 2
            duration = 300L - mAnimDelayLevel * 2
        }

        // Angle 3π/8: this mirrors the policy button, with X ≈ −168.4 and Y ≈ −406.5 for 440. It
        // starts after 150 ms and runs for 150 ms.
        val transCourseAniX = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "TranslationX", 0F, -mAddAnimOffset * cos(Math.PI / 8 * 3).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel * 3
            duration = 300L - mAnimDelayLevel * 3
        }

        val transCourseAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "TranslationY", 0F, -mAddAnimOffset * sin(Math.PI / 8 * 3).toFloat()
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel * 3
            duration = 300L - mAnimDelayLevel * 3
        }
        val rotateCourseAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "Rotation", 90F, 0F
        ).apply {
            startDelay = mAnimDelayLevel * 3
            duration = 300L - mAnimDelayLevel * 3
        }

        // Angle π/2: this button moves straight up by the full radius. It starts after 200 ms and
        // runs for 100 ms.
        val transPrepareAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_prepare),
            "TranslationY", 0F, -mAddAnimOffset
        ).apply {
            this.interpolator = interpolator
            startDelay = mAnimDelayLevel * 4
            duration = 300L - mAnimDelayLevel * 4
        }
        val rotatePrepareAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_prepare),
            "Rotation", 90F, 0F
        ).apply {
            startDelay = mAnimDelayLevel * 4
            duration = 300L - mAnimDelayLevel * 4
        }

        // All fifteen animators start together; only their start delays create the stagger.
        return AnimatorSet().apply {
            this.playTogether(
                rotateAddAni,

                transFreeChatAni,
                rotateFreeChatAni,

                transPolicyAniX,
                transPolicyAniY,
                rotatePolicyAni,

                transPracticeAniX,
                transPracticeAniY,
                rotatePracticeAni,

                transCourseAniX,
                transCourseAniY,
                rotateCourseAni,

                transPrepareAni,
                rotatePrepareAni
            )
        }
    }

    /**
     * Reverses every open value back to the start position, with each button turning to 90°. None
     * of these animators sets a delay or an interpolator, so all buttons return at once.
     */
    private fun createCloseAnim(): AnimatorSet {
        val rotateAddAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add),
            "Rotation", 135F, 0F
        )

        val transFreeChatAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_free_chat),
            "TranslationX", -mAddAnimOffset, 0F
        )
        val rotateFreeChatAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_free_chat),
            "Rotation", 0F, 90F
        )

        val transPolicyAniX = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_policy),
            "TranslationX", -mAddAnimOffset * cos(Math.PI / 8).toFloat(), 0F
        )
        val transPolicyAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_policy),
            "TranslationY", -mAddAnimOffset * sin(Math.PI / 8).toFloat(), 0F
        )
        val rotatePolicyAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_policy),
            "Rotation", 0F, 90F
        )

        val transPracticeAniX = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_practice),
            "TranslationX", -mAddAnimOffset * cos(Math.PI / 4).toFloat(), 0F
        )
        val transPracticeAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_practice),
            "TranslationY", -mAddAnimOffset * sin(Math.PI / 4).toFloat(), 0F
        )
        val rotatePracticeAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_practice),
            "Rotation", 0F, 90F
        )

        val transCourseAniX = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "TranslationX", -mAddAnimOffset * cos(Math.PI / 8 * 3).toFloat(), 0F
        )
        val transCourseAniY = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "TranslationY", -mAddAnimOffset * sin(Math.PI / 8 * 3).toFloat(), 0F
        )
        val rotateCourseAni = ObjectAnimator.ofFloat(
            this.getContentView().findViewById(R.id.tv_add_course),
            "Rotation", 0F, 90F
        )

        val transPrepareAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_prepare),
            "TranslationY", -mAddAnimOffset, 0F
        )
        val rotatePrepareAni = ObjectAnimator.ofFloat(
            getContentView().findViewById(R.id.tv_add_prepare),
            "Rotation", 0F, 90F
        )

        return AnimatorSet().apply {
            // Setting the duration on the set applies 300 ms to every child animator.
            duration = 300L
            this.playTogether(
                rotateAddAni,

                transFreeChatAni,
                rotateFreeChatAni,

                transPolicyAniX,
                transPolicyAniY,
                rotatePolicyAni,

                transPracticeAniX,
                transPracticeAniY,
                rotatePracticeAni,

                transCourseAniX,
                transCourseAniY,
                rotateCourseAni,

                transPrepareAni,
                rotatePrepareAni
            )
        }
    }

    companion object {
        /**
         * The action a sender must broadcast through LocalBroadcastManager, with an optional int
         * extra KEY_DISCUSS_TYPE, to trigger the list refresh.
         */
        const val INTENT_FILTER_FOR_REFRESH = "INTENT_FILTER_FOR_REFRESH"
    }
}
