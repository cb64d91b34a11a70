/*
 * Gathers a search's options and hands them to GetSearchText. The two search buttons carry their
 * type in their tag. A click reads the language toggles and the short-files box into extras and
 * starts the text screen. The title bar's back button, when present, only closes the screen.
 */
package com.ixroto.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Chooses a rabbi or topic search, the languages of the files searched and whether only short
 * files count, then asks GetSearchText for the text.
 */
public class SearchMenu extends Activity implements View.OnClickListener {

	// The Language extra holds one letter for each language toggled on, in this order.
	private static final int[] LANGUAGE_TOGGLES = {R.id.toggleEnglish, R.id.toggleHebrew,
		R.id.toggleFranch, R.id.toggleSpanish, R.id.toggleYiddish, R.id.toggleOther};
	/**
	 * Letter i stands for toggle i. English and Yiddish on gives "EY", and nothing on gives an
	 * empty string.
	 */
	private static final String LANGUAGE_LETTERS = "EHFSYO";

	private Boolean useHebrew = false;
	private MyApp myApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; the custom title is only set up when this succeeds.
		boolean titleSet = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.search_menu);

		myApp = (MyApp) getApplicationContext();
		useHebrew = myApp.UseHebrew();

		Button btn = (Button) findViewById(R.id.rabbi);
		btn.setText(useHebrew ? "חיפוש רב" : "Search Rabbi");
		// The tag goes out as SearchType; SearchResultsBrowser compares it to "RABBI" ignoring
		// case.
		btn.setTag("RABBI");
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.topic);
		btn.setText(useHebrew ? "חיפוש נושא" : "Search Topic");
		btn.setTag("TOPIC");
		btn.setOnClickListener(this);

		if (titleSet) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.folder_browser_title);
			TextView titleText = (TextView) findViewById(R.id.title_text);
			titleText.setText(useHebrew ? "תפריט חיפושים" : "Search Menu");
			btn = (Button) findViewById(R.id.back_button);
			btn.setOnClickListener(this);
			btn.setTag("back");
			findViewById(R.id.video_button).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();

		if (tag == "back") {
			finish();
			return;
		}

		// Read at click time, so toggles changed after the screen opened still count.
		String language = "";
		for (int i = 0; i < LANGUAGE_TOGGLES.length; i++) {
			if (((ToggleButton) findViewById(LANGUAGE_TOGGLES[i])).isChecked())
				language += LANGUAGE_LETTERS.charAt(i);
		}

		Intent intent = new Intent(this, GetSearchText.class);
		intent.putExtra("SearchType", tag);
		intent.putExtra("Language", language);
		// The pressed button's text, already in the chosen language, becomes the next screen's
		// title.
		intent.putExtra("Title", ((Button) v).getText().toString());
		intent.putExtra("ShortFiles", ((CheckBox) findViewById(R.id.shortFiles)).isChecked());
		startActivityForResult(intent, 0);
	}
}
