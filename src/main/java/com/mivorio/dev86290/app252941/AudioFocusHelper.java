package com.mivorio.dev86290.app252941;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper
    implements android.media.AudioManager.OnAudioFocusChangeListener
{
    public AudioFocusHelper(Context context, AudioFocusListener audiofocuslistener)
    {
        audioManager = (AudioManager)context.getSystemService("audio");
        listener = audiofocuslistener;
    }
    
    public final boolean abandonFocus()
    {
        boolean flag;
        // 1 is AUDIOFOCUS_REQUEST_GRANTED; any other result returns false.
        if(1 == audioManager.abandonAudioFocus(this))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public final boolean requestFocus(int grantType)
    {
        boolean flag;
        // 3 is STREAM_MUSIC. grantType is passed through as the focus gain type.
        if(1 == audioManager.requestAudioFocus(this, 3, grantType))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public final void onAudioFocusChange(int i)
    {
        if(listener == null) 
            return;
        // -3 is a transient loss that allows ducking, reported as true. -2 (transient) and -1
        // (permanent) report false. 1 is a gain. Other codes are ignored.
        switch(i)
        {
        case -3: 
            listener.onFocusLost(true);
            return;
            
        case -2: 
            listener.onFocusLost(false);
            return;
            
        case -1: 
            listener.onFocusLost(false);
            return;
            
        case 1:
            listener.onFocusGained();
            return;
            
        default:
            return;
        }
    }

    AudioFocusListener listener;
    AudioManager audioManager;
}
