/*
 * Checks that Common.isValid accepts letters, digits, underscore, hyphen, space and dot, and
 * refuses the six listed punctuation characters.
 */
package net.jaldanix.videotools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommonTest {

	@Test
	public void namesWithSpecialCharactersAreRefused() {
		assertTrue(Common.isValid("Cam_1-101 front.2"));
		for (String bad : new String[] { "a<b", "a&b", "a'b", "a/b", "a;b", "a*b" }) {
			assertFalse(bad, Common.isValid(bad));
		}
	}
}
