/*
 * Rounds to whole milliseconds of arc once and splits that count into degrees, minutes and
 * milliseconds, formatted as EXIF rationals; the reference helpers carry the sign.
 */
package com.soltador.UberIrisFree.image;

/**
 * Turns degrees into EXIF's GPS values: unsigned degree/minute/second rationals and a reference
 * letter for the sign.
 */
public class GpsCoordinates {

	/**
	 * 12.5125 gives "12/1,30/1,45000/1000"; the sign is dropped.
	 */
	public static String toDmsRational(double degrees) {
		// Rounded as a whole, so 59.9996" carries into the minutes (and 60' into the degrees).
		long total = Math.round(Math.abs(degrees) * 3600 * 1000);
		// 45045000 splits into 12 degrees, 750 % 60 = 30 minutes and 45000 milliseconds.
		long d = total / 3600000, m = total / 60000 % 60, milliSeconds = total % 60000;
		return d + "/1," + m + "/1," + milliSeconds + "/1000";
	}

	/**
	 * The latitude reference: N north of the equator, S south.
	 */
	public static String hemisphere(double latitude) {
		// Zero counts as north.
		return latitude < 0 ? "S" : "N";
	}

	/**
	 * The longitude reference: E east of Greenwich, W west.
	 */
	public static String longitudeRef(double longitude) {
		// Zero counts as east.
		return longitude < 0 ? "W" : "E";
	}
}
