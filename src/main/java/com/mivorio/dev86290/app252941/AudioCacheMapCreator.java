/*
 * Parcelable creator that rebuilds AudioCacheMap objects from a Parcel and allocates typed arrays
 * of them.
 */
package com.mivorio.dev86290.app252941;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator
        implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel)
    {
        return new AudioCacheMap(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new AudioCacheMap[size];
    }
}
