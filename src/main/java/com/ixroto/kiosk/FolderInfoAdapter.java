/*
 * Builds one list row per FolderInfo, using a left-to-right or right-to-left layout from MyApp's
 * language setting, with a separate leaf layout for tree-edge folders. setLayout copies the
 * language and video-only flags into fields, so it must run again after those settings change
 * before new rows show them. m_Level, set from outside, decides whether the bookmark image shows.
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

public class FolderInfoAdapter extends ArrayAdapter<FolderInfo> {

	private ArrayList<FolderInfo> items;
	private Context ctx;
	/**
	 * Layout resource IDs stay 0 until setLayout fills them, and the constructor calls setLayout.
	 */
	private int layoutToUse = 0;
	private int layoutToUseLeaf = 0;
	public Integer m_Level ;

	private Boolean useHebrew;
	private Boolean videoOnly;
	private MyApp myApp = null;

	public FolderInfoAdapter( Context context,int textViewResourceId, ArrayList<FolderInfo> items ) {
		super( context, textViewResourceId,items);
		m_Level = 0;
		this.items = items;

		useHebrew = false;
		videoOnly = false;
		this.ctx = context;
		myApp = (MyApp)context.getApplicationContext();

		setLayout();
						
		
	}
	
	public void setLayout()
	{
		useHebrew = myApp.UseHebrew();
		videoOnly = myApp.VideoOnly();
		layoutToUse = ( useHebrew ) ? R.layout.folder_info_layout_rtl : R.layout.folder_info_layout;
		layoutToUseLeaf = ( useHebrew) ? R.layout.folder_mp3_info_layout_rtl : R.layout.folder_mp3_info_layout;

	}
		/**
		 * A new row is inflated on every call rather than filling convertView. A position outside
		 * the list leaves folder null, which still gives a row with the folder icon but no text.
		 * Any exception makes the method return null.
		 */
		public View getView(int position, View convertView, ViewGroup parent ) {

			View v = convertView;
			try
			{
				FolderInfo folder;
				if ( position >= 0 && position < items.size())      		                                    		
					folder = items.get(position);
				else
					folder = null;

				int layoutResource = this.layoutToUse;

				// A null TreeEdge counts as false, as in FolderInfo.CreateIntent
				if ( folder != null  && Boolean.TRUE.equals(folder.data.TreeEdge) )
				{
					layoutResource = layoutToUseLeaf;
				}

				// tree edges use the leaf layout
				v = LayoutInflater.from(ctx).inflate(layoutResource, null);
				// The row's position is stored, boxed, as the view's tag.
				v.setTag(new Integer(position));

				ImageView imageView = (ImageView)v.findViewById(R.id.icon);

				if ( imageView != null )
					imageView.setImageResource(R.drawable.folder);
				// hide the bookmark image at level 1 and below
				if ( m_Level <= 1 ) {
					imageView = (ImageView) v.findViewById(R.id.bookmark_image);
					if (imageView != null)
						imageView.setVisibility(View.INVISIBLE);
				}
				
				if ( folder != null )
				{				
					TextView textView = (TextView)v.findViewById(R.id.folder_desc);
					if ( textView != null )
					{
						textView.setText( folder.GetPromptDesc() );
						// Gravity is forced to the left only when Hebrew is on and right justify
						// is off. Otherwise the gravity from the layout stays.
						if ( !myApp.RightJustify() && useHebrew )
						{
							textView.setGravity(Gravity.LEFT);
						}
					}
					if ( Boolean.TRUE.equals(folder.data.TreeEdge) )
					{

						ImageView iv = (ImageView)v.findViewById(R.id.icon);

						if ( iv != null )
							iv.setImageResource(R.drawable.folder_and_mp3);

						textView = (TextView)v.findViewById(R.id.number_of_leaves);

						// In video-only mode the video leaf count is shown. For example,
						// NumberOfLeavesVideo 4 gives "4 Shiurim" in English mode, and in Hebrew
						// mode the Hebrew word is appended instead.
						String desc =  Integer.toString( (videoOnly) ? folder.data.NumberOfLeavesVideo : folder.data.NumberOfLeaves);

						desc += ( useHebrew ) ? " שיעורים" : " Shiurim";

						if ( textView != null )
						{
							textView.setText( desc );
							if ( !myApp.RightJustify() && useHebrew )
							{
								textView.setGravity(Gravity.LEFT);
							}
						}
						
					}
				}
			}
			catch ( Exception e )
			{
				return null;
			}

			return v;
		}

}
