/*
 * Builds one list row per bookmark group, where each adapter item is a list of BookmarkItem
 * entries and the first entry decides how the row looks. The constructor reads the language
 * setting once and picks a right-to-left or left-to-right row layout. getView inflates a fresh row
 * on each call, tags it with its position, and fills icon, description and details by whether the
 * group holds one entry or several and whether that entry is a file or a folder.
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
import java.util.List;

public class BookmarksAdapter extends ArrayAdapter<ArrayList<BookmarkItem>> {

    private Context ctx;
    private int layoutToUse = 0;
    private MyApp myApp = null;
    private Boolean useHebrew = false;
	private ArrayList<ArrayList<BookmarkItem>> items;
	
    public BookmarksAdapter(Context context, int textViewResourceId, ArrayList<ArrayList<BookmarkItem>> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        ctx = context;
		myApp = (MyApp)ctx.getApplicationContext();
	    useHebrew = myApp.UseHebrew();
		// The layout is fixed here, so a later language change only shows in rows built by a new
		// adapter.
		layoutToUse = (useHebrew) ? R.layout.bookmark_info_layout_rtl : R.layout.bookmark_info_layout;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

    	List<BookmarkItem> tempList = null;
        // A position outside the list leaves tempList null, and the row is then returned unfilled.
        if ((position >= 0) && (position < items.size()))
        	tempList = items.get(position);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so every call inflates a new row; the tag stores the
        // position as an Integer.
        rowView = inflater.inflate(layoutToUse, null);
        rowView.setTag(Integer.valueOf(position));
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        TextView desc = (TextView) rowView.findViewById(R.id.bookmark_desc);
        TextView details = (TextView) rowView.findViewById(R.id.bookmark_details);
        
        if ((icon == null) || (desc == null) || (tempList == null) || (details == null))
            return rowView;

		// With the Hebrew layout but right-justify turned off, both texts are forced back to left
		// alignment.
		if (!myApp.RightJustify() && useHebrew) {
			desc.setGravity(Gravity.LEFT);
			details.setGravity(Gravity.LEFT);
		}

		// Groups must hold at least one entry, since get(0) throws on an empty list; a null
		// fileData means the entry is a folder and folderData is read instead.
		BookmarkItem res = tempList.get(0);
		if (tempList.size() == 1) {
			if (res.fileData != null) {
		        icon.setImageResource(res.fileData.Video ? R.drawable.bookmark_mp3_video : R.drawable.bookmark_mp3);
		        desc.setText(FileInfo.getRavName(res.fileData, useHebrew));
		        details.setText(res.fileData.Title);
			} else {
		        icon.setImageResource(R.drawable.folder_bookmark);
		        desc.setText(FolderInfo.GetPromptDesc(res.folderData, useHebrew));
		        details.setText(res.folderData.PathDesc);
			}
		} else {
			if (res.fileData != null) {
		        icon.setImageResource(R.drawable.bookmark_rav);
		        desc.setText(FileInfo.getRavName(res.fileData, useHebrew));
		        // A group of three file entries shows "3 Shiurim" in English, and the Hebrew word
		        // in Hebrew.
		        details.setText(Integer.toString(tempList.size()) + (useHebrew ? " שיעורים" : " Shiurim"));
			} else {
		        icon.setImageResource(R.drawable.folders_bookmark);
		        desc.setText(FolderInfo.GetPromptDesc(res.folderData, useHebrew));
		        details.setText(Integer.toString(tempList.size()) + (useHebrew ? " תיקיות" : " Folders"));
			}
		}
        
        return rowView;
    }

}
