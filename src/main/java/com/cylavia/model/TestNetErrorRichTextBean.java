/*
 * Pairs a RichText body with a source string as one serializable value, and treats two beans as
 * equal when both fields match.
 */
package com.cylavia.model;

import com.cylavia.core.richtext.RichText;

import java.io.Serializable;
import java.util.Objects;

public class TestNetErrorRichTextBean implements Serializable {
    public RichText mRichText;
    public String mSrc;

    public TestNetErrorRichTextBean(RichText richText, String src) {
        mRichText = richText;
        mSrc = src;
    }

    /**
     * Equality requires the exact same class, so a subclass instance never equals this one;
     * hashCode hashes the same two fields, so equal beans always hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TestNetErrorRichTextBean that = (TestNetErrorRichTextBean) obj;
        return Objects.equals(mRichText, that.mRichText) && Objects.equals(mSrc, that.mSrc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRichText, mSrc);
    }
}
