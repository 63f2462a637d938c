package com.cylavia.discuss.utils.edit;

/**
 * A half-open range [from, to) of an edit box's text taken by one inserted item (a #topic#);
 * ranges sort by where they start.
 */
public class RangBean implements Comparable<RangBean> {

    private int from;

    private int to;

    private int offset;

    public RangBean(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    /**
     * The last shift applied by setOffset.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Moves the whole range by offset characters (negative: to the left).
     */
    public void setOffset(int offset) {
        this.offset = offset;
        from += offset;
        to += offset;
    }

    /**
     * Whether this range lies wholly inside [start, end).
     */
    public boolean isWrapped(int start, int end) {
        return from >= start && to <= end;
    }

    /**
     * Whether the position falls inside the range, its ends excluded.
     */
    public boolean contains(int position) {
        return position > from && position < to;
    }

    @Override
    public int compareTo(RangBean other) {
        return from - other.from;
    }
}
