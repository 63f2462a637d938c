/*
 * Keeps a RichText that failed to load together with its source string. Equality and hashing use
 * both fields, so beans with equal contents match in hash-based collections.
 */
package com.cylavia.core.model;

import com.cylavia.core.richtext.RichText;

import java.io.Serializable;
import java.util.Objects;

/**
 * 加载失败的RichText及其地址
 *
 */
public class NetErrorRichTextBean implements Serializable {
    public RichText mRichText;
    public String mSrc;

    public NetErrorRichTextBean(RichText richText, String src) {
        mRichText = richText;
        mSrc = src;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance; either
     * field may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetErrorRichTextBean that = (NetErrorRichTextBean) o;
        return Objects.equals(mRichText, that.mRichText) && Objects.equals(mSrc, that.mSrc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRichText, mSrc);
    }
}
