/*
 * Shows the splash image, then prepares the app's SQLite database file before opening
 * ActivityMain. onCreate seeds default preferences on first run, records the installed version
 * when it has risen, caches fonts and screen size, and starts PrepareDbTask. The task runs getDb
 * off the UI thread: getDb measures free space on internal storage and the external card, then
 * unzips the bundled raw database to whichever qualifies or migrates an existing copy, and sets
 * dbReady. onPostExecute launches ActivityMain only when dbReady is true, and closes the splash
 * either way. isUpdateApp must run before the task, because it stores the previous version that
 * getDb compares.
 */
package com.minetia.character;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;

import com.minetia.characterCom.ActivityBase;
import com.minetia.characterCom.ActivityMain;
import com.minetia.characterCom.Contants;
import com.minetia.characterCom.DbAdapterWord;
import com.minetia.characterCom.FileUtil;
import com.minetia.characterCom.PreferencesWrapper;
import com.minetia.characterCom.SettingBean;
import com.minetia.characterCom.WordHistory;
import com.minetia.characterFree.R;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class SplashStartActivity extends ActivityBase {
    /**
     * Application object cast from getApplicationContext. It carries the prefs, db, screen size
     * and inflater that other screens share.
     */
    Contants appState;

    /**
     * Filled by getDataMemorySize and getsdCardMemorySize, and read by getDb right after;
     * available blocks times block size gives free bytes.
     */
    private long blockSize = 0;
    private long availableBlocks = 0;
    private long sdCardBlockSize = 0;
    private long sdCardAvailableBlocks = 0;

    /**
     * Static, so the typefaces outlive this activity; onCreate loads both, and getFace and
     * getFaceBold load them lazily when they are still null.
     */
    private static Typeface face;
    private static Typeface faceBold;

    private List<SettingBean> settingList;
    private List<WordHistory> historyList;
    /**
     * Written by getDb on the background thread and read in onPostExecute; AsyncTask makes those
     * writes visible to onPostExecute.
     */
    private boolean dbReady = false;

    ImageView splash_iv;

    /**
     * Device model, set in onCreate and public for other code; it is empty until then.
     */
    public static String phoneModel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash);

        splash_iv = (ImageView) findViewById(R.id.splash_iv);
        appState = ((Contants) this.getApplicationContext());

        if (Contants.isFree == 0) {
            splash_iv.setImageResource(R.drawable.welcome_characters_freenew);
        } else {
            splash_iv.setImageResource(R.drawable.welcome_characters_full);
        }
        // getDb and the popups in this document read appState.prefs, which is assigned here.
        appState.prefs = new PreferencesWrapper(SplashStartActivity.this);
        appState.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // First-run defaults: while the exit flag is not set these values are written, and setting
        // exit true at the end keeps later launches from overwriting the user's choices.
        if (!appState.prefs.getPreferenceBooleanValue("exit")) {

            appState.prefs.setPreferenceFloatValue("id", 1);
            appState.prefs.setPreferenceFloatValue("word_id", 5);
            appState.prefs.setPreferenceFloatValue("word_detail_id", 1);
            appState.prefs.setPreferenceFloatValue("is_simp", 0);
            appState.prefs.setPreferenceFloatValue("is_tone", 0);
            appState.prefs.setPreferenceFloatValue("last_result", 4);
            appState.prefs.setPreferenceFloatValue("max_loop", 10);
            appState.prefs.setPreferenceFloatValue("is_loop", 1);
            appState.prefs.setPreferenceStringValue("last_search", "的");
            appState.prefs.setPreferenceFloatValue("auto_drop", 1);
            appState.prefs.setPreferenceFloatValue("auto_play", 0);
            appState.prefs.setPreferenceFloatValue("show_cantonese", 0);
            appState.prefs.setPreferenceFloatValue("color_highlight", 0);
            appState.prefs.setPreferenceFloatValue("is_shuffle", 1);
            appState.prefs.setPreferenceStringValue("shuffle_sequence", "1,2,3");
            appState.prefs.setPreferenceFloatValue("ShowLoop", 1);
            appState.prefs.setPreferenceFloatValue("TcScHighlight", 1);
            appState.prefs.setPreferenceFloatValue("is_ShowCard", 1);
            appState.prefs.setPreferenceFloatValue("is_ShowWhite", 0);
            appState.prefs.setPreferenceFloatValue("comments", 1);
            appState.prefs.setPreferenceFloatValue("useNum", 0);
            appState.prefs.setPreferenceBooleanValue("exit", true);
            appState.prefs.setPreferenceBooleanValue("adpop", false);
        }

        // When the installed versionCode is above the stored one, this records the new version,
        // clears has_rate and restarts install_time from now.
        if (isUpdateApp()) {
            appState.prefs.setPreferenceFloatValue("version_code",
                    getVersionCode());
            appState.prefs.setPreferenceBooleanValue("has_rate", false);

            long installTime = System.currentTimeMillis();
            appState.prefs.setPreferenceStringValue("install_time",
                    String.valueOf(installTime));

        }

        // Build.MODEL is matched case-insensitively, and only the HTC Wildfire sets the shared
        // wildfireFlag.
        phoneModel = Build.MODEL;
        if (phoneModel.equalsIgnoreCase("HTC Wildfire")) {
            Contants.wildfireFlag = true;
        }
        face = Typeface.createFromAsset(getAssets(), "fonts/Lato-Reg.ttf");
        faceBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bol.ttf");

        // Full display size in pixels, kept on the application object.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        appState.dmHeight = dm.heightPixels;
        appState.dmWidth = dm.widthPixels;

        // Database preparation runs off the UI thread, and this activity finishes from the task's
        // onPostExecute.
        PrepareDbTask prepareDbTask = new PrepareDbTask();
        prepareDbTask.execute(1);

        // Counts launches; each onCreate adds one to enterCount.
        int appCount = appState.prefs.getPreferenceIntValue("enterCount");
        appCount += 1;
        appState.prefs.setPreferenceIntValue("enterCount", appCount);

    }

    /**
     * Returns the versionCode of the installed package, or 0 if the package lookup fails.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * The side effect matters: it copies the stored version_code into lastlastVersion before
     * onCreate overwrites it, so getDb can later tell which version the user came from. It returns
     * that stored value.
     */
    private int getLastVersion() {

        int lastVersion = appState.prefs.getPreferenceIntValue("version_code");
        appState.prefs.setPreferenceIntValue("lastlastVersion", lastVersion);

        return appState.prefs.getPreferenceIntValue("version_code");
    }

    /**
     * True only when the stored version is strictly lower, e.g. stored 20 and installed 22; equal
     * values mean no update. Each call also refreshes lastlastVersion through getLastVersion.
     */
    private boolean isUpdateApp() {

        if (getLastVersion() < getVersionCode())
            return true;
        else
            return false;

    }

    /**
     * Builds the regular Lato typeface from the application's assets if onCreate has not set it
     * yet, then returns the shared instance.
     */
    public static Typeface getFace(Context context) {

        if (face == null) {

            face = Typeface.createFromAsset(context
                    .getApplicationContext().getAssets(),
                    "fonts/Lato-Reg.ttf");

            return face;

        } else {

            return face;
        }
    }

    /**
     * Same lazy pattern, for the bold Lato face.
     */
    public static Typeface getFaceBold(Context context) {

        if (faceBold == null) {

            faceBold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Lato-Bol.ttf");

            return faceBold;

        } else {

            return faceBold;
        }

    }

    /**
     * Runs getDb in doInBackground, then decides in onPostExecute, on the UI thread, whether to
     * open ActivityMain.
     */
    private class PrepareDbTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            getDb();

            try {

                // Adds a one-second pause after the database work, so the splash stays up at least
                // that long before onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            // ActivityMain is started only when getDb prepared the database; otherwise its toast
            // has told the user why, and the splash just closes.
            if (dbReady) {
                startActivity(new Intent(getApplication(), ActivityMain.class));
            }
            dbReady = false;
            SplashStartActivity.this.finish();

        }
    }

    /**
     * Chooses where db.db lives and makes sure it exists and is current. Free space is counted in
     * whole MiB by integer division, e.g. 20000 available blocks of 4096 bytes give 81,920,000
     * bytes, which is 78 MiB. The internal path comes from getDatabasePath; the card copy goes in
     * characterFreeDb under external storage.
     */
    public void getDb() {

        getDataMemorySize();
        long internalFreeMb = availableBlocks * blockSize / 1024 / 1024;
        getsdCardMemorySize();
        long sdCardFreeMb = sdCardAvailableBlocks * sdCardBlockSize / 1024 / 1024;
        File Datafile = getDatabasePath("db.db");
        String DatafileoutName = Datafile.getParent() + "/";

        String sdCardfileoutName = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/characterFreeDb/";
        File sdCardfile = new File(sdCardfileoutName + "db.db");

        // too little internal space: fall back to the SD card
        if (internalFreeMb <= 62 && !Datafile.exists()) {

            // && binds tighter than ||, so the card is used in two cases. The first is no internal
            // copy, a mounted card with at least 30 MiB free and more than 5 MiB internal; the
            // second is any time a card copy already exists. E.g. 40 MiB internal and 100 MiB free
            // on the card qualifies, while 3 MiB internal fails unless the card file exists.
            if (!Datafile.exists() && Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) && sdCardFreeMb >= 30 && internalFreeMb > 5
                    || sdCardfile.exists()) {

                // First install on the card: create the folder, then unzip the bundled raw
                // database into it.
                if (!sdCardfile.exists()) {

                    File folder = new File(sdCardfileoutName);
                    folder.mkdir();

                    InputStream is = getResources().openRawResource(R.raw.db);
                    FileUtil.unZipData(is, sdCardfileoutName + "db.db");

                } else {

                    // Migration runs only when crossing from below version 21 to 21 or above, e.g.
                    // lastlastVersion 20 with versionCode 22; 21 to 22 skips it.
                    int versionCode = appState.prefs
                            .getPreferenceIntValue("version_code");
                    int lastlastVersion = appState.prefs
                            .getPreferenceIntValue("lastlastVersion");
                    if (versionCode >= 21 && lastlastVersion < 21) {

                        upgradeDatabase(sdCardfileoutName);
                        Log.e("splashStartActivity--------", "upgradeFirst over");
                    }

                }

                dbReady = true;
            }else{
                // getDb runs on a background thread, so the toast must be posted to the UI thread
                toastOnUiThread(R.string.no_space);
                System.out.println("No Memory");
                dbReady = false;

            }

        } else {

            // Reached when internal space is above 62 MiB or the internal database already exists.
            // An exception leaves dbReady false and tells the user, so ActivityMain is not opened.
            try {

                // Fresh install: create the database directory, then unzip the bundled raw
                // database into it.
                if (!Datafile.exists()) {
                    File folder = new File(DatafileoutName);
                    folder.mkdir();

                    InputStream is = getResources().openRawResource(R.raw.db);
                    FileUtil.unZipData(is, DatafileoutName + "db.db");

                } else {

                    // The same version-21 check as in the card branch, applied to the internal
                    // copy.
                    int versionCode = appState.prefs
                            .getPreferenceIntValue("version_code");
                    int lastlastVersion = appState.prefs
                            .getPreferenceIntValue("lastlastVersion");
                    if (versionCode >= 21 && lastlastVersion < 21) {

                        upgradeDatabase(DatafileoutName);
                        Log.e("splashStartActivity--------", "upgradeFirst over");
                    }
                }
                dbReady = true;
            } catch (Exception e) {
                Log.e("exception", " UZip the DATABASE is ERROR");
                toastOnUiThread(R.string.db_error);
            }
        }
    }

    /**
     * Reads the block size and available block count of the data partition into the fields getDb
     * uses, so it must run before those fields are read.
     */
    void getDataMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
    }

    /**
     * Same for the external storage directory; getDb calls it before checking whether the card is
     * mounted.
     */
    void getsdCardMemorySize() {

        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());

        sdCardBlockSize = statfs.getBlockSize();
        sdCardAvailableBlocks = statfs.getAvailableBlocks();
    }

    /**
     * Keeps user data across replacing the database. It reads all settings and history from the
     * current file, overwrites db.db in the given directory (which must end in a slash) with the
     * bundled copy, then re-inserts the saved rows. The reads must come before the unzip or the
     * rows are lost, and the upgradeFirst flag stops it from running again.
     */
    private void upgradeDatabase(String DatafileoutName) {

        Boolean upgradeDone = appState.prefs.getPreferenceBooleanValue("upgradeFirst");
        if (!upgradeDone) {

            if (appState.db == null) {

                appState.db = new DbAdapterWord(this);
            }

            settingList = appState.db.getAllSettingBean();
            historyList = appState.db.getAllHistory();

            InputStream is = getResources().openRawResource(R.raw.db);
            FileUtil.unZipData(is, DatafileoutName + "db.db");
            // A fresh adapter is created after the file is replaced, before the saved rows are
            // inserted.
            appState.db = new DbAdapterWord(this);

            appState.db.insertHistory(historyList);
            appState.db.insertSetting(settingList);

            appState.prefs.setPreferenceBooleanValue("upgradeFirst", true);

        }

    }

}
