/*
 * Base list screen shared by the browsers. It sets up a custom title bar with back and video
 * buttons and a settings menu for right alignment and language. It also notes where each touch
 * goes down and registers the download receivers while the screen is in the foreground. onCreate
 * copies the language, video-only and bookmark settings from MyApp into protected fields.
 * onItemClickFunc and setAppearance have empty bodies, and toggleVideo only redraws the icon.
 */
package com.ixroto.kiosk;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Hashtable;

public class KhlBrowser extends ListActivity implements View.OnClickListener {

	protected Intent m_Intent;
	/**
	 * X coordinate of the latest ACTION_DOWN on the list, kept together with m_WindowWidth, the
	 * display width.
	 */
	protected float m_LastX;
	protected int m_WindowWidth;
	protected Boolean useHebrew = false;
	protected Boolean videoOnly = false;
	protected Boolean shuttingDown = false;
	protected  MyApp myApp = null;
	/**
	 * The bookmark table is the one held by MyApp, read once in onCreate.
	 */
	protected Hashtable<String,BookmarkItem> bookmarks = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		boolean windowFeatureRequestRet = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
        myApp = (MyApp)getApplicationContext();
        useHebrew = myApp.UseHebrew();
        videoOnly = myApp.VideoOnly();
        bookmarks = myApp.Bookmarks();

		m_Intent = getIntent();       

		setContentView(R.layout.khl_browser);

		// The touch listener returns false, so the list still scrolls and handles item clicks
		// after X is recorded.
		getListView().setOnTouchListener(m_OnTouchListener);

		getListView().setOnItemClickListener(mMessageClickedHandler);

		m_WindowWidth = getWindowManager().getDefaultDisplay().getWidth();

		if ( windowFeatureRequestRet )
		{
		
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.folder_browser_title);
			Button btn = (Button)findViewById(R.id.back_button);
			if ( btn != null )
			{
				btn.setOnClickListener(this);
				btn.setTag("back");
			}
		
		
			btn = (Button)findViewById(R.id.video_button);
			if ( btn != null )
			{
				btn.setOnClickListener(this);
				btn.setTag("video");			
			}
			
			TextView titleText = (TextView)findViewById(R.id.title_text);
			if ( titleText != null )
				titleText.setText(m_Intent.getExtras().getString("Title"));
		}

		setVideoIcon();
		
    }
    
	@Override
	public void onClick(View v) {

		if ( v instanceof Button )
		{
			Button btn = (Button)v;

			// Tags are compared by reference against the literals set in onCreate. finish() does
			// not end this method, so shuttingDown is still set.
			if ( btn.getTag() == "back")
			{
				finish();
				shuttingDown = true;
				return;
			}

			if ( btn.getTag() == "video")
			{
				toggleVideo();		
				return;
			}
		}
	}

	/**
	 * videoOnly is not changed here; the icon is only reapplied from the current value.
	 */
	protected void toggleVideo()
	{
		setVideoIcon();
	}

	/**
	 * The video button must exist in the window, as findViewById's result is used without a check.
	 */
	protected void setVideoIcon()
	{
		Button btn = (Button)findViewById(R.id.video_button);

		btn.setBackgroundResource( ( videoOnly ) ? R.drawable.video : R.drawable.video_and_audio );
	}

	/**
	 * Clicks are forwarded to onItemClickFunc.
	 */
	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			onItemClickFunc( parent,v, position,id);
		}
	};

	public void onItemClickFunc( AdapterView parent, View v, int position, long id)
	{
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.MenuRightAlign);

        // The title and the condensed title get the same string: the Hebrew one when useHebrew is
        // set, the English one otherwise.
        String s1 = new String( "ישר טקסט לימין");
        String s2 = new String( "Right Align List Text");

        menuItem.setTitle( ( useHebrew ) ? s1 : s2);
        menuItem.setTitleCondensed(( !useHebrew ) ? s2 : s1);

        menuItem = menu.findItem(R.id.MenuLanguage);
        s1 = new String("בחר שפה");
        s2 = new String("Select Language");


        menuItem.setTitle( ( useHebrew ) ? s1 : s2);
        menuItem.setTitleCondensed( ( !useHebrew ) ? s2 : s1);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) 
        {
        case R.id.MenuLanguage:
        	// showDialog calls onCreateDialog only the first time for an id and then shows the
        	// same dialog again. Its radio buttons are therefore checked from the language at
        	// first creation.
        	showDialog(DIALOG_LANGUAGE_ID);
        	return true;
        case R.id.MenuRightAlign:
			// The flipped right-justify setting is stored in MyApp and then passed to the
			// setAppearance hook.
			myApp.setRightJustify(!myApp.RightJustify());
			setAppearance();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onCreateDialog ignores the id and always builds the language dialog.
     */
    static final int DIALOG_LANGUAGE_ID = 0;
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	String languageStr = myApp.getLanguageSetting();
    	
    	Dialog dialog = new Dialog(this);
    	dialog.setContentView(R.layout.select_language_dialog);
    	dialog.setTitle("Select Language - בחר שפה");

    	setRadioOnClick(dialog, R.id.languageAuto, languageStr );
    	setRadioOnClick(dialog, R.id.languageHebrew, languageStr );
    	setRadioOnClick(dialog, R.id.languageEnglish, languageStr );

        return dialog;
    }        

    /**
     * Each radio button's tag holds a language setting value. The button whose tag matches the
     * current setting, ignoring case, starts checked. A click stores that tag in MyApp and
     * refreshes useHebrew, but not videoOnly, before setAppearance runs.
     */
    public void setRadioOnClick(Dialog dialog, int ctrlId, String languageStr )
    {
        RadioButton rb = (RadioButton)dialog.findViewById(ctrlId);
        
        if ( rb.getTag().toString().equalsIgnoreCase(languageStr))
        {
        	rb.setChecked(true);
        }
        
        rb.setOnClickListener(new RadioButton.OnClickListener()
        {
        	@Override
			public void onClick(View v) {
        	
				myApp.setLanguage(v.getTag().toString());
	        	useHebrew = myApp.UseHebrew();
        	
				setAppearance();
			}
        });
    }
    
	public void setAppearance()
	{

	}

	private View.OnTouchListener m_OnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				m_LastX = event.getX();
			}

			return false;
		}
	};
	/**
	 * The shared static receivers are registered here and unregistered in onPause, so they are
	 * active only while this screen is in the foreground. The two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	protected void onResume() {
	    super.onResume();
	    registerReceiver(Downloader.m_DownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	    registerReceiver(Downloader.m_DownloadClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
	}

	protected void onPause() {
	   super.onPause();
	   unregisterReceiver(Downloader.m_DownloadReceiver);     
	   unregisterReceiver(Downloader.m_DownloadClickReceiver);
	}
	
}
