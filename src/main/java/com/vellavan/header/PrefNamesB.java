/*
 * Only holds the preferences file name used for these records.
 */
package com.vellavan.header;

/** The records of group 1. */
public class PrefNamesB {
	public static final String prefsName = "vellavan_records_b";
}
