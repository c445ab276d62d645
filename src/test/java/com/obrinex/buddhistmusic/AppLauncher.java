package com.obrinex.buddhistmusic;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrinex.buddhistmusic.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import musicserver.MusicServer;

/**
 * Starts the app, not a test: the music server stand-in on a free local port serving the folder named by
 * -Dsongs (or else a few placeholder songs made for the run), then the app from its launcher activity.
 * Once the splash has run out and the song list has come, it prints the rows of the main screen's two pages.
 * Run with: mvn test -Dtest=AppLauncher [-Dsongs=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String songs = System.getProperty("songs");
        // With -Dsongs no names are passed, so only a missing avatar folder is added to that
        // folder.
        MusicServer server = songs != null
                ? AppHost.serve(new File(songs))
                : AppHost.serve(Files.createTempDirectory("songs").toFile(), "om_mani", "heart_sutra", "great_compassion");
        MainActivity main = AppHost.startApp();
        // With an empty song folder this waits the full ten seconds, then prints whatever shows.
        AppHost.waitFor(() -> !AppHost.rowTitles(AppHost.page(main, 0)).isEmpty());
        PagerAdapter pager = ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
        for (int i = 0; i < pager.getCount(); i++) {
            System.out.println(pager.getPageTitle(i) + ":");
            for (String title : AppHost.rowTitles(AppHost.page(main, i))) {
                System.out.println("  " + title);
            }
        }
        // Stopped by hand, since no AppHost rule runs here.
        server.stop();
    }
}
