package com.cylavia.core.ui.loader;

/**
 * Loading animations; each name is the class name of an AVLoadingIndicatorView indicator.
 */
public enum LoaderStyle {
    BallSpinFadeLoaderIndicator
}
