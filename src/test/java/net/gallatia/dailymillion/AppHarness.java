/*
 * Helpers shared by the app's Robolectric tests. startServer copies the data files into
 * target/stub-data and serves them; serve and read let a test change one file or read the original
 * back. launch resets the app's static state so that each launch behaves like a new process,
 * creates the content providers a device would create, creates MainActivity, tells its network
 * callbacks that a network is up, and moves it to visible. idle, waitFor and selectTab drive the
 * main looper afterwards, and page finds the view of a pager's fragment. startServer must run
 * before any online launch.
 */
package net.gallatia.dailymillion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import app.analysis.AppSettings;
import app.analysis.HistoryFragment;
import app.analysis.RewardedAds;

import stubserver.DataServer;

/** Starts the app as a device would, against the stand-in data server. */
final class AppHarness {
    private AppHarness() {
    }

    /** The server's data folder: a copy of stubs/data that a test may change. */
    static final Path DATA = Path.of("target/stub-data");

    static void startServer() throws Exception {
        // Restoring first means changes a previous run made to the data folder are not served.
        restoreData();
        DataServer.start(DATA, Path.of("target"), 443);
    }

    static void restoreData() throws IOException {
        Files.createDirectories(DATA);
        try (Stream<Path> files = Files.list(Path.of("stubs/data"))) {
            // The cast lets the stream be walked with for-each, so an IOException from Files.copy
            // can leave this method; a forEach lambda could not throw it.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Only the top-level files of stubs/data are copied, and REPLACE_EXISTING undoes
                // changes made by serve; a file that exists only in the copy stays.
                Files.copy(file, DATA.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Replaces what the server answers for one file; null makes it answer 404. */
    static void serve(String name, String content) throws IOException {
        if (content == null) {
            // deleteIfExists does not fail when the file is already gone, so serving null twice is
            // harmless.
            Files.deleteIfExists(DATA.resolve(name));
        } else {
            Files.writeString(DATA.resolve(name), content);
        }
    }

    static String read(String name) throws IOException {
        // Reads the original from stubs/data, not the copy that serve may have changed.
        return Files.readString(Path.of("stubs/data", name));
    }

    /** The view of the fragment on the main pager's page, or of a page inside it. */
    static View page(MainActivity activity, int position, int... inner) {
        // Fragments are looked up by the "f" + position tag; page(activity, 2, 1) finds "f2" and
        // then its child "f1", and only a missing last fragment gives null.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        for (int i : inner) {
            fragment = fragment.getChildFragmentManager().findFragmentByTag("f" + i);
        }
        return fragment == null ? null : fragment.getView();
    }

    /** The providers a device starts with the process (Robolectric makes them on demand). */
    static void startProviders() {
        // The authorities are the app package followed by each provider's own suffix.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.gallatia.dailymillion.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "net.gallatia.dailymillion.com.squareup.picasso");
    }

    /**
     * MainActivity created in a fresh process, told that a network is up (as a device does on
     * registration), shown.
     */
    static ActivityController<MainActivity> launch(boolean online) {
        freshProcess();
        startProviders();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        if (online) {
            // network only reaches callbacks already registered, so it runs after create and
            // before start.
            network(true);
        }
        controller.start().postCreate(null).resume().visible();
        // Runs the work posted during start-up so the first screen is drawn before the test looks
        // at it.
        idle();
        return controller;
    }

    /** The app's process-wide state as a new process has it (the test JVM keeps statics). */
    static void freshProcess() {
        // Setting the singletons to null makes the next launch build new ones that read the
        // current preferences.
        ReflectionHelpers.setStaticField(InterstitialManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RewardedAds.class, "instance", null);
        ReflectionHelpers.setStaticField(MyApp.class, "regSent", false);
        ReflectionHelpers.setStaticField(AppOpenManager.class, "isShowingAd", false);
        ReflectionHelpers.setStaticField(HistoryFragment.class, "advancedFeaturesEnabled", false);
        AppSettings.menu = null;
        AppSettings.viewPager = null;
        AppSettings.connected = false;
        AppSettings.remoteConfigUpdated = false;
        AppSettings.menuVisible = false;
    }

    static void network(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback gets the same network id 1, so a later onLost refers to the
        // network an earlier onAvailable announced.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (available) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (downloads run on their own threads), letting
     * device time pass in short steps, so that delayed messages (Picasso's completions) run.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each moving device time on by 50 ms and sleeping 50 ms of real time,
        // so a condition that never holds returns false after about ten seconds of each.
        for (int i = 0; i < 200; i++) {
            // Advancing the device clock runs delayed main-thread messages that plain idle would
            // leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives the download threads real time to finish.
            Thread.sleep(50);
        }
        return false;
    }

    static void selectTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        // A position with no tab makes getTabAt return null and this line throw.
        tabs.getTabAt(position).select();
        idle();
    }
}
