/*
 * Drives playback through the player screen, the list, the notification, phone calls and the sleep
 * timer. Setup serves three songs, taps the last row, and starts PlayerActivity and
 * PlaySongService by hand from the intents they are sent. Robolectric only records later start
 * calls, so each step hands the next recorded intent to the service and idles. Every song lasts
 * 600000 ms, ten minutes, and the checks read the service's static media player.
 */
package com.obrinex.buddhistmusic;

import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrinex.buddhistmusic.views.activity.MainActivity;
import com.obrinex.buddhistmusic.views.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import musicserver.MusicServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public AppHost host = new AppHost();
    private MusicServer server;
    private MainActivity main;
    private PlayerActivity player;
    private PlaySongService service;

    /**
     * Taps the last of the online list's three rows; the service takes what the player starts it with.
     * Its media player keeps a device's rules: a call made in the wrong state is an error, not ignored.
     */
    @Before
    public void playLastRow() throws Exception {
        server = host.serve("amitabha", "heart_sutra", "om_mani");
        // Every source reports 600000 ms, ten minutes, with no preparation delay, so a song is
        // ready as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        main = AppHost.startApp();
        RecyclerView list = AppHost.page(main, 0).getView().findViewById(R.id.rvDownloaded);
        AppHost.waitFor(() -> list.getChildCount() == 3);
        // Rows are Amitabha, Heart Sutra and Om Mani, so row 2 is om_mani.
        list.getChildAt(2).performClick();
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        service = Robolectric.buildService(PlaySongService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1).get();
        // Idles one second so the song is prepared, starts, and its timing advances.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Hands the service what the app last started it with, and lets a second pass. */
    private void deliver() {
        // Each call takes the next start intent the app recorded, so one deliver goes with one
        // click.
        service.onStartCommand(shadowOf(service).getNextStartedService(), 0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void assertPlaying(String name) {
        // This is the path the server uses for a served name; DataSource.toDataSource makes it
        // comparable with what the media player was given.
        String url = server.getUrl() + "/music/music_global/version1/file_mp3/buddhist/" + name + ".mp3";
        assertEquals(DataSource.toDataSource(url), shadowOf(PlaySongService.mp).getDataSource());
        assertTrue(PlaySongService.mp.isPlaying());
    }

    @Test
    public void tappedRowPlaysItsSongAndThePlayerAndListFollow() {
        assertPlaying("om_mani");
        assertEquals("Om Mani", ((TextView) player.findViewById(R.id.txtSongName)).getText().toString());
        // One second has passed since playing began, so the timing shows 00:01.
        assertEquals("00:01", ((TextView) player.findViewById(R.id.txtTiming)).getText().toString());
        RecyclerView list = AppHost.page(main, 0).getView().findViewById(R.id.rvDownloaded);
        View mark = list.getChildAt(2).findViewById(R.id.img_isPlaying);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The row's playing mark pauses the song once its intent reaches the service.
        mark.performClick();
        deliver();
        assertFalse(PlaySongService.mp.isPlaying());
    }

    @Test
    public void previousGoesOneBackAndStaysOnTheFirstAndNextWrapsToTheFirst() {
        View previous = player.findViewById(R.id.img_prev_song);
        View next = player.findViewById(R.id.img_next_song);
        previous.performClick();
        deliver();
        assertPlaying("heart_sutra");
        next.performClick();
        deliver();
        next.performClick();
        deliver();
        assertPlaying("amitabha");
        previous.performClick();
        deliver();
        assertPlaying("amitabha");
    }

    @Test
    public void pauseAndContinueFromThePlayerAndTheNotification() {
        View play = player.findViewById(R.id.img_play_song);
        play.performClick();
        deliver();
        assertFalse(PlaySongService.mp.isPlaying());
        play.performClick();
        deliver();
        assertPlaying("om_mani");

        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(service, null);
        // The notification shows the raw name with a space, not the player's capitalised title.
        assertEquals("om mani", ((TextView) notification.findViewById(R.id.tv_song_name_notification)).getText().toString());
        notification.findViewById(R.id.img_noti_pause).performClick();
        deliver();
        assertFalse(PlaySongService.mp.isPlaying());
        notification.findViewById(R.id.img_noti_play).performClick();
        deliver();
        assertPlaying("om_mani");
        notification.findViewById(R.id.layout_noti_song).performClick();
        // Tapping the song area of the notification opens PlayerActivity.
        assertEquals(PlayerActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekLandsAtThatShareOfTheSong() {
        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        // Progress 50 should land at 300000 of 600000 ms, half the song.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        service.onStartCommand(shadowOf(service).getNextStartedService(), 0, 1);
        // A single idle without letting time pass, so the position is read just as it was seeked.
        ShadowLooper.idleMainLooper();
        assertEquals(300000, PlaySongService.mp.getCurrentPosition());
    }

    @Test
    public void ringingPausesAndIdleResumes() {
        TelephonyManager telephony = service.getSystemService(TelephonyManager.class);
        // The call state change reaches the service's phone listener directly, so no idling is
        // needed before the check.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlaySongService.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying("om_mani");
    }

    @Test
    public void cancelStopsTheMusicAndACallAfterTheServiceIsGoneReachesNoPlayer() {
        service.onStartCommand(new Intent(service, PlaySongService.class).setAction(CommonVariables.CANCEL), 0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(PlaySongService.mp.isPlaying());
        service.onDestroy();
        // Passes as long as a ringing call after onDestroy throws nothing.
        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void songThatEndsMovesOnToTheNextAndAPauseKeepsThatOne() {
        // Ten minutes is the whole of om_mani, the last row, so completion wraps to amitabha.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        assertPlaying("amitabha");
        player.findViewById(R.id.img_play_song).performClick();
        deliver();
        assertFalse(PlaySongService.mp.isPlaying());
        // After the pause, the notification still names the song that playback moved to.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(service, null);
        assertEquals("amitabha", ((TextView) notification.findViewById(R.id.tv_song_name_notification)).getText().toString());
        player.findViewById(R.id.img_next_song).performClick();
        deliver();
        // Next from amitabha at 0 goes to heart_sutra at 1.
        assertPlaying("heart_sutra");
    }

    /** Sets the player's sleep timer to minutes in its dialog, with OK, and hands the service the result. */
    private void setTimer(int minutes) {
        player.findViewById(R.id.btnSetTimer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_timer)).setProgress(minutes);
        dialog.findViewById(R.id.tv_ok_dialog_timer).performClick();
        deliver();
    }

    private int timerIcon() {
        // Reads which drawable resource the timer button shows, timer or timeron.
        return shadowOf(((ImageView) player.findViewById(R.id.btnSetTimer)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timerPausesTheSongOnceItsTimeHasPassedThoughPausedAndPlayedAndTheIconComesBack() {
        setTimer(1);
        assertEquals(R.drawable.timeron, timerIcon());
        View play = player.findViewById(R.id.img_play_song);
        play.performClick();
        deliver();
        play.performClick();
        deliver();
        // Timeline: 1 s in setTimer's hand-off, 2 s for the pause and play hand-offs, then 56 s,
        // is 59 s after OK and still under the minute. Two more seconds pass it, so pausing and
        // playing did not restart the count.
        ShadowLooper.idleMainLooper(56, TimeUnit.SECONDS);
        assertPlaying("om_mani");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(PlaySongService.mp.isPlaying());
        assertEquals(R.drawable.timer, timerIcon());
    }

    @Test
    public void cancelledTimerLeavesTheSongPlaying() {
        setTimer(1);
        // Zero minutes cancels the pending timer and resets its icon.
        setTimer(0);
        assertEquals(R.drawable.timer, timerIcon());
        // Two minutes is well past the cancelled minute and short of the ten-minute song, so the
        // song keeps playing.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertPlaying("om_mani");
    }
}
