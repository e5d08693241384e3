/*
 * Only holds the preferences file name used for these records.
 */
package com.vellavan.header;

/** The records of group 2. */
public class PrefNamesC {
	public static final String prefsName = "vellavan_records_c";
}
