/*
 * Rebuilds SlidingPanelSavedState from a parcel and makes typed arrays of it, serving as that
 * class's CREATOR.
 */
package com.mivorio.dev86290.app252941;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return new SlidingPanelSavedState(parcel);
    }

    public Object[] newArray(int size) {
        return new SlidingPanelSavedState[size];
    }
}
