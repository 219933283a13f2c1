package de.midera.utils;

public class UnicodeConverter {
	public static String decodeUnicode(String input) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			if (input.startsWith("&#", i)) {
				int start = i + 2;
				int end = input.indexOf(";", start);
				try {
					ret.appendCodePoint(Integer.parseInt(input.substring(start, end)));
					// The loop's i++ then steps past the ";".
					i = end;
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					// No closing ";" or no decimal code point: the "&" stays as it is.
					ret.append(input.charAt(i));
				}
			} else
				ret.append(input.charAt(i));
		}
		return ret.toString();
	}

	public static String encodeUnicode(String input) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			int value = input.charAt(i);
			// "&" is sent as "&#38;" too, so that decoding gives back a literal "&#...;".
			if (value > 255 || value == '&')
				ret.append("&#").append(value).append(";");
			else
				ret.append(input.charAt(i));
		}
		return ret.toString();
	}
}
