/*
 * Lets the user pick pen colour, pen width and eraser size for signature drawing, and saves the
 * choice in the cache under KEY_SIGN_DRAW_KEY. Once the window is sized, initView wires two radio
 * groups for colour and width, seven frames for the eraser, and a submit button. initSetting then
 * loads the stored DrawSettingBean and checks the matching controls. Every selection writes an
 * index from 0 to 6 into that bean in memory, and only the submit button writes it back to the
 * cache before dismissing.
 */
package com.cylavia.user.ui.user_offline_course_agreement;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.user.R;
import com.cylavia.user.model.DrawSettingBean;

public class CustomSignDrawSettingDialog extends CustomBaseDialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Eraser choices, checked only by code: initView makes them unclickable, and onClick clears
     * all seven before checking the tapped one.
     */
    private RadioButton mRbClean0, mRbClean1, mRbClean2, mRbClean3, mRbClean4, mRbClean5, mRbClean6;

    /**
     * Settings being edited; assigned in initSetting and shared by every listener, which change it
     * only in memory until submit stores it.
     */
    private DrawSettingBean mDrawSetting;

    public CustomSignDrawSettingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initWindow(WindowManager wm, Window localWindow) {
        localWindow.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Ninety percent of the display height, e.g. 1920 px gives 1728, with the cast dropping
        // any fraction; the width follows the content.
        localLayoutParams.height = (int) (height * 0.9);
        localWindow.setAttributes(localLayoutParams);
        // initView looks up views, so the layout from setDialogView must already be on the window
        // when this runs.
        initView();
    }

    private void initView() {

        View llSettingContainer = findViewById(R.id.ll_setting_container);
        RadioGroup rgColorSetting = (RadioGroup) findViewById(R.id.rg_color_setting);
        RadioButton rbColor0 = (RadioButton) findViewById(R.id.rb_color_0);

        RadioGroup rgWidthSetting = (RadioGroup) findViewById(R.id.rg_width_setting);

        FrameLayout flClean0 = (FrameLayout) findViewById(R.id.fl_clean_0);
        FrameLayout flClean1 = (FrameLayout) findViewById(R.id.fl_clean_1);
        FrameLayout flClean2 = (FrameLayout) findViewById(R.id.fl_clean_2);
        FrameLayout flClean3 = (FrameLayout) findViewById(R.id.fl_clean_3);
        FrameLayout flClean4 = (FrameLayout) findViewById(R.id.fl_clean_4);
        FrameLayout flClean5 = (FrameLayout) findViewById(R.id.fl_clean_5);
        FrameLayout flClean6 = (FrameLayout) findViewById(R.id.fl_clean_6);

        mRbClean0 = (RadioButton) findViewById(R.id.rb_clean_0);
        mRbClean1 = (RadioButton) findViewById(R.id.rb_clean_1);
        mRbClean2 = (RadioButton) findViewById(R.id.rb_clean_2);
        mRbClean3 = (RadioButton) findViewById(R.id.rb_clean_3);
        mRbClean4 = (RadioButton) findViewById(R.id.rb_clean_4);
        mRbClean5 = (RadioButton) findViewById(R.id.rb_clean_5);
        mRbClean6 = (RadioButton) findViewById(R.id.rb_clean_6);

        // Taps on these buttons are not consumed, so the surrounding frames receive the click and
        // onClick updates the checked state.
        mRbClean0.setClickable(false);
        mRbClean1.setClickable(false);
        mRbClean2.setClickable(false);
        mRbClean3.setClickable(false);
        mRbClean4.setClickable(false);
        mRbClean5.setClickable(false);
        mRbClean6.setClickable(false);

        llSettingContainer.setBackgroundResource(R.color.White);

        rbColor0.setBackgroundResource(R.drawable.rb_draw_setting_black);

        /**
         * 笔颜色设置点击事件
         */
        rgColorSetting.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button to colour index 0 to 6; any other id leaves the bean
            // unchanged.
            if (checkedId == R.id.rb_color_0) {
                mDrawSetting.setPenColor(0);
            }
            if (checkedId == R.id.rb_color_1) {
                mDrawSetting.setPenColor(1);
            }
            if (checkedId == R.id.rb_color_2) {
                mDrawSetting.setPenColor(2);
            }
            if (checkedId == R.id.rb_color_3) {
                mDrawSetting.setPenColor(3);
            }
            if (checkedId == R.id.rb_color_4) {
                mDrawSetting.setPenColor(4);
            }
            if (checkedId == R.id.rb_color_5) {
                mDrawSetting.setPenColor(5);
            }
            if (checkedId == R.id.rb_color_6) {
                mDrawSetting.setPenColor(6);
            }
        });

        /**
         * 笔宽度设置点击事件
         */
        rgWidthSetting.setOnCheckedChangeListener((group, checkedId) -> {
            // Same mapping for pen width: rb_width_N stores draw size N.
            if (checkedId == R.id.rb_width_0) {
                mDrawSetting.setDrawSize(0);
            }
            if (checkedId == R.id.rb_width_1) {
                mDrawSetting.setDrawSize(1);
            }
            if (checkedId == R.id.rb_width_2) {
                mDrawSetting.setDrawSize(2);
            }
            if (checkedId == R.id.rb_width_3) {
                mDrawSetting.setDrawSize(3);
            }
            if (checkedId == R.id.rb_width_4) {
                mDrawSetting.setDrawSize(4);
            }
            if (checkedId == R.id.rb_width_5) {
                mDrawSetting.setDrawSize(5);
            }
            if (checkedId == R.id.rb_width_6) {
                mDrawSetting.setDrawSize(6);
            }
        });

        // All seven frames share this dialog's onClick, which tells them apart by view id.
        flClean0.setOnClickListener(this);
        flClean1.setOnClickListener(this);
        flClean2.setOnClickListener(this);
        flClean3.setOnClickListener(this);
        flClean4.setOnClickListener(this);
        flClean5.setOnClickListener(this);
        flClean6.setOnClickListener(this);

        TextView submit = (TextView) findViewById(R.id.submit_setting);
        submit.setOnClickListener(view -> {
            // The only place the edits are persisted; the whole bean is stored under the same key
            // initSetting reads from.
            CacheUtils.get().put("KEY_SIGN_DRAW_KEY", mDrawSetting);
            dismiss();
        });

        submit.setTextColor(Core.getColor(R.color.White));

        // Called after both group listeners are set, so the check calls inside may fire them;
        // since mDrawSetting is assigned first, they write the loaded values back unchanged.
        initSetting(rgColorSetting, rgWidthSetting);
    }

    private void initSetting(RadioGroup rgColorSetting, RadioGroup rgWidthSetting) {
        // Must come before the switches, because the group listeners they can trigger write into
        // this bean.
        mDrawSetting = CacheUtils.get().getAsEntity("KEY_SIGN_DRAW_KEY", DrawSettingBean.class);
        // Indexes 0 to 6 select rb_color_0 to rb_color_6; any other value calls no check, so the
        // group keeps whatever state the layout gave it.
        switch (mDrawSetting.getPenColor()) {
            case 0:
                rgColorSetting.check(R.id.rb_color_0);
                break;
            case 1:
                rgColorSetting.check(R.id.rb_color_1);
                break;
            case 2:
                rgColorSetting.check(R.id.rb_color_2);
                break;
            case 3:
                rgColorSetting.check(R.id.rb_color_3);
                break;
            case 4:
                rgColorSetting.check(R.id.rb_color_4);
                break;
            case 5:
                rgColorSetting.check(R.id.rb_color_5);
                break;
            case 6:
                rgColorSetting.check(R.id.rb_color_6);
                break;
        }
        switch (mDrawSetting.getDrawSize()) {
            case 0:
                rgWidthSetting.check(R.id.rb_width_0);
                break;
            case 1:
                rgWidthSetting.check(R.id.rb_width_1);
                break;
            case 2:
                rgWidthSetting.check(R.id.rb_width_2);
                break;
            case 3:
                rgWidthSetting.check(R.id.rb_width_3);
                break;
            case 4:
                rgWidthSetting.check(R.id.rb_width_4);
                break;
            case 5:
                rgWidthSetting.check(R.id.rb_width_5);
                break;
            case 6:
                rgWidthSetting.check(R.id.rb_width_6);
                break;
        }
        // Eraser buttons are checked directly with no listener involved, so the bean keeps the
        // loaded eraser size as it is.
        switch (mDrawSetting.getEraserSize()) {
            case 0:
                mRbClean0.setChecked(true);
                break;
            case 1:
                mRbClean1.setChecked(true);
                break;
            case 2:
                mRbClean2.setChecked(true);
                break;
            case 3:
                mRbClean3.setChecked(true);
                break;
            case 4:
                mRbClean4.setChecked(true);
                break;
            case 5:
                mRbClean5.setChecked(true);
                break;
            case 6:
                mRbClean6.setChecked(true);
                break;
        }
    }

    /**
     * Clears all seven eraser buttons so onClick can then check exactly one.
     */
    private void initCleanRbs() {
        mRbClean0.setChecked(false);
        mRbClean1.setChecked(false);
        mRbClean2.setChecked(false);
        mRbClean3.setChecked(false);
        mRbClean4.setChecked(false);
        mRbClean5.setChecked(false);
        mRbClean6.setChecked(false);
    }

    @Override
    public View setDialogView() {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_draw_setting, null);
        return view;
    }

    @Override
    public boolean setDialogCancelable() {
        // Reports false to the base class; within this class, the only dismiss call is the submit
        // button's.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps a single eraser choice, e.g. tapping fl_clean_3 while 5 is checked
        // unchecks mRbClean5, checks mRbClean3 and stores eraser size 3.
        initCleanRbs();
        if (v.getId() == R.id.fl_clean_0) {
            mRbClean0.setChecked(true);
            mDrawSetting.setEraserSize(0);
        }
        if (v.getId() == R.id.fl_clean_1) {
            mRbClean1.setChecked(true);
            mDrawSetting.setEraserSize(1);
        }
        if (v.getId() == R.id.fl_clean_2) {
            mRbClean2.setChecked(true);
            mDrawSetting.setEraserSize(2);
        }
        if (v.getId() == R.id.fl_clean_3) {
            mRbClean3.setChecked(true);
            mDrawSetting.setEraserSize(3);
        }
        if (v.getId() == R.id.fl_clean_4) {
            mRbClean4.setChecked(true);
            mDrawSetting.setEraserSize(4);
        }
        if (v.getId() == R.id.fl_clean_5) {
            mRbClean5.setChecked(true);
            mDrawSetting.setEraserSize(5);
        }
        if (v.getId() == R.id.fl_clean_6) {
            mRbClean6.setChecked(true);
            mDrawSetting.setEraserSize(6);
        }
    }

}
