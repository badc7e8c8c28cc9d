/*
 * Checks through Robolectric how DeviceData picks, stores and formats a device id. The id is 32
 * lowercase hex digits and comes back the same on a second call. It is written to
 * aray/cache/devices/.DEVICES, under external storage when that is mounted and writable and under
 * the app's files dir otherwise. With a readable IMEI the id is the MD5 of it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
	private static final String IMEI = "356938035643809";
	/**
	 * JUnit makes a new test object for each test, so each test gets a freshly set-up activity as
	 * its Context.
	 */
	private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

	private void setImei(boolean readable) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		// Turning the permission off leaves the IMEI set, so an id that differs from its MD5 shows
		// the IMEI was not used.
		shadowOf(tm).setReadPhoneStatePermission(readable);
	}

	private static String read(File dir) throws Exception {
		return Files.readString(new File(dir, "aray/cache/devices/.DEVICES").toPath());
	}

	@Test
	public void idIsSavedAndReadBack() throws Exception {
		String id = DeviceData.getDeviceId(activity);
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertEquals(id, DeviceData.getDeviceId(activity));
		assertEquals(id, read(activity.getFilesDir()));
	}

	@Test
	public void idIsMd5OfImeiOnlyWhenItIsReadable() {
		setImei(true);
		assertEquals(DeviceData.getMD5(IMEI, false), DeviceData.getDeviceId(activity));

		setImei(false);
		// The empty save replaces the MD5 id stored by the first half, so the next call cannot
		// simply return it.
		DeviceData.saveDeviceID("", activity);
		String id = DeviceData.getDeviceId(activity);
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertNotEquals(DeviceData.getMD5(IMEI, false), id);
	}

	@Test
	public void fileLiesOnExternalStorageWhenMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String id = DeviceData.getDeviceId(activity);
		assertEquals(id, read(Environment.getExternalStorageDirectory()));
		assertEquals(false, new File(activity.getFilesDir(), "aray").exists());
	}

	@Test
	public void idLastsInFilesDirWhenExternalStorageIsNotWritable() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file named aray blocks the aray directory on external storage, so the id must
		// land in the files dir and still be found there on the next call.
		new File(Environment.getExternalStorageDirectory(), "aray").createNewFile();
		String id = DeviceData.getDeviceId(activity);
		assertEquals(id, DeviceData.getDeviceId(activity));
		assertEquals(id, read(activity.getFilesDir()));
	}

	@Test
	public void md5AndHexAreTwoDigitsPerByte() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceData.getMD5("abc", false));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceData.getMD5("abc", true));
		// 10 keeps its leading zero as 0a, and -1 and -128, read as unsigned 255 and 128, give ff
		// and 80.
		assertEquals("0aff80", DeviceData.bytesToHex(new byte[]{10, -1, -128}, false));
	}
}
