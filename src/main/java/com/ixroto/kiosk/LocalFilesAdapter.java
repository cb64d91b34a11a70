/*
 * An adapter that turns a list of files and folders into rows with an icon, a 1-based number and a
 * shortened name. It picks a right-to-left layout when Hebrew is in use. Each row is inflated
 * fresh and tagged with its position.
 */
package com.ixroto.kiosk;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class LocalFilesAdapter extends ArrayAdapter<File> {
    private ArrayList<File> items;
	private int layoutToUse=0;
	private MyApp myApp=null;
	private Boolean useHebrew = false;
	private Context ctx;

	public LocalFilesAdapter(Context context, int textViewResourceId,
			ArrayList<File> files) {
		super(context, textViewResourceId, files);
		this.items = files;
		this.ctx=context;
    	myApp = ((MyApp)context.getApplicationContext());
    	useHebrew = myApp.UseHebrew();
    	// The layout is chosen once, when the adapter is built.
    	layoutToUse = (useHebrew) ? R.layout.file_info_layout_rtl : R.layout.file_info_layout;

	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)  
	{
		File folderContent=null;
		// A position outside the list leaves folderContent null, and the text fields are then
		// skipped.
		if (position >=0 && position < items.size())
		{
			folderContent = items.get(position);
		}
		
	    LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // convertView is not reused, so every call inflates a new row.
	    View v =vi.inflate(layoutToUse, null);
	    v.setTag(position);

		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		if (icon!=null)
		{
			if (folderContent.isDirectory())
			{
				// A folder gets the video-folder icon when its full path contains the movies
				// directory name.
				if (folderContent.getAbsolutePath().contains(Environment.DIRECTORY_MOVIES))
					icon.setImageResource(R.drawable.folder_video);
				else
					icon.setImageResource(R.drawable.folder_and_mp3);
			}
			else
			{
				// A file whose name contains ".mp3" anywhere gets the mp3 icon, and everything
				// else gets the video icon.
				if (folderContent.getName().contains(".mp3"))
					icon.setImageResource(R.drawable.mp3);
				else
					icon.setImageResource(R.drawable.video);
			}
				
		}

		ImageView bookMarkImage=(ImageView) v.findViewById(R.id.bookmark_image);
		if (bookMarkImage!=null)
		bookMarkImage.setVisibility(View.INVISIBLE);
		
    	if (folderContent != null)
    	{
	    	TextView fileNameTextView = (TextView) v.findViewById(R.id.file_details);
	    	TextView fileNumberTextView = (TextView) v.findViewById(R.id.file_number);
	    	TextView fileLengthTextView = (TextView) v.findViewById(R.id.file_length);
	    	TextView fileLengthTextViewText = (TextView) v.findViewById(R.id.file_length_text);

	        if (fileNumberTextView!=null)
	        {
	        	// In Hebrew the period comes before the number, so the third row shows ".3"
	        	// instead of "3.".
	        	if (useHebrew)
	        		fileNumberTextView.setText(".".concat(Integer.toString(position+1)));
	        	else
	        		fileNumberTextView.setText(Integer.toString(position+1).concat("."));
	        }

	        // The name is cut at its first period and then loses 16 characters if it starts with
	        // eight digits. For example, "12345678abcdefghTalk.mp3" shows as "Talk". A name
	        // starting with "." is kept whole because index is 0.
	        String text =folderContent.getName();
	        int index = text.indexOf('.');
	        if (index>0)
	        	text=text.substring(0, index);
	        if ((text.length()>16) && (Is8Digits(text)) )
	        	text = text.substring(16);
	        if (fileNameTextView!=null)
	        fileNameTextView.setText(text);
	        // Left gravity is forced only for Hebrew when right-justify is off.
	        if (!myApp.RightJustify())
	        if (useHebrew)
	        {
	        	fileNameTextView.setGravity(Gravity.LEFT);
	        	fileLengthTextView.setGravity(Gravity.LEFT);
	        	fileNumberTextView.setGravity(Gravity.LEFT);
	        	fileLengthTextViewText.setGravity(Gravity.LEFT);
	        }

	        
    	}

        return v;
        
	    

	}
	

	/**
	 * Returns true only when the first eight characters are ASCII digits.
	 */
	boolean Is8Digits(String text)
	{
		if (text.length()<8)
			return false;
		for (int i=0;i<8;i++)
		{
			if (!IsDigit(text.charAt(i)))
				return false;
		}
		return true;
	}
	
	boolean IsDigit(char c)
	{
		return ((c>='0') && (c<='9'));
	}

}
