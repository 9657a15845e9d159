/*
 * Callback for audio focus changes; onFocusLost gets true when ducking is allowed.
 */
package com.mivorio.dev86290.app252941;

public interface AudioFocusListener
{
    void onFocusGained();
    
    void onFocusLost(boolean flag);
}
