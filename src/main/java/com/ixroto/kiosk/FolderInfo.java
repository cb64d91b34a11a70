/*
 * Wraps one folder-tree record (FolderData) and works out its display text and the screen that
 * opens it. A record comes from an existing FolderData, a database cursor row or a SOAP response
 * object. The cursor and SOAP constructors also read the language choice from MyApp through the
 * application context. GetPromptDesc picks among the Hebrew description, the English description
 * and the raw prompt by that language. CreateIntent sends tree-edge folders to FileBrowser and
 * every other folder to FolderBrowser one level deeper.
 */
package com.ixroto.kiosk;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FolderInfo {

	public FolderData data;
	private Context ctx;
	private Boolean useHebrew = false;


	/**
	 * ctx stays null here, but only the other constructors read it, so the methods behave the same
	 * for objects built this way.
	 */
	public FolderInfo( FolderData d, boolean UseHebrew )
	{
		data = d;
		useHebrew = UseHebrew;		 

	}

	/**
	 * The cursor must already sit on a row. Integer flags count as true only when the column holds
	 * exactly 1, so 2 or -1 read as false.
	 */
	public FolderInfo( Cursor c, Context applicationCtx )
	{
		data = new FolderData();
		data.PromptDesc = c.getString(c.getColumnIndex("ZPROMPTDESC"));
		data.PromptDescEnglish = c.getString(c.getColumnIndex("ZPROMPTDESCENGLISH"));
		data.Prompt = c.getString(c.getColumnIndex("ZPROMPT"));
		data.Path = c.getString(c.getColumnIndex("ZPATH"));
		data.TreeID = c.getInt(c.getColumnIndex("ZTREEID"));
		data.ParentID = c.getInt(c.getColumnIndex("ZPARENTID"));
		data.NumberOfLeaves = c.getInt(c.getColumnIndex("ZNUMBEROFLEAVES"));
		data.NumberOfLeavesVideo = c.getInt(c.getColumnIndex("ZNUMBEROFLEAVESVIDEO"));
		data.Order = c.getInt(c.getColumnIndex("ZORDER"));
		data.Video = c.getInt(c.getColumnIndex("ZVIDEO")) == 1;
		data.IsLink = c.getInt(c.getColumnIndex("ZISLINK")) == 1;
		data.TreeEdge = c.getInt(c.getColumnIndex("ZTREEEDGE")) == 1 ? true : false;
		data.Audio = true;

		ctx = applicationCtx;

		// The cast requires the application object to be a MyApp.
		useHebrew = ((MyApp)ctx.getApplicationContext()).UseHebrew();

	}


	/**
	 * ctx and useHebrew are set first. If any property fails to cast or parse, the fields set
	 * before it stay and the rest keep their defaults.
	 */
	public FolderInfo( SoapObject soapFolder, Context applicationCtx )
	{
		data = new FolderData();
		ctx = applicationCtx;

		useHebrew = ((MyApp)ctx.getApplicationContext()).UseHebrew();
		try
		{
			data.TreeID = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("TreeID")).toString());

			// PromptDesc is the one property checked before reading. When it is absent it keeps
			// FolderData's default, and GetPromptDesc then falls back to the English text or the
			// prompt.
			if ( soapFolder.hasProperty("PromptDesc"))
			{
				data.PromptDesc = ((SoapPrimitive)soapFolder.getProperty("PromptDesc")).toString();
			}			

			data.PromptDescEnglish = ((SoapPrimitive)soapFolder.getProperty("PromptDescEnglish")).toString();
			data.Prompt = ((SoapPrimitive)soapFolder.getProperty("Prompt")).toString();
			data.Path = ((SoapPrimitive)soapFolder.getProperty("Path")).toString();
			data.TreeID = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("TreeID")).toString());
			data.ParentID = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("ParentID")).toString());
			data.NumberOfLeaves = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("NumberOfLeaves")).toString());
			data.NumberOfLeavesVideo = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("NumberOfLeavesVideo")).toString());
			data.Order = Integer.parseInt(((SoapPrimitive)soapFolder.getProperty("Order")).toString());
			data.Video = getBoolValue( (SoapPrimitive)soapFolder.getProperty("Video"));
			data.IsLink = getBoolValue((SoapPrimitive)soapFolder.getProperty("IsLink"));
			data.TreeEdge = getBoolValue((SoapPrimitive)soapFolder.getProperty("TreeEdge"));
			data.Audio = true;

		}
		catch( Exception e )
		{


		}

	}

	/**
	 * compareToIgnoreCase returns 0 only for the same text ignoring case, so "true" and "TRUE"
	 * give true, while "1" or "yes" give false.
	 */
	private boolean getBoolValue( SoapPrimitive prop )
	{
		return prop.toString().compareToIgnoreCase("True") == 0;
	}

	public String GetPromptDesc()
	{
		return  GetPromptDesc( data,useHebrew);
	}
	/**
	 * level is the caller's depth, and the FolderBrowser branch passes level+1, so 2 becomes 3.
	 * The FileBrowser branch passes no level. A null TreeEdge takes the same path as false.
	 */
	public Intent CreateIntent( View v, int level )
	{
     	Intent intent ;

		if ( data.TreeEdge != null )
		{

			if ( data.TreeEdge == true )
			{
				intent = new Intent(v.getContext(),FileBrowser.class);
				intent.putExtra("ParentPath",data.Path);
				intent.putExtra("ParentPathDesc",data.PathDesc);
				intent.putExtra("Title", GetPromptDesc());
			}
			else
			{
				intent = new Intent( v.getContext(),FolderBrowser.class);
				intent.putExtra("ParentID",data.TreeID);
				intent.putExtra("Level", level+1);
				intent.putExtra("ParentPathDesc", data.PathDesc);
				intent.putExtra("Title", GetPromptDesc());
				intent.putExtra("Path", data.Path);

			}
		}
		else
		{
			intent = new Intent( v.getContext(),FolderBrowser.class);
			intent.putExtra("ParentID",data.TreeID);
			intent.putExtra("Level", level+1);
			intent.putExtra("ParentPathDesc", data.PathDesc);
			intent.putExtra("Title", GetPromptDesc());
			intent.putExtra("Path", data.Path);
		}
		
		return intent;
	}
	
	/**
	 * With useHebrew set, the order is a non-empty PromptDesc, then a non-empty PromptDescEnglish,
	 * then Prompt even if it is null. Without it, English comes first. For example, PromptDesc ""
	 * with PromptDescEnglish "Intro" and useHebrew true returns "Intro". A null f, or a null
	 * useHebrew that fails to unbox, is caught and gives "".
	 */
	public static String GetPromptDesc( FolderData f,Boolean useHebrew )
	{
		try
		{
			if ( useHebrew )
			{
				// equalsIgnoreCase("") matches only the empty string, so this is a plain non-empty
				// test.
				if ( f.PromptDesc != null && !f.PromptDesc.equalsIgnoreCase("") )
					return f.PromptDesc;
				else if ( f.PromptDescEnglish != null && !f.PromptDescEnglish.equalsIgnoreCase("") )
					return f.PromptDescEnglish;
				else
					return f.Prompt;
			}
			else
			{
				if ( f.PromptDescEnglish != null && !f.PromptDescEnglish.equalsIgnoreCase("") )
					return f.PromptDescEnglish;
				else if ( f.PromptDesc != null && !f.PromptDesc.equalsIgnoreCase("") )
					return f.PromptDesc;
				else
					return f.Prompt;
			}
		}
		catch( Exception e )
		{
			return "";
		}
	}
}
