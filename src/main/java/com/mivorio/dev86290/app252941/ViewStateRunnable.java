package com.mivorio.dev86290.app252941;

final class ViewStateRunnable implements Runnable {
    final ImageViewTouchBase view;
    final BitmapHolder state;
    final boolean resetSupp;

    ViewStateRunnable(ImageViewTouchBase view, BitmapHolder state, boolean resetSupp) {
        this.view = view;
        this.state = state;
        this.resetSupp = resetSupp;
    }

    @Override
    public final void run() {
        // Deferred call that applies the holder's bitmap and rotation; resetSupp is passed through
        // unchanged.
        view.applyBitmap(state.bitmap, state.getRotation(), resetSupp);
    }
}
