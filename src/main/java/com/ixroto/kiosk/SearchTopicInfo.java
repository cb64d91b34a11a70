/*
 * Holds the two texts of one search result row: SearchResultsBrowser fills Name with a title or
 * description, and Details with a rav name or leaf count.
 */
package com.ixroto.kiosk;

/**
 * What one search result row matched: its name and a line of details.
 */
public class SearchTopicInfo {
	public String Name;
	public String Details;

	public SearchTopicInfo(String name, String details) {
		Name = name;
		Details = details;
	}
}
