/*
 * Shows a picker of live or archived shiurim, as video or audio, fetched from a SOAP web service,
 * and starts the media player for the chosen entry. The radio buttons set the showVideo and
 * showLive flags, and each click fetches the list again. The fetch runs on a background thread,
 * fills three parallel arrays and an adapter, and then hands back to the UI thread, which closes
 * the progress dialog. Picking an item stores its index in m_SelectedIndex. If the entry carries
 * an access code, the user must type it first. Then showLiveShiurContinue turns the entry into a
 * FileData and starts KhlMediaPlayer.
 */
package com.ixroto.kiosk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LiveMenu extends Activity implements View.OnClickListener{

	private Boolean useHebrew = false;
	private MyApp myApp=null;
	private boolean showVideo=true;
	private boolean showLive=true;
	private boolean useNewAudio=true;
	private ProgressDialog m_ProgressDialog = null;
	private SoapObject m_soapResponse=null;
	/**
	 * The title, name and access-code arrays are indexed together by list position. The names
	 * array stays null when the response is missing or empty, and later code treats that as "no
	 * list".
	 */
	private String[] m_ShiurimTitleArray;
	private String[] m_ShiurimNamesArray;
	private String[] m_ShiurimAccessCodesArray;
	private Runnable getShiurimListRunnable;
	private ArrayAdapter<CharSequence> m_ShiurimListadapter;
	private Button m_ShiurimListButton;
	/**
	 * This is -1 until an item is picked, and each fetch resets it.
	 */
	private int m_SelectedIndex=-1;
	private Intent m_Intent=null;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, and its result decides
        // whether the custom title bar is filled in below.
        boolean titleSet=requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.live_menu);

    	myApp = ((MyApp)this.getApplicationContext());
    	useHebrew = myApp.UseHebrew();
    	useNewAudio = myApp.UseNewLiveAudio();

		RadioButton  radioButton = (RadioButton) findViewById( R.id.radioVideo ) ;
		String s= (useHebrew)?"וידאו":"Video";
		radioButton.setText(s);
		// These tags are what onClick matches on to decide what a click means.
		radioButton.setTag("VIDEO"); 
		radioButton.setOnClickListener(this);
		
		radioButton = (RadioButton) findViewById( R.id.radioAudio ) ;
		s= (useHebrew)?"אודיו":"Audio";
		radioButton.setText(s);
		radioButton.setTag("AUDIO"); 
		radioButton.setOnClickListener(this);
		
		radioButton = (RadioButton) findViewById( R.id.radioLive ) ;
		s= (useHebrew)?"חיים":"Live";
		radioButton.setText(s);
		radioButton.setTag("LIVE"); 
		radioButton.setOnClickListener(this);

		radioButton = (RadioButton) findViewById( R.id.radioArchive ) ;
		s= (useHebrew)?"מאגר":"Archive";
		radioButton.setText(s);
		radioButton.setTag("ARCHIVE"); 
		radioButton.setOnClickListener(this);
		
		m_ShiurimListButton = (Button) findViewById( R.id.shiurimListButton ) ;
		m_ShiurimListButton.setText( (useHebrew)?"בחר שיעור":"Select Shiur");
		m_ShiurimListButton.setTag("SELECT"); 
		m_ShiurimListButton.setOnClickListener(this);

		if (titleSet)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.folder_browser_title );
			TextView titleText = (TextView)findViewById(R.id.title_text);
			if (titleText !=null)
			{
			 String title = (useHebrew)?"שיעורים חיים":"Live Shiurim";
			 titleText.setText(title);
			}
			
			Button backButton = (Button) findViewById( R.id.back_button ) ;
			if (backButton!=null)
			{
				backButton.setOnClickListener(this); 
				backButton.setTag("back"); 
			}
			Button videoButton = (Button) findViewById( R.id.video_button ) ;
			if (videoButton!=null)
			{
				videoButton.setVisibility(View.INVISIBLE);
			}
		}
		// The first load uses the field defaults, which are live video.
		getShiurimList();

    }

	public void getShiurimList()
	{

		// The fetch runs off the UI thread, then posts returnRes. That runnable is queued behind
		// this method on the UI thread, so the progress dialog shown below always exists before it
		// is dismissed.
		getShiurimListRunnable = new Runnable(){
	        public void run() {
	            getShiurimListFunc();
	            runOnUiThread(returnRes);
	        }
	    };
	    Thread thread =  new Thread(null, getShiurimListRunnable, "MagentoBackground");
	    thread.start();
	    String title = (useHebrew)?"אנא המתן":"Please wait...";
	    String body = (useHebrew)?"שולף נתונים ...":"Retrieving data ...";
	    m_ProgressDialog = ProgressDialog.show(this, title, body, true);
	}

	public void getShiurimListFunc() {
		m_SelectedIndex=-1;
    	// Video always uses the video method, whether live or archive. Audio picks the new or old
    	// method from the app setting.
    	String methodName = (showVideo)?"GetLiveVideoListWithAccessCode2":((useNewAudio)?"GetNewLiveAudioList2":"GetLiveAudioList2");
    	WebService webService=new WebService();
		webService.setMethodName(methodName);
		// Hozrim is "0" for live and "1" for archive. English is "1" unless Hebrew is in use.
		webService.addParameter("Hozrim", ((showLive)?"0":"1"));
		webService.addParameter("English", ((!useHebrew)?"1":"0"));
		m_soapResponse = webService.CallSoapObjectWebService();
		// This is cleared first so that a missing or empty response leaves it null, and returnRes
		// then reports no shiurim.
		m_ShiurimNamesArray=null;
		if (m_soapResponse==null)
		{
			m_ShiurimTitleArray = new String[1];
			m_ShiurimTitleArray[0] = (!useHebrew)?"No Shiurim":"אין שיעורים";
		}
		else
		{
			if (m_soapResponse.getPropertyCount()==0)
			{
				m_ShiurimTitleArray = new String[1];
				m_ShiurimTitleArray[0] = (!useHebrew)?"No Shiurim":"אין שיעורים";
			}
			else
			{
				m_ShiurimTitleArray = new String[m_soapResponse.getPropertyCount()];
				m_ShiurimNamesArray = new String[m_soapResponse.getPropertyCount()];
				m_ShiurimAccessCodesArray = new String[m_soapResponse.getPropertyCount()];
				for (int i=0;i<m_soapResponse.getPropertyCount();i++)
				{
					try
					{
						// Each property is read as "title;name[;code]". For example, "T;f1;abc"
						// gives the title ">T", the name "f1" and the code "abc", while "T;f1"
						// gives "T", "f1" and a null code.
						String nameAndFileName = ((SoapPrimitive)m_soapResponse.getProperty(i)).toString();
						String[] names = nameAndFileName.split(";");
						String name=names[0];
						if (myApp.RightJustify())
						{
							int index=name.indexOf(',')+2;
							int endIndex=index+5;
							String newName="";
							for (int j=Math.min(endIndex, name.length())-1;j>=index;j--)
							{
								newName+=name.substring(j,j+1);
							}		
						}
						// The ">" prefix is added only when a third field is present and is not
						// "@@@@@@", so it marks entries that will ask for a code.
						if ((names.length <=2) || (names[2].equals("@@@@@@")))
						{
							m_ShiurimTitleArray[i] = name;
						}
						else
						{
							m_ShiurimTitleArray[i] = ">"+name;
						}
						// A one-field entry throws here. Its title is already set, but its name
						// stays null, so showLiveShiur ignores it.
						m_ShiurimNamesArray[i] = names[1];
						if (names.length<=2)
						m_ShiurimAccessCodesArray[i]=null;
						else
						m_ShiurimAccessCodesArray[i]=names[2];
					}
					catch (Exception e)
					{
						Log.i("ERROR", "" + e.getMessage());
						// An entry that can't be read is listed as it came, with nothing to play
						if (m_ShiurimTitleArray[i] == null)
							m_ShiurimTitleArray[i] = "" + m_soapResponse.getProperty(i);
					}
				} 
				
				
			}
		}
		// The adapter is built on the background thread from the title array, so picker positions
		// match the array indexes.
		m_ShiurimListadapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, m_ShiurimTitleArray);
	}
	

    
	private Runnable returnRes = new Runnable() {
        public void run() {
        	m_ShiurimListadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	if (m_ShiurimNamesArray==null)
        	{
        		m_ShiurimListButton.setText((useHebrew)?"אין כעת שיעורים":"There are currently no shiurim");
        	}
        	else
			{
        		m_ShiurimListButton.setText((useHebrew)?"בחר שיעור":"Select Shiur");
			}
        	m_ProgressDialog.dismiss();
        }
    };


	/**
	 * "back" closes the screen and "SELECT" opens the picker. Any other tag updates the matching
	 * flag, if there is one, and always fetches the list again.
	 */
	public void onClick(View v) {
		String tag = (String) v.getTag();

		if (tag=="back")
		{
			finish();
			return;
		}
		if (tag == "SELECT")
		{
			selectShiur();
			return;
		}
		if (tag == "VIDEO")
			showVideo=true;
		else
			if (tag == "AUDIO")
				showVideo=false;
			else
				if (tag == "LIVE")
					showLive=true;
				else
					if (tag == "ARCHIVE")
						showLive=false;
		getShiurimList();
	}

	public void selectShiur() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle((useHebrew)?"בחר שיעור":"Select Shiur");

        // The item position is used directly as the index into the parallel arrays.
        builder.setAdapter(m_ShiurimListadapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	m_ShiurimListButton.setText(m_ShiurimTitleArray[item]);
            	m_SelectedIndex=item;
            	dialog.dismiss();
        		showLiveShiur();
            	// The button label is reset as soon as the player has been started.
            	m_ShiurimListButton.setText((useHebrew)?"בחר שיעור":"Select Shiur");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
		
	
	public void showLiveShiur()
	{
		// The "No Shiurim" placeholder entry, and an entry that can't be read, have nothing to play
		if (m_ShiurimNamesArray==null || m_ShiurimNamesArray[m_SelectedIndex]==null)
			return;
		// An entry with no code, or with the "@@@@@@" marker, plays at once. Any other code opens
		// a prompt first.
		if ( (m_ShiurimAccessCodesArray[m_SelectedIndex]==null) || (m_ShiurimAccessCodesArray[m_SelectedIndex].equals("@@@@@@")) )
		{
			showLiveShiurContinue();
		}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle((useHebrew)?"קוד גישה":"Access Code");
			alert.setMessage((useHebrew)?"שיעור זה מצריך קוד גישה. אנא הקש אותו כעת":"This shiur requires an access code. Please type it now");
			// Set an EditText view to get user input 
			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton((useHebrew)?"המשך":"Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// The typed text must equal the stored code exactly, including case.
				if (value.equals( m_ShiurimAccessCodesArray[m_SelectedIndex]))
					showLiveShiurContinue();
				else
					invalidAccessCode();
			  }
			});

			alert.setNegativeButton((useHebrew)?"בטל":"Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    // Canceled.
			  }
			});

			alert.show();
		}
	}
	
	public void invalidAccessCode()
	{
		final Dialog dialog = new AlertDialog.Builder(this)
    		.setTitle((useHebrew)?"קוד גישה שגוי":"Invalid access code")
    		.setMessage((useHebrew)?"קוד הגישה שהוקש עבור השיעור שגוי":"The entered access code is innvalid")
    		.setPositiveButton((useHebrew)?"המשך":"OK",null)
    		.create();
			dialog.show();
	}
	
	public void showLiveShiurContinue()
	{
		String fileName= m_ShiurimNamesArray[m_SelectedIndex];
		FileData fileData = new FileData();
		// Old-style archived audio takes the first 20 characters of the name and adds "_001.wav".
		// A name shorter than 20 characters throws here.
		if (!showLive && !showVideo && !useNewAudio)
		fileName=fileName.substring(0, 20)+"_001.wav";
		fileData.FileName=fileName;
		// RavID defaults to the first four characters. Live video uses the last four, and
		// new-style audio uses getNewAudioRavID. Archived video keeps the default.
		fileData.RavID=fileName.substring(0,4);
		if (showLive && showVideo)
		fileData.RavID=fileName.substring(fileName.length()-4);
		else
		if (!showVideo && useNewAudio)
		fileData.RavID = getNewAudioRavID(fileName);

		fileData.Name = m_ShiurimTitleArray[m_SelectedIndex];
		fileData.Name_English = fileData.Name;
		fileData.IsLocalFile=false;
		fileData.IsLiveFile=true;
		fileData.IsLiveArchiveFile = !showLive;
		fileData.Video = showVideo;
		fileData.Audio = !showVideo;
		m_Intent = new Intent(this, KhlMediaPlayer.class);
		FileInfo fileInfo = new FileInfo(fileData);
		m_Intent.putExtra("IsVideo", showVideo);
		m_Intent.putExtra("FileInfo", fileInfo);
        startActivityForResult(m_Intent,0);

	}

	
	// Takes the first four characters starting at the first digit, or "0000"
	private String getNewAudioRavID(String fileName)
	{
		// Digits are only looked for where four characters still fit. "abc12345" gives "1234", but
		// "ab12" gives "0000" because the scan stops at index 1.
		int j = 0;
		while (j<=(fileName.length()-4))
		{
			if ((fileName.charAt(j)>='0') && (fileName.charAt(j)<='9'))
				break;
			j++;
		}
		if ((j+4)<=fileName.length())
		return fileName.substring(j, j+4);
		else
		return "0000";
	}
}
