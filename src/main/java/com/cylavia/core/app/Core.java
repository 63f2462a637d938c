/*
 * Keeps the application context in the Configurator and reads it back to get resources, colors and
 * dimensions.
 */
package com.cylavia.core.app;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/**
 * Entry to the app-wide configuration: init() stores the application context, and the getters
 * read it back.
 */
public final class Core {

    public static Configurator init(Context context) {
        // Passes on the application context, never the given one, so an Activity handed in is not
        // kept; returns the Configurator so further settings can be chained.
        return Configurator.getInstance()
                .putConfiguration(ConfigType.APPLICATION_CONTEXT, context.getApplicationContext());
    }

    public static Context getApplicationContext() {
        return Configurator.getInstance().getConfiguration(ConfigType.APPLICATION_CONTEXT);
    }

    public static Resources getResources() {
        return getApplicationContext().getResources();
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(getApplicationContext(), colorId);
    }

    public static float getDimen(int dimenId) {
        // The size in pixels as a float, unrounded.
        return getResources().getDimension(dimenId);
    }
}
