/*
 * Fetches the catalogue of songs from a server, lists songs already saved under
 * Downloads/BuddhistMusic, and downloads a song there with a progress notification. It also
 * handles permission prompts and the share, rate and more-apps menu. getSong runs
 * GetSongNameFromDb off the main thread, which fills listSong and hands it back through
 * IFGetSongNameListener before the songs reach the IFLoadSongListener given to the constructor.
 * getSongDownload and downloadSong share the static songListDownloaded: the first replaces it with
 * a fresh scan, and the second appends each finished file and refreshes the adapter kept in
 * CommonVariables.
 */
package com.obrinex.buddhistmusic.model.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obrinex.buddhistmusic.CommonVariables;
import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.model.entity.Song;
import com.obrinex.buddhistmusic.model.inf.IFGetSongNameListener;
import com.obrinex.buddhistmusic.model.inf.IFLoadSongListener;
import com.facebook.appevents.AppEventsLogger;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuddhistHelper {
    IFLoadSongListener ifLoadSongListener;
    ArrayList<String> listSong = new ArrayList<>();
    /**
     * Notification id used by every download, so a new download replaces the previous one's
     * notification.
     */
    int id = 1;
    /**
     * All three URLs share one base read from the music.server system property, with a fixed
     * default; song and image URLs are built by appending a file name to url_source and url_image.
     */
    String url_source = System.getProperty("music.server", "http://data.music-host.example") + "/music/music_global/version1/file_mp3/buddhist/";
    String url_image = System.getProperty("music.server", "http://data.music-host.example") + "/music/music_global/version1/file_mp3/buddhist/avatar/";
    String url_name = System.getProperty("music.server", "http://data.music-host.example") + "/music/music_global/version1/list_buddhist.php";

    /**
     * Static so the download callback can append to the same list getSongDownload built; it is
     * null until one of them first assigns it.
     */
    public static ArrayList<Song> songListDownloaded;

    public BuddhistHelper(IFLoadSongListener ifLoadSongListener) {
        this.ifLoadSongListener = ifLoadSongListener;
    }

    /**
     * Asynchronous: returns at once, and the listener is called later on the main thread from
     * onPostExecute.
     */
    public void getSong() {
        new GetSongNameFromDb(new IFGetSongNameListener() {
            @Override
            public void onSuccess(ArrayList<String> listSong) {
                ArrayList<Song> songArrayList = new ArrayList<>();
                for(String songName : listSong){
                    // Example: "Heart_Sutra.mp3" splits to "Heart_Sutra", giving the name "Heart
                    // Sutra", source url_source + "Heart_Sutra.mp3" and image url_image +
                    // "Heart_Sutra.png". An entry without ".mp3" is kept whole and still gets
                    // ".mp3" appended. An entry that is exactly ".mp3" splits to an empty array
                    // and is skipped.
                    String[] arrSongName = songName.split("\\.mp3");
                    if(arrSongName.length != 0) {
                        Song song = new Song(arrSongName[0].replace("_", " "),
                                url_source + arrSongName[0]+ ".mp3",
                                url_image + arrSongName[0] + ".png",
                                false, false);
                        songArrayList.add(song);
                    }
                }
                ifLoadSongListener.onLoadSuccess(songArrayList);
            }

            @Override
            public void onFail(String errorMgs) {
                ifLoadSongListener.onLoadError(errorMgs);
                Log.e("BabySleepHelper", "onLoadSongName: " + errorMgs);
            }
        }).execute(url_name);
    }

    /**
     * Scans synchronously on the calling thread and always ends in onLoadSuccess, with an empty
     * list when nothing is found.
     */
    public void getSongDownload() {
        List<File> listFiles;
        listFiles = getListFiles(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "BuddhistMusic" + File.separator));
        songListDownloaded = new ArrayList<>();
        if(listFiles.size() > 0){
            for(File file : listFiles){
                if(file.getName().endsWith(".mp3")){
                    Log.i("TESTNAME", file.getName());
                    // The name is the file name with every ".mp3" removed; the path is local,
                    // while the image still comes from url_image.
                    songListDownloaded.add(new Song(file.getName().replace(".mp3",""), file.getAbsolutePath(),
                            url_image + file.getName().replace(".mp3",".png"), true,false));
                }
            }
            ifLoadSongListener.onLoadSuccess(songListDownloaded);
        } else {
            ifLoadSongListener.onLoadSuccess(songListDownloaded);
        }
    }

    /**
     * Inner and non-static so onPostExecute can fill the helper's listSong.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetSongNameFromDb extends AsyncTask<String, Void, String> {
        IFGetSongNameListener ifGetSongNameListener;
        /**
         * Keeps its initial value when the server answers with a non-200 status, since that path
         * returns before any exception.
         */
        String errorMgs = "";

        public GetSongNameFromDb(IFGetSongNameListener ifGetSongNameListener) {
            this.ifGetSongNameListener = ifGetSongNameListener;
        }

        /**
         * Expects the URL in args[0]. Only the first line of the response is returned. An empty
         * body, a non-200 status or any exception yields null, which onPostExecute reports as a
         * failure.
         */
        protected String doInBackground(String... args) {
            ArrayList<String> list = new ArrayList<String>();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reads use the connection's default.
                urlConnection.setConnectTimeout(60000);
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    list.add(line);
                }
                reader.close();
            } catch (Exception e) {
                errorMgs = e.toString();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return (list != null && list.size() > 0 ? list.get(0) : null);
        }

        protected void onPostExecute(String songNames) {
            super.onPostExecute(songNames);
            if (songNames != null) {
                // The line is a ";"-separated list of file names, so "a.mp3;b.mp3" gives two
                // entries. listSong is cleared first so repeated calls don't pile up entries, and
                // the same list object goes to the listener each time.
                String[] arrSong = songNames.trim().split(";");
                listSong.clear();
                listSong.addAll(Arrays.asList(arrSong));
                ifGetSongNameListener.onSuccess(listSong);
            } else {
                ifGetSongNameListener.onFail(errorMgs);
            }
        }
    }

    /**
     * Recursive: descends into subdirectories and keeps only regular files whose names end in
     * ".mp3". When listFiles returns null, because the directory doesn't exist or can't be read,
     * it tries to create the directory and returns an empty list.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if(files != null)
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else {
                if (file.getName().endsWith(".mp3")) {
                    inFiles.add(file);
                }
            }
        }else {
            try {
                parentDir.mkdirs();
                parentDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inFiles;
    }

    /**
     * Requires context to be an Activity, since the permission helpers cast it. Once write
     * permission is granted, it posts an indeterminate notification, checks the target path, and
     * then downloads asynchronously through Ion.
     */
    public void downloadSong(final Context context, Song song) {
        downloadUserPermission(context);
        loadMusicUserPermission(context);
        // The request is answered later: this download waits for the next tap once it is granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("Download")
                .setContentText("Download in progress")
                .setOngoing(false)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(id, mBuilder.build());
        //check if directory not exists then create it
        File destFile;
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "BuddhistMusic" + File.separator);
        destFile = new File(direct, song.getName() + ".mp3");
        // The song name becomes part of a path, so the path is resolved canonically and must stay
        // under the folder; a name like "../x" resolves outside it and is refused with the failure
        // toast.
        if(!isInsideDirectory(direct, destFile)){
            mNotifyManager.cancel(id);
            Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any earlier copy is deleted so the file is written afresh.
        if(destFile.exists()){
            destFile.delete();
        }
        if(!destFile.exists()){
            destFile.mkdirs();
            try {
                if(!destFile.createNewFile()){
                    destFile.delete();
                    destFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            final ProgressBar progressBar = new ProgressBar(context);
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);

            Toast.makeText(context, context.getString(R.string.downloading) + " " + song.getName(), Toast.LENGTH_LONG).show();
            Ion.with(context)
                    .load(song.getData_source())
                    .progressBar(progressBar)
                    .progressDialog(progressDialog)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            progressBar.setMax(100);
                            // The percentage is computed in long arithmetic before the int cast:
                            // 512000 of 2048000 bytes gives 25.
                            progressBar.setProgress((int) (100 * downloaded / total));
                            mBuilder.setProgress(100, (int) (100*downloaded/total), false);
                        }
                    })
                    .write(destFile)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, final File file) {
                            // Ion passes a non-null exception on failure; the notification is then
                            // removed instead of marked complete.
                            if (e != null) {
                                Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
                                mNotifyManager.cancel(id);
                            } else {
                                Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
                                if(songListDownloaded == null){
                                    songListDownloaded = new ArrayList<>();
                                }
                                // Only .mp3 files join the list, as entries of the same shape as
                                // those built by getSongDownload.
                                if(file.getName().endsWith(".mp3")){
                                    songListDownloaded.add(new Song(file.getName().replace(".mp3",""),file.getAbsolutePath(),
                                            url_image + file.getName().replace(".mp3",".png"),true,false));
                                }

                                // The shared adapter is refreshed only if some screen has set it.
                                if(CommonVariables.songListDownloadedAdapter != null) {
                                    CommonVariables.songListDownloadedAdapter.notifyDataSetChanged();
                                    Log.e("Tester", "notifyDataSetChanged");
                                }
                                mBuilder.setContentText("Download completed");
                                // Removes the progress bar
                                mBuilder.setProgress(0,0,false);
                                // Posting again with the same id replaces the progress
                                // notification with the completed one.
                                mNotifyManager.notify(id, mBuilder.build());
                            }
                        }
                    });
        }
    }

    /**
     * The separator appended to the base stops a sibling folder such as "BuddhistMusicOld" from
     * passing the prefix test; any IOException while resolving counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same flow as downloadUserPermission, but for read access. If the system says a rationale
     * should be shown, a dialog explains first and its OK button sends the request; otherwise the
     * request goes out at once. Nothing happens when the permission is already granted.
     */
    private void loadMusicUserPermission(final Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.permission)
                        .setTitle(R.string.Permission_required);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        makeRequestReadExternal(context);
                    }
                });
                builder.create().show();
            } else {
                makeRequestReadExternal(context);
            }
        }
    }

    private void downloadUserPermission(final Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.permission)
                        .setTitle(R.string.Permission_required);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        makeRequest(context);
                    }
                });
                builder.create().show();
            } else {
                makeRequest(context);
            }
        }
    }

    /**
     * Request codes 100 (write) and 101 (read) let the Activity's permission callback tell the two
     * answers apart.
     */
    private void makeRequest(Context context) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100);
    }

    private void makeRequestReadExternal(Context context) {
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                101);
    }

    /**
     * Opens this app's store listing through a market: URI handled by a named store activity;
     * NEW_TASK lets it start from a non-Activity context.
     */
    public void favoriteAction(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Menu items are matched by their displayed title against string resources, so the titles in
     * popup_menu must equal those strings. Each match logs an event through the Facebook
     * app-events logger.
     */
    public void showMoreAppAction(final Context context, ImageView view) {
        final AppEventsLogger logger = AppEventsLogger.newLogger(context);
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String title = (String) item.getTitle();
                if (title.equals(context.getString(R.string.menu_more_app))) {
                    actionMoreApp(context);
                    logger.logEvent("Main_Showmore_Moreapp_Clicked");
                }
                if (title.equals(context.getString(R.string.menu_rate_app))) {
                    logger.logEvent("Main_Showmore_Rateapp_Clicked");
                    actionRateApp(context);
                }
                if (title.equals(context.getString(R.string.menu_share_app))) {
                    logger.logEvent("Main_Showmore_Shareapp_Clicked");
                    String shareBody = context.getString(R.string.app_url);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Send via"));

                }
                // Returning true marks the click as handled for any item, matched or not.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens a URL taken from string resources in whatever app handles it; actionMoreApp below
     * works the same way.
     */
    public void actionRateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.app_url)));
        context.startActivity(intent);
    }

    public void actionMoreApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.store_url)));
        context.startActivity(intent);
    }
}
