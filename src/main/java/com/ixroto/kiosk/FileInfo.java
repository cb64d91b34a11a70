/*
 * Holds one media file's fields in a FileData, filled either from a SOAP reply object or from a
 * Parcel, and turns them into a playable address. The SOAP constructor also records the app's
 * language choice. getRavName uses that choice to pick the Hebrew or English speaker name, and the
 * choice travels through the parcel with the data. getMediaUrl chooses between a path on external
 * storage, the live and live-archive builders, and server download addresses. With the local media
 * player it asks the server for the final address through ReadWebPage. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.ixroto.kiosk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FileInfo  implements Parcelable  {
	/**
	 * Set only by the SOAP constructor and the parcel reader; otherwise it stays false and English
	 * names are used.
	 */
	private Boolean useHebrew = false;
	/**
	 * Kept only by the SOAP constructor; the other constructors leave it null.
	 */
	private Context ctx;
	
	public FileData data = new FileData();
	  
	public FileInfo() {

	}
	
	public FileInfo(FileData f) {
		data = f;
	}

	/**
	 * Copies each named property of the reply into the matching FileData field, matching names
	 * without regard to letter case; unknown names are ignored.
	 */
	public FileInfo(SoapObject obj, Context c) {
		ctx = c;
		useHebrew = ((MyApp)ctx.getApplicationContext()).UseHebrew();

		for (int i=0;i < obj.getPropertyCount(); ++i){
			try {
				// A null property ends the whole parse, so every property after it keeps its
				// default.
				if (obj.getProperty(i) == null)
					return;
				// A failure inside one property, such as a non-primitive value or an integer that
				// won't parse, is swallowed by the catch below, and only that property is skipped.
				SoapPrimitive sp = (SoapPrimitive)obj.getProperty(i); 
				PropertyInfo pi=new PropertyInfo();
				obj.getPropertyInfo(i,pi);
				String prop = pi.getName();
				
				if (prop.compareToIgnoreCase("FileSizeVideo") == 0) {
					data.FileSizeVideo = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("FileLength") == 0) {
					data.FileLength = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("Position") == 0) {
					data.Position = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("FileSize") == 0) {
					data.FileSize = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("Order") == 0) {
					data.Order = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("TreeID") == 0) {
					data.TreeID = Integer.parseInt(sp.toString());
					continue;			
				}
				if (prop.compareToIgnoreCase("FileLengthVideo") == 0) {
					data.FileLengthVideo = Integer.parseInt(sp.toString());
					continue;
				}
				if (prop.compareToIgnoreCase("Audio") == 0) {
					data.Audio = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("IsLink") == 0) {
					data.IsLink = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("Video") == 0) {
					data.Video = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("HdVideo") == 0) {
					data.HD = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("Marker") == 0) {
					data.Marker = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("HasContent") == 0) {
					data.HasContent = getBoolValue(sp);
					continue;			
				}
				if (prop.compareToIgnoreCase("RavID") == 0) {
					data.RavID = sp.toString();
					continue;			
				}
				if (prop.compareToIgnoreCase("Title") == 0) {
					data.Title = sp.toString();
					continue;			
				}
				if (prop.compareToIgnoreCase("Name_English") == 0) {
					data.Name_English = sp.toString();	
					continue;			
				}
				// Name_English and RavNameEng fill the same field, so whichever comes later in the
				// reply wins; the same holds for RavNameHeb and Name.
				if (prop.compareToIgnoreCase("RavNameEng") == 0) {
					data.Name_English = sp.toString();	
					continue;			
				}
				if (prop.compareToIgnoreCase("FileName") == 0) {
					data.FileName = sp.toString();	
					continue;			
				}
				if (prop.compareToIgnoreCase("RavNameHeb") == 0) {
					data.Name = sp.toString();	
					continue;			
				}
				if (prop.compareToIgnoreCase("Name") == 0) {
					data.Name = sp.toString();	
					continue;	
				}
			}
			catch(Exception ex) {
			}
		}
	}
	
	/**
	 * Only the text True, in any letter case, gives true; anything else, including False or an
	 * empty value, gives false.
	 */
	private boolean getBoolValue(SoapPrimitive val) {
		return (val.toString().compareToIgnoreCase("True") == 0);
	}
	
	public String getRavName() {
		return getRavName(data, useHebrew);
	}

	public static String getRavName(FileData data, Boolean useHebrew) {
		String ravName;
		if (useHebrew)
			ravName = data.Name;
		else
			ravName = data.Name_English;
		// When the name for the chosen language is missing, a fixed default name in that same
		// language is returned, so callers never get null.
		if (ravName == null)
			ravName = useHebrew ? "קול הלשון" : "Kol Halashon";
		return ravName;
	}
	
	public String getTimeString(int secs) {
		int hours, minutes, seconds;
		int temp;
		
		// Example: 3725 seconds gives hours 1 and leftover 125, then minutes 2 and seconds 5, so
		// "01:02:05"; hours of 100 or more print all their digits.
		hours = secs / (60 * 60);
		temp = hours * 60 * 60;  //seconds in hours;
		temp = secs - temp; // seconds less hours;
		minutes = temp / 60;
		seconds = temp - minutes * 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Field order here must match the Parcel constructor exactly. HD, Marker and the language go
	 * last so a reader can tell from the remaining data whether they were written.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(data.FileSizeVideo);
		out.writeInt(data.FileLength);
		out.writeInt(data.Position);
		out.writeInt(data.FileSize);
		out.writeInt(data.Order);
		out.writeInt(data.TreeID);
		out.writeInt(data.FileLengthVideo);
		out.writeInt(data.Audio ? 1 : 0);
		out.writeInt(data.IsLink ? 1 : 0);
		out.writeInt(data.Video ? 1 : 0);
		out.writeInt(data.HasContent ? 1 : 0);
		out.writeString(data.RavID);
		out.writeString(data.Title);
		out.writeString(data.Name_English);
		out.writeString(data.FileName);
		out.writeString(data.Path);
		out.writeString(data.PathDesc);
		out.writeString(data.Name);
		out.writeInt(data.IsLocalFile ? 1 : 0);
		out.writeInt(data.IsLiveFile ? 1 : 0);
		out.writeInt(data.IsLiveArchiveFile ? 1 : 0);
		out.writeInt(data.HD ? 1 : 0);
		out.writeInt(data.Marker ? 1 : 0);
		out.writeInt(useHebrew ? 1 : 0);
	}

	  /**
	   * Lets the system rebuild FileInfo objects from a parcel; createFromParcel defers to the
	   * private Parcel constructor.
	   */
	  public static final Parcelable.Creator<FileInfo> CREATOR
      = new Parcelable.Creator<FileInfo>() {
		public FileInfo createFromParcel(Parcel in) {
			return new FileInfo(in);
		}
	
	    public FileInfo[] newArray(int size) {
	        return new FileInfo[size];
	    }
	};
	  
	/**
	 * Reads fields in exactly the order writeToParcel writes them; the language flag is restored
	 * but no Context is, so ctx stays null.
	 */
	private FileInfo(Parcel in) {
		data.FileSizeVideo = in.readInt();
		data.FileLength = in.readInt();
		data.Position = in.readInt();
		data.FileSize = in.readInt();
		data.Order = in.readInt();
		data.TreeID = in.readInt();
		data.FileLengthVideo = in.readInt();
		// Booleans travel as ints, and only 1 counts as true.
		data.Audio = (in.readInt() == 1);
		data.IsLink = (in.readInt() == 1);
		data.Video = (in.readInt() == 1);
		data.HasContent = (in.readInt() == 1);
		data.RavID = in.readString();
		data.Title = in.readString();
		data.Name_English = in.readString();
		data.FileName = in.readString();
		data.Path = in.readString();
		data.PathDesc = in.readString();
		data.Name = in.readString();
		data.IsLocalFile = (in.readInt() == 1);
		data.IsLiveFile = (in.readInt() == 1);
		data.IsLiveArchiveFile = (in.readInt() == 1);
		// HD, Marker and the language are read only when data remains, so a parcel that ends
		// after IsLiveArchiveFile leaves them at their defaults.
		if (in.dataPosition() < in.dataSize()) {
			data.HD = (in.readInt() == 1);
			data.Marker = (in.readInt() == 1);
			useHebrew = (in.readInt() == 1);
		}
	}

	public String getMediaUrl(MyApp myApp, boolean useVideo, boolean useHD) {
		try {
			StringBuilder sb = new StringBuilder();
			String fileName = data.FileName;

			// Local files sit under shared external storage, in the Movies or Music folder
			// depending on useVideo, then a fixed app folder and a subfolder named after
			// data.Name.
			if (data.IsLocalFile) {
		        String mediaDir = useVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC;
				sb.append(Environment.getExternalStorageDirectory()).append("/");
				sb.append(mediaDir).append("/");
				sb.append("KolHalashon").append("/").append(data.Name).append("/");  
				sb.append(fileName);
				return sb.toString();

			} else if (data.IsLiveFile) {
				// Live files never reach the server download branches below; the archive flag only
				// matters once IsLiveFile is set.
				if (data.IsLiveArchiveFile)
					return getLiveArchiveFileUrl(myApp, useVideo);
				else 
					return getLiveFileUrl(myApp, useVideo);
				 
			} else if (useVideo) {
				// useHD takes effect only on this remote video branch.
				String params = useHD ? "&FileType=hd" : "&FileType=video";
			    // With the local player the server is asked for the media address, and its reply
			    // body is returned as the URL; a failed request makes ReadWebPage return null.
			    if (myApp.UseLocalMediaPlayer()) {
			    	return ReadWebPage(myApp.WebServer() + "iPhone/GetMediaURL.aspx?FileID=" + fileName + params);
			    } 
			    else {
				    sb.append(myApp.WebServer());
				    sb.append("Downloads/DownloadByFileID.aspx?FileID=");
				    sb.append(fileName);  
				    sb.append(params);
				    return sb.toString();			
				}
			}
			else {  // translate to audio
			    if (myApp.UseLocalMediaPlayer()) {
			    	return ReadWebPage(myApp.WebServer() + "iPhone/GetMediaURL.aspx?FileID=" + fileName + "&FileType=audio");
			    } 
			    else {
				    // Audio downloads carry no FileType parameter, unlike the video download
				    // address.
				    sb.append(myApp.WebServer());
				    sb.append("Downloads/DownloadByFileID.aspx?FileID=");
				    sb.append(fileName);  
				    return sb.toString();			
			    }
			}
		} catch (Exception ex) {
			// Any exception while building the address is logged, and the method falls through to
			// return null.
			Log.d("Media", "Error: " + ex);
		}
		return null;
	}
	
	/**
	 * Returns the response body as text, or null after an error, which is only printed.
	 */
	public String ReadWebPage(String url)
	{
		// Permitting everything in the thread policy stops the platform from rejecting network
		// access on the calling thread, which may be the main thread; the change applies to that
		// whole thread afterwards.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

	    StringBuilder sb = new StringBuilder();
		HttpURLConnection iConnection = null;
		try{

		    URL nUrl = new URL(url);
		    iConnection = (HttpURLConnection) nUrl.openConnection();
		    InputStream iStream = iConnection.getInputStream();
		    // No charset is given, so the platform default decodes the body; characters are
		    // appended one at a time until the stream ends.
		    InputStreamReader iInput = new InputStreamReader(iStream);

		    int content = iInput.read();

		    while(content != -1) 
		    {
		      sb.append((char) content);
		      content = iInput.read();
		    }
	    }
		catch(Exception ex) 
		{
			ex.printStackTrace();
			return null;
		} 
		finally { 
			// The connection is released whether the read succeeded or failed.
			if (iConnection != null)
				iConnection.disconnect(); 
		}
		return sb.toString();
	}
		
	public String getLiveFileUrl(MyApp myApp, boolean useVideo) {
		String fileName = data.FileName;

		try {
			if (!useVideo)
			{
				if (myApp.UseNewLiveAudio())
				{
					// build url for mp4, even though file name given is mp3
					String mp4File = fileName.replace(".mp3", ".mp4");
	
					// Only the file name is URL-encoded before it is appended to the root, so a
					// space becomes a plus sign; the root is used as given.
					String encodedUrl = myApp.liveAudioRoot() + URLEncoder.encode(mp4File, "utf-8");
					if (myApp.UseHttpLiveStreaming()) {
						// With HTTP Live Streaming the playlist path follows the encoded name,
						// e.g. root + "talk.mp4/Playlist.m3u8".
						return encodedUrl + "/Playlist.m3u8";
					}
					else{
						return encodedUrl;
					}	
				}
				else
				{
					// The older audio path keeps the original file name, unencoded and with its
					// .mp3 extension.
					return myApp.Mp3LiveRoot() + fileName;
				}
			}
			else
			{
				// replace swaps every occurrence of .mp3, not only the extension, so x.mp3.mp3
				// becomes x.mp4.mp4.
				String mp4File = fileName.replace(".mp3", ".mp4");
				String encodedUrl = myApp.liveVideoRoot() + URLEncoder.encode(mp4File, "utf-8");
				if (myApp.UseHttpLiveStreaming()) {
					return encodedUrl + "/Playlist.m3u8";
				}
				else {
					return encodedUrl;
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.d("Live Media", "Error: " + e);
		}
		return null;
	}
	
	public String getLiveArchiveFileUrl(MyApp myApp, boolean useVideo) {
		String fileName = data.FileName;
		
		try {
			// Archived audio sits in a per-speaker folder: the root, then RavID, a slash and the
			// raw file name; UseNewLiveAudio picks the root.
			if (!useVideo)
				return (myApp.UseNewLiveAudio() ? myApp.liveArchiveAudioRoot() : myApp.Mp3LiveRoot()) +
					data.RavID + "/" + fileName;
			else {
				String mp4File = fileName.replace(".mp3", ".mp4");

				// Only the Wowza root can take the playlist suffix here; the other video root
				// always gets the plain encoded address.
				if (myApp.UseWowzaForVideo()) {
					String encodedUrl = myApp.wowzaLiveArchiveVideoRoot() +
						data.RavID + "/" + URLEncoder.encode(mp4File, "utf-8");
					if (myApp.UseHttpLiveStreaming()) {
						return encodedUrl + "/Playlist.m3u8";
					}
					else{
						return encodedUrl;
					}
				}
				else{
					String encodedUrl = myApp.liveArchiveVideoRoot() +
						data.RavID + "/" + URLEncoder.encode(mp4File, "utf-8");
					return encodedUrl;				
				}	
			}
		} catch (UnsupportedEncodingException e) {
			Log.d("Live Media", "Error: " + e);
		}
		return null;
	}
}
