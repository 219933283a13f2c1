package de.midera.utils;

public class UnicodeConverter {
	public static String decodeUnicode(String ret) {
		StringBuffer realret = new StringBuffer();
		for (int i = 0; i < ret.length(); i++) {
			if (ret.startsWith("&#", i)) {
				int start = i + 2;
				// Without a closing ";" end is -1 and substring throws. Non-decimal digits make
				// parseInt throw. Values above 65535 are cut down by the char cast.
				int end = ret.indexOf(";", start);
				realret.append((char) Integer.parseInt(ret.substring(start, end)));
				// The loop's i++ then steps past the ";".
				i = end;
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
			if (value > 255)
				ret.append("&#").append(value).append(";");
			else
				ret.append(input.charAt(i));
		}
		return ret.toString();
	}
}
