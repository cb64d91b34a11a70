/*
 * Holds app-wide state: a static instance set in the constructor lets getContext() reach it from
 * anywhere, and the object carries display flags, media URL roots, connectivity flags and the
 * database helper. Preferences persist through SharedPreferences: getSettings loads them and the
 * setters write them back. Recent files and bookmarks are Java-serialized Hashtables in a fixed
 * databases folder; the constructor loads both and the save methods rewrite them. MyDbHelper
 * creates the database helper lazily and records how the build went in dataBaseBuildResult.
 * Streaming-root getters prepend a scheme chosen by useHttpLiveStreaming.
 */
package com.ixroto.kiosk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class MyApp extends Application {
	/**
	 * Assigned in the constructor and returned by getContext; it stays null until the Application
	 * object has been constructed.
	 */
	private static MyApp instance;
	
	private Boolean useHebrew = false;
	private Boolean rightJustify = false;
	private Boolean videoOnly = false;
	private boolean useBackgroundMusic = true;
	private boolean useDownloadManager = true;
	
	private String webServer = "http://www.media-host.example/";
	/**
	 * Derived once, at field initialization, from the initial webServer. A later change to
	 * webServer in getSettings does not update this root or mp3LiveRoot.
	 */
	private String mp3Root = webServer + "mp3/";
	private String mp3LiveRoot = mp3Root + "live/";
	private String mp4Root = "http://mp4.media-host.example/";
	// Live Video URLS
	private String LiveVideoRoot = "://www.media-host.example:1935/live/";
	private String LiveArchiveVideoRoot = "http://mp4.media-host.example/live/";
	// Live Audio URLS
	private String LiveAudioRoot = "://www.media-host.example:1935/LiveAudio/";
	private String LiveArchiveAudioRoot = "http://www.media-host.example/MP3/live/";
	/**
	 * These roots have no scheme. The getters below prepend "http" when useHttpLiveStreaming is
	 * set and "rtsp" otherwise, so with the default false Mp3WowzaRoot returns "rtsp" followed by
	 * this string.
	 */
	private String WowzaAudioRoot = "://www.media-host.example:1935/KHL_Mp3/mp3:";
	private String WowzaVideoRoot = "://www.media-host.example:1935/KHL_Video/_definst_/mp4:";
	private String WowzaLiveArchiveVideoRoot = "://www.media-host.example:1935/KHL_LiveVideo/_definst_/mp4:";
	
	private boolean useWowzaForAudio = false;
	private boolean useWowzaForVideo = false;
	private boolean useHttpLiveStreaming = false;
	private boolean useNewLiveAudio = true;
	
	private boolean useLocalMediaPlayer = true;
	private final String BaseSettingsFolder = "/data/data/com.ixroto.kiosk/databases/";
	public static final String PREFS_NAME = "KhlPrefsFile";
	
	private Hashtable<String, RecentFileItem> recentFiles = new Hashtable<String, RecentFileItem>();
	private Hashtable<String, BookmarkItem> bookmarks = new Hashtable<String, BookmarkItem>();
	private int dataBaseBuildResult = 0;   // 0 - not started, negative - error building
	
	private DataBaseHelper myDbHelper = null;
	
	private boolean noConnectivity;
	private boolean connectivityWifi = false;
	private boolean connectivity3G = false;
	private boolean updateCheckDone = false;
	private boolean callReceived = false;
	
	public KhlMediaPlayer curPlayer = null;
	
	/**
	 * instance is set before the file reads. The reads use an absolute path rather than a Context,
	 * so they need nothing set up by onCreate. If a file is missing or unreadable, its table stays
	 * as the empty Hashtable from the field initializer.
	 */
	public MyApp() {
		instance = this;
		readRecentFiles();
		readBookmarks();
	}
	public Boolean UseHebrew() {return useHebrew;}
	public Boolean RightJustify() {return rightJustify;}
	public Boolean VideoOnly() {return videoOnly;}
	public void setVideoOnly(Boolean val) {videoOnly = val;}
	public boolean UseBackgroundMusic() {return useBackgroundMusic;}
	public boolean UseDownloadManager() {return useDownloadManager;}
	public String WebServer() {return webServer;}
	public String Mp3Root() {return mp3Root;}
	public String Mp4Root() {return mp4Root;}
	public String Mp3LiveRoot() {return mp3LiveRoot;}
	
	public String Mp3WowzaRoot() {return (UseHttpLiveStreaming() ? "http" : "rtsp") + WowzaAudioRoot;}
	public String Mp4WowzaRoot() {return (UseHttpLiveStreaming() ? "http" : "rtsp") + WowzaVideoRoot;}
	
	public String liveVideoRoot() {return (UseHttpLiveStreaming() ? "http" : "rtsp") + LiveVideoRoot;};
	public String liveArchiveVideoRoot() {return LiveArchiveVideoRoot;};
	public String liveAudioRoot() {return (UseHttpLiveStreaming() ? "http" : "rtsp") + LiveAudioRoot;};
	public String liveArchiveAudioRoot() {return LiveArchiveAudioRoot;};
	public String wowzaLiveArchiveVideoRoot() {return (UseHttpLiveStreaming() ? "http" : "rtsp") + WowzaLiveArchiveVideoRoot;};
	
	public boolean UseWowzaForAudio() {return useWowzaForAudio;};
	public boolean UseWowzaForVideo() {return useWowzaForVideo;};
	public boolean UseHttpLiveStreaming() {return useHttpLiveStreaming;};
	public boolean UseNewLiveAudio() {return useNewLiveAudio;};
	public boolean UseLocalMediaPlayer() {return useLocalMediaPlayer;};
	
	public Hashtable<String, RecentFileItem> RecentFiles() {return recentFiles;}
	public Hashtable<String, BookmarkItem> Bookmarks() {return bookmarks;}
	public int getDataBaseBuildResult() {return dataBaseBuildResult;}
	
	/**
	 * Each link is checked in turn, so this returns false rather than throwing when the helper was
	 * never created or its database was never opened.
	 */
	public boolean DataBaseIsOpen() {
		return myDbHelper != null && myDbHelper.myDataBase != null && myDbHelper.myDataBase.isOpen();
	}
	/**
	 * The helper is cached on first call even when the build fails, so later calls return it
	 * without retrying createDataBase.
	 */
	public DataBaseHelper MyDbHelper() {
		if(myDbHelper != null) {  // helper already created
			return myDbHelper;
		}
    	
         //Create a myDBHelper for manipulation database
         myDbHelper = new DataBaseHelper(getApplicationContext());
          
         try {
          // A non-negative result from createDataBase lets the database be opened below. An
          // IOException records -2 and any other exception records -3, and in both cases the
          // helper is returned unopened.
          dataBaseBuildResult = myDbHelper.createDataBase();
 	 	} catch (IOException ioe) {
          dataBaseBuildResult = -2;
        	 return myDbHelper;
         } catch (Exception e) {
         	dataBaseBuildResult = -3;
        	return myDbHelper;
         }
 	 
 	try {
 		if(dataBaseBuildResult >= 0)
 			myDbHelper.openDataBase();
 		} catch(SQLException e){
 		// SQLException from openDataBase passes to the caller. By then the helper is already
 		// cached, so the next call returns it without trying to open it again.
 		throw e;
 		} 
 	return myDbHelper;
    }
	public boolean NoConnectivity() {return noConnectivity;}
	public void setNoConnectivity(boolean val) {noConnectivity = val;}
	public boolean ConnectivityWifi() {return connectivityWifi;}
	public void setConnectivityWifi(boolean val) {connectivityWifi = val;}
	public boolean Connectivity3G() {return connectivity3G;}
	public void setConnectivity3G(boolean val) {connectivity3G = val;}
	
	public boolean UpdateCheckDone() {return updateCheckDone;}
	public void setUpdateCheckDone(boolean val) {updateCheckDone = val;}
	
	public boolean CallReceived() {return callReceived;}
	public void setCallReceived(boolean val) {callReceived = val;}
	
	private MainMenu mainMenu = null;
	private boolean mainMenuActive = false;
	public MainMenu getMainMenu() {return mainMenu;}
	public void setMainMenu(MainMenu set) {mainMenu = set;}
	public boolean getMainMenuActive() {return mainMenuActive;}
	public void setMainMenuActive(boolean set) {mainMenuActive = set;}
	
	public static Context getContext() {
		return instance;
	}    
	
	public void setLanguage(String selection) {
		// This form always persists the selection. getSettings uses the two-argument form with
		// doSave false so that reloading does not rewrite the stored value.
		setLanguage(selection, true);
	}
	
	/**
	 * selection must be non-null. "H" forces Hebrew and "E" turns it off. "A" and any unrecognized
	 * code follow the device locale: for example, "A" on a device whose language is "iw" gives
	 * useHebrew true.
	 */
	public void setLanguage(String selection, boolean doSave) {
		Locale current = Locale.getDefault();
		if (selection.equalsIgnoreCase("A")) {
			useHebrew = current.getLanguage().compareToIgnoreCase("iw") == 0 ? true : false;
		} else if (selection.equalsIgnoreCase("H")) {
			useHebrew = true;
		} else if (selection.equalsIgnoreCase("E")) {
			useHebrew = false;
		} else {
			useHebrew = current.getLanguage().compareToIgnoreCase("iw") == 0 ? true : false;
		}

		if (doSave) {saveLanguage(selection);}
		
		// Copies the result into Downloader's static flag, so that class sees the same language
		// choice.
		Downloader.useHebrew = useHebrew;
	}
	
	public void saveLanguage(String selection) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("language", selection);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}
	
	public String getLanguageSetting() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Falls back to "A" (follow the device locale) when no language has been saved.
		return settings.getString("language","A");
	}
	
	public void setRightJustify(boolean val) {
    	rightJustify = val;

    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("rightJustify", rightJustify);
    	editor.commit();
	}
	
	public void setLocalMediaPlayer(boolean val) {
		useLocalMediaPlayer = val;

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("localMP", useLocalMediaPlayer);
		editor.commit();
	}
	
	public void getSettings() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		rightJustify = settings.getBoolean("rightJustify", false);
		setLanguage(settings.getString("language","A"), false);
		// The default here is false although the field starts true, so a device with no stored
		// "localMP" key ends up with the local player off after this call.
		useLocalMediaPlayer = settings.getBoolean("localMP", false);
		// Keeps the current server when no override is stored. The mp3 roots built from it at
		// construction are not recomputed.
		webServer = settings.getString("webServer", webServer);
	}
	
	@SuppressWarnings("unchecked")
	public void readRecentFiles() {
		// The stored table replaces the in-memory one completely. The cast is unchecked, so a file
		// holding another type fails only when it is used. The try-with-resources also closes Fis
		// if reading throws.
		try (FileInputStream Fis=new FileInputStream(BaseSettingsFolder + "recent_files.xml")) {
			ObjectInputStream Ois=new ObjectInputStream(Fis);
			recentFiles=(Hashtable<String, RecentFileItem>)Ois.readObject();
			Ois.close();
			Fis.close();
		} catch(FileNotFoundException e) {
			Log.i("XML", "Error:" + e);
		} catch(IOException e) {
			Log.i("XML", "Error:" + e);
		} catch(ClassNotFoundException e) {
			Log.i("XML", "Error:" + e);
		}
	}
	
	public void saveRecentFiles() {
	    try {
			Date now = new Date();
			// Keys are collected first and removed afterwards, because removing from recentFiles
			// while iterating its keySet would throw ConcurrentModificationException.
			ArrayList<String> filesToRemove = new ArrayList<String>();
			for(String key : recentFiles.keySet()) {
				// Prunes entries saved 30 days (2,592,000 seconds) or more ago, comparing whole
				// seconds. An entry saved 31 days earlier is removed before the table is written.
				if(now.getTime()/1000 - recentFiles.get(key).LastSaved.getTime()/1000 >= 30*24*60*60) {
					filesToRemove.add(key);
				}
			}
			for(int i = 0; i < filesToRemove.size(); i++) {
				recentFiles.remove(filesToRemove.get(i));
			}
			
			File f = new File(BaseSettingsFolder);
		    // Makes sure the settings folder exists before the stream opens; the boolean result is
		    // not checked.
		    f.mkdirs();
		    
			try (FileOutputStream Fos=new FileOutputStream(BaseSettingsFolder + "recent_files.xml")) {
				ObjectOutputStream Oos=new ObjectOutputStream(Fos);
				Oos.writeObject(recentFiles);
				Oos.close();
				Fos.close();
			}
		} catch(FileNotFoundException e) {
			Log.i("XML", "Error:" + e);
		} catch(IOException e) {
			Log.i("XML", "Error:" + e);
		} catch(Exception e) {
			// Any other failure during pruning or writing is logged too, so the caller never sees
			// an exception and the file is left unwritten.
			Log.i("XML", "Error:" + e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void readBookmarks() {
		try (FileInputStream Fis=new FileInputStream(BaseSettingsFolder + "bookmarks.xml")) {
			ObjectInputStream Ois=new ObjectInputStream(Fis);
			bookmarks=(Hashtable<String, BookmarkItem>)Ois.readObject();
			Ois.close();
			Fis.close();
		} catch(FileNotFoundException e) {
			Log.i("XML", "Error:" + e);
		} catch(IOException e) {
			Log.i("XML", "Error:" + e);
		} catch(ClassNotFoundException e) {
			Log.i("XML", "Error:" + e);
		}
	}
	
	/**
	 * Writes the whole bookmark table as it stands; unlike saveRecentFiles, it removes no old
	 * entries first.
	 */
	public void saveBookmarks() {
	    try {		
			File f = new File(BaseSettingsFolder);
		    f.mkdirs();
		    
			try (FileOutputStream Fos=new FileOutputStream(BaseSettingsFolder + "bookmarks.xml")) {
				ObjectOutputStream Oos=new ObjectOutputStream(Fos);
				Oos.writeObject(bookmarks);
				Oos.close();
				Fos.close();
			}
		} catch(FileNotFoundException e) {
			Log.i("XML", "Error:" + e);
		} catch(IOException e) {
			Log.i("XML", "Error:" + e);
		}
	}
	
	/**
	 * Appends one line, the current date's toString, ": " and msg, to kiosk.log, creating the file
	 * if needed. Every failure is logged to logcat and none is thrown.
	 */
	public void logMessage(String msg) {
	try {
		File f = new File(BaseSettingsFolder);
		f.mkdirs();
		
		File f1 = new File(BaseSettingsFolder + "kiosk.log");
		if(!f1.exists()){
			try {
			f1.createNewFile();
			} catch (IOException e) {
				Log.i("LOG", "Error:" + e);
		    }
		}
			
		try {
			Date now = new Date();
			// The true argument opens the file in append mode, so earlier entries are kept.
			BufferedWriter file = new BufferedWriter(new FileWriter(f1, true));
			file.append(now.toString()+ ": ");
			file.append(msg);
			file.newLine();
			file.close();
		} catch (IOException e) {
		    Log.i("LOG", "Error:" + e);
		}
	} catch (Exception e) {
		Log.i("LOG", "Error:" + e);
		}
	}
}
