/*
 * Groups three sort-key strings for a contact, each starting as empty text.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory;

public class SortFields {
	public  String fullPinyin = "";
	public  String initial = "";
	public  String shortPinyin = "";
}
