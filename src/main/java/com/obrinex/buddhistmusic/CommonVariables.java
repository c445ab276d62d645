/*
 * Holds the string keys that name Intent actions and broadcasts between the player service and the
 * rest of the app, plus static state shared across classes. Service commands, notification
 * commands and broadcast names share one namespace here, so each value must stay unique for the
 * switch in the service to route correctly.
 */
package com.obrinex.buddhistmusic;

import com.obrinex.buddhistmusic.adapter.SongListAdapter;
import com.obrinex.buddhistmusic.adapter.SongListDownloadedAdapter;

public class CommonVariables {
    public static final String SEEKBAR = "SEEKBAR";
    public static final String START = "START";
    public static final String CONTINUE = "CONTINUE";
    public static final String PLAY_SONG = "PLAY_SONG";
    public static final String PLAY_SONG_LIB = "PLAY_SONG_LIB";
    public static final String PLAY_SONG_TIMER = "PLAY_SONG_TIMER";
    public static final String PLAY_NEW_SONG = "PLAY_NEW_SONG";
    public static final String PAUSE = "PAUSE";
    public static final String NEXT = "NEXT";
    public static final String PREVIOUS = "PREVIOUS";
    public static final String CANCEL = "CANCEL";
    public static final String TIMER = "TIMER";
    public static final String CANCEL_TIMER = "CANCEL_TIMER";

    /**
     * The _NOTI variants are sent by the notification buttons, so the service can log a separate
     * analytics event before doing the same work as the plain action.
     */
    public static final String PAUSE_NOTI = "PAUSE_NOTI";
    public static final String CONTINUE_NOTI = "CONTINUE_NOTI";
    public static final String NEXT_NOTI = "NEXT_NOTI";
    public static final String PREVIOUS_NOTI = "PREVIOUS_NOTI";
    public static final String OPEN_NOTI = "OPEN_NOTI";

    public static SongListAdapter songListAdapter;
    public static SongListDownloadedAdapter songListDownloadedAdapter;

    public static boolean isActivityRunning = false;

    /**
     * Read by the service's next and previous handling: while true, the song position is left
     * unchanged so the same song is reloaded.
     */
    public static boolean REPEAT = false;
}
