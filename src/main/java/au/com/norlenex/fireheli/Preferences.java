package au.com.norlenex.fireheli;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Options screen. Its settings, soundPref and vibrationPref, are read by HeliControl.
 */
public class Preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
