/*
 * Hosts a full-height drawing board in a dialog that the back key cannot close, with undo and
 * redo, pen and eraser modes, clearing, and links to a settings dialog and an introduction dialog.
 * onCreate inflates the layout, then sizes the window and wires the controls. The palette reports
 * history changes back through its Callback interface, and that callback keeps the undo and redo
 * buttons in step. The cached pen colour, pen size and eraser size are applied whenever the window
 * gains focus.
 */
package com.cylavia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.CustomMaxPaletteView;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.model.TestDrawSettingBean;
import com.cylavia.practice.R;

public class CustomDrawDialog extends Dialog implements CustomMaxPaletteView.Callback {

    private CustomMaxPaletteView mPaletteView;
    private View mViewUndo;
    private View mViewRedo;
    private ImageView mIvPen;
    private TextView mTvPen;
    private ImageView mIvEraser;
    private TextView mTvEraser;

    /**
     * Set by the public constructor after the chained call returns; the layout inflater and both
     * child dialogs use it.
     */
    private Context mContext;

    /**
     * The only public constructor; it fixes the theme and records the context.
     */
    public CustomDrawDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
        this.mContext = context;
    }

    private CustomDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // With this set, the back key does not close the dialog, and the cancel icon is the way
        // out.
        setCancelable(false);
        // Must follow setContentView because initView, called at the end of initWindow, looks up
        // views in the inflated layout.
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is the screen width less two pixels, so 1080 becomes 1078. Height fills
            // the parent, and windowAnimations 0 removes the open and close animation.
            attributes.width = DimenUtils.getScreenWidth() - 2;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.windowAnimations = 0;
            window.setAttributes(attributes);
        }
        initView();
    }

    private void initView() {
        mPaletteView = findViewById(R.id.palette);
        mPaletteView.setCallback(this);
        mViewUndo = findViewById(R.id.fl_undo);
        // Exceptions from the palette's undo and redo are printed and swallowed so they do not
        // propagate out of the click handler.
        mViewUndo.setOnClickListener(view -> {
            try {
                mPaletteView.undo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mViewRedo = findViewById(R.id.fl_redo);
        mViewRedo.setOnClickListener(view -> {
            try {
                mPaletteView.redo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mIvPen = findViewById(R.id.iv_pen);
        mTvPen = findViewById(R.id.tv_pen);
        // The pen and eraser handlers each restyle both controls and switch the palette mode. They
        // use eraser views assigned a few lines later, which works because clicks only arrive
        // after initView completes.
        findViewById(R.id.ll_pen).setOnClickListener(view -> {
            mIvPen.setImageResource(R.mipmap.draw_pen_checked);
            mTvPen.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            mIvEraser.setImageResource(R.mipmap.draw_eraser_uncheck);
            mTvEraser.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White));
            mPaletteView.setMode(CustomMaxPaletteView.Mode.DRAW);
        });
        mIvEraser = findViewById(R.id.iv_eraser);
        mTvEraser = findViewById(R.id.tv_eraser);
        findViewById(R.id.ll_eraser).setOnClickListener(view -> {
            mIvPen.setImageResource(R.mipmap.draw_pen_uncheck);
            mTvPen.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White));
            mIvEraser.setImageResource(R.mipmap.draw_eraser_checked);
            mTvEraser.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            mPaletteView.setMode(CustomMaxPaletteView.Mode.ERASER);
        });
        findViewById(R.id.ll_clean).setOnClickListener(view -> mPaletteView.clear());
        // A new settings or introduction dialog is built on every tap, using the stored context.
        findViewById(R.id.ll_setting).setOnClickListener(view -> new CustomDrawSettingDialog(mContext).show());
        findViewById(R.id.iv_cancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tv_introduce).setOnClickListener(view -> new CustomDrawIntroduceDialog(mContext).show());
        // Both start disabled until the palette reports history through onUndoRedoStatusChanged.
        mViewUndo.setEnabled(false);
        mViewRedo.setEnabled(false);
    }

    private View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not just the first. Cached values changed while another
        // dialog was on top are therefore picked up when focus comes back.
        if (hasFocus) {
            initSetting();
        }
    }

    private void initSetting() {
        // Each of the bean's three fields is an index from 0 to 6 that the switches below turn
        // into a concrete value; any other index leaves the palette's current value untouched.
        TestDrawSettingBean asEntity = CacheUtils.get().getAsEntity("KEY_TEST_DRAW_KEY", TestDrawSettingBean.class);
        int penColor = asEntity.getPenColor();
        // Indexes map to Black, Red, Orange, Yellow, Green, Blue and Violet in that order.
        switch (penColor) {
            case 0:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Black));
                break;
            case 1:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Red));
                break;
            case 2:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Orange));
                break;
            case 3:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Yellow));
                break;
            case 4:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Green));
                break;
            case 5:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Blue));
                break;
            case 6:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Violet));
                break;
            default:
                break;
        }
        int drawSize = asEntity.getDrawSize();
        // Pen size is 5 times (index + 1), so index 3 gives 20 and index 6 gives 35.
        switch (drawSize) {
            case 0:
                mPaletteView.setPenRawSize(5);
                break;
            case 1:
                mPaletteView.setPenRawSize(10);
                break;
            case 2:
                mPaletteView.setPenRawSize(15);
                break;
            case 3:
                mPaletteView.setPenRawSize(20);
                break;
            case 4:
                mPaletteView.setPenRawSize(25);
                break;
            case 5:
                mPaletteView.setPenRawSize(30);
                break;
            case 6:
                mPaletteView.setPenRawSize(35);
                break;
            default:
                break;
        }
        int eraserSize = asEntity.getEraserSize();
        // Eraser size is 20 plus 10 per index step, so index 2 gives 40 and index 6 gives 80.
        switch (eraserSize) {
            case 0:
                mPaletteView.setEraserSize(20);
                break;
            case 1:
                mPaletteView.setEraserSize(30);
                break;
            case 2:
                mPaletteView.setEraserSize(40);
                break;
            case 3:
                mPaletteView.setEraserSize(50);
                break;
            case 4:
                mPaletteView.setEraserSize(60);
                break;
            case 5:
                mPaletteView.setEraserSize(70);
                break;
            case 6:
                mPaletteView.setEraserSize(80);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the palette when its history changes. Each button's visibility follows its enabled
     * state, and INVISIBLE keeps the button's space so the toolbar does not shift.
     */
    @Override
    public void onUndoRedoStatusChanged() {
        mViewRedo.setEnabled(mPaletteView.canRedo());
        mViewUndo.setEnabled(mPaletteView.canUndo());
        if (mViewRedo.isEnabled()) {
            mViewRedo.setVisibility(View.VISIBLE);
        } else {
            mViewRedo.setVisibility(View.INVISIBLE);
        }
        if (mViewUndo.isEnabled()) {
            mViewUndo.setVisibility(View.VISIBLE);
        } else {
            mViewUndo.setVisibility(View.INVISIBLE);
        }
    }

}
