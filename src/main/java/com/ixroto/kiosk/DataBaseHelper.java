/*
 * Provides the app's read-only SQLite database. On first run an asset is copied byte for byte into
 * the app's databases directory; after that openDataBase opens that file read-only into
 * myDataBase, so createDataBase must run before openDataBase on a fresh install. Static helpers
 * swap in a newly downloaded database file, closing and reopening the shared helper around the
 * file move and reporting the result by toast. debugString collects progress markers and errors
 * during the copy.
 */
package com.ixroto.kiosk;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DataBaseHelper extends SQLiteOpenHelper {
 
    public static String DB_NAME = "AndroidKhlDb.sqlite";
    /**
     * The asset is stored under this .mp3 name and copied to the DB_NAME file under DB_PATH.
     */
    public static String DB_ASSETS_NAME = "AndroidKhlDb.mp3";
    public static String DB_PATH = "/data/data/com.ixroto.kiosk/databases/";

	public static Integer updateFileSize = null;

    public SQLiteDatabase myDataBase; 

    public String debugString = "";

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    DataBaseHelper(Context context) {
 
    	// onCreate and onUpgrade are empty, so the helper never builds or migrates a schema; all
    	// tables come from the copied file.
    	super(context, DB_NAME, null, 2);
        this.myContext = context;
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * @return
     * @throws IOException
     */
    public int createDataBase() throws IOException{
 
    	// Existence is tested by trying to open the file read-only.
    	boolean dbExist = checkDataBase();
 
    	if(dbExist){
    		//do nothing - database already exist
    		return 0;
    	}else{
    		//By calling this method and empty database will be created into the default system path
    		//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();

        	try {
    			// Returns 0 on success or when the file already exists, and -1 when the copy
    			// fails, with the message appended to debugString.
    			return copyDataBase();
    		} catch (IOException e) {
    			debugString += "Error copying database: " + e.getMessage();
        		return -1;
    		}
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		// Any SQLiteException from the open counts as "no database", which leads to a fresh
    		// copy.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private int copyDataBase() throws IOException{ 
    	
    	String [] assets = null;
    	
    	// The names of all root assets go into debugString to help diagnose a missing asset.
    	assets = myContext.getAssets().list("");
    	for (int i = 0; i < assets.length; i++)
    		debugString += ", " + assets[i];
    	debugString += "1. ";
   
    	
    	File khlDir = new File(DB_PATH);

		khlDir.mkdirs();

    	debugString += "2. ";
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_ASSETS_NAME);
    	debugString += "3. ";
 
    	String outFileName = DB_PATH + DB_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	debugString += "5. ";
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	debugString += "6. ";
    	// length starts at 1 so the first read runs, and the loop ends when read returns -1 at end
    	// of stream; a 2500-byte asset is written as 1024, 1024 and 452 bytes.
    	int length = 1;
    	while (length > 0) {
    		length = myInput.read(buffer);
    		if (length > 0) {
    	    	myOutput.write(buffer,0,length);
    		}
    	}
    	debugString += "9. ";
 
    	//Close the streams
    	myOutput.flush();
    	debugString += "10. ";
    	myOutput.close();
    	debugString += "11. ";
    	myInput.close();
    	debugString += "12. ";

    	return 0;
 
    }
 
    public void openDataBase() throws SQLException{
 
    	//Open the database
        String myPath = DB_PATH + DB_NAME;
    	// Replaces any earlier myDataBase reference with a new read-only handle.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    }
 
    @Override
	public synchronized void close() {
 
    	    // Closes the handle opened by openDataBase as well as the helper's own, and clears it
    	    // so a repeated close does no harm.
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    myDataBase = null;
    	    
    	    super.close();
	}
 
// ====  Handling new updated folder list ======

  static public void replaceFolderListDB(Context myContext) {
	  // By default the new database is expected beside the current one, with ".new" added to the
	  // name.
	  replaceFolderListDB(myContext, DB_PATH + DB_NAME + ".new");
  }

  static public void replaceFolderListDB(Context myContext, String newPathAndFileName) {
		MyApp myApp = (MyApp)myContext.getApplicationContext();
		final boolean useHebrew = myApp.UseHebrew();
		// Read before closing; it decides whether the database is reopened after the move.
		boolean wasOpen = myApp.DataBaseIsOpen();

		String text = useHebrew ?
				"העדכון הורד בהצלחה" :
				"The update was successfully downloaded.";

		try {
			File khlDir = new File(DB_PATH);
			khlDir.mkdirs();

			File dst = new File(DB_PATH + DB_NAME);
			File src = new File(newPathAndFileName);

			// Close the open DB to be able to replace it
		    DataBaseHelper  myDbHelper = null;
		    if (wasOpen) {
			    myDbHelper = myApp.MyDbHelper();
			    // The open handle is closed first so nothing reads the file while it is
			    // overwritten.
			    myDbHelper.close();
		    }
		    
  			// The list that was open is opened again, even when the move fails
  			try {
  				// The finally block reopens even when the move throws, and the exception still
  				// reaches the outer catch, which shows the failure toast.
  				moveFile(src, dst);
  			} finally {
  		    if (wasOpen)
  		    	myDbHelper.openDataBase();
  			}
  			
		  	Toast.makeText(myContext, text, Toast.LENGTH_LONG).show();
		  	
		} catch(Exception ex) {
			// A null message becomes empty, so the toast reads just "The update failed: ".
			String errMsg = (ex.getMessage() == null) ? "" : ex.getMessage();
		  	text = (useHebrew ?
					"העדכון נכשל: " :
					"The update failed: ") + errMsg;
		  	Toast.makeText(myContext, text, Toast.LENGTH_LONG).show();
		}
  }

    // Moves the given file to the destination file
	static public void moveFile(File file , File dir ) throws IOException {
        // Copies by channel transfer and then deletes the source, so it works across file systems;
        // the second argument is opened as the output file and truncated first.
        FileChannel inputChannel = new FileInputStream(file).getChannel();
        FileChannel outputChannel = null;
        try {
            outputChannel = new FileOutputStream(dir).getChannel();
            inputChannel.transferTo(0, inputChannel.size(),
                    outputChannel);
        }
        finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }

        try {
        	// A failed delete returns false without throwing, so the log only records thrown
        	// exceptions.
        	file.delete();
        } catch (Exception ex) {
        	Log.i("Update", "ERROR: Deleting new sql list - " + ((ex == null) ? "" : ex.getMessage()));
        }
    }
 
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
 
}
