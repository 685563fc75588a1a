// Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which no registry serves.
package com.adobe.fre;

/** A value passed between ActionScript and the extension. */
public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	/**
	 * Converts any value; AIR throws on non-strings.
	 */
	public String getAsString() {
		return String.valueOf(value);
	}
}
