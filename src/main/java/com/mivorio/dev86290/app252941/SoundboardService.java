/*
 * Plays soundboard sounds as a started and bound service built on AudioService. Commands arrive as
 * intents whose action string picks one of the process requests in onStartCommand, and
 * notifications use the fixed ids 1 and 2. A play request while a sound is already playing rewinds
 * it before delegating. Once the player reports it is prepared, the service marks itself as
 * playing, updates the notification and starts playback.
 */
package com.mivorio.dev86290.app252941;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

    /**
     * Create and return an instance of the binder
     *
     * @param cIntent unused
     * @return the binder
     */
    @Override
    public IBinder onBind(final Intent cIntent) {
        // Each bind gets a new binder wrapping this service, so clients reach the same instance.
        return new ServiceBinder(this);
    }

    @Override
    protected final void onPlaybackCompleted() {
    }

    @Override
    protected final void onPlaybackPaused() {
    }

    @Override
    final int getNotificationId() {
        return 1;
    }

    @Override
    final int getSecondaryNotificationId() {
        return 2;
    }

    @Override
    public final String getPlayAction() {
        return "com.mivorio.dev86290.app252941.soundboard.action.PLAY";
    }

    @Override
    public final String getPauseAction() {
        return "com.mivorio.dev86290.app252941.soundboard.action.PAUSE";
    }

    @Override
    public final String getStopAction() {
        return "com.mivorio.dev86290.app252941.soundboard.action.STOP";
    }

    @Override
    public final String getSkipAction() {
        return "com.mivorio.dev86290.app252941.soundboard.action.SKIP";
    }

    @Override
    public final String getRewindAction() {
        return "com.mivorio.dev86290.app252941.soundboard.action.REWIND";
    }

    /**
     * Actions are compared in order against the getters below; an unmatched action is ignored.
     */
    @Override
    public int onStartCommand(final Intent cIntent, final int nFlags, final int startId) {
        final String sAction = cIntent.getAction();

        if (sAction.equals(getPlayAction())) {
            processPlayRequest(cIntent);
        } else if (sAction.equals(getPauseAction())) {
            processPauseRequest();
        } else if (sAction.equals(getSkipAction())) {
            processSkipRequest();
        } else if (sAction.equals(getStopAction())) {
            processStopRequest();
        } else if (sAction.equals(getRewindAction())) {
            processRewindRequest();
        } else if (sAction.equals("com.mivorio.dev86290.app252941.soundboard.action.URL")) {
            processUrlRequest(cIntent);
        }

        // START_NOT_STICKY means the system won't recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(final MediaPlayer cMediaPlayer) {
        setState(PlayerState.Playing);
        updateNotification(getTrackTitle() + " (playing)");
        startPlayback();
    }

    @Override
    final void processPlayRequest(final Intent cIntent) {
        // restart the current sound from the beginning when it is already playing
        if ((state == PlayerState.Playing) && (null != player)) {
            if (true == player.supports(PlayerCommand.SEEK_TO)) {
                player.seekTo(0);
            }
        }

        super.processPlayRequest(cIntent);
    }

    @Override
    final void tryToGetAudioFocus() {
        // Focus is requested only when not already held and a helper exists; if the request is
        // refused, the state stays as it was.
        if (audioFocus != FocusState.Focused) {
            if (audioFocusHelper != null) {
                if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
                    audioFocus = FocusState.Focused;
                }
            }
        }
    }

    @Override
    protected final void onTrackStarted(final String sUrl) {
    }

    @Override
    protected final void onTrackStarted(final String sUrl, final long lDuration) {
    }

    @Override
    protected final void onPlaybackResumed() {
    }

    @Override
    protected final void onPlaybackStopped() {
    }
}
