/*
 * Only holds the preferences file name used for these records.
 */
package com.vellavan.header;

/** The records of group 3. */
public class PrefNamesD {
	public static final String prefsName = "vellavan_records_d";
}
