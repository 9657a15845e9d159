package com.mivorio.dev86290.app252941;

final class ViewStateRunnable implements Runnable {
    final ImageViewTouchBase view;
    final BitmapHolder state;
    final boolean flag;

    ViewStateRunnable(ImageViewTouchBase imageviewtouchbase, BitmapHolder dbitmapholder, boolean flag) {
        view = imageviewtouchbase;
        state = dbitmapholder;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Deferred call that applies the holder's bitmap and rotation; flag is passed through
        // unchanged.
        view.applyBitmap(state.bitmap, state.getRotation(), flag);
    }
}
