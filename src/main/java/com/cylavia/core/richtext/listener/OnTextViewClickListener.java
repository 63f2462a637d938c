/*
 * Callbacks for a clicked link string and for a tapped image's URL list and index.
 */
package com.cylavia.core.richtext.listener;

import java.util.ArrayList;

public interface OnTextViewClickListener {
    void textLinkClicked(String link);
    void imageClicked(ArrayList<String> imageUrlList, int position);
}
