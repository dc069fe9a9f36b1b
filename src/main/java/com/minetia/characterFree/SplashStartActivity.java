/*
 * Shows a splash image and, on the UI thread, writes default preferences once, records version
 * changes, and stores fonts, the phone model and screen size for other screens. It then starts
 * PrepareDbTask, whose background getDb either unzips the bundled word database into internal or
 * external storage or, for an existing file, may run a one-time upgrade that keeps saved settings
 * and history. getDb reports success through dbReady, and onPostExecute reads it to open
 * ActivityMain only when the database is ready. The splash activity finishes in every case.
 */
package com.minetia.characterFree;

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

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class SplashStartActivity extends ActivityBase{

    private static final int SPLASH_DELAY_TIME = 2000;
    ImageView splash_iv;
    /**
     * Static so other screens can reuse one Typeface each through getFace and getFaceBold; they
     * are null in a new process until onCreate or those getters create them.
     */
    private static Typeface face;
    private static Typeface faceBold;
    /**
     * Empty until onCreate copies Build.MODEL into it.
     */
    public static String phoneModel="";
    Contants appState;
    /**
     * Rows read from the old database in upgradeDatabase, held while the file is replaced and then
     * written back.
     */
    private List<SettingBean> settingList;
    private List<WordHistory> historyList;

    // internal
    private long blockSize = 0;
    /**
     * Filled by getDataMemorySize and getsdCardMemorySize just before getDb reads them; held as
     * long so the block count times block size is computed in long.
     */
    private long availableBlocks = 0;
    private long sdCardBlockSize = 0;
    private long sdCardAvailableBlocks = 0;
    /**
     * Written by getDb on the background thread and read in onPostExecute.
     */
    private boolean dbReady =false;;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        splash_iv = (ImageView)findViewById(R.id.splash_iv);
        appState = ((Contants) getApplicationContext());
        // Only isFree equal to 0 picks the free welcome image; any other value picks the full one.
        if(Contants.isFree==0){
             splash_iv.setImageResource(R.drawable.welcome_characters_freenew);
        }
        else {
            splash_iv.setImageResource(R.drawable.welcome_characters_full);
        }
        // Must come first: every step below reads or writes appState.prefs.
        appState.prefs=new PreferencesWrapper(this);
        appState.layoutInflater = (LayoutInflater) SplashStartActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The defaults are written only while "exit" is false; setting it true at the end keeps
        // later launches from overwriting the user's choices.
        if (!appState.prefs.getPreferenceBooleanValue("exit")){
            appState.prefs.setPreferenceFloatValue("id",1);
            appState.prefs.setPreferenceFloatValue("word_id",5);
            appState.prefs.setPreferenceFloatValue("word_detail_id",1);

            appState.prefs.setPreferenceFloatValue("is_simp",0);
            appState.prefs.setPreferenceFloatValue("is_tone",0);
            appState.prefs.setPreferenceFloatValue("last_result",4);

            appState.prefs.setPreferenceFloatValue("max_loop",10);
            appState.prefs.setPreferenceFloatValue("is_loop", 1);
            appState.prefs.setPreferenceStringValue("last_search", "的");

            appState.prefs.setPreferenceFloatValue("auto_drop", 1);
            appState.prefs.setPreferenceFloatValue("auto_play", 0);	//auto play voice
            appState.prefs.setPreferenceFloatValue("show_cantonese", 0);

            appState.prefs.setPreferenceFloatValue("color_highlight", 0);

            appState.prefs.setPreferenceFloatValue("is_shuffle", 1);
            appState.prefs.setPreferenceStringValue("shuffle_sequence","1,2,3");

            appState.prefs.setPreferenceFloatValue("ShowLoop",1);
            appState.prefs.setPreferenceFloatValue("TcScHighlight", 1);
            appState.prefs.setPreferenceFloatValue("is_ShowCard", 1);
            appState.prefs.setPreferenceFloatValue("is_ShowWhite", 0);
            appState.prefs.setPreferenceFloatValue("comments", 1);
            appState.prefs.setPreferenceFloatValue("useNum",0);
            appState.prefs.setPreferenceBooleanValue("exit", true);
            appState.prefs.setPreferenceBooleanValue("adpop", false);
        }
        // Must run before version_code is rewritten, because getLastVersion saves the old code as
        // lastlastVersion, which getDb later compares with 21. For example, stored 20 and
        // installed 21 records 21, clears has_rate and restarts install_time.
        if(isUpdateApp()){
            Log.v("SplashActivity", "isUpdate");
            appState.prefs.setPreferenceFloatValue("version_code",getVersionCode());
            appState.prefs.setPreferenceBooleanValue("has_rate",false);
            long installTime = System.currentTimeMillis();
            appState.prefs.setPreferenceStringValue("install_time", String.valueOf(installTime));
        }
        phoneModel = android.os.Build.MODEL;
        Log.i("model", phoneModel);
		// Matched case-insensitively against the exact model name only.
		if(phoneModel.equalsIgnoreCase("HTC Wildfire")){
			Contants.wildfireFlag = true;
		}

        face = Typeface.createFromAsset(getAssets(), "fonts/Lato-Reg.ttf");
        faceBold= Typeface.createFromAsset(getAssets(), "fonts/Lato-Bol.ttf");

        // Screen size in pixels, kept on the application object for other screens.
        DisplayMetrics dm = new DisplayMetrics();
        SplashStartActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
         appState.dmHeight = dm.heightPixels;
         appState.dmWidth = dm.widthPixels;


            // Started after version_code and lastlastVersion are written, so getDb reads this
            // launch's values.
            PrepareDbTask prepareDbTask = new PrepareDbTask();
            prepareDbTask.execute(1);
        // Counts each run of this onCreate.
        int appCount=appState.prefs.getPreferenceIntValue("enterCount");
        appCount+=1;
        appState.prefs.setPreferenceIntValue("enterCount",appCount);
    }
    /**
     * Returns 0 when the package lookup fails.
     */
    private int getVersionCode(){
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Side effect: every call overwrites lastlastVersion with the stored version_code, then
     * returns that same value.
     */
    private int getLastVersion(){
        int lastVersion = appState.prefs.getPreferenceIntValue("version_code");
        appState.prefs.setPreferenceIntValue("lastlastVersion", lastVersion);
        return appState.prefs.getPreferenceIntValue("version_code");
    }

    private boolean isUpdateApp(){
        if(getLastVersion() < getVersionCode()){
            return true;
        }
        return false;
    }
   
    public static Typeface getFace(Context context) {
		if (face == null) {
			face = Typeface.createFromAsset(context.getAssets(),
					"fonts/Lato-Reg.ttf");
		}
		return face;
	}
	public static Typeface getFaceBold(Context context) {
		if (faceBold == null) {
			faceBold = Typeface.createFromAsset(context.getAssets(),
					"fonts/Lato-Bol.ttf");
		}
		return faceBold;
	}
    /**
     * Runs on PrepareDbTask's background thread and sets dbReady. Example: 20000 available blocks
     * of 4096 bytes give 81920000 / 1024 = 80000, / 1024 = 78 MB, above 62, so the internal branch
     * is used.
     */
    public void getDb()
    {
            getDataMemorySize();
            long internalFreeMb = (this.availableBlocks * blockSize /1024) /1024;
            getsdCardMemorySize();
            long sdCardFreeMb = (this.sdCardAvailableBlocks * this.sdCardBlockSize /1024) /1024;
            File Datafile = getDatabasePath("db.db");
            String fileoutName = Datafile.getParent() + "/";
            String sdCardfileoutName = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/characterFreeDb/";
            File sdCardfile = new File(sdCardfileoutName + "db.db");
            // Low internal storage and no database yet: use external storage instead
            if (internalFreeMb <= 62 && !Datafile.exists()){
                // External storage is used when no internal file exists, the card is mounted with
                // at least 30 MB free and internal has more than 5 MB, or when an external copy
                // already exists. For example, 40 MB internal and 100 MB external unzips to the
                // card.
                if ((!Datafile.exists() && Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED) && sdCardFreeMb >= 30 && internalFreeMb > 5) || sdCardfile.exists()){
                    // mkdir creates only the last folder of the path.
                    if (!sdCardfile.exists()) {
                        File file1=new File(sdCardfileoutName);
                        file1.mkdir();
                        InputStream is = getResources().openRawResource(R.raw.db);
                        FileUtil.unZipData(is, sdCardfileoutName + "db.db");

                    }else{
                        int versionCode = appState.prefs.getPreferenceIntValue("version_code");
                        int lastlastVersion = appState.prefs.getPreferenceIntValue("lastlastVersion");
                        // Upgrades only when this launch crosses 21: previous 20 and current 22
                        // upgrades, previous 21 and current 22 does not.
                        if(versionCode >= 21 && lastlastVersion < 21){
                            upgradeDatabase(sdCardfileoutName);
                            Log.e("splashStartActivity--------","upgradeFirst over");
                        }
                    }
                    dbReady=true;
                }else {
                    // getDb runs inside doInBackground, so the toast is posted to the UI thread
                    toastOnUiThread(R.string.no_space);
                    System.out.println("No Memory");
                    dbReady=false;
                }
            }
            else {
                // Reached when more than 62 MB is free internally or the internal database already
                // exists.
                try{
                    if(!Datafile.exists()){
                        // Creates the database directory on first run so the unzip has a place to
                        // write.
                        new File(fileoutName).mkdir();
                        InputStream is = getResources().openRawResource(R.raw.db);
                        FileUtil.unZipData(is, fileoutName + "db.db");
                    }else{
                        int versionCode = appState.prefs.getPreferenceIntValue("version_code");
                        int lastlastVersion = appState.prefs.getPreferenceIntValue("lastlastVersion");
                        if(versionCode >= 21 && lastlastVersion < 21){
                            upgradeDatabase(fileoutName);
                            Log.e("splashStartActivity--------","upgradeFirst over");
                        }
                    }
                    dbReady=true;
                }catch (Exception e) {
                    Log.e("exception", " UZip the DATABASE is ERROR");
                    toastOnUiThread(R.string.db_error);
                }
            }

    }

    /**
     * Guarded by the "upgradeFirst" flag, so it runs at most once even if the version check passes
     * again. Settings and history must be read before the unzip overwrites db.db; read afterwards
     * they would come from the bundled copy.
     */
    private void upgradeDatabase(String DatafileoutName){
        Boolean upgradeDone = appState.prefs.getPreferenceBooleanValue("upgradeFirst");
        if(!upgradeDone){
           if(appState.db== null)
               appState.db = new DbAdapterWord(this);
            settingList = appState.db.getAllSettingBean();
            historyList = appState.db.getAllHistory();
            InputStream is = getResources().openRawResource(R.raw.db);
            FileUtil.unZipData(is, DatafileoutName+ "db.db");
            // A fresh adapter is opened on the replaced file so the saved rows go into the new
            // database.
            appState.db = new DbAdapterWord(this);
            appState.db.insertHistory(historyList);
            appState.db.insertSetting(settingList);
            appState.prefs.setPreferenceBooleanValue("upgradeFirst", true);
        }
    }
    /**
     * StatFs reports the data partition; the block size and available count are stored in fields
     * for getDb.
     */
    void getDataMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
    }
    /**
     * Same as getDataMemorySize but for the external storage directory.
     */
    void getsdCardMemorySize()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        sdCardBlockSize = statfs.getBlockSize();
        sdCardAvailableBlocks = statfs.getAvailableBlocks();

    }
    /**
     * Runs getDb off the UI thread so unzipping the database does not block the splash screen.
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
                Thread.sleep(1000);//keep the splash screen shown for one second
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) { //这个方法只能被UI线程执行
            super.onPostExecute(result);
            // dbReady is true only when getDb prepared the database; otherwise its toast says why
            if (dbReady) {
                startActivity(new Intent(getApplication(), ActivityMain.class));
            }
            // Reset after use; finish always follows, so the splash is closed whether or not the
            // main screen opens.
            dbReady=false;
            finish();


        }
    }


}
