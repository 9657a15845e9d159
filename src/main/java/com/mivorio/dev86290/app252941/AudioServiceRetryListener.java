/*
 * Handles stream metadata titles and decides whether to poll again. A usable title, one that is
 * not null, empty or "unspecified" in any case, replaces the current item's title when it differs
 * and calls onMetadataTitleFound. Otherwise a usable altTitle may replace the title, and
 * metadataRetryCount grows by one. After finishMetadataRequest, another request for the current
 * item is scheduled while the retry count stays below the network-dependent maximum, and
 * onMetadataRequestDone always runs last.
 */
package com.mivorio.dev86290.app252941;

final class AudioServiceRetryListener
    implements MetadataListener
{
    final AudioService service;

    AudioServiceRetryListener(AudioService service)
    {
        this.service = service;
    }

    public final void onMetadataReceived(String title, String altTitle)
    {
        boolean fastNetwork = NetworkUtils.isFastNetwork(service);
        int maxRetries;
        long delay;
        if(fastNetwork)
            maxRetries = AudioService.MAX_METADATA_RETRIES_FAST;
        else
            maxRetries = AudioService.MAX_METADATA_RETRIES_SLOW;
        // On success the delay is chosen by network speed and never drops below ten seconds; a
        // chosen constant of 5000 would become 10000.
        delay = 10000L;
        if(fastNetwork)
            delay = AudioService.METADATA_DELAY_FAST;
        else
            delay = AudioService.METADATA_DELAY_SLOW;
        if(delay < 10000L)
            delay = 10000L;
        if(title == null || "".equals(title) || "unspecified".equalsIgnoreCase(title))
        {
            // The alternate title is applied only when it is usable and differs from the current
            // title; either way the attempt still counts as a failure.
            if(altTitle != null && !"".equals(altTitle) && !"unspecified".equalsIgnoreCase(altTitle) && (service.currentItem == null || !altTitle.equals(service.currentItem.getTitle())))
            {
                AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                builder.title = altTitle;
                service.currentItem = builder.build();
                service.updateNowPlaying(service.buildNowPlayingInfo());
                service.notifyItemChanged();
            }
            // No usable title: count the failure and retry with a delay of at most one minute.
            service.metadataRetryCount = 1 + service.metadataRetryCount;
            if(fastNetwork)
                delay = AudioService.METADATA_RETRY_DELAY_FAST;
            else
                delay = AudioService.METADATA_RETRY_DELAY_SLOW;
            if(delay > 60000L)
                delay = 60000L;
        } else
        {
            if(service.currentItem == null || !title.equals(service.currentItem.getTitle()))
            {
                AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
                builder.title = title;
                service.currentItem = builder.build();
                service.updateNowPlaying(service.buildNowPlayingInfo());
                service.notifyItemChanged();
            }
            service.onMetadataTitleFound();
        }
        service.finishMetadataRequest();
        // Successes do not reset the count here, so polling also stops after a success once the
        // count has reached maxRetries.
        if(service.metadataRetryCount < maxRetries)
            service.scheduleStreamMetadata(service.currentItem.getId(), delay);
        service.onMetadataRequestDone();
    }
}
