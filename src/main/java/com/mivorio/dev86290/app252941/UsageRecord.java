/*
 * An immutable pair of the activity that was used and a float weight, both set once at
 * construction.
 */
package com.mivorio.dev86290.app252941;

import android.content.ComponentName;

/**
 * One use of an activity, with the weight it adds to its app's score.
 */
final class UsageRecord {
    final ComponentName activity;
    final float weight;

    UsageRecord(ComponentName activity, float weight) {
        this.activity = activity;
        this.weight = weight;
    }
}
