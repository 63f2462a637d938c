/*
 * A page title bar, built by inflating one layout and adding it as this frame's single child. At
 * construction, XML attributes decide which of the back, share, star, collect and confirm buttons
 * show, plus their icons, the title, the confirm text and colour, and the height of a status-bar
 * spacer. The public setters later change visibility, text, icons, checked images and click
 * listeners on the child views found during inflation. They all rely on initView having run in the
 * constructor.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.dimen.DimenUtils;

public class CustomPageTitleLayout extends FrameLayout {

    private ImageView mIvShare;
    private ImageView mIvCollect;
    private ImageView mIvStar;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private FrameLayout mFlConfirmContainer;
    private TextView mTvConfirm;
    private TextView mTvConfirmDot;
    private View mView;
    /**
     * This padding goes on all four sides of a top icon whenever setTopIconImage applies a valid
     * icon id, so the drawn image shrinks by twice this value each way.
     */
    private int mPadding = (int) Core.getDimen(R.dimen.x24);

    public CustomPageTitleLayout(Context context) {
        this(context,null);
    }

    public CustomPageTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomPageTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor funnels into this one. When the view is built from code, attrs is
     * null, so each attribute read in initView takes its default.
     */
    public CustomPageTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The layout is inflated without a parent, so its root layout attributes are not resolved
        // against this frame. The view is attached by addView only after every child has been
        // configured.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_page_title, null);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPageTitleLayout);
        // By default only the back button shows; star, share, collect and confirm stay hidden.
        // Each icon id defaults to -1, which setTopIconImage ignores.
        boolean showBack = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_back, true);
        String title = typedArray.getString(R.styleable.CustomPageTitleLayout_title);
        boolean showStar = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_star, false);
        int starIconId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_star_icon, -1);
        boolean showShare = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_share, false);
        int shareIconId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_share_icon, -1);
        boolean showCollect = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_collect, false);
        int collectIconId = typedArray.getResourceId(R.styleable.CustomPageTitleLayout_collect_icon, -1);
        boolean showConfirm = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm, false);
        String text = typedArray.getString(R.styleable.CustomPageTitleLayout_confirm_text);
        int color = typedArray.getColor(R.styleable.CustomPageTitleLayout_confirm_text_color, getResources().getColor(R.color.TextPlus));
        boolean showConfrimDot = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_show_confirm_dot, false);

        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mIvBack = mView.findViewById(R.id.iv_back);
        showOrHideTopBtn(showBack, mIvBack);

        mIvShare = mView.findViewById(R.id.iv_share);
        showOrHideTopBtn(showShare, mIvShare);
        // A custom icon is applied only to a shown button. A missing attribute gives -1 and keeps
        // the layout's own icon.
        if (showShare) {
            setTopIconImage(shareIconId, mIvShare);
        }

        mIvStar = mView.findViewById(R.id.iv_star);
        showOrHideTopBtn(showStar, mIvStar);
        if (showStar) {
            setTopIconImage(starIconId, mIvStar);
        }

        mIvCollect = mView.findViewById(R.id.iv_collect);
        showOrHideTopBtn(showCollect, mIvCollect);
        if (showCollect) {
            setTopIconImage(collectIconId, mIvCollect);
        }

        mFlConfirmContainer = mView.findViewById(R.id.fl_confirm);
        mTvConfirm = mView.findViewById(R.id.tv_confirm);
        mTvConfirmDot = mView.findViewById(R.id.tv_confirm_dot);
        // Visibility is set on the container frame rather than on the text, so hiding confirm also
        // hides the dot inside it.
        showOrHideTopBtn(showConfirm, mFlConfirmContainer);
        // The colour, label and dot settings are applied only when confirm is shown. A hidden
        // confirm keeps the layout's text and dot state.
        if (showConfirm){
            mTvConfirm.setTextColor(color);
            // Null or empty attribute text falls back to the fixed default label.
            if (TextUtils.isEmpty(text)){
                mTvConfirm.setText("确定");
            }else{
               mTvConfirm.setText(text);
            }
            showOrHideTopBtn(showConfrimDot,mTvConfirmDot);
        }

        // The spacer defaults to the status bar height. Its layout params are edited before
        // addView, so the first layout pass already uses the chosen height.
        boolean addStatusBarHeight = typedArray.getBoolean(R.styleable.CustomPageTitleLayout_add_status_bar_height, true);
        if (addStatusBarHeight){
            mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height = DimenUtils.getStatusBarHeight();
        }else{
            mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height = 0;
        }
        addView(mView);

        // Recycling must follow the last attribute read, the status-bar flag above. A read after
        // recycle is not valid on a TypedArray.
        typedArray.recycle();
    }

    /**
     * 设置顶部btn显示的图片
     *
     * @param iconId
     * @param iv
     */
    private void setTopIconImage(int iconId, ImageView iv) {
        // Ids of zero or below, such as the -1 default, change nothing. A valid id also adds
        // mPadding on every side.
        if (iconId > 0) {
            iv.setPadding(mPadding, mPadding, mPadding, mPadding);
            iv.setImageResource(iconId);
        }
    }

    public void setShowBack(boolean show){
        showOrHideTopBtn(show,mIvBack);
    }

    public void setShowCollect(boolean show){
        showOrHideTopBtn(show,mIvCollect);
    }

    public void setShowStar(boolean show){
        showOrHideTopBtn(show,mIvStar);
    }

    public void setShowShare(boolean show){
        showOrHideTopBtn(show,mIvShare);
    }

    /**
     * Only the dot itself is toggled. While the confirm container is GONE, the dot stays off
     * screen whatever this sets.
     */
    public void showShowConfirmDot(boolean show){
        showOrHideTopBtn(show,mTvConfirmDot);
    }

    /**
     * 显示或者隐藏按钮
     *
     * @param show
     * @param iv
     */
    private void showOrHideTopBtn(boolean show, View iv) {
        // GONE rather than INVISIBLE, so hidden buttons take no room in the bar.
        if (show) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置title
     *
     * @param title
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Writes straight into the spacer's existing layout params. The new height is used on the next
     * layout pass.
     */
    public void setStatusBarHeight(int height){
        mView.findViewById(R.id.view_status_bar_space).getLayoutParams().height  = height;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        // The title is trimmed, so leading and trailing spaces are dropped. getConfirmText returns
        // its text untrimmed.
        return mTvTitle.getText().toString().trim();
    }

    /**
     * 设置页面确定按钮文字
     *
     * @param txt
     */
    public void setConfirmText(String txt) {
        mTvConfirm.setText(txt);
    }

    public String getConfirmText() {
        return mTvConfirm.getText().toString();
    }

    /**
     * 设置收藏按钮图标
     *
     */
    public void setCollectIcon(int drawableID) {
        setTopIconImage(drawableID, mIvCollect);
    }

    /**
     * 设置分享按钮图标
     *
     */
    public void setShareIcon(int drawableID) {
        setTopIconImage(drawableID, mIvShare);
    }

    /**
     * 设置五角星是否选中
     * @param b
     */
    public void setStarIsCheck(boolean b){
        // Swaps in fixed checked or unchecked images, replacing any star icon set through
        // attributes. Padding is left as it was.
        if (b){
            mIvStar.setImageResource(R.mipmap.star_checked);
        }else{
            mIvStar.setImageResource(R.mipmap.star_unchecked);
        }
    }

    /**
     * 设置收藏按钮是否选中
     * @param b
     */
    public void setCollectIsCheck(boolean b){
        // Like the star, this replaces a custom collect icon from attributes or setCollectIcon
        // with fixed images.
        if (b){
            mIvCollect.setImageResource(R.mipmap.fav_checked);
        }else{
            mIvCollect.setImageResource(R.mipmap.fav_unchecked);
        }
    }

    /**
     * 设置返回按钮点击事件
     *
     * @param listener
     */
    public void setOnBackClickListener(OnClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            mIvBack.setOnClickListener(listener);
        }
    }

    /**
     *	设置五角星按钮点击事件
     * @param onStarClickListener
     */
    public void setOnStarClickListener(OnClickListener onStarClickListener){
        if (onStarClickListener != null) {
            mIvStar.setOnClickListener(onStarClickListener);
        }
    }

    /**
     * 设置分享按钮点击事件
     *
     * @param listener
     */
    public void setOnShareClickListener(OnClickListener listener) {
        if (listener != null) {
            mIvShare.setOnClickListener(listener);
        }
    }

    /**
     * 设置收藏按钮点击事件
     *
     * @param listener
     */
    public void setOnCollectClickListener(OnClickListener listener) {
        if (listener != null) {
            mIvCollect.setOnClickListener(listener);
        }
    }

    /**
     * 设置确定按钮点击事件
     *
     * @param listener
     */
    public void setOnConfirmClickListener(OnClickListener listener) {
        if (listener != null) {
            // The listener is bound to the confirm text view, not to its container frame.
            mTvConfirm.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(OnClickListener onBackClickListener, OnClickListener onShareClickListener, OnClickListener onCollectClickListener, OnClickListener onConfirmClickListener) {
        if (onBackClickListener != null) {
            mIvBack.setOnClickListener(onBackClickListener);
        }

        if (onShareClickListener != null) {
            mIvShare.setOnClickListener(onShareClickListener);
        }

        if (onCollectClickListener != null) {
            mIvCollect.setOnClickListener(onCollectClickListener);
        }

        if (onConfirmClickListener != null) {
            mTvConfirm.setOnClickListener(onConfirmClickListener);
        }
    }

    /**
     * Adds no methods to OnClickListener. Any implementation can be passed wherever an
     * OnClickListener is expected, such as setOnBackClickListener.
     */
    public interface OnBackClickListener extends OnClickListener {
    }

}
