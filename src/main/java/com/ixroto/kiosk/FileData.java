/*
 * Serializable record for one media file: the server's metadata plus local flags for origin and
 * playback. Other classes read and write its public fields directly; for example, FileBrowser sets
 * PathDesc, and FileDetails reads Title, the sizes and Video.
 */
package com.ixroto.kiosk;

import java.io.Serializable;
import java.util.Date;

public class FileData implements Serializable {
	

	/**
	 * Stored instances must carry this same id to deserialize into this class.
	 */
	static final long serialVersionUID = 1L;
	
	public String FileName;
	public Date FileDate;
	/**
	 * FileDetails treats the sizes as bytes, dividing by 1024 twice to show whole megabytes.
	 */
	public int FileSize;
	public int FileSizeVideo;
	public int FileLength;
	public int FileLengthVideo;
	public boolean Video;
	public boolean Audio;
	public boolean HasContent;
	public boolean IsLink;
    public int TreeID;
    public String Path;
    public String RavID;
    public String Title;
    public String Name;
    public String Name_English;
    
    // fields specific to this class
    public String PathDesc; // description of the parent path
    public boolean IsLocalFile;
    public boolean IsLiveArchiveFile;
    public boolean IsLiveFile;
	public Date DateCreated;
	public Date DateLastAccessed;
	public int Position; // last position played
    public boolean HD;
    public boolean Marker;
    public int Order;
  
    public FileData() {
        this.IsLocalFile = false;
        this.IsLiveArchiveFile = false;
    	this.IsLiveFile = false;
    }

	
}
