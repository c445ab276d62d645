package com.obrinex.buddhistmusic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrinex.buddhistmusic.views.activity.MainActivity;
import com.obrinex.buddhistmusic.views.activity.SplashActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import musicserver.MusicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the music server stand-in, for the tests and the launcher.
 * As a test rule, it serves a temporary folder of songs and stops the server after each test.
 */
public class AppHost extends ExternalResource {
    /**
     * Driven by before and after rather than as a rule of its own.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    private MusicServer server;

    @Override
    protected void before() throws IOException {
        folder.create();
    }

    @Override
    protected void after() {
        // Null when the test never called serve.
        if (server != null) {
            server.stop();
        }
        folder.delete();
    }

    /** The folder of songs that this rule serves. */
    public File folder() {
        return folder.getRoot();
    }

    /** Serves this rule's folder with a song a name, as the static serve does. */
    public MusicServer serve(String... names) throws IOException {
        // Kept so that after() stops it.
        return server = serve(folder.getRoot(), names);
    }

    /** Writes NAME.mp3 with avatar/NAME.png for each name into folder, serves it, and points music.server at it. */
    public static MusicServer serve(File folder, String... names) throws IOException {
        // Each song's image goes under avatar, so the folder must exist first.
        new File(folder, "avatar").mkdirs();
        for (String name : names) {
            // Contents are the bytes of "song NAME", so a download can be compared byte for byte.
            Files.write(new File(folder, name + ".mp3").toPath(), ("song " + name).getBytes());
            Files.write(new File(folder, "avatar/" + name + ".png").toPath(), new byte[0]);
        }
        // Port 0 lets the server take a free port; getUrl gives the real address.
        MusicServer server = new MusicServer(folder, 0);
        // System-wide, so the latest serve call decides which server the app reaches.
        System.setProperty("music.server", server.getUrl());
        return server;
    }

    /** Starts the manifest's launcher activity, lets its splash run out and opens the main screen it starts. */
    public static MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash must have started MainActivity within these two seconds of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Robolectric does not launch started activities itself; the intent is taken and built by
        // hand.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Idles the main looper at least once, then until done holds or ten seconds pass, for work from other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline; a timeout does not fail, so callers assert afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // The sleep gives background threads time to post their results before the looper runs
            // them.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    /** The fragment of the main screen's page at position, as its FragmentPagerAdapter tags it. */
    public static Fragment page(MainActivity main, int position) {
        // Null until the pager has created that page.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** The titles of the rows that a page's list shows. */
    public static List<String> rowTitles(Fragment page) {
        // Both pages use the id rvDownloaded for their list.
        RecyclerView list = page.getView().findViewById(R.id.rvDownloaded);
        List<String> titles = new ArrayList<>();
        // Only attached children count, i.e. rows laid out now, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_song_name)).getText().toString());
        }
        return titles;
    }
}
