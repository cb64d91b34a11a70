package com.ixroto.kiosk;

/**
 * One search result row: folderInfo or fileInfo is set later, and both start null.
 */
public class SearchInfo {
	public SearchTopicInfo searchTopicInfo;	                            //search info
	public FolderInfo folderInfo = null;                                //row was a folder
	public FileInfo fileInfo = null;                                    //row was a file
	
	public SearchInfo(SearchTopicInfo stInfo) {
		searchTopicInfo = stInfo;
		folderInfo = null;
	}
}
