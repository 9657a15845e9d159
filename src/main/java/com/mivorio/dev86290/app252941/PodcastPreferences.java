/*
 * Shows the settings screen from the preferences XML and reads the playback mode from the default
 * shared preferences.
 */
package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The podcast's settings: how an episode that is not downloaded is played.
 */
public class PodcastPreferences extends SherlockPreferenceActivity {
    static final String KEY_PLAYBACK_MODE = "playback_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    static PlaybackMode getPlaybackMode(Context context) {
        // An unset value defaults to STREAM. A stored string that is not a PlaybackMode name makes
        // valueOf throw.
        String mode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_PLAYBACK_MODE, PlaybackMode.STREAM.name());
        return PlaybackMode.valueOf(mode);
    }
}
