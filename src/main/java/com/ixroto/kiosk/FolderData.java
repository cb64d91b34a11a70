/*
 * Serializable holder of one folder's fields; the fixed serialVersionUID of 1 lets serialized
 * copies be read back while the fields stay compatible.
 */
package com.ixroto.kiosk;

import java.io.Serializable;

public class FolderData implements Serializable  {
	static final long serialVersionUID = 1L;
	public String  Prompt;
	public String  PromptDesc;
	public String  PromptDescEnglish;
	public	int      Order;
	public String  Path;
	public String  PathDesc;
	public	Boolean Audio;
	public	Boolean IsLink;
	public int      NumberOfLeaves;
	public int      NumberOfLeavesVideo;
	public	Boolean  TreeEdge;
	public	int      TreeID;
	public	int      ParentID;
	public	Boolean Video;

}
