/*
 * Checks downloads end to end under Robolectric. A list row's download button asks for storage
 * first, then saves the served file into the library. A stopped server, or a name with
 * parent-folder steps, ends in the failure toast. The library page lists the mp3 files of its
 * folder and starts playback of a tapped one.
 */
package com.obrinex.buddhistmusic;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.model.helper.BuddhistHelper;
import com.obrinex.buddhistmusic.views.activity.MainActivity;
import com.obrinex.buddhistmusic.views.activity.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import musicserver.MusicServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public AppHost host = new AppHost();

    /**
     * The folder that downloads land in and the library page reads: BuddhistMusic under the public
     * Downloads directory.
     */
    private static File library() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BuddhistMusic");
    }

    /**
     * Creates parent folders so nested paths such as chants/amitabha.mp3 work, and writes the path
     * itself as the content.
     */
    private static File downloaded(String path) throws IOException {
        File file = new File(library(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void songDownloadedFromTheListOnceStorageIsGrantedLandsInTheEmptyLibrary() throws Exception {
        host.serve("heart_sutra");
        MainActivity main = AppHost.startApp();
        RecyclerView list = AppHost.page(main, 0).getView().findViewById(R.id.rvDownloaded);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        View download = list.getChildAt(0).findViewById(R.id.btnDownload2);
        // Without the storage grant, the first tap only asks for permission, so no file appears
        // yet.
        download.performClick();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // The saved file is named with a space where the served name has an underscore.
        File song = new File(library(), "heart sutra.mp3");
        assertFalse(song.exists());
        grantStorage();
        download.performClick();
        // Waits for the success toast before reading the file.
        AppHost.waitFor(() -> main.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));

        assertArrayEquals(Files.readAllBytes(new File(host.folder(), "heart_sutra.mp3").toPath()), Files.readAllBytes(song.toPath()));
        // Index 0 is the new song only because the library starts empty.
        assertEquals(song.getAbsolutePath(), BuddhistHelper.songListDownloaded.get(0).getData_source());
        AppHost.waitFor(() -> AppHost.rowTitles(AppHost.page(main, 1)).size() == 1);
        assertEquals(Arrays.asList("Heart Sutra"), AppHost.rowTitles(AppHost.page(main, 1)));
    }

    @Test
    public void downloadFailsWithTheServerDownAndForANameLeavingTheFolder() throws Exception {
        MusicServer server = host.serve("om_mani");
        // The URL is built while the server is up; the server then stops, so nothing answers at
        // that port.
        String url = server.getUrl() + "/music/music_global/version1/file_mp3/buddhist/om_mani.mp3";
        server.stop();
        grantStorage();
        for (String name : new String[]{"om mani", "../../escape"}) {
            ArrayList<Song> songs = new ArrayList<>(Arrays.asList(new Song(name, url, "", false, false)));
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("songList", songs)).setup().get();
            // Clears the toast from the previous pass so it cannot satisfy this wait.
            ShadowToast.reset();
            player.findViewById(R.id.btnDownload).performClick();
            AppHost.waitFor(() -> player.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
            // Asserted again because waitFor gives up silently after ten seconds.
            assertEquals(player.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        }
        // The escaping name must leave nothing two folders above the library.
        assertFalse(new File(library(), "../../escape.mp3").exists());
    }

    @Test
    public void libraryListsTheMp3FilesOfItsFolderAndARowPlaysItsFile() throws Exception {
        downloaded("great compassion.mp3");
        File amitabha = downloaded("chants/amitabha.mp3");
        // The txt and png files must be skipped, which leaves two rows.
        downloaded("notes.txt");
        downloaded("chants/cover.png");
        host.serve();
        MainActivity main = AppHost.startApp();
        Fragment library = AppHost.page(main, 1);
        AppHost.waitFor(() -> AppHost.rowTitles(library).size() == 2);
        List<String> titles = AppHost.rowTitles(library);
        // Compared as sets, since the row order is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList("Great Compassion", "Amitabha")), new HashSet<>(titles));

        RecyclerView list = library.getView().findViewById(R.id.rvDownloaded);
        list.getChildAt(titles.indexOf("Amitabha")).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonVariables.PLAY_NEW_SONG, play.getAction());
        ArrayList<Song> songs = play.getParcelableArrayListExtra("songList");
        // The default of -1 makes a missing position fail the lookup instead of matching a row.
        assertEquals(amitabha.getAbsolutePath(), songs.get(play.getIntExtra("playingPosition", -1)).getData_source());
    }
}
