/*
 * Robolectric tests of the launch flow from the splash screen to the main screen. Before each test
 * the AppHost rule's serve is called. The first test follows the launcher intent through the timed
 * hand-off and checks the main screen's two pager pages. The other two tests check that skip
 * starts the main screen at once and only once, and that back followed by destroy starts nothing.
 */
package com.obrinex.buddhistmusic;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obrinex.buddhistmusic.views.activity.MainActivity;
import com.obrinex.buddhistmusic.views.activity.SplashActivity;
import com.obrinex.buddhistmusic.views.fragments.LibraryFragment;
import com.obrinex.buddhistmusic.views.fragments.ListMusicFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppHost host = new AppHost();

    @Before
    public void startServer() throws IOException {
        host.serve();
    }

    @Test
    public void splashOpensMainScreenWithBothPagesAfterTwoSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obrinex.buddhistmusic");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After 1900 ms nothing has started yet, so the hand-off delay is longer than 1900 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 100 ms brings the total to 2000 ms, so the delay is at most 2000 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash must finish itself so that back from the main screen does not return to it.
        assertTrue(splash.isFinishing());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Runs posted main-thread work so the pager and its adapter are filled before they are
        // read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals("Library", pager.getAdapter().getPageTitle(1));
        assertTrue(AppHost.page(activity, 0) instanceof ListMusicFragment);
        assertTrue(AppHost.page(activity, 1) instanceof LibraryFragment);
    }

    @Test
    public void skipOpensMainScreenAtOnceAndOnlyOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No looper idling happens before the check, so the start must happen inside the click
        // itself.
        splash.findViewById(R.id.skip_ad).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Three seconds outruns the 2000 ms timer, so a second start here would mean the timer was
        // not cancelled.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNoMainScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // Destroying after back must drop any pending start, which the 3 s idle then proves.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
