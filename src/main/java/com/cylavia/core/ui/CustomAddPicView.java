/*
 * Thumbnail grid in a RelativeLayout for picking or showing up to 9 images, 3 per row. Every
 * mutator changes mSelImages and then calls refreshImage, which waits for a measured width and
 * rebuilds every child tile from scratch. In edit mode each image gets a delete button, and an add
 * tile marked by the ADD_PIC_ICON_PATH path follows the images while room remains. Show mode
 * (only_show) has neither, and uses one large tile for a single image or two columns for 2 or 4
 * images. Taps and deletions go to optional listeners along with a copy of the list.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzy.imagepicker.bean.ImageItem;
import com.cylavia.core.R;
import com.cylavia.core.ui.picker.GlideImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomAddPicView extends RelativeLayout {
    // 添加按钮占位图片的路径标记
    private static final String ADD_PIC_ICON_PATH = "ADD_PIC_ICON_PATH";

    private int mDividerWidth;
    private int mItemSize;
    private int mTotalWidth;
    /**
     * Each adder caps the list at this size, so getTotalCount stays between 0 and 9.
     */
    private int mMaxCount = 9;
    private int mMaxLineCount = 3;
    private boolean mOnlyShow = false;
    private ArrayList<ImageItem> mSelImages = new ArrayList<>();
    private OnImageClickListener mOnImageClickListener;
    private OnImageDelClickListener mOnImageDelClickListener;

    private GlideImageLoader mImageLoader;

    /**
     * Passed to the image loader for every tile. setSelImageUrlsQuan sets it true and
     * setSelImageUrls sets it false; other setters keep the current value.
     */
    private boolean isShow = false;

    public CustomAddPicView(Context context) {
        this(context, null);
    }

    public CustomAddPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAddPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomAddPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // When the attributes are absent, divider_width falls back to the x12 dimension and
        // only_show to false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomAddPicView);

        mDividerWidth = typedArray.getDimensionPixelSize(R.styleable.CustomAddPicView_divider_width, (int) getResources().getDimension(R.dimen.x12));
        mOnlyShow = typedArray.getBoolean(R.styleable.CustomAddPicView_only_show, false);

        typedArray.recycle();

        mImageLoader = new GlideImageLoader();
        // At construction the view is not yet measured, so this registers a pre-draw listener
        // instead of building tiles now.
        refreshImage();
    }

    public void setDividerWidth(int dividerWidth) {
        this.mDividerWidth = dividerWidth;
        refreshImage();
    }

    public void setOnlyShow(boolean onlyShow) {
        this.mOnlyShow = onlyShow;
        refreshImage();
    }

    public void addImages(List<ImageItem> imageItems) {
        // A full list ignores the call entirely. Otherwise only the first getRemainCount items are
        // taken: with 7 held and 5 passed, the first 2 are added.
        if (getTotalCount() < mMaxCount) {
            int remainCount = getRemainCount();
            if (imageItems.size() > remainCount) {
                mSelImages.addAll(imageItems.subList(0, remainCount));
            } else {
                mSelImages.addAll(imageItems);
            }
            refreshImage();
        }
    }

    /**
     * Builds new items from at most the first mMaxCount URLs, so 12 URLs keep the first 9.
     */
    public void setSelImageUrls(List<String> imageUrls) {
        isShow = false;
        mSelImages.clear();
        List<String> imageUrlList;
        if (imageUrls.size() > mMaxCount) {
            imageUrlList = imageUrls.subList(0, mMaxCount);
        } else {
            imageUrlList = imageUrls;
        }
        for (String url : imageUrlList) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = url;
            mSelImages.add(imageItem);
        }
        refreshImage();
    }
    public void setSelImageUrlsQuan(List<String> imageUrls) {
        isShow = true;
        mSelImages.clear();
        List<String> imageUrlList;
        if (imageUrls.size() > mMaxCount) {
            imageUrlList = imageUrls.subList(0, mMaxCount);
        } else {
            imageUrlList = imageUrls;
        }
        for (String url : imageUrlList) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = url;
            mSelImages.add(imageItem);
        }
        refreshImage();
    }

    public void clear(){
        mSelImages.clear();
        refreshImage();
    }

    /**
     * Items are added to the view's own list, so later changes to the caller's list do not affect
     * the grid; isShow is unchanged.
     */
    public void setSelImages(List<ImageItem> imageItems) {
        mSelImages.clear();
        if (imageItems.size() > mMaxCount) {
            mSelImages.addAll(imageItems.subList(0, mMaxCount));
        } else {
            mSelImages.addAll(imageItems);
        }
        refreshImage();
    }

    public void addImageUrl(String path) {
        if (getTotalCount() < mMaxCount) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = path;
            mSelImages.add(imageItem);
            refreshImage();
        }
    }

    public void addImage(ImageItem imageItem) {
        if (getTotalCount() < mMaxCount) {
            mSelImages.add(imageItem);
            refreshImage();
        }
    }

    /**
     * Returns a new list holding the same ImageItem objects, so adding to or removing from it
     * leaves the grid unchanged.
     */
    public ArrayList<ImageItem> getSelImages() {
        return getCopyImages();
    }

    public int getRemainCount() {
        return mMaxCount - getTotalCount();
    }

    public int getTotalCount() {
        return mSelImages.size();
    }

    /**
     * The tile edge is one third of the width left after two dividers: width 1080 and divider 12
     * give (1080 - 24) / 3 = 352. A single image in show mode spans two columns plus the gap
     * between them: 352 * 2 + 12 = 716.
     */
    private void getItemSize() {
        if (mOnlyShow) {
            if (getTotalCount() <= 1) {
                mItemSize = (int) ((mTotalWidth - 2.0F * mDividerWidth) / mMaxLineCount * 2.0F + mDividerWidth);
            } else if (getTotalCount() == 2 || getTotalCount() == 4) {
                mItemSize = (int) ((mTotalWidth - 2 * mDividerWidth) / mMaxLineCount);
            } else {
                mItemSize = (int) ((mTotalWidth - 2 * mDividerWidth) / mMaxLineCount);
            }
        } else {
            mItemSize = (int) ((mTotalWidth - 2 * mDividerWidth) / mMaxLineCount);
        }
    }

    private void refreshImage() {
        // The listener removes itself and rebuilds only once the measured width is positive, so
        // tile sizes are not computed from a zero width.
        if (mTotalWidth <= 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mTotalWidth = getMeasuredWidth();
                    if (mTotalWidth > 0) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        refreshImageDirectly();
                    }
                    return true;
                }
            });
        } else {
            refreshImageDirectly();
        }
    }

    private void refreshImageDirectly() {
        // All children are removed first so that each new child's index equals its location, which
        // setImageViewLayoutParams relies on through getChildAt.
        removeAllViews();
        getItemSize();
        if (mSelImages.isEmpty()) {
            if (!mOnlyShow) {
                // Location -1 makes getImage return the add tile, and no position rules apply to
                // it.
                createImageView(-1);
            }
        } else {
            for (int i = 0; i < getTotalCount(); i++) {
                createImageView(i);
            }
            // The add tile takes location equal to the count and is left out when the grid is
            // full.
            if (!mOnlyShow && getTotalCount() < mMaxCount) {
                createImageView(getTotalCount());
            }
        }
        invalidate();
    }


    private void createImageView(int location) {
        ImageItem imageItem = getImage(location);

        final boolean isAddButton = TextUtils.equals(ADD_PIC_ICON_PATH, imageItem.path);

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_pic_view, this, false);

        ImageView ivContent = itemView.findViewById(R.id.iv_content);
        FrameLayout flDel = itemView.findViewById(R.id.fl_del);

        ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams layoutParams = new LayoutParams(mItemSize, mItemSize);

        // 设置布局参数
        if (mOnlyShow) {
            // A single image gets no position rules. With 2 or 4 images a two-column layout forms
            // rows of two.
            if (getTotalCount() > 1) {
                if (getTotalCount() == 2 || getTotalCount() == 4) {
                    setImageViewLayoutParams(location, layoutParams, 2);
                } else {
                    setImageViewLayoutParams(location, layoutParams, mMaxLineCount);
                }
            }
        } else {
            setImageViewLayoutParams(location, layoutParams, mMaxLineCount);
        }

        itemView.setLayoutParams(layoutParams);

        itemView.setOnClickListener(v -> {
            if (mOnImageClickListener != null) {
                // The add tile reports isAddButton true, with location -1 when the list is empty
                // and otherwise the image count.
                mOnImageClickListener.onImageClick(location, TextUtils.equals(ADD_PIC_ICON_PATH, imageItem.path), imageItem, getCopyImages());
            }
        });

        // 如果为添加按钮或者是仅用来显示图片状态，不显示删除按钮
        if (isAddButton || mOnlyShow) {
            flDel.setVisibility(GONE);
        } else {
            flDel.setVisibility(VISIBLE);
            flDel.setOnClickListener(v -> {
                // The captured location still matches the item's index, because every change
                // rebuilds all tiles. The refresh runs before the listener, so the list it
                // receives already lacks the removed item.
                ImageItem delItem = mSelImages.remove(location);
                refreshImage();
                if (mOnImageDelClickListener != null) {
                    mOnImageDelClickListener.onImageDel(location, delItem, getCopyImages());
                }
            });
        }

        // The id must exist before later tiles can point to this one in END_OF and BELOW rules.
        itemView.setId(View.generateViewId());
        addView(itemView);

        mImageLoader.displayImage(getContext(), imageItem.path, ivContent, isShow);
    }

    private void setImageViewLayoutParams(int location, LayoutParams layoutParams, int maxLineCount) {
        // Each tile outside the first column sits to the right of its predecessor, after a divider
        // gap.
        if (location > 0 && location % maxLineCount != 0) {
            layoutParams.leftMargin = mDividerWidth;
            layoutParams.addRule(RelativeLayout.END_OF, getChildAt(location - 1).getId());
        }

        if (location >= maxLineCount) {
            // Anchors the tile below the first tile of the previous row. For location 7 with 3
            // columns, (7 / 3 - 1) * 3 = 3, so tile 7 sits below tile 3 and right of tile 6.
            int position = (location / maxLineCount - 1) * maxLineCount;
            layoutParams.addRule(RelativeLayout.BELOW, getChildAt(position).getId());
            layoutParams.topMargin = mDividerWidth;
        }
    }

    private ImageItem getImage(int location) {
        if (location >= 0 && location < getTotalCount()) {
            return mSelImages.get(location);
        }
        // Any location outside the list, such as -1 or the count, yields a new add-tile
        // placeholder.
        ImageItem addItem = new ImageItem();
        addItem.path = ADD_PIC_ICON_PATH;
        return addItem;
    }

    private ArrayList<ImageItem> getCopyImages() {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with nulls of matching size. The copy is shallow.
        ArrayList<ImageItem> images = new ArrayList<>(Arrays.asList(new ImageItem[mSelImages.size()]));
        Collections.copy(images, mSelImages);
        return images;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;
    }

    public void setOnImageDelClickListener(OnImageDelClickListener onImageDelClickListener) {
        this.mOnImageDelClickListener = onImageDelClickListener;
    }

    public interface OnImageClickListener {
        void onImageClick(int location, boolean isAddButton, ImageItem item, ArrayList<ImageItem> imageItems);
    }

    public interface OnCustomAddPicImageClickListener extends OnImageClickListener {
    }

    public interface OnImageDelClickListener {
        void onImageDel(int location, ImageItem item, ArrayList<ImageItem> imageItems);
    }

}
