package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Stand-in for the lzy ImagePicker fork's ImagePreviewDelActivity: written from this app's calls.
 * Pages through the given images (one ImageView per page, drawn by the picker's ImageLoader; the
 * "Quan" starters draw them watermarked). With the delete button shown, a tap removes the current
 * image; leaving returns the images that remain (result code 65531, extra "extra_image_items") to
 * request 65533. The starters' last flag is true at every caller and changes nothing here.
 */
public class ImagePreviewDelActivity extends Activity {
    private static final int REQUEST_PREVIEW = 65533;
    private static final int RESULT_BACK = 65531;
    private static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    private static final String EXTRA_POSITION = "selected_image_position";
    private static final String EXTRA_SHOW_DELETE = "show_delete";
    private static final String EXTRA_WATERMARK = "watermark";

    private ArrayList<ImageItem> images;
    private boolean watermark;
    private ViewPager pager;
    private TextView titleView;

    public static void startAction(Fragment fragment, ArrayList<ImageItem> images, int position, boolean showDelete, boolean fromItems) {
        fragment.startActivityForResult(newIntent(fragment.requireContext(), images, position, showDelete, false), REQUEST_PREVIEW);
    }

    public static void startActionQuan(Fragment fragment, ArrayList<ImageItem> images, int position, boolean showDelete, boolean fromItems) {
        fragment.startActivityForResult(newIntent(fragment.requireContext(), images, position, showDelete, true), REQUEST_PREVIEW);
    }

    public static void startActionWithoutResult(Context context, ArrayList<ImageItem> images, int position, boolean showDelete) {
        start(context, newIntent(context, images, position, showDelete, false));
    }

    public static void startActionWithoutResultQuan(Context context, ArrayList<ImageItem> images, int position, boolean showDelete, boolean fromItems) {
        start(context, newIntent(context, images, position, showDelete, true));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, ArrayList<ImageItem> images, int position, boolean showDelete, boolean watermark) {
        return new Intent(context, ImagePreviewDelActivity.class)
                .putExtra(EXTRA_IMAGE_ITEMS, new ArrayList<>(images))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_SHOW_DELETE, showDelete)
                .putExtra(EXTRA_WATERMARK, watermark);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        watermark = getIntent().getBooleanExtra(EXTRA_WATERMARK, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new ImagesAdapter());
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTitle();
            }
        });
        root.addView(pager);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x88000000);
        TextView back = barText("返回");
        back.setOnClickListener(v -> onBackPressed());
        titleView = barText("");
        titleView.setGravity(Gravity.CENTER);
        TextView delete = barText("删除");
        delete.setOnClickListener(v -> deleteCurrent());
        delete.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE);
        bar.addView(back);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(delete);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        refreshTitle();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void refreshTitle() {
        titleView.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        images.remove(pager.getCurrentItem());
        if (images.isEmpty()) {
            onBackPressed();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        refreshTitle();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_BACK, new Intent().putExtra(EXTRA_IMAGE_ITEMS, images));
        finish();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImagePreviewDelActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().displayImage(ImagePreviewDelActivity.this,
                        images.get(position).path, image, watermark);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete, so each shows the image now at its position.
            return POSITION_NONE;
        }
    }
}
