/*
 * Serializable record of one recent file: display name, last-save time and position.
 */
package com.ixroto.kiosk;

import java.io.Serializable;
import java.util.Date;

public class RecentFileItem implements Serializable {
	static final long serialVersionUID = 1L;

	public String DisplayName;
	
	public Date LastSaved;
	
	public Integer Position;
}
