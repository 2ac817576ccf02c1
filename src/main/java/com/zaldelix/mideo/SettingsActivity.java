/*
 * A PreferenceActivity that hosts only DataSyncPreferenceFragment, whose screen is inflated from
 * an XML resource; changed values are persisted by the framework.
 */
package com.zaldelix.mideo;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/**
 * Opened with EXTRA_SHOW_FRAGMENT set to DataSyncPreferenceFragment, which writes the translation
 * settings that VideoViewActivity reads from the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * PreferenceActivity asks this before loading a fragment named in the launch intent, and only
	 * the inner class's exact name is accepted.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		return DataSyncPreferenceFragment.class.getName().equals(fragmentName);
	}

	public static class DataSyncPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_data_sync);
		}
	}
}
