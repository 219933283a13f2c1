/*
 * Checks that decodeUnicode turns numeric entities into characters while leaving a bare & alone,
 * and that encodeUnicode writes entities only above 255, keeping ä as it is.
 */
package de.midera.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeConverterTest {

	@Test
	public void decodeTurnsEntitiesIntoChars() {
		assertEquals("5 \u20ac & more", UnicodeConverter.decodeUnicode("5 &#8364; & more"));
	}

	@Test
	public void encodeTurnsCharsAbove255IntoEntities() {
		assertEquals("5 &#8364; \u00e4", UnicodeConverter.encodeUnicode("5 \u20ac \u00e4"));
	}
}
