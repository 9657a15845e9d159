/*
 * Built once per test: the constructor mounts storage, fakes media durations and wires every bound
 * service from the manifest. Tests then drive the app through runUntil or runFor, and startPodcast
 * and contextItem are built on those. The services, lastStart and startId fields are shared by
 * delivery and shutdown. A service removed from services is built afresh the next time it is asked
 * for. The nested shadows come into effect only when the Robolectric configuration names them.
 */
package com.mivorio.dev86290.app252941;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Test side: plays the part of the Android system that Robolectric leaves out. It creates the
 * app's services from their manifest entries, answers the activities' binds with them, hands each
 * service the intents started for it, destroys a started service that stops itself, and runs the
 * main looper while the worker threads work.
 * External storage is mounted, and every MediaPlayer data source is a one-minute sound.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the live service instances, keyed by class name, so binds, starts and tests all reach
     * the same object.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Maps each started IntentService to the start id it was last given, which is checked against
     * its stopSelf ids. Bound services are never put here.
     */
    private final Map<Service, Integer> lastStart = new HashMap<>();
    /**
     * A single counter across all services, so start ids only rise, even between different
     * services.
     */
    private int startId;

    AppHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every MediaPlayer source reports a 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("service");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            // The manifest's android:name is appended to the package name, so entries are expected
            // in their ".Name" form.
            String name = app.getPackageName() + entry.getAttribute("android:name");
            // IntentServices are only started, so they are created when their first intent is
            // delivered rather than here.
            if (IntentService.class.isAssignableFrom(Class.forName(name))) continue;
            NodeList actions = entry.getElementsByTagName("action");
            for (int a = 0; a < actions.getLength(); a++) {
                Intent intent = new Intent(((Element) actions.item(a)).getAttribute("android:name"));
                // Each of the service's actions is bound to the same instance's onBind result.
                // This creates the service eagerly, when the host is constructed.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, name), service(name).onBind(intent));
            }
        }
    }

    /** The running instance of the service class, created on first use. */
    @SuppressWarnings("unchecked")
    <T extends Service> T service(String className) {
        // computeIfAbsent builds the service and runs its onCreate only the first time. Later
        // calls return the same instance until destroy removes it.
        return (T) services.computeIfAbsent(className, name -> {
            try {
                return Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create().get();
            } catch (ClassNotFoundException e) {
                // A manifest or class name that doesn't resolve fails the test immediately.
                throw new IllegalStateException(e);
            }
        });
    }

    <T extends Service> T service(Class<T> serviceClass) {
        return service(serviceClass.getName());
    }

    /**
     * Hands the started intents to their services and runs the main looper, its clock going on
     * with the real one, until cond holds.
     */
    void runUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) deliver(intent);
            stopServicesDone();
            // Moves the main looper clock 10 ms and runs the tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked only after a full round, so a condition that is already true still costs one
            // round.
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Real time passes too, so worker threads such as AsyncTask and IntentService threads
            // can make progress between rounds.
            Thread.sleep(10);
        }
    }

    /** Starts the podcast list and waits for its episodes and both services. */
    ActivityController<Podcast4559> startPodcast() throws InterruptedException {
        ActivityController<Podcast4559> controller = Robolectric.buildActivity(Podcast4559.class).setup();
        Podcast4559 podcast = controller.get();
        // The list must show its four episodes, and both service fields must be set by their
        // connections.
        runUntil(() -> podcast.getListAdapter() != null && podcast.getListAdapter().getCount() == 4
                && podcast.audioService != null && podcast.audioCacheService != null, 10000);
        return controller;
    }

    /** Chooses the list's context menu entry of that group for the row. */
    void contextItem(Podcast4559 podcast, int group, int row) throws InterruptedException {
        // The menu item's id is the row. onContextItemSelected tells rows apart by that id, and
        // actions by the group.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        podcast.onContextItemSelected(item);
        // Gives the started work 100 ms to settle before the test checks its results.
        runFor(100);
    }

    /** Runs for the time given, whatever happens. */
    void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The timeout is 1000 ms longer than the wait itself, so the time condition always holds
        // before a timeout could fire.
        runUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /**
     * Below SDK 21, which the app targets, services may be started and bound by action; the
     * host resolves such intents itself (robolectric.properties names this shadow).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        /**
         * Left empty so intents that name only an action are never rejected.
         */
        @Override
        protected void validateServiceIntent(Intent service) {
        }
    }

    /**
     * Android prepares a managed dialog each time it is shown, not only when it is created.
     */
    @Implements(Activity.class)
    public static class PreparedDialogs extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Override
        protected boolean showDialog(int id, Bundle args) {
            // Only a dialog that already exists is prepared here. The first showing goes straight
            // to the base shadow.
            Dialog existing = getDialogById(id);
            if (existing != null) {
                try {
                    // onPrepareDialog is protected on Activity, so it is reached by reflection.
                    // Any reflection failure fails the test.
                    Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
                    prepare.setAccessible(true);
                    prepare.invoke(activity, id, existing, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.showDialog(id, args);
        }
    }

    /**
     * The system's wallpaper, kept here: Robolectric's own WallpaperManager shadow does not load
     * on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static, so it holds the last bitmap set from any instance. Nothing here clears it
         * between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    private void deliver(Intent intent) {
        ComponentName component = intent.getComponent();
        // A start that names only an action is resolved through the package manager. One that
        // doesn't resolve is dropped without delivery.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) return;
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        Service service = service(component.getClassName());
        // Read before the start, so only a stop caused by this start leads to destruction below.
        boolean stopped = shadowOf(service).isStoppedBySelf();
        // Records the id about to be passed, which is startId + 1, before ++startId hands it over.
        if (service instanceof IntentService) lastStart.put(service, startId + 1);
        // Ids start at 1 and each delivery gets the next one. For example, two starts give ids 1
        // and 2.
        service.onStartCommand(intent, 0, ++startId);
        // An IntentService that stopped itself during this very start is torn down at once.
        if (!stopped && shadowOf(service).isStoppedBySelf() && service instanceof IntentService) destroy(service);
    }

    /**
     * A started service (bound ones stay) is done when it stops itself for the last start it was
     * given.
     */
    private void stopServicesDone() {
        // Iterates over a copy because destroy removes entries from lastStart during the loop.
        for (Service service : new ArrayList<>(lastStart.keySet())) {
            int last = lastStart.get(service);
            // Either stop call counts, but only with the last id. For example, a service started
            // with ids 3 and 5 survives stopSelf(3) and is destroyed on stopSelf(5).
            if (shadowOf(service).getStopSelfId() == last || shadowOf(service).getStopSelfResultId() == last) destroy(service);
        }
    }

    private void destroy(Service service) {
        // Removed from both maps before onDestroy, so a later start or service() call builds a new
        // instance.
        lastStart.remove(service);
        services.values().remove(service);
        service.onDestroy();
    }
}
