/*
 * Checks the main screen against a served folder. Online rows come from the server with readable
 * titles, and a server that does not answer brings the no-internet toast. The more and favourite
 * buttons open store pages or a share chooser.
 */
package com.obrinex.buddhistmusic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.obrinex.buddhistmusic.views.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void onlineListShowsOneRowASongFromTheServer() throws Exception {
        host.serve("om_mani_padme_hum", "heart_sutra");
        MainActivity main = AppHost.startApp();
        Fragment songs = AppHost.page(main, 0);
        AppHost.waitFor(() -> AppHost.rowTitles(songs).size() == 2);
        // Underscores become spaces and words are capitalised; the rows come in this order even
        // though the names were served the other way round.
        assertEquals(Arrays.asList("Heart Sutra", "Om Mani Padme Hum"), AppHost.rowTitles(songs));
    }

    @Test
    public void serverDownGivesNoInternetToast() throws Exception {
        // Serving and then stopping sets the server URL but leaves nothing to answer.
        host.serve().stop();
        MainActivity main = AppHost.startApp();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void morePopupItemsOpenStorePagesAndShare() throws Exception {
        host.serve();
        MainActivity main = AppHost.startApp();
        String[] titles = {"More apps", "Rate app", "Share app"};
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // The popup is opened afresh on each pass and found as the newest window.
            main.findViewById(R.id.img_more).performClick();
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            ListView items = findList(windows.get(windows.size() - 1));
            assertEquals(3, items.getAdapter().getCount());
            assertEquals(titles[i], items.getAdapter().getItem(i).toString());
            // Picks item i, so passes 0, 1 and 2 try More apps, Rate app and Share app.
            items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            started[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(main.getString(R.string.store_url), started[0].getDataString());
        assertEquals(main.getString(R.string.app_url), started[1].getDataString());
        assertEquals(Intent.ACTION_CHOOSER, started[2].getAction());
        // The chooser carries the actual share intent inside EXTRA_INTENT.
        Intent share = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.app_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteOpensThisAppsStorePage() throws Exception {
        host.serve();
        MainActivity main = AppHost.startApp();
        main.findViewById(R.id.img_favorite).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // Expects the Play Store package and a market URI for this app's id.
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.obrinex.buddhistmusic", store.getDataString());
    }

    /**
     * Searches depth-first for the first ListView. The loop stops at once for a view that is not a
     * ViewGroup, and null means none was found.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
