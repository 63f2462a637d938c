/*
 * Builds a loading-indicator view for a LoaderStyle and colours it with one fixed hex colour. The
 * Indicator for each style is made by reflection from the enum constant's name and kept in a weak
 * map keyed by that name, so later calls for the same style reuse the stored instance while the
 * map still holds it.
 */
package com.cylavia.core.ui.loader;

import android.content.Context;
import android.graphics.Color;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.Indicator;

import java.util.WeakHashMap;

//处理动画
public final class LoaderCreator {
    //按类型名缓存已创建的Indicator
    private static final WeakHashMap<String, Indicator> INDICATOR_MAP = new WeakHashMap<>();

    /**
     * @param context context
     * @param type    动画类型
     * @return return
     */
    public static AVLoadingIndicatorView create(Context context, Enum<LoaderStyle> type) {
        //创建第三方的loading
        final AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
        // If reflection fails nothing is stored, so the next call for that style tries again and
        // setIndicator receives null.
        if (INDICATOR_MAP.get(type.name()) == null) {
            final Indicator indicator = getIndicator(type);
            if (indicator != null) {
                INDICATOR_MAP.put(type.name(), indicator);
            }
        }
        // Reads from the map instead of the local variable, so a freshly made and an already
        // stored Indicator take the same path.
        avLoadingIndicatorView.setIndicator(INDICATOR_MAP.get(type.name()));
        // 动画颜色
        avLoadingIndicatorView.setIndicatorColor(Color.parseColor("#21C994"));
        return avLoadingIndicatorView;
    }

    /**
     * @param type 枚举类型
     * @return 通过反射创建loader
     */
    private static Indicator getIndicator(Enum<LoaderStyle> type) {
        // A name without a dot is resolved in the library's own indicators package, e.g.
        // BallSpinFadeLoaderIndicator becomes the AVLoadingIndicatorView package plus
        // ".indicators.BallSpinFadeLoaderIndicator"; a dotted name is used as a full class name.
        final StringBuilder dBuilder = new StringBuilder();
        final String dName = type.name();
        try {
            if (!dName.contains(".")) {
                final String dDefaultPackageName = AVLoadingIndicatorView.class.getPackage().getName();
                dBuilder.append(dDefaultPackageName)
                        .append(".indicators")
                        .append(".");
            }
            dBuilder.append(dName);
            final Class<?> dIndicatorClazz = Class.forName(dBuilder.toString());
            // newInstance needs a public no-argument constructor; any failure (class not found,
            // failed cast, constructor error) is printed and null is returned.
            return (Indicator) dIndicatorClazz.newInstance();
        } catch (Exception dExp) {
            dExp.printStackTrace();
        }
        return null;
    }
}
