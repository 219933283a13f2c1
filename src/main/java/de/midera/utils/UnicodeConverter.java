package de.midera.utils;

public class UnicodeConverter {
	public static String decodeUnicode(String ret) {
		StringBuffer realret = new StringBuffer();
		for (int i = 0; i < ret.length(); i++) {
			if (ret.startsWith("&#", i)) {
				int start = i + 2;
				int end = ret.indexOf(";", start);
				try {
					realret.appendCodePoint(Integer.parseInt(ret.substring(start, end)));
					// The loop's i++ then steps past the ";".
					i = end;
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					// No closing ";" or no decimal code point: the "&" stays as it is.
					realret.append(ret.charAt(i));
				}
			} else
				realret.append(ret.charAt(i));
		}
		return realret.toString();
	}

	public static String encodeUnicode(String input) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			// Character.hashCode equals the char's code, so 8364 becomes "&#8364;".
			int value = new Character(input.charAt(i)).hashCode();
			// "&" is sent as "&#38;" too, so that decoding gives back a literal "&#...;".
			if (value > 255 || value == '&')
				ret.append("&#").append(value).append(";");
			else
				ret.append(input.charAt(i));
		}
		return ret.toString();
	}
}
