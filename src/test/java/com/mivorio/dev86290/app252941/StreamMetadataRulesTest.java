package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;

/**
 * The retry and delay rules of a live stream's title polling (AudioServiceRetryListener), and the
 * reading of the title's metadata block (StreamMetadataTask).
 */
@RunWith(RobolectricTestRunner.class)
public class StreamMetadataRulesTest {
    private AudioService service;
    private AudioServiceRetryListener listener;

    @Before
    public void playingAStreamOnAMobileNetwork() {
        service = Robolectric.buildService(AudioService.class).create().get();
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.id = builder.url = PlaybackTest.STREAM;
        builder.title = "Live Radio";
        builder.sourceType = SourceType.STREAM;
        service.currentItem = builder.build();
        service.metadataSource = service.currentItem;
        listener = new AudioServiceRetryListener(service);
    }

    private long nextPollIn() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void aMissingTitleIsRetriedUntilTheSlowNetworksLimit() {
        listener.onMetadataReceived("unspecified", "");
        assertEquals(1, service.metadataRetryCount);
        assertEquals(AudioService.METADATA_RETRY_DELAY_SLOW, nextPollIn());
        for (int i = 2; i <= AudioService.MAX_METADATA_RETRIES_SLOW; i++) listener.onMetadataReceived("", null);
        assertEquals(AudioService.MAX_METADATA_RETRIES_SLOW, service.metadataRetryCount);
        assertNull(service.metadataSource);
        assertEquals("Live Radio", service.getCurrentItem().getTitle());
    }

    @Test
    public void theStreamNameStandsInForAMissingTitleAndAFoundTitleStartsTheCountAgain() {
        listener.onMetadataReceived("", "Radio One");
        assertEquals("Radio One", service.getCurrentItem().getTitle());
        assertEquals(1, service.metadataRetryCount);
        listener.onMetadataReceived("Artist - Song", "Radio One");
        assertEquals("Artist - Song", service.getNowPlayingText());
        assertEquals(0, service.metadataRetryCount);
        assertEquals(Math.max(10000L, AudioService.METADATA_DELAY_SLOW), nextPollIn());
    }

    @Test
    public void aMetadataBlockThatFillsItsLengthExactlyIsReadWhole() throws Exception {
        try (LocalWeb web = new LocalWeb()) {
            String body = "\r\nicy-metaint: 16\r\n\r\n0123456789abcdef\u0002StreamTitle='Artist - Song One';";
            web.put(PlaybackTest.STREAM, "audio/mpeg", body.getBytes(StandardCharsets.ISO_8859_1));
            StreamMetadata metadata = (StreamMetadata) new StreamMetadataTask(listener, 5000).doInBackground(new String[] {PlaybackTest.STREAM});
            assertEquals("Artist - Song One", metadata.streamTitle);
        }
    }
}
