package com.mivorio.dev86290.app252941;

/**
 * One queued load: the URL to fetch, the callback to notify, and its owning loader.
 */
final class ImageRequest {
    public String url;
    public ImageLoaderCallback callback;
    final AsyncImageLoader owner;

    ImageRequest(AsyncImageLoader owner) {
       this.owner = owner;
    }

}
