/*
 * Preference fragment whose onCreatePreferences does nothing, so it shows no preferences by
 * itself.
 */
package com.mivorio.dev337735.app692353;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
	@Override
	public void onCreatePreferences (Bundle savedInstanceState, String rootKey)
	{
	}
}
