package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper
    implements android.media.AudioManager.OnAudioFocusChangeListener
{
    public AudioFocusHelper(Context context, AudioFocusListener listener)
    {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }
    
    public final boolean abandonFocus()
    {
        // Any result other than AUDIOFOCUS_REQUEST_GRANTED returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    public final boolean requestFocus(int grantType)
    {
        // grantType is passed through as the focus gain type.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, grantType);
    }

    public final void onAudioFocusChange(int focusChange)
    {
        if(listener == null) 
            return;
        // A transient loss that allows ducking is reported as true, a transient or permanent loss
        // as false. Other codes are ignored.
        switch(focusChange)
        {
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 
            listener.onFocusLost(true);
            return;
            
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 
            listener.onFocusLost(false);
            return;
            
        case AudioManager.AUDIOFOCUS_LOSS: 
            listener.onFocusLost(false);
            return;
            
        case AudioManager.AUDIOFOCUS_GAIN:
            listener.onFocusGained();
            return;
            
        default:
            return;
        }
    }

    AudioFocusListener listener;
    AudioManager audioManager;
}
