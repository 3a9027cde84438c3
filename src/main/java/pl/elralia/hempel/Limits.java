/*
 * Holds shared constants: RAL codes are 4 characters, Hempel codes 5, plus feedback mail settings.
 */
package pl.elralia.hempel;

class Limits {
	final static int RAL_SIZE = 4;
	final static int HEMPEL_SIZE = 5;
	final static String email = "feedback@colours.example";
	final static String emailSubject = "colour converter - feedback";
}
