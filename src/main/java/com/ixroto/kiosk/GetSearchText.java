/*
 * Collects the text for a rabbi or topic search and opens SearchResultsBrowser with it. onCreate
 * reads the SearchType, Language, Title and ShortFiles extras and picks the rabbi or topic layout
 * in its left-to-right or right-to-left form. When the custom title is granted, it also wires the
 * back button and hides the video button. A search starts from the search button or from the
 * keyboard's search or enter action, and both go through performSearch. performSearch passes the
 * extras on and adds the exact-search flag, plus the include-files flag for topic searches.
 * Touching the screen hides the soft keyboard.
 */
package com.ixroto.kiosk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class GetSearchText extends Activity  implements View.OnClickListener {

	private String m_SearchType;
	private String m_LangString;
	private String m_Title;
	private Boolean m_ShortFiles;
	private Boolean useHebrew = false;
	private MyApp myApp = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView. Its result decides whether the
		// custom title bar is set up below.
		boolean windowFeatureRequestRet = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		Intent intent = getIntent();

		myApp = (MyApp)getApplicationContext();
		
		useHebrew = myApp.UseHebrew();

		m_SearchType = intent.getStringExtra("SearchType");
		m_LangString = intent.getStringExtra("Language");
		m_Title = intent.getStringExtra("Title");

		m_ShortFiles = intent.getBooleanExtra("ShortFiles",false);

		// SearchType must be present, or the call on null throws. Any value other than RABBI,
		// ignoring case, gets the topic layout.
		if ( m_SearchType.equalsIgnoreCase("RABBI"))
		{
			setContentView( ( useHebrew ) ? R.layout.get_search_rabbi_text_layout_rtl:R.layout.get_search_rabbi_text_layout);
		}
		else
		{
			setContentView(( useHebrew ) ? R.layout.get_search_topic_text_layout_rtl:R.layout.get_search_topic_text_layout);
		}

        TextView tView = (TextView)this.findViewById(R.id.label);
        tView.setGravity( (myApp.RightJustify() ) ? Gravity.RIGHT:Gravity.LEFT);

		if ( windowFeatureRequestRet )
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.folder_browser_title);
			TextView titleText = (TextView)findViewById(R.id.title_text);
			if ( titleText != null )
				titleText.setText( m_Title );

			Button btn = (Button)findViewById(R.id.back_button);
			if ( btn != null )
			{
				btn.setOnClickListener(this);
				btn.setTag("back");
			}
		
		
			btn = (Button)findViewById(R.id.video_button);
			if ( btn != null )
				btn.setVisibility(View.INVISIBLE);
		
		}

		Button btn = (Button)findViewById(R.id.searchButton);
		btn.setTag("SEARCH");
		btn.setOnClickListener(this);

        EditText et =  (EditText)findViewById(R.id.searchText);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is what an enter key sends. Returning true consumes the action, so the
            // editor does nothing more with it.
            if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                performSearch(v);
                return true;
            }
            return false;
            }
        });		
	}
	
	@Override
	public void onClick(View v) {

		// The soft keyboard is hidden before either button is handled.
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	

		String tag = (String)v.getTag();

		// Tags are compared by reference. This matches because setTag stored these same string
		// literals, and Java interns literals.
		if ( tag == "back")
		{
			finish();
			return;
		}

		if ( tag == "SEARCH")
		{
			performSearch( v );
		}

	}
	
	public void performSearch( View v )
	{
		EditText et = (EditText)findViewById(R.id.searchText);
		CheckBox cb = (CheckBox)findViewById(R.id.exactSearch);

		// Title joins the two parts: a Title of "Search" and text "abc" give "Search: abc". For
		// rabbi searches no IncludeFiles extra is sent at all.
		Intent intent = new Intent( v.getContext(),SearchResultsBrowser.class);
		intent.putExtra("SearchType", m_SearchType );
		intent.putExtra("Language", m_LangString );
		intent.putExtra("SearchText", et.getText().toString() );
		intent.putExtra("ExactSearch", cb.isChecked() );
		intent.putExtra("Title", m_Title + ": " + et.getText().toString() );
		intent.putExtra("ShortFiles", m_ShortFiles );

		if ( m_SearchType.equalsIgnoreCase("TOPIC"))
		{
			cb = (CheckBox)findViewById(R.id.includeFiles);
			intent.putExtra("IncludeFiles", cb.isChecked() );
		}
		
		startActivityForResult(intent,0);
	}

    /**
     * getCurrentFocus is null when nothing has focus. The catch absorbs the resulting exception,
     * so the touch still reaches the superclass.
     */
    @Override 
    public boolean onTouchEvent(MotionEvent event) {

     InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     try
     {
    	 IBinder ib = getCurrentFocus().getWindowToken();
    	 if ( ib != null ) 
     		mgr.hideSoftInputFromWindow(ib, 0);
     }
     catch ( Exception e )
     {
    	 
     }
     
        return super.onTouchEvent(event);
    }
	
}
