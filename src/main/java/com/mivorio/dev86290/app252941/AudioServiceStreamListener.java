/*
 * Handles station info for a stream. After finishStreamInfoRequest, a null or empty station, or
 * one with no current song, falls back to loading stream metadata from metadataSource's URL, or
 * does nothing if there is none. Otherwise a changed song title replaces the current item's title,
 * and another station info request is scheduled with a delay picked by network speed.
 */
package com.mivorio.dev86290.app252941;

final class AudioServiceStreamListener
    implements StreamCallback
{
    final AudioService service;

    AudioServiceStreamListener(AudioService service)
    {
        this.service = service;
    }

    public final void onStationLoaded(Station station)
    {
        service.finishStreamInfoRequest();
        if(station == null || station == Station.empty())
        {
            if(service.metadataSource == null)
                return;
            service.loadStreamMetadata(service.metadataSource.getUrl());
            return;
        }
        String title = station.getCurrentSong();
        if(title == null || "".equals(title))
        {
            if(service.metadataSource == null)
                return;
            service.loadStreamMetadata(service.metadataSource.getUrl());
            return;
        }
        if(service.currentItem == null || !title.equals(service.currentItem.getTitle()))
        {
            AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
            builder.title = title;
            service.currentItem = builder.build();
            service.updateNowPlaying(service.buildNowPlayingInfo());
            service.notifyItemChanged();
        }
        long delay;
        if(NetworkUtils.isFastNetwork(service))
            delay = AudioService.STREAM_INFO_DELAY_FAST;
        else
            delay = AudioService.STREAM_INFO_DELAY_SLOW;
        // Rescheduled even when the title is unchanged, so polling goes on while the same song
        // plays.
        service.scheduleStreamInfo(service.currentItem.getId(), delay);
    }
}
