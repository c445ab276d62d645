/*
 * Plays a list of songs in a background service driven entirely by Intent actions. The activity
 * and the notification buttons send commands through onStartCommand. getInfoSongPlayed first
 * copies any song list, position, seek percent or timer value from the extras into fields, so
 * later commands without extras reuse them. Playback runs on one static MediaPlayer:
 * playSongAction prepares it asynchronously and starts it when ready, after which a one-second
 * Handler loop broadcasts progress and the foreground notification is rebuilt. Song completion
 * advances to the next song, a sleep timer counts down on the same Handler, and phone calls pause
 * and resume playback.
 */
package com.obrinex.buddhistmusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.views.activity.PlayerActivity;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class PlaySongService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Created in onCreate and released in onDestroy; static, so other classes reach the same
     * player.
     */
    public static MediaPlayer mp;
    /**
     * progress is a seek percentage from 0 to 100; duration and currentPosition are milliseconds
     * cached by updateSong.
     */
    int progress, duration, currentPosition;
    /**
     * isPausedInCall marks a pause caused by a ringing call, so only that pause is undone when the
     * call ends.
     */
    boolean isPausedInCall, isClickDone;
    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    ArrayList<Song> songList;
    Song playingSong;
    int playingSongPosition;
    Handler handler;
    /**
     * Milliseconds left before the sleep timer pauses playback; lowered by 1000 on each timer
     * tick.
     */
    long timerStopMusic;

    private static final int NOTIFY_ID = 100;

    NotificationCompat.Builder builder;
    NotificationManager mNotifyManager;
    int notifyId = NOTIFY_ID;

    private AppEventsLogger logger;

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
        mp.setOnCompletionListener(this);
        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        logger = AppEventsLogger.newLogger(this);
        // Registers the call-state listener; onDestroy unregisters it.
        incommingCallListener();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs before the action switch, so a command can carry a new list, position or timer
        // value that its own case then uses.
        getInfoSongPlayed(intent);

        if (intent == null) {
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case CommonVariables.START:
                // START reads the position that getInfoSongPlayed just stored.
                playingSong = songList.get(playingSongPosition);
                playSongAction();
                break;
            case CommonVariables.CONTINUE:
                if (!mp.isPlaying()) {
                    mp.start();
                    updateSongTime();
                }
                updateNotification();
                break;
            case CommonVariables.PAUSE:
                if (mp.isPlaying()) {
                    mp.pause();
                }
                updateNotification();
                // Takes the service out of the foreground but keeps the notification; notify then
                // reposts it with the paused icon state.
                stopForeground(false);
                mNotifyManager.notify(notifyId, builder.build());
                break;
            case CommonVariables.NEXT:
                nextAction();
                break;
            case CommonVariables.PREVIOUS:
                previousAction();
                break;
            case CommonVariables.SEEKBAR:
                // Converts the percentage into milliseconds, for example progress 25 with duration
                // 200000 gives 50000. duration is 0 until the first progress tick while playing,
                // so seeking before that goes to 0.
                mp.seekTo(progress * duration / 100);
                break;
            case CommonVariables.CANCEL:
                // Removes the notification and stops the service, then stops and resets the player
                // so it holds no data source.
                stopForeground(true);
                stopSelf();
                mp.pause();
                mp.stop();
                mp.reset();
                break;
            case CommonVariables.TIMER:
                updateTimerStopMusic();
                break;
            case CommonVariables.CANCEL_TIMER:
                // Drops any pending countdown tick, which halts the sleep timer without changing
                // playback.
                handler.removeCallbacks(updateTimerRunnable);
                break;
            case CommonVariables.PAUSE_NOTI:
                logger.logEvent("Notification_Icon_Pause_Clicked");
                mp.pause();
                updateNotification();
                stopForeground(false);
                mNotifyManager.notify(notifyId, builder.build());
                break;
            case CommonVariables.CONTINUE_NOTI:
                logger.logEvent("Notification_Icon_Play_Clicked");
                mp.start();
                updateSongTime();
                updateNotification();
                break;
            case CommonVariables.NEXT_NOTI:
                logger.logEvent("Notification_Icon_Next_Clicked");
                nextAction();
                break;
            case CommonVariables.PREVIOUS_NOTI:
                logger.logEvent("Notification_Icon_Prev_Clicked");
                previousAction();
                break;
            case CommonVariables.OPEN_NOTI:
                logger.logEvent("Notification_Song_Clicked");
                break;
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * A sleep-timer tick. With timerStopMusic at 3000, ticks lower it to 2000, 1000 and 0, and the
     * next tick pauses, about four seconds after TIMER. Reaching exactly zero needs a multiple of
     * 1000. On pause it broadcasts PLAY_SONG_TIMER so listeners can reflect the stop.
     */
    Runnable updateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (timerStopMusic == 0) {
                Log.e("PlaySong", "stop: ");
                mp.pause();
                updateNotification();
                stopForeground(false);
                mNotifyManager.notify(notifyId, builder.build());
                handler.removeCallbacks(updateTimerRunnable);
                Intent intent = new Intent(CommonVariables.PLAY_SONG_TIMER);
                intent.putExtra("timerStop", timerStopMusic);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            } else {
                timerStopMusic -= 1000;
                updateTimerStopMusic();
            }
        }
    };

    private void updateTimerStopMusic() {
        handler.postDelayed(updateTimerRunnable, 1000);
    }

    private void updateNotification() {
        // Skips the rebuild when no valid position is set.
        if (playingSongPosition >= 0) {
            playingSong = songList.get(playingSongPosition);
            RemoteViews simpleContentView = new RemoteViews(getPackageName(), R.layout.layout_noti_play_song);
            // Shows only the button that matches the current state: pause while playing, play
            // while paused.
            if (mp.isPlaying()) {
                simpleContentView.setViewVisibility(R.id.img_noti_pause, View.VISIBLE);
                simpleContentView.setViewVisibility(R.id.img_noti_play, View.GONE);
            } else {
                simpleContentView.setViewVisibility(R.id.img_noti_play, View.VISIBLE);
                simpleContentView.setViewVisibility(R.id.img_noti_pause, View.GONE);
            }
            simpleContentView.setTextViewText(R.id.tv_song_name_notification, playingSong.getName());

            Intent pauseIntent = new Intent(this, PlaySongService.class);
            pauseIntent.setAction(CommonVariables.PAUSE_NOTI);
            // All four service PendingIntents share request code 1 but differ by action, so
            // Android keeps them as separate intents.
            PendingIntent pausePendingIntent = PendingIntent.getService(this, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(R.id.img_noti_pause, pausePendingIntent);

            Intent playIntent = new Intent(this, PlaySongService.class);
            playIntent.setAction(CommonVariables.CONTINUE_NOTI);
            PendingIntent playPendingIntent = PendingIntent.getService(this, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(R.id.img_noti_play, playPendingIntent);

            Intent nextIntent = new Intent(this, PlaySongService.class);
            nextIntent.setAction(CommonVariables.NEXT_NOTI);
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(R.id.img_next_song_notification, nextPendingIntent);

            Intent prevIntent = new Intent(this, PlaySongService.class);
            prevIntent.setAction(CommonVariables.PREVIOUS_NOTI);
            PendingIntent prevPendingIntent = PendingIntent.getService(this, 1, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(R.id.img_prev_song_notification, prevPendingIntent);

            // Tapping the song area reopens PlayerActivity with the current list and position.
            // CLEAR_TOP reuses an existing instance instead of stacking a new one.
            Intent notificationIntent = new Intent(this, PlayerActivity.class);
            notificationIntent.setAction(CommonVariables.OPEN_NOTI);
            notificationIntent.putExtra("songList", songList);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("playingPosition", playingSongPosition);
            notificationIntent.putExtra("isActivityRunning", true);
            PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 1,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            simpleContentView.setOnClickPendingIntent(R.id.layout_noti_song, notificationPendingIntent);

            mNotifyManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCustomContentView(simpleContentView);

            // Each rebuild re-promotes the service to the foreground with the new content under
            // the same id.
            startForeground(notifyId, builder.build());
        }
    }

    /**
     * Reschedules itself every second for as long as it runs. An exception in updateSong skips the
     * reschedule and ends that loop.
     */
    private void updateSongTime() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    updateSong();
                    updateSongTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    private void updateSong() {
        // While paused, the last cached position and duration are re-sent unchanged.
        if (mp.isPlaying()) {
            currentPosition = mp.getCurrentPosition();
            duration = mp.getDuration();
        }
        Intent intent = new Intent(CommonVariables.PLAY_SONG);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("duration", duration);
        intent.putExtra("statusPlayingSong", mp.isPlaying());
        intent.putExtra("songNamePlaying", songList.get(playingSongPosition).getName());
        intent.putExtra("positionDownload", playingSongPosition);
        intent.putExtra("isClickDone", true);
        LocalBroadcastManager.getInstance(PlaySongService.this).sendBroadcast(intent);
        // A second, lighter broadcast carrying only play state and position.
        Intent intent2 = new Intent(CommonVariables.PLAY_SONG_LIB);
        intent2.putExtra("statusPlayingSong", mp.isPlaying());
        intent2.putExtra("positionDownload", playingSongPosition);
        LocalBroadcastManager.getInstance(PlaySongService.this).sendBroadcast(intent2);
    }

    /**
     * Steps back one song but stays at index 0 instead of wrapping.
     */
    private void previousAction() {
        mp.stop();
        mp.reset();
        if (CommonVariables.REPEAT) {
            mp.stop();
            mp.setLooping(true);
            mp.start();
        } else {
            if (playingSongPosition != 0) {
                playingSongPosition--;
            }
        }
        playingSong = songList.get(playingSongPosition);
        playSongAction();
    }

    /**
     * Also handles song completion. It advances one song and wraps from the last index to 0.
     */
    private void nextAction() {
        mp.stop();
        mp.reset();
        if (CommonVariables.REPEAT) {
            mp.stop();
            mp.setLooping(true);
            mp.start();
        } else {
            if (playingSongPosition == songList.size() - 1) {
                playingSongPosition = 0;
            } else {
                playingSongPosition++;
            }
        }
        playingSong = songList.get(playingSongPosition);
        playSongAction();
    }

    /**
     * Stopping and resetting first returns the player to its idle state, which setDataSource
     * requires. Start, progress updates and the notification all wait for the prepared callback.
     */
    private void playSongAction() {
        try {
            mp.stop();
            mp.reset();
            mp.setDataSource(playingSong.getData_source());
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
                updateSongTime();
                updateNotification();
            }
        });
    }

    private void incommingCallListener() {
        // Create a new PhoneStateListener
        phoneStateListener = new PhoneStateListener() {
            // Ringing pauses only if music is playing and records that. Idle resumes only when
            // that record is set, so music the user paused stays paused.
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (mp.isPlaying()) {
                        mp.pause();
                        isPausedInCall = true;
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music
                    if (isPausedInCall) {
                        isPausedInCall = false;

                        if (!mp.isPlaying()) {
                            mp.start();

                        }
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Register the listener with the telephony manager
        // Listen for changes to the device call state.
        mgr.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Overwrites a field only when its extra is present.
     */
    private void getInfoSongPlayed(Intent intent) {
        if (intent.hasExtra("playingSongPosition")) {
            playingSongPosition = intent.getIntExtra("playingSongPosition", 0);
        }
        if (intent.hasExtra("songList")) {
            songList = intent.getParcelableArrayListExtra("songList");
        }
        if (intent.hasExtra("progress")) {
            progress = intent.getIntExtra("progress", progress);
        }
        if (intent.hasExtra("timerStopMusic")) {
            // A new timer value first cancels any countdown already posted, so two countdowns
            // never run at once.
            timerStopMusic = 0;
            handler.removeCallbacks(updateTimerRunnable);
            timerStopMusic = intent.getLongExtra("timerStopMusic", 0);
        }
        if (intent.hasExtra("isClickDone")) {
            isClickDone = intent.getBooleanExtra("isClickDone", false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Playback continues through the list when a song ends.
        nextAction();
    }

    @Override
    public void onDestroy() {
        // Stops call-state callbacks before the player is released, so none reach a released
        // player.
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mp.release();
        super.onDestroy();
    }
}
