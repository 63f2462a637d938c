/*
 * Compound view that inflates a fixed header layout into itself and fills four labels: area, two
 * subject names and a two-character intent abbreviation. Initial values come from XML attributes
 * under the CustomTopIntentLayout styleable, and setIntentAndArea can replace all of them later.
 * Clicks are forwarded to the inflated child view.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylavia.core.R;

public class CustomTopIntentLayout extends FrameLayout {
    private TextView mTvArea;// 地区名字
    private TextView mTvSubject;// 主科目名字
    private TextView mTvClass;// 班级类型名字
    private TextView mTvIntent;//意愿名字

    private View mView;

    /**
     * Each shorter constructor delegates down to the four-argument one, so initView runs exactly
     * once whichever constructor is used.
     */
    public CustomTopIntentLayout(Context context) {
        this(context, null);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomTopIntentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(attrs);
    }

    // 初始化
    private void initView(AttributeSet attrs) {
        // Inflated with no parent and attached later by addView, so the root's own XML layout
        // params are not applied.
        this.mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_intent, null);

        // The TypedArray is recycled at the end of initView, after every attribute has been read.
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTopIntentLayout);
        // 初始化地区名字
        String area = array.getString(R.styleable.CustomTopIntentLayout_area);
        this.mTvArea = (TextView) this.mView.findViewById(R.id.tv_intent_area_name);
        this.mTvSubject = (TextView) this.mView.findViewById(R.id.tv_intent_type_sub_name);
        this.mTvClass = (TextView) this.mView.findViewById((R.id.tv_intent_type_class_name));
        this.mTvArea.setText(area);
        // 初始化科目名字
        String subject = array.getString(R.styleable.CustomTopIntentLayout_subject);
        String subject1 = array.getString(R.styleable.CustomTopIntentLayout_subject1);
        this.mTvSubject.setText(subject);
        this.mTvClass.setText(subject1);
        // 初始化意愿
        String intent = array.getString(R.styleable.CustomTopIntentLayout_intent);
        // mTvIntent has to be found before setIntentShortName below, which writes to it.
        this.mTvIntent = (TextView) this.mView.findViewById(R.id.tv_intent_manage_name);

        this.setIntentShortName(intent);
        this.addView(mView);
        array.recycle();
    }

    /**
     * 设置意愿
     * @param area
     * @param intent
     */
    public void setIntentAndArea(String area, String intent, String subject, String subject1) {
        this.mTvArea.setText(area);
        this.mTvSubject.setText(subject);
        this.mTvClass.setText(subject1);
        this.setIntentShortName(intent);

    }

    /**
     * 设置意愿首字母
     * @param intent  意愿
     */
    private void setIntentShortName(String intent) {
        String shortName = "";
        // Only 4-character values are abbreviated, keeping the first and third characters; for
        // example "ABCD" gives "AC". Null or any other length clears the label.
        if (intent != null && intent.length() == 4) {
            shortName = intent.substring(0, 1) + intent.substring(2, 3);
        }
        this.mTvIntent.setText(shortName);
    }

    public void setOnTopIntentLayoutClickListener(OnClickListener l) {
        // The listener goes on the inflated child that fills this layout, not on the layout
        // itself.
        this.mView.setOnClickListener(l);
    }
}
