/*
 * Builds three rows of seven radio buttons from the cached TestDrawSettingBean, checking in each
 * row the button whose index matches the stored value. On confirm it reads the checked indexes
 * back into the same bean and caches it. Only the confirm button writes, so closing the dialog any
 * other way leaves the cache as it was.
 */
package com.cylavia.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.model.TestDrawSettingBean;
import com.cylavia.practice.R;

/**
 * Settings of the drawing pad: pen colour, pen width and eraser size, each an index 0 to 6 in
 * button order, saved under "KEY_TEST_DRAW_KEY" when confirmed. CustomDrawDialog reads them back
 * when it regains focus.
 */
public class CustomDrawSettingDialog extends CustomBaseDialog {
    private static final String[] COLORS = {"黑", "红", "橙", "黄", "绿", "蓝", "紫"};
    private final Context mContext;
    private final TestDrawSettingBean mSetting;

    public CustomDrawSettingDialog(Context context) {
        super(context);
        mContext = context;
        TestDrawSettingBean setting = CacheUtils.get().getAsEntity("KEY_TEST_DRAW_KEY", TestDrawSettingBean.class);
        // With nothing cached yet, a fresh bean supplies the starting indexes.
        mSetting = setting == null ? new TestDrawSettingBean() : setting;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog takes 90% of the display width, e.g. 972 px on a screen 1080 px wide, and
        // only the height its content needs.
        attributes.width = (int) (wm.getDefaultDisplay().getWidth() * 0.9);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        RadioGroup color = findViewById(R.id.rg_pen_color);
        RadioGroup size = findViewById(R.id.rg_draw_size);
        RadioGroup eraser = findViewById(R.id.rg_eraser_size);
        for (int i = 0; i < 7; i++) {
            addButton(color, COLORS[i], i == mSetting.getPenColor());
            // The labels are display values while the bean keeps indexes. Pen width index i is
            // labelled 5 × (i + 1), from 5 to 35. Eraser index i is labelled 20 + 10 × i, so index
            // 3 reads "50".
            addButton(size, String.valueOf(5 * (i + 1)), i == mSetting.getDrawSize());
            addButton(eraser, String.valueOf(20 + 10 * i), i == mSetting.getEraserSize());
        }
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            mSetting.setPenColor(checkedIndex(color));
            mSetting.setDrawSize(checkedIndex(size));
            mSetting.setEraserSize(checkedIndex(eraser));
            CacheUtils.get().put("KEY_TEST_DRAW_KEY", mSetting);
            dismiss();
        });
    }

    private void addButton(RadioGroup group, String text, boolean checked) {
        RadioButton button = new RadioButton(mContext);
        button.setId(View.generateViewId());
        button.setText(text);
        // Width 0 with weight 1 gives each of the seven buttons an equal share of a horizontal
        // group.
        group.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
        // Ids are generated so the group can track which button is checked. The check follows
        // addView because the group only finds its own children by id.
        if (checked) group.check(button.getId());
    }

    private static int checkedIndex(RadioGroup group) {
        // The result is the button's place among the group's children, not its id. With no button
        // checked the id is -1, the lookup finds no view, and the index comes back as -1.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw_setting, null);
    }
}
