/*
 * A sliding window over a character stream that can tell whether the most recent characters end
 * with a given string.
 */
package com.mivorio.dev86290.app252941;

/**
 * Keeps only the last characters appended, at most its capacity.
 */
final class LimitedBuffer {
    private final StringBuilder text;
    private final int capacity;

    LimitedBuffer(int capacity) {
        this.capacity = capacity;
        text = new StringBuilder(capacity);
    }

    void append(char c) {
        // With capacity 3, appending a, b, c, d leaves bcd. The oldest character is dropped before
        // the new one goes in, so the length never exceeds the capacity.
        if (text.length() == capacity) text.deleteCharAt(0);
        text.append(c);
    }

    boolean endsWith(String suffix) {
        int start = text.length() - suffix.length();
        // A suffix longer than the buffer fails at once. Otherwise the search starts at the only
        // position where a match could end the text.
        return start >= 0 && text.indexOf(suffix, start) == start;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
