/*
 * Pairs a resolved activity with a score that callers can change after construction. Sorting a
 * list of these ranks apps by that score.
 */
package com.mivorio.dev86290.app252941;

import android.content.pm.ResolveInfo;

/**
 * An app with its usage score; the natural order puts the highest score first.
 */
final class ScoredApp implements Comparable<ScoredApp> {
    final ResolveInfo resolveInfo;
    float score;

    ScoredApp(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(ScoredApp other) {
        // The arguments are swapped, other before this, so a score of 5 sorts ahead of a score of
        // 2.
        return Float.compare(other.score, score);
    }
}
