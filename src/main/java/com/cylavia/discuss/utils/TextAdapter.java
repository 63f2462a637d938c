package com.cylavia.discuss.utils;

/**
 * The discuss pages' name for the do-nothing TextWatcher of com.cylavia.utils.
 */
public abstract class TextAdapter extends com.cylavia.utils.TextAdapter {
}
