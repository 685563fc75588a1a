/*
 * Pins rules of the util helpers: the MD5 hex format, the mapping from a screen density to an
 * asset folder, and the replacement of a saved account.
 */
package com.baidu.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
		// Non-ASCII input checks that the string is hashed as UTF-8 bytes.
		assertEquals("7035c62fb00576fed9b3a1f2b7d48e6c", Md5Util.md5("账号"));
	}

	@Test
	public void densityPicksTheNearestFolderAtOrAbove() {
		assertEquals("ldpi/", ResourceUtil.getDensityFolder(120));
		assertEquals("mdpi/", ResourceUtil.getDensityFolder(160));
		// 213 lies between mdpi's 160 and hdpi's 240 and rounds up. 480 lies past the top folder
		// and gets xhdpi.
		assertEquals("hdpi/", ResourceUtil.getDensityFolder(213));
		assertEquals("xhdpi/", ResourceUtil.getDensityFolder(480));
	}

	@Test
	public void savingAnAccountAgainReplacesIt() {
		UserDbHelper db = new UserDbHelper(RuntimeEnvironment.getApplication());
		db.saveUser("ivan", "old", "1");
		db.saveUser("ivan", "new", "2");
		assertEquals("new", db.getPassword("ivan"));
		assertEquals("2", db.getServerId("ivan"));
		// An unknown account gives null rather than throwing.
		assertNull(db.getPassword("nobody"));
		db.close();
	}
}
