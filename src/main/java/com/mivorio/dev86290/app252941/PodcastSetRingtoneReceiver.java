/*
 * Matches each SetRingtoneService broadcast against its two known action names; any other action
 * falls through unhandled.
 */
package com.mivorio.dev86290.app252941;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for SetRingtoneService's success and error broadcasts; neither triggers any action
 * here.
 */
public class PodcastSetRingtoneReceiver extends BroadcastReceiver
{
	final Podcast4559 podcast;

	public PodcastSetRingtoneReceiver(Podcast4559 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app252941.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		} else if ("com.mivorio.dev86290.app252941.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
