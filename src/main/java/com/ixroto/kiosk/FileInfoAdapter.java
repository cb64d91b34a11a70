/*
 * Turns FileInfo items into list rows showing a running number, a title and a formatted length.
 * The row layout is right-to-left or left-to-right according to the app's language. setLayout
 * reads the language again, so it must be called after the language changes for rows to follow it.
 */
package com.ixroto.kiosk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FileInfoAdapter extends ArrayAdapter<FileInfo> {

    /**
     * The same list handed to ArrayAdapter, read directly by getView.
     */
    private ArrayList<FileInfo> items;
    private int layoutToUse = 0;
    private Context ctx = null;
    private MyApp myApp = null;
    private Boolean useHebrew = false;

    public FileInfoAdapter(Context context, int textViewResourceId, ArrayList<FileInfo> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            ctx = context;
    		myApp = (MyApp)ctx.getApplicationContext();
    		setLayout();
    }
    
    public void setLayout() {
    	useHebrew = myApp.UseHebrew();
    	layoutToUse =  useHebrew ? 
    		R.layout.file_info_layout_rtl: R.layout.file_info_layout;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	try {
    		
            // A position outside the list gives a null item.
            FileInfo fileInfo = position >= 0 && position < items.size() ? items.get(position) : null;
            	
            LayoutInflater inflater =
                    (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused; the tag keeps the
            // row position for handlers that need the item back.
            View v = inflater.inflate(layoutToUse, null);
			v.setTag(position);
			
			ImageView iv = (ImageView)v.findViewById(R.id.icon);
			if (iv != null && fileInfo.data.Video) {
				iv.setImageResource(R.drawable.video_and_audio);
			}
			
            if (fileInfo != null) {
				TextView fileData = (TextView) v.findViewById(R.id.file_details);
				TextView fileNumber  = (TextView) v.findViewById(R.id.file_number);
				TextView fileLength  = (TextView) v.findViewById(R.id.file_length);
				TextView fileLengthText  = (TextView) v.findViewById(R.id.file_length_text);
				
				if (fileNumber != null) {
					// Hebrew rows put the dot first, so position 0 shows .1 rather than 1.
					if (useHebrew)
						fileNumber.setText("." + Integer.toString(position + 1));
					else
						fileNumber.setText(Integer.toString(position + 1) + ".");
				}
				if (fileData != null) {
                    fileData.setText(fileInfo.data.Title);
				}
				if (fileLength != null) {
                    fileLength.setText(fileInfo.getTimeString(fileInfo.data.FileLength));
				}                    
				// When the app does not right-justify, Hebrew rows still align all four texts to
				// the left.
				if (!myApp.RightJustify() && useHebrew) {
					fileData.setGravity(Gravity.LEFT);
					fileLength.setGravity(Gravity.LEFT);
					fileNumber.setGravity(Gravity.LEFT);
					fileLengthText.setGravity(Gravity.LEFT);
				}
            }

            return v;
    	}
    	catch (Exception ex) {
    	}
    	// Any exception while building the row ends in a null view.
    	return null;
    }
}
