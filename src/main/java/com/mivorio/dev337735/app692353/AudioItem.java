/*
 * Parcelable item with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR rebuilds an empty instance.
 */
package com.mivorio.dev337735.app692353;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel (Parcel source)
		{
			return new AudioItem (source);
		}

		@Override
		public AudioItem[] newArray (int size)
		{
			return new AudioItem[size];
		}
	};

	private AudioItem (Parcel in)
	{
	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags)
	{
	}
}
