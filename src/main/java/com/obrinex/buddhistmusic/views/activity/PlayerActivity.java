/*
 * Drives the now-playing screen: it sends commands to PlaySongService as started intents and
 * redraws itself from local broadcasts the service sends back. onCreate reads the queue and
 * position from the launching intent, and only for the PLAY_NEW_SONG action does it start the
 * service with them. After that, play, pause, next, previous, seek and sleep-timer requests each
 * go out as a new service intent with its own action. Two receivers, registered only between
 * onResume and onPause, update the seek bar, elapsed time, title, background, play-state checkbox
 * and timer icon.
 */
package com.obrinex.buddhistmusic.views.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.obrinex.buddhistmusic.CommonVariables;
import com.obrinex.buddhistmusic.PlaySongService;
import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.presenter.BuddhistPresenter;
import com.obrinex.buddhistmusic.views.inf.IFMainView;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, IFMainView {
    @BindView(R.id.img_bg_player)
    ImageView imgBgPlayer;
    @BindView(R.id.img_prev_song)
    ImageView imgPrevSong;
    @BindView(R.id.img_play_song)
    CheckBox imgPlaySong;
    @BindView(R.id.img_next_song)
    ImageView imgNextSong;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.txtTiming)
    TextView txtTiming;
    @BindView(R.id.btnSetTimer)
    ImageView btnSetTimer;
    @BindView(R.id.btnDownload)
    ImageView btnDownload;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_more_app)
    ImageView imgMoreApp;
    @BindView(R.id.txtSongName)
    TextView txtSongName;

    /**
     * Index into songList that is sent to the service when a new song starts; it is read from the
     * launch intent and is otherwise 0.
     */
    int playingSongPosition;
    ArrayList<Song> songList;
    AppEventsLogger loggerMain;
    /**
     * Index of the song the service reports as current. It picks the background image and the song
     * handed to the download action, and stays 0 until a broadcast sets it.
     */
    int positionDownload;
    /**
     * Guard that lets only one next or previous request through until a broadcast carrying the
     * isClickDone extra clears it.
     */
    boolean isClickDone;
    BuddhistPresenter buddhistPresenter;
    /**
     * Reused for every service command. Each click handler replaces it with a new intent, so the
     * START extras set in onCreate do not carry into later actions.
     */
    Intent serviceIntent;
    /**
     * Base folder for background images; the host comes from the music.server system property,
     * with a fixed default.
     */
    String url_bg = System.getProperty("music.server", "http://media.example") + "/music/music_global/version1/file_mp3/buddhist/bg/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_player);
        // Views must be bound before the receivers or click handlers touch them.
        ButterKnife.bind(this);
        // Created before startNewSong, which fills it in.
        serviceIntent = new Intent(this, PlaySongService.class);
        buddhistPresenter = new BuddhistPresenter(this);
        loggerMain = AppEventsLogger.newLogger(this);
        // Must run before startNewSong, which forwards playingSongPosition and songList to the
        // service.
        getInfoSongPlayed();
        startNewSong();

    }

    /**
     * The superclass call already finishes the activity; the shared flag is cleared so other code
     * sees the player screen as closed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonVariables.isActivityRunning = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the receivers update views only while the screen is in the
        // foreground and are not registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(playingSongReceiver, new IntentFilter(CommonVariables.PLAY_SONG));
        LocalBroadcastManager.getInstance(this).registerReceiver(timerStopReceiver, new IntentFilter(CommonVariables.PLAY_SONG_TIMER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playingSongReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerStopReceiver);
    }

    /**
     * Each extra is read only if present, so a missing extra keeps the field default (position 0,
     * list null) and leaves the shared flag unchanged.
     */
    private void getInfoSongPlayed() {
        if (getIntent().hasExtra("playingPosition"))
            playingSongPosition = getIntent().getIntExtra("playingPosition", 0);
        if (getIntent().hasExtra("songList"))
            songList = getIntent().getParcelableArrayListExtra("songList");
        if (getIntent().hasExtra("isActivityRunning"))
            CommonVariables.isActivityRunning = getIntent().getBooleanExtra("isActivityRunning", false);
    }

    /**
     * Only a launch with the PLAY_NEW_SONG action starts playback. Any other action sends nothing
     * to the service here, and the screen waits for the service's broadcasts.
     */
    private void startNewSong() {
        if (CommonVariables.PLAY_NEW_SONG.equals(getIntent().getAction())) {
            serviceIntent.setAction(CommonVariables.START);
            serviceIntent.putExtra("playingSongPosition", playingSongPosition);
            serviceIntent.putExtra("songList", songList);
            startService(serviceIntent);
        }
    }


    BroadcastReceiver playingSongReceiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values stay 0 when their extras are absent. A zero duration makes the progress
            // division below throw; the catch absorbs it and leaves the seek bar's progress as it
            // was.
            int timerCurrentPositionMusic = 0;
            int durationMusic = 0;

            if (intent.hasExtra("currentPosition")) {
                timerCurrentPositionMusic = intent.getIntExtra("currentPosition", 0);
            }
            if (intent.hasExtra("duration")) {
                durationMusic = intent.getIntExtra("duration", 0);
            }
            // A true statusPlayingSong means playing: the checkbox shows unchecked and is
            // re-enabled after next or previous disabled it. A false value leaves it checked,
            // which is the paused look.
            if (intent.hasExtra("statusPlayingSong")) {
                if (intent.getBooleanExtra("statusPlayingSong", false)) {
                    imgPlaySong.setChecked(false);
                    imgPlaySong.setActivated(true);
                    imgPlaySong.setEnabled(true);
                    imgPlaySong.setClickable(true);
                } else {
                    imgPlaySong.setChecked(true);
                }
            }

            if (intent.hasExtra("songNamePlaying")) {
                // Capitalises each space-separated word. For example, "om mani  padme" is trimmed,
                // split on runs of spaces and becomes "Om Mani Padme"; a single word only gets its
                // first letter upper-cased.
                String songSentence = intent.getStringExtra("songNamePlaying");
                String title = "";
                if (songSentence.contains(" ")) {
                    String words[] = songSentence.trim().split(" +");
                    for (String word : words) {
                        title += word.substring(0, 1).toUpperCase() + word.substring(1) + " ";
                    }
                    title = title.trim();
                } else title = songSentence.substring(0, 1).toUpperCase() + songSentence.substring(1);
                txtSongName.setText(title);

            }
            if (intent.hasExtra("positionDownload")) {
                positionDownload = intent.getIntExtra("positionDownload", 0);
            }
            // Any broadcast with this extra reopens the next/previous guard, because both of its
            // values end with the flag false.
            if (intent.hasExtra("isClickDone")) {
                isClickDone = intent.getBooleanExtra("isClickDone", false);
                if (isClickDone)
                    isClickDone = false;
            }

            try {
                seekBar.setMax(100);
                // Percent of the track played, using integer maths: 30000 ms of 120000 ms gives
                // 25.
                seekBar.setProgress(timerCurrentPositionMusic * 100 / durationMusic);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }

            // Keeps the songList.get calls below within the size of the local list.
            if (songList.size() > positionDownload) {

                // The image URL is the base folder, plus the song name with spaces turned into
                // underscores, plus .jpg. The load runs asynchronously into a target that only
                // swaps the drawable, so a failed load keeps the previous background.
                Glide.with(context).load(url_bg + songList.get(positionDownload).getName().replace(" ", "_") + ".jpg").into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imgBgPlayer.setImageDrawable(resource);
                    }
                });

                // Elapsed time as mm:ss. For example, 125000 ms gives 2 minutes and 125 - 120 = 5
                // seconds, shown as 02:05.
                txtTiming.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timerCurrentPositionMusic),
                        TimeUnit.MILLISECONDS.toSeconds(timerCurrentPositionMusic) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timerCurrentPositionMusic))
                ));
                // Reinstalled on each broadcast. Only user drags send a SEEKBAR command, so the
                // setProgress call above never echoes back to the service, which receives a 0 to
                // 100 percentage rather than milliseconds.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            Intent intent = new Intent(PlayerActivity.this, PlaySongService.class);
                            intent.setAction(CommonVariables.SEEKBAR);
                            intent.putExtra("progress", progress);
                            startService(intent);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                });
            }

        }
    };
    BroadcastReceiver timerStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A timerStop of 0 (also the default when the extra is not a long) means the sleep
            // timer has ended, so the icon returns to its off state; any other value leaves the
            // icon unchanged.
            if (intent.hasExtra("timerStop")) {
                if (intent.getLongExtra("timerStop", 0) == 0)
                    btnSetTimer.setImageResource(R.drawable.timer);
            }

        }
    };

    /**
     * Required by IFMainView. This screen takes its song list from the launch intent and ignores
     * this callback.
     */
    @Override
    public void displaySong(ArrayList<Song> songList) {

    }

    /**
     * Single dispatcher for all seven bound views, reached through the binding class's debouncing
     * listeners. Next and previous share the isClickDone guard and disable the play button until a
     * playing-state broadcast re-enables it. Download uses the service-reported positionDownload.
     */
    @Override
    @OnClick({R.id.btnSetTimer, R.id.btnDownload, R.id.img_more_app, R.id.img_back, R.id.img_play_song, R.id.img_next_song, R.id.img_prev_song})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSetTimer:
                loggerMain.logEvent("PlayScreen_Icon_Settimer_Clicked");
                setTimer();
                break;
            case R.id.btnDownload:
                loggerMain.logEvent("PlayScreen_Icon_Download_Clicked");
                buddhistPresenter.onDownloadSong(this, songList.get(positionDownload));
                break;
            case R.id.img_more_app:
                loggerMain.logEvent("PlayScreen_Icon_Gift_Clicked");
                buddhistPresenter.onMoreApp(PlayerActivity.this);
                break;
            case R.id.img_back:
                loggerMain.logEvent("PlayScreen_Icon_Back_Clicked");
                CommonVariables.isActivityRunning = false;
                finish();
                break;
            case R.id.img_play_song:
                playNewSongAction();
                break;
            case R.id.img_next_song:
                if (!isClickDone) {
                    isClickDone = true;
                    loggerMain.logEvent("PlayScreen_Icon_Next_Clicked");
                    serviceIntent = new Intent(this, PlaySongService.class);
                    serviceIntent.putExtra("isClickDone", isClickDone);
                    serviceIntent.setAction(CommonVariables.NEXT);
                    startService(serviceIntent);
                    imgPlaySong.setClickable(false);
                    imgPlaySong.setActivated(false);
                    imgPlaySong.setEnabled(false);
                }
                break;
            case R.id.img_prev_song:
                if (!isClickDone) {
                    isClickDone = true;
                    loggerMain.logEvent("PlayScreen_Icon_Prev_Clicked");
                    serviceIntent = new Intent(this, PlaySongService.class);
                    serviceIntent.putExtra("isClickDone", isClickDone);
                    serviceIntent.setAction(CommonVariables.PREVIOUS);
                    startService(serviceIntent);
                    imgPlaySong.setClickable(false);
                    imgPlaySong.setActivated(false);
                    imgPlaySong.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Builds a new dialog on each call, with its views held only in locals, so only what was sent
     * to the service survives a previous choice. The slider runs from 0 to 150 minutes and drives
     * the switch: any value above 0 checks it, and 0 unchecks it.
     */
    private void setTimer() {

        /*Init Dialog*/
        final Dialog mDialog;
        final SeekBar seekBarTimer;
        TextView tvTimer, tvOk, tvCancel;
        final SwitchCompat swtTimer;

        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_timer);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);

        seekBarTimer = mDialog.findViewById(R.id.seek_bar_dialog_timer);
        tvTimer = mDialog.findViewById(R.id.tv_timer_dialog);
        tvOk = mDialog.findViewById(R.id.tv_ok_dialog_timer);
        tvCancel = mDialog.findViewById(R.id.tv_cancel_dialog_timer);
        swtTimer = mDialog.findViewById(R.id.swt_timer);
        seekBarTimer.setMax(150);
        seekBarTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Also fires for programmatic setProgress calls, so the OK and Cancel handlers log
                // these events and flip the switch too.
                if (i > 0) {
                    loggerMain.logEvent("Dialog_Settimer_Button_On_Clicked");
                    swtTimer.setChecked(true);
                    tvTimer.setText(i + " mins");
                } else {
                    loggerMain.logEvent("Dialog_Settimer_Button_Off_Clicked");
                    swtTimer.setChecked(false);
                    tvTimer.setText("");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loggerMain.logEvent("Dialog_Settimer_Button_Ok_Clicked");
                serviceIntent = new Intent(PlayerActivity.this, PlaySongService.class);
                // The switch, not the slider value, decides between TIMER and CANCEL_TIMER.
                if (swtTimer.isChecked()) {
                    btnSetTimer.setImageResource(R.drawable.timeron);
                    // Converts minutes to milliseconds: 30 gives 1,800,000. At the 150 maximum,
                    // the product of 9,000,000 still fits in an int before it is widened to long.
                    long timerStopMusic = seekBarTimer.getProgress() * 60 * 1000;
                    serviceIntent.putExtra("timerStopMusic", timerStopMusic);
                    serviceIntent.setAction(CommonVariables.TIMER);
                    startService(serviceIntent);
                    Toast.makeText(PlayerActivity.this, getString(R.string.timer_sleep) + seekBarTimer.getProgress() + " mins", Toast.LENGTH_SHORT).show();
                } else {
                    btnSetTimer.setImageResource(R.drawable.timer);
                    tvTimer.setText("");
                    seekBarTimer.setProgress(0);
                    serviceIntent.setAction(CommonVariables.CANCEL_TIMER);
                    startService(serviceIntent);
                }
                mDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loggerMain.logEvent("Dialog_Settimer_Button_cancel_Clicked");
                swtTimer.setChecked(false);
                // This fires the slider listener, which re-checks the switch and shows "1 mins".
                // The dialog is dismissed right after and its views are local, so neither change
                // reaches the service.
                seekBarTimer.setProgress(1);
                mDialog.dismiss();
            }
        });
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so isChecked here is the new
     * state. While playing it shows unchecked, so a tap checks it and sends PAUSE; the reverse
     * sends CONTINUE.
     */
    private void playNewSongAction() {
        serviceIntent = new Intent(this, PlaySongService.class);
        if (imgPlaySong.isChecked()) {
            loggerMain.logEvent("PlayScreen_Icon_Pause_Clicked");
            serviceIntent.setAction(CommonVariables.PAUSE);
        } else {
            loggerMain.logEvent("PlayScreen_Icon_Play_Clicked");
            serviceIntent.setAction(CommonVariables.CONTINUE);
        }
        startService(serviceIntent);
    }

    @Override
    public void loadError() {
        Toast.makeText(getBaseContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
    }
}
