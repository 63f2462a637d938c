/*
 * Bottom-sheet dialog that lets the user pick one class from an offline course's class list and
 * shows that class's price, type, duration, course, books, promotion banner and join button.
 * initView builds one selectable tag per class. Tapping a different tag replaces
 * mSelectedSubCourse, restyles every tag (which refills the detail area), notifies the listener
 * and asks the presenter for activity info and, when relationType is "2", for purchase status. The
 * public methods initActiveInfo, changeState and the onGetSubOfflineCourseInfo pair take request
 * results and update views or pass them on to the listener. Every handler reads
 * mSelectedSubCourse, so the constructor must receive a non-null starting class.
 */
package com.cylavia.course.ui.offline_course_detail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.cylavia.core.app.Core;
import com.cylavia.core.ui.CustomFlowLayout;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.utils.common.CommonUtils;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.number.NumberUtils;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.course.R;
import com.cylavia.course.model.ActiveBean;
import com.cylavia.course.model.CourseIsBuyBean;
import com.cylavia.course.model.OfflineCourseDetailsBean;
import com.cylavia.course.model.OfflineCourseDetailsContentBean;
import com.cylavia.course.model.OfflineCourseDetailsSubBean;
import com.cylavia.player.model.OnlineCourseListContentBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 线下课详情-课程选择弹窗
 */

public class OfflineCourseDetailChooseDialog extends Dialog {
    /**
     * Root view inflated by setDialogView; all later view lookups go through it, so it only exists
     * after onCreate.
     */
    private View mView;
    private OnOfflineCourseDetailChooseListener mOnOfflineCourseDetailChooseListener;
    private OfflineCourseDetailChoosePresenter mPresenter;
    private OfflineCourseDetailsBean mCourseDetails;
    /**
     * Currently chosen class. Tag clicks replace it, and all styling, detail filling and presenter
     * requests read from it.
     */
    private OfflineCourseDetailsContentBean mSelectedSubCourse;
    /**
     * One tag per classInfoList entry, in list order, kept so changeSelectState can restyle all of
     * them after the selection changes.
     */
    private ArrayList<SuperTextView> mTvSubCourseList = new ArrayList<>();
    /**
     * Join button, looked up in initSubCourseView; changeState writes its text, so that lookup has
     * to have run first.
     */
    private TextView mTvJoin;
    /**
     * changeState sets this flag, and the join tap passes it to onOfflineCourseIsBuy.
     */
    private boolean isBuy = false;//是否购买过该网课，relationType 为 2 时使用

    /**
     * Private, so callers go through the public constructor, which fixes the shadowed dialog
     * style.
     */
    private OfflineCourseDetailChooseDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * Stores the course and the starting selection and creates the presenter bound to this dialog;
     * no views exist until onCreate.
     */
    public OfflineCourseDetailChooseDialog(Context context, OfflineCourseDetailsBean courseDetails, OfflineCourseDetailsContentBean selectedSubCourse) {
        this(context, R.style.CustomDialogWithShadow);
        this.mCourseDetails = courseDetails;
        this.mSelectedSubCourse = selectedSubCourse;
        this.mPresenter = new OfflineCourseDetailChoosePresenter(this);
    }

