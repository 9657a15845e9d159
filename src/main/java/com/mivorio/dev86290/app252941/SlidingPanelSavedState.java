/*
 * Saves a sliding panel's single int value along with the view's own saved state. Parcelling
 * writes the superclass state first and then the int, and CREATOR rebuilds the object through the
 * parcel constructor.
 */
package com.mivorio.dev86290.app252941;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved Values
 * 
 */
class SlidingPanelSavedState extends View.BaseSavedState {
	/**
	 * Package visible, so the panel sets it before saving and reads it after restore.
	 */
	int savedValue;

	/**
	 * Constructor used when reading from a parcel. Reads the state of the superclass.
	 * 
	 * @param sInput the Parcel to read from
	 */
	SlidingPanelSavedState(final Parcel sInput) {
		super(sInput);
		// Read order must match writeToParcel: superclass state first, then savedValue.
		savedValue = sInput.readInt();
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(savedValue);
	}

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
