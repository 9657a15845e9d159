/*
 * Runs widgets and helpers under Robolectric the way a caller would: each test builds the
 * component on the activity, drives it with built touch events or direct calls, and advances the
 * paused main looper so posted work and animations run. It then checks scale, image-matrix
 * translation, visibility, cache contents or static fields. show lays a view out at a fixed size,
 * touch builds one- or two-finger events, and pinch and drag turn those into whole gestures
 * centred on (150, 150), the middle of a 300-pixel view. translateX reads back where the image now
 * sits.
 */
package com.mivorio.dev86290.app252941;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widgets and helpers no screen uses yet, run the way a caller would. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own activity; setup()
     * takes it through create, start and resume so that setContentView and layout work.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Makes a fresh RelativeLayout holding the view at size by size the activity's content. It
     * idles so that measure and layout have run before the caller touches the view, and returns
     * the same view so calls can be chained, as in pinch(show(...)).
     */
    private <T extends View> T show(T view, int size) {
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(view, new RelativeLayout.LayoutParams(size, size));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return view;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that time, so
     * SystemClock.uptimeMillis moves on and delayed work such as animations or gesture timeouts
     * takes place.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** One- or two-finger touch events at the given points. */
    private static MotionEvent touch(long down, int action, float... xy) {
        // Each finger takes an x,y pair, so two floats give one pointer and four give two; an odd
        // trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the pointer index packed into the action bits
            // names pointer id 1 as the second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // All events of one gesture share the down time, while the event time is the current
        // uptime; meta state, buttons, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Two fingers sit on a horizontal line through (150, 150), equally spaced about the centre;
     * their span moves from fromSpan to toSpan in five equal steps 20 ms apart. For example, 200
     * to 400 gives spans 240, 280, 320, 360 and 400.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        float c = 150;
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, c - fromSpan / 2, c));
        // The pointer index 1 shifted into the action says that the second finger is the one going
        // down.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - fromSpan / 2, c, c + fromSpan / 2, c));
        for (int step = 1; step <= 5; step++) {
            // The idle lets each move carry a later event time than the one before it.
            idle(20);
            float span = fromSpan + (toSpan - fromSpan) * step / 5;
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, c - span / 2, c, c + span / 2, c));
        }
        // The second finger lifts first, then ACTION_UP ends the gesture with the remaining finger
        // at its last position.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - toSpan / 2, c, c + toSpan / 2, c));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, c - toSpan / 2, c));
    }

    /**
     * One finger moves from (150, 150) by dx,dy in four equal steps 20 ms apart. For example, dx
     * 60 gives x 165, 180, 195 and 210, and the finger lifts at the end point.
     */
    private static void drag(View view, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150, 150));
        for (int step = 1; step <= 4; step++) {
            idle(20);
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 150 + dx * step / 4, 150 + dy * step / 4));
        }
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 150 + dx, 150 + dy));
    }

    /**
     * getValues fills the 3x3 matrix in row-major order; MTRANS_X is the horizontal offset of the
     * image in the view.
     */
    private static float translateX(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * ImageViewTouch, given its bitmap before its layout: pinch zoom within 0.9..max, pan when zoomed, snap
     * back below 1, double-taps step by a third of the image's max zoom up to it, then back to 1;
     * a fling without its first event is ignored.
     */
    @Test
    public void imageViewTouchZoomsAndPans() {
        ImageViewTouch view = new ImageViewTouch(activity, null);
        // A 600x600 bitmap in a 300-pixel view; the double-tap steps below are computed from the
        // max zoom of 8 that this gives.
        view.setImageBitmap(new BitmapHolder(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888), 0), true);
        show(view, 300);
        assertEquals(8f, view.getMaxZoom(), 0.01f);

        // Doubling the finger span must raise the scale, but only a lower bound of 1.5 is checked.
        pinch(view, 200, 400);
        assertTrue(view.getScale() > 1.5f);
        float x = translateX(view);
        // Once zoomed, a 60-pixel drag to the right must move the image right.
        drag(view, 60, 0);
        assertTrue(translateX(view) > x);

        // Shrinking the span to a third would go below 0.9, so the scale field must hold at 0.9
        // right after the gesture.
        pinch(view, 600, 200);
        assertEquals(0.9f, view.scale, 0.01f);
        // The snap-back to 1 runs on the looper, so the check after this idle sees the settled
        // scale.
        idle(100);
        assertEquals(1f, view.getScale(), 0.01f);

        // Three double taps in turn must give 1 + 8/3, about 3.67, then 8, then 1 again, each
        // within 0.05.
        for (float expected : new float[] {1f + 8f / 3, 8f, 1f}) {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150, 150));
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 150, 150));
            idle(50);
            // The second tap's down time is 60 ms after the first, with 50 ms of looper time
            // between the taps; the 400 ms idle afterwards lets the zoom settle.
            view.dispatchTouchEvent(touch(down + 60, MotionEvent.ACTION_DOWN, 150, 150));
            view.dispatchTouchEvent(touch(down + 60, MotionEvent.ACTION_UP, 150, 150));
            idle(400);
            assertEquals(expected, view.getScale(), 0.05f);
        }
        // A fling whose first event is null must return false without throwing.
        assertFalse(view.gestureListener.onFling(null, touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 150, 150), 900, 0));
    }

    /**
     * A pinch zooms a TouchImageView up to its limit, whether given a bitmap or a resource; a
     * drag pans it within the image.
     */
    @Test
    public void touchImageViewZoomsAndDragsWithinTheImage() {
        TouchImageView view = new TouchImageView(activity, null);
        // The bitmap is the same size as the view, so at zoom 1 the image exactly fills it.
        view.setImageBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        show(view, 300);
        // The pinch spreads the fingers eightfold, but the zoom stops at its limit of 3.
        pinch(view, 200, 1600);
        assertEquals(3f, view.currentZoom, 0.01f);
        // At zoom 3 the image is 900 wide. A huge drag right clamps the translation at 0, with the
        // left edge at the view's edge.
        drag(view, 5000, 0);
        assertEquals(0f, translateX(view), 0.5f);
        // A huge drag left clamps the translation at 300 - 900 = -600, with the right edge at the
        // view's right edge.
        drag(view, -5000, 0);
        assertEquals(300 - 900, translateX(view), 0.5f);

        // The same limit must hold when the drawable comes from a resource set before layout
        // rather than from a bitmap.
        TouchImageView fromResource = new TouchImageView(activity, null);
        fromResource.setImageResource(R.drawable.button_play);
        pinch(show(fromResource, 300), 200, 1600);
        assertEquals(3f, fromResource.currentZoom, 0.01f);
    }

    /** The panel opens and closes, hiding once its closing animation ends; duration from XML. */
    @Test
    public void slidingPanelOpensAndCloses() throws Exception {
        // The attribute set supplies animationDuration as an XML layout would, so the value 120
        // reaches the constructor.
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "120").build();
        SlidingPanel panel = show(new SlidingPanel(activity, attributes), 300);
        // Opening with false as the second argument must leave the panel visible at once.
        panel.setOpen(true, false);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Closing with true must put an animation on the panel whose duration comes from the
        // attribute.
        panel.setOpen(false, true);
        assertEquals(120, panel.getAnimation().getDuration());
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // View animations advance while the view is drawn, so each round advances 50 ms, draws the
        // parent into an offscreen bitmap, then idles 1 ms for follow-up work. Ten rounds give
        // about 510 ms, well past 120, before the loop gives up.
        for (int i = 0; i < 10 && panel.getVisibility() != View.GONE; i++) {
            idle(50);
            ((View) panel.getParent()).draw(new Canvas(frame));
            idle(1);
        }
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A served bitmap reaches its callback through AsyncImageLoader; the next load is the cached one. */
    @Test
    public void asyncImageLoaderFetchesOnceThenUsesTheCache() throws Exception {
        AppHost host = new AppHost();
        try (LocalWeb web = new LocalWeb()) {
            String url = "http://images.example.com/a.png";
            web.put(url, "image/png", LocalWeb.png(Color.RED, 40, 30));
            AsyncImageLoader loader = AsyncImageLoader.create();
            List<Drawable> delivered = new ArrayList<>();
            // The first load has nothing cached, so it returns null and delivers the drawable
            // later through the callback.
            assertNull(loader.load(url, delivered::add));
            host.runUntil(() -> delivered.size() == 1, 5000);
            // The delivered width must be the served image's width of 40.
            assertEquals(40, delivered.get(0).getIntrinsicWidth());
            // The second load returns the cached drawable at once, and the hit count of 1 shows
            // that no second fetch was made.
            assertNotNull(loader.load(url, delivered::add));
            assertEquals(1, (int) web.hits.get(url));
        }
    }

    /** An icon of R.array.activity_icons reaches its ImageViewTarget through IconLoader. */
    @Test
    public void iconLoaderDeliversToItsTarget() throws Exception {
        AppHost host = new AppHost();
        LruDrawableCache cache = new LruDrawableCache(activity);
        IconLoader loader = new IconLoader(cache, activity);
        ImageView icon = new ImageView(activity);
        icon.setTag(1);
        // The request is filled and queued before the loader thread starts, so the thread finds it
        // already waiting.
        IconRequest request = new IconRequest(loader);
        request.iconId = 1;
        request.callback = new ImageViewTarget(icon, 1);
        loader.queue.add(request);
        loader.loaderThread.start();
        host.runUntil(() -> icon.getDrawable() != null, 5000);
        // The view's tag of 1 matches the target's id; delivery must clear it.
        assertNull(icon.getTag());
        assertTrue(cache.containsDrawable(1));
    }

    /** Newer usage weighs more, decaying by 0.95 a matched record; the best app sorts first. */
    @Test
    public void packageScoreSorterOrdersByDecayingUsage() {
        List<ScoredApp> apps = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name;
            apps.add(new ScoredApp(info));
        }
        List<UsageRecord> usage = new ArrayList<>();
        // Five records of weight 1, the newest last, where x matches no app.
        for (String name : Arrays.asList("a", "b", "x", "c", "b")) usage.add(new UsageRecord(new ComponentName(name, name + ".Main"), 1f));
        new PackageScoreSorter(new AppListSorter()).sortApps(apps, usage);
        assertEquals("b", apps.get(0).resolveInfo.activityInfo.packageName);
        // The asserted numbers fit a walk back from the last record, with the weight decayed only
        // after a matched one. b gets 1, c 0.95, x is skipped, b gets 0.95² = 0.9025 and a gets
        // 0.95³ = 0.857375. So b totals 1.9025 and sorts first, then c, then a.
        assertEquals(1f + 0.9025f, apps.get(0).score, 1e-5f);
        assertEquals(0.95f, apps.get(1).score, 1e-5f);
        assertEquals(0.857375f, apps.get(2).score, 1e-5f);
    }

    /** Each fallback request steps the shared index; a null view does not; reset starts over. */
    @Test
    public void adFallbackManagerStepsItsIndex() {
        AdFallbackManager manager = new AdFallbackManager();
        // fallbackIndex is static, so it is reset first to keep counts from earlier calls in the
        // same process from leaking in.
        manager.resetFallbacks();
        manager.showNextFallback(activity.getWindow().getDecorView());
        manager.showNextFallback(activity.getWindow().getDecorView());
        manager.showNextFallback(null);
        // Two calls with a view step the index to 2; the call with null leaves it there. The field
        // is read by reflection.
        assertEquals(2, (int) ReflectionHelpers.getStaticField(AdFallbackManager.class, "fallbackIndex"));
        manager.resetFallbacks();
        assertEquals(0, (int) ReflectionHelpers.getStaticField(AdFallbackManager.class, "fallbackIndex"));
    }

    /** Analytics stays off; the hash, file and token helpers do what their code says. */
    @Test
    public void helpers() throws Exception {
        AdAnalyticsTracker tracker = AdAnalyticsTracker.getInstance();
        tracker.init(activity);
        tracker.trackEvent("Podcast", "Play", null, null);
        // The tracker's context stays null even after init and an event.
        assertNull(tracker.context);

        // Each element multiplies the running value by 37 and adds its own value. The int array's
        // elements 2 and 3 are folded in one by one, and null adds 0 after its multiply.
        assertEquals((((17 * 37 + 1) * 37 + 2) * 37 + 3) * 37, HashUtils.combineHash(17, new Object[]{1, new int[]{2, 3}, null}));
        // The file name is put after the base path's directory, trailing slash included; a base
        // with no slash gives an empty string.
        assertEquals("/x/a.png", FileUtils.resolvePath("a.png", "/x/page.html"));
        assertEquals("", FileUtils.resolvePath("a.png", "page.html"));
        assertEquals("/x/", FileUtils.ensureTrailingSeparator("/x"));
        File file = new File(activity.getCacheDir(), "bytes");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 20000 zero bytes, more than the 8192 that the returned stream reports as available
            // below.
            out.write(new byte[20000]);
        }
        assertTrue(FileUtils.fileExists("file://" + file.getPath()));
        assertEquals(8192, FileUtils.readFileBytes(file.getPath(), 100).available());
        assertSame(SingletonTokenHolder.instance, SingletonTokenHolder.instance);
        // The entry for ALL_TRACKS must have been set to a nonzero value.
        assertNotEquals(0, SwitchMaps.repeatModeCases[RepeatMode.ALL_TRACKS.ordinal()]);
    }
}