    /**
     * Order matters: the view must be inflated and set before initWindow sizes the window and
     * initView looks up children through mView. With setCancelable(false), back press does not
     * close the dialog; the close icon calls dismiss instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        setCancelable(false);
        initWindow();
        initView();
    }

    /**
     * Inflates one item per classInfoList entry into the flow layout, styles it against the
     * current selection and wires its click. After the loop it requests activity info for the
     * starting class and, for relationType "2", shows the loader and requests purchase status.
     */
    private void initView() {
        mView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        CustomFlowLayout container = mView.findViewById(R.id.fl_container);
        for (OfflineCourseDetailsContentBean classInfo : mCourseDetails.classInfoList) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_course_choose, null);
            SuperTextView tvSubCourse = itemView.findViewById(R.id.tv_sub_course);
            TextView tvIntentClass = itemView.findViewById(R.id.tv_intent_class);
            //relationType 为 1 时隐藏意向班标签
            if (classInfo.relationType.equals("1")) {
                tvIntentClass.setVisibility(View.GONE);
            } else {
                tvIntentClass.setVisibility(View.VISIBLE);
            }
            // The tag carries the class bean, so changeSubCourseView can compare its id with the
            // selection when restyling.
            tvSubCourse.setTag(classInfo);
            tvSubCourse.setText(classInfo.names);
            // When this tag matches the selection, styling it calls initSubCourseView, so the
            // detail area is filled during this loop.
            changeSubCourseView(tvSubCourse);
            tvSubCourse.setOnClickListener(v -> {
                //切换不同班型
                if (mSelectedSubCourse.id != classInfo.id) {
                    mSelectedSubCourse = classInfo;
                    changeSelectState();
                    if (mOnOfflineCourseDetailChooseListener != null)
                        mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChoose(mSelectedSubCourse);
                    if (mSelectedSubCourse.relationType.equals("2")) {
                        LoaderDialog.showLoading(getContext());
                        mPresenter.getisBuyInfo(mSelectedSubCourse.id);
                    }
                    mPresenter.getActiveInfo(mSelectedSubCourse.id);
                    // The old banner is hidden after the new request starts; initActiveInfo shows
                    // it again only for a result whose classId matches the selection.
                    mView.findViewById(R.id.ll_activity_info_container).setVisibility(View.GONE);
                }
            });
            mTvSubCourseList.add(tvSubCourse);
            container.addView(itemView);
        }
        mPresenter.getActiveInfo(mSelectedSubCourse.id);
        if (mSelectedSubCourse.relationType.equals("2")) {
            LoaderDialog.showLoading(getContext());
            mPresenter.getisBuyInfo(mSelectedSubCourse.id);
        }

    }

    /**
     * 改变选中状态
     */
    private void changeSelectState() {
        // Restyles every tag against mSelectedSubCourse; the single matching tag also triggers
        // initSubCourseView.
        for (SuperTextView textView : mTvSubCourseList) {
            changeSubCourseView(textView);
        }
    }

    /**
     * 改变布局选中状态
     */
    private void changeSubCourseView(SuperTextView textView) {
        // With no selection, no tag is styled at all.
        if (mSelectedSubCourse == null) return;
        OfflineCourseDetailsContentBean classInfo = (OfflineCourseDetailsContentBean) textView.getTag();
        // Classes that already have an order get a grey palette, and the rest get a white and
        // green one. In both, the selected tag gets the main-colour stroke and text and refreshes
        // the detail area.
        if (classInfo.order != null) {
            if (mSelectedSubCourse.id == classInfo.id) {
                textView.setSolid(Core.getColor(R.color.BackgroundGrayLite));
                textView.setStrokeColor(Core.getColor(R.color.ColorMain));
                textView.setStrokeWidth(Core.getDimen(R.dimen.x2));
                textView.setTextColor(Core.getColor(R.color.ColorMain));
                initSubCourseView();
            } else {
                textView.setSolid(Core.getColor(R.color.BackgroundGray));
                textView.setStrokeColor(Core.getColor(R.color.DivideLineGray));
                textView.setStrokeWidth(Core.getDimen(R.dimen.x2));
                textView.setTextColor(Core.getColor(R.color.TextLite));
            }
        } else {
            if (mSelectedSubCourse.id == classInfo.id) {
                textView.setSolid(Core.getColor(R.color.GreenLite));
                textView.setStrokeColor(Core.getColor(R.color.ColorMain));
                textView.setStrokeWidth(Core.getDimen(R.dimen.x2));
                textView.setTextColor(Core.getColor(R.color.ColorMain));
                initSubCourseView();
            } else {
                textView.setSolid(Core.getColor(R.color.White));
                textView.setStrokeColor(Core.getColor(R.color.BackgroundGray));
                textView.setStrokeWidth(Core.getDimen(R.dimen.x2));
                textView.setTextColor(Core.getColor(R.color.TextPlus));
            }
        }
    }

    /**
     * 显示课程信息
     */
    private void initSubCourseView() {
        // Fills the detail area from mSelectedSubCourse. A relationType "2" class shows its price
        // or 免费 (free), the intent-class row and a fixed online-course label with an empty
        // duration. Other classes show the price, the free book and class rows, a written or
        // interview label by type, and the duration.
        if (mSelectedSubCourse.relationType.equals("2")) {
            // The check runs on the formatted text, so any price whose formatted form is "0.00"
            // shows as free instead of as a number.
            if (NumberUtils.INSTANCE.formatPrice(mSelectedSubCourse.price, false).equals("0.00")) {

                ((TextView) mView.findViewById(R.id.tv_price)).setText("免费");
            } else {

                ((TextView) mView.findViewById(R.id.tv_price)).setText(NumberUtils.INSTANCE.formatPrice(mSelectedSubCourse.price, false));
            }
            ((LinearLayout) mView.findViewById(R.id.lin_intent_class)).setVisibility(View.VISIBLE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("网课");
            ((TextView) mView.findViewById(R.id.tv_sub_course_duration)).setText("");

        } else {
            ((TextView) mView.findViewById(R.id.tv_price)).setText(NumberUtils.INSTANCE.formatPrice(mSelectedSubCourse.price, false));
            ((LinearLayout) mView.findViewById(R.id.lin_intent_class)).setVisibility(View.GONE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_book)).setVisibility(View.VISIBLE);
            ((LinearLayout) mView.findViewById(R.id.lin_free_class)).setVisibility(View.VISIBLE);
            // Type 1 gets the written-exam label, and every other type value gets the interview
            // label.
            if (mSelectedSubCourse.type == 1) {
                ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("笔试班");
            } else {
                ((TextView) mView.findViewById(R.id.tv_sub_course)).setText("面试班");
            }
            // A null or empty duration falls back to the see-brochure text.
            if (TextUtils.isEmpty(mSelectedSubCourse.when)) {
                ((TextView) mView.findViewById(R.id.tv_sub_course_duration)).setText("见简章");

            } else {
                ((TextView) mView.findViewById(R.id.tv_sub_course_duration)).setText(mSelectedSubCourse.when);
            }
        }
        ((TextView) mView.findViewById(R.id.tv_sub_course_type)).setText(mSelectedSubCourse.kcTypeName);
        // Only the first course is named. The placeholder 暂无 (none) stays when the list is null or
        // empty, and the click handler checks the list again, so tapping the placeholder does
        // nothing.
        String courseName = "暂无";
        if (mSelectedSubCourse.courseList != null && mSelectedSubCourse.courseList.size() > 0) {
            courseName = mSelectedSubCourse.courseList.get(0).name;
        }
        TextView tvCourse = mView.findViewById(R.id.tv_course);
        tvCourse.setText(courseName);
        // The lambda reads mSelectedSubCourse when tapped, and it is rebound each time this method
        // runs for a new selection.
        tvCourse.setOnClickListener(v -> {
            if (mSelectedSubCourse.courseList != null && mSelectedSubCourse.courseList.size() > 0) {
                if (OfflineCourseDetailChooseDialog.this.mOnOfflineCourseDetailChooseListener != null) {
                    OfflineCourseDetailChooseDialog.this.mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChooseCourses(mSelectedSubCourse);
                }
            }
        });
        String bookName = "暂无";
        // Merges comma-separated material0 and then material1 into one list and drops empty
        // pieces. For example, "A,,B" and "C" give [A, B, C] and the label "A等" (A and others).
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(mSelectedSubCourse.material0)) {
            String[] split = mSelectedSubCourse.material0.split(",");
            if (split.length > 0) {
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mSelectedSubCourse.material1)) {
            String[] split = mSelectedSubCourse.material1.split(",");
            if (split.length > 0) {
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
            }
        }
        if (!list.isEmpty()) {
            bookName = list.get(0) + "等";
        }
        TextView tvBook = mView.findViewById(R.id.tv_book);
        tvBook.setText(bookName);
        // Writes the merged list back onto the selected bean, so listener code that later gets
        // this bean sees bookList filled; the book click captures this same list instance.
        mSelectedSubCourse.bookList = list;
        tvBook.setOnClickListener(v -> {
            if (list.size() > 0) {
                if (OfflineCourseDetailChooseDialog.this.mOnOfflineCourseDetailChooseListener != null) {
                    OfflineCourseDetailChooseDialog.this.mOnOfflineCourseDetailChooseListener.onOfflineCourseDetailChooseBooks(list);
                }
            }
        });

        mTvJoin = mView.findViewById(R.id.tv_join_study);
        // With no order, the class is full once a positive maxBuyCount is reached; otherwise
        // joining is offered. A maxBuyCount of 0 or less means no limit. For example, maxBuyCount
        // 30 with signupNums 28 shows 2 seats left, and 30 with 30 shows full.
        if (mSelectedSubCourse.order == null) {
            if (mSelectedSubCourse.maxBuyCount > 0 && mSelectedSubCourse.signupNums >= mSelectedSubCourse.maxBuyCount) {
                mTvJoin.setText("报名人数已满");
                mTvJoin.setOnClickListener(v -> ToastUtils.showToast("手慢了，下次早点报名支付哦"));
            } else {
                if (mSelectedSubCourse.maxBuyCount > 0) {
                    mTvJoin.setText("立即报名（剩余" + (mSelectedSubCourse.maxBuyCount - mSelectedSubCourse.signupNums) + "名额)");
                } else {
                    mTvJoin.setText("立即报名");
                }
                mTvJoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A relationType "2" class is passed to the listener with the latest isBuy
                        // flag from changeState. Other classes ask the presenter for sub-course
                        // details, using the stored user id, class id, type and bean.
                        if (mSelectedSubCourse.relationType.equals("2")) {
                            if (mOnOfflineCourseDetailChooseListener != null)
                                mOnOfflineCourseDetailChooseListener.onOfflineCourseIsBuy(mSelectedSubCourse, isBuy);
                        } else {
                            mPresenter.getSubOfflineCourseInfo(SpUtils.readUserId(), mSelectedSubCourse.id, mSelectedSubCourse.type, mSelectedSubCourse);
                        }

                    }
                });
                // Requests activity info for the same id again; initActiveInfo only checks the id,
                // so repeated results just redraw the banner.
                mPresenter.getActiveInfo(mSelectedSubCourse.id);
            }
        } else {
            // An existing order replaces joining with a link to that order, and the tap passes the
            // order's studentId to the listener.
            mTvJoin.setText("已经报名该班型，去查看订单");
            mTvJoin.setOnClickListener(v -> {
                if (mOnOfflineCourseDetailChooseListener != null)
                    mOnOfflineCourseDetailChooseListener.onViewSubOfflineCourseOrder(mSelectedSubCourse.order.studentId);
            });
        }
    }

    /**
     * Shows at most one promotion: the first bargain entry when the bargain list is non-empty,
     * otherwise the first group-buy entry. A result whose classId differs from the current
     * selection is ignored.
     */
    public void initActiveInfo(ActiveBean activeBean, int classId) {
        if (mSelectedSubCourse.id != classId) return;
        View ll_activity_info_container = (View) mView.findViewById(R.id.ll_activity_info_container);
        TextView tv_active_name = (TextView) mView.findViewById(R.id.tv_active_name);
        TextView tv_active_go = (TextView) mView.findViewById(R.id.tv_active_go);

        if (activeBean.bargainList != null && activeBean.bargainList.size() > 0) {
            ActiveBean.BargainListBean bargainListBean = activeBean.bargainList.get(0);
            long nowTime = new Date().getTime();
            long endTime = NumberUtils.INSTANCE.getLongTime(bargainListBean.endDate);
            // The banner shows only if the entry ends more than one second from now. For example,
            // an end 5000 ms ahead shows it, while 500 ms ahead or a past end hides it.
            if (endTime - nowTime > 1000) {
                tv_active_name.setText("砍价仅需 " + NumberUtils.INSTANCE.formatPrice(Double.valueOf(bargainListBean.bargainingTarget), false) + " 元");
                tv_active_go.setText("去砍价");
                // The tap opens the mini program with the entry's id and shop type, passing 1 here
                // and 2 in the group-buy branch.
                ll_activity_info_container.setOnClickListener((v -> CommonUtils.jumpToMiniProgramActivity(getContext(), bargainListBean.id, bargainListBean.shopType, 1)));
                ll_activity_info_container.setVisibility(View.VISIBLE);
            } else {
                ll_activity_info_container.setVisibility(View.GONE);
            }

        } else if (activeBean.collageList != null && activeBean.collageList.size() > 0) {
            ActiveBean.CollageListBean collageListBean = activeBean.collageList.get(0);
            long nowTime = new Date().getTime();
            long endTime = NumberUtils.INSTANCE.getLongTime(collageListBean.endDate);
            if (endTime - nowTime > 1000) {
                tv_active_name.setText("拼团仅需 " + NumberUtils.INSTANCE.formatPrice(Double.valueOf(collageListBean.collageTarget), false) + " 元");
                tv_active_go.setText("去拼团");
                ll_activity_info_container.setOnClickListener((v -> CommonUtils.jumpToMiniProgramActivity(getContext(), collageListBean.id, collageListBean.shopType, 2)));
                ll_activity_info_container.setVisibility(View.VISIBLE);
            } else {
                ll_activity_info_container.setVisibility(View.GONE);
            }
        } else {
            ll_activity_info_container.setVisibility(View.GONE);
        }

    }

    /**
     * Passes the sub-course details and the class they belong to straight to the listener; the
     * dialog itself does not change.
     */
    public void onGetSubOfflineCourseInfoSuccess(OfflineCourseDetailsSubBean bean, OfflineCourseDetailsContentBean offlineCourseDetailsContentBean) {
        if (mOnOfflineCourseDetailChooseListener != null)
            mOnOfflineCourseDetailChooseListener.onGetSubOfflineCourseInfoSuccess(bean, offlineCourseDetailsContentBean);
    }

    /**
     * On failure the message is only shown as a toast.
     */
    public void onGetSubOfflineCourseInfoFail(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Stops the loader started with the purchase request, then sets isBuy and the join text.
     * Bought shows 已购买 (bought). Not bought restores the plain join text, without a seat count,
     * unless the class has an order or is full, in which case those texts stay. A null result
     * leaves isBuy and the text unchanged.
     */
    public void changeState(CourseIsBuyBean courseIsBuyBean) {
        LoaderDialog.stopLoading();
        if (courseIsBuyBean != null) {
            if (courseIsBuyBean.courseInfo.isok) {
                mTvJoin.setText("已购买");
                isBuy = true;
            } else {
                if (mSelectedSubCourse.order == null && !(mSelectedSubCourse.maxBuyCount > 0 && mSelectedSubCourse.signupNums >= mSelectedSubCourse.maxBuyCount)) {
                    mTvJoin.setText("立即报名");
                }
                isBuy = false;
            }
        }
    }

    /**
     * Every callback checks the listener for null, so leaving it unset just drops those events.
     */
    public void setOnOfflineCourseDetailChooseListener(OnOfflineCourseDetailChooseListener onOfflineCourseDetailChooseListener) {
        mOnOfflineCourseDetailChooseListener = onOfflineCourseDetailChooseListener;
    }

    /**
     * Inflates with no parent and keeps the root in mView for later lookups.
     */
    private View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.delegate_offline_course_detail_choose, null);
        return mView;
    }

    /**
     * Makes the dialog full screen width and 80% of screen height, anchored at the bottom with no
     * window animation. For example, a 2000 px tall screen gives a 1600 px dialog.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        //设置dialog从底部划出
        window.setGravity(Gravity.BOTTOM);

        //获取Window的LayoutParams
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DimenUtils.getScreenWidth();
        attributes.height = (int) (DimenUtils.getScreenHeight() * 0.8f);
        attributes.windowAnimations = 0;
        //一定要重新设置， 才能生效
        window.setAttributes(attributes);
    }


    /**
     * Callbacks to the host: a selection change, taps on the course and book labels, the join tap
     * for relationType "2" with the purchase flag, opening an existing order, and forwarded
     * sub-course details.
     */
    public interface OnOfflineCourseDetailChooseListener {
        void onOfflineCourseDetailChoose(OfflineCourseDetailsContentBean bean);

        void onOfflineCourseDetailChooseCourses(OfflineCourseDetailsContentBean bean);

        void onOfflineCourseDetailChooseBooks(ArrayList<String> bookList);

        void onOfflineCourseIsBuy(OfflineCourseDetailsContentBean selectedSubCourse, boolean isBuy);

        void onViewSubOfflineCourseOrder(int studentId);

        void onGetSubOfflineCourseInfoSuccess(OfflineCourseDetailsSubBean bean, OfflineCourseDetailsContentBean offlineCourseDetailsContentBean);

    }
}
