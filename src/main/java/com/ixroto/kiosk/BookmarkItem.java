/*
 * Holds one bookmark, a folder or a file; BookmarkBrowser reads it as a file when fileData is set
 * and as a folder otherwise.
 */
package com.ixroto.kiosk;

import java.io.Serializable;

/**
 * One bookmark: a folder or a file. Serialized into bookmarks.xml, so changing serialVersionUID
 * makes saved files unreadable.
 */
public class BookmarkItem implements Serializable {
	/**
	 * Must stay 1L so bookmarks saved earlier still deserialize.
	 */
	static final long serialVersionUID = 1L;

	public FolderData folderData;
	public FileData fileData;

	public BookmarkItem(FolderData folder, FileData file) {
		folderData = folder;
		fileData = file;
	}
}
