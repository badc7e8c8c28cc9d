/*
 * Gives the app a stable device identifier: getDeviceId first reads a stored ID through
 * readDeviceID, and only when none is found does it hash the IMEI, or a random UUID when the IMEI
 * is unavailable, into an MD5 hex string and store it with saveDeviceID. Reads and writes both
 * find the same file through getDevicesFile, which prefers external storage and falls back to the
 * app's files directory, so the ID lasts as long as that file does.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 设备数据
 */
public class DeviceData {
	private static final String DEVICES_FILE_NAME = ".DEVICES";
	private static final String DEVICES_DIR = "aray/cache/devices";
	/**
	 * 获取唯一的设备ID
	 */
	public static String getDeviceId(Context context)
	{
		String deviceID = readDeviceID(context);
		StringBuffer imei = new StringBuffer();
		// An empty file reads back as "", which is treated the same as a missing file, so a new ID
		// is generated.
		if (deviceID == null || "".equals(deviceID)) {
			try {
				imei.append(getIMEI(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(imei.length() <= 0){ //取不到IMEI时用随机UUID
				imei.append(UUID.randomUUID().toString().replace("-", ""));
			}
			// Hashing makes the stored ID 32 lowercase hex characters whether it came from the
			// IMEI or from a UUID.
			deviceID = getMD5(imei.toString(), false);
			if(imei.length()>0){
				// Saving lets later calls return the same value from the file instead of producing
				// a new random one.
				saveDeviceID(deviceID, context);
			}
		}
		
		return deviceID;
	}
	
	/**
	 * 读取设备ID，读取失败时返回null
	 */
	public static String readDeviceID(Context context)
	{
		File deviceFile = getDevicesFile(context);
		StringBuffer deviceId = new StringBuffer();
		try
		{
			FileInputStream fis = new FileInputStream(deviceFile);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			Reader br = new BufferedReader(isr);
			
			int ch = 0;
			// Reads the whole file one character at a time, so any extra content in the file
			// becomes part of the returned ID.
			while ((ch = br.read()) > -1)
			{
				deviceId.append((char) ch);
			}
			
			br.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
			
		return deviceId.toString();
	}
	
	/**
	 * 获取保存设备ID的文件
	 */
	private static File getDevicesFile(Context context)
	{
		File cacheDir = null;
		
		//有外部存储且可写时存到外部存储，否则存到应用的files目录
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{			
			System.out.println("++++1"+Environment.getExternalStorageDirectory());
			cacheDir = new File(Environment.getExternalStorageDirectory(), DEVICES_DIR);
			// If mkdirs fails or the folder can't be written, the files dir below is used instead.
			if (cacheDir.exists() == false)
				cacheDir.mkdirs();
			
			cacheDir = new File(cacheDir, DEVICES_FILE_NAME);
		}
		// Also covers the case where external storage is not mounted and cacheDir is still null.
		if (cacheDir == null || cacheDir.getParentFile().canWrite() == false)
		{
			System.out.println("++++2"+context.getFilesDir());
			cacheDir = new File(context.getFilesDir(), DEVICES_DIR);
			if (cacheDir.exists() == false)
				cacheDir.mkdirs();
			
			cacheDir = new File(cacheDir, DEVICES_FILE_NAME);
		}
		
		return cacheDir;
	}
	
	/**
	 * 保存设备ID
	 */
	public static void saveDeviceID(String id,Context context)
	{
		File deviceFile = getDevicesFile(context);
		FileOutputStream fos = null;
		try
		{
			// Opening without append mode truncates the file, so the previous ID is replaced
			// rather than extended.
			fos = new FileOutputStream(deviceFile);
			Writer osw = new OutputStreamWriter(fos, "UTF-8");
			
			osw.write(id);
			
			osw.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fos != null)
					fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
			
	/**
	 * 获取IMEI，无权限或取不到时返回空字符串
	 */
	private static String getIMEI(Context context) {
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        String deviceId;
	        try {
	 			deviceId = tm.getDeviceId();
	        } catch (SecurityException e) {
	        	deviceId = "";
	        	e.printStackTrace();
	        } 
	        if (deviceId == null) {
	        	deviceId = "";
	        }
	 
	        return deviceId;	    
	}
	/**
	* 计算MD5
	*/
	public static String getMD5(String str, boolean isUpper) {
	 String reStr = "";
	 try {
	  MessageDigest md = MessageDigest.getInstance("MD5");
	  // getBytes uses the platform default charset, so non-ASCII input hashes according to it; on
	  // any exception the method returns "".
	  byte[] bytes = md.digest(str.getBytes());
	  reStr = bytesToHex(bytes, isUpper);
	 } catch (Exception e) {
	  e.printStackTrace();
	 }
	 return reStr;
	}
	 
	/**
	* 字节数组转十六进制字符串
	*/
	public static String bytesToHex(byte[] bytes, boolean isUpper) {
	 StringBuffer md5str = new StringBuffer();
	 //把数组每一字节换成16进制连成md5字符串
	 int digital;
	 for (int i = 0; i < bytes.length; i++) {
	    digital = bytes[i];
	    // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example byte -1
	    // becomes 255 and prints "ff".
	    if (digital < 0) {
	     digital += 256;
	    }
	    // Pads single-digit values so every byte gives exactly two characters: 10 becomes "0a",
	    // and a 16-byte MD5 digest gives 32 characters.
	    if (digital < 16) {
	     md5str.append("0");
	    }
	    md5str.append(Integer.toHexString(digital));
	 }
	 if (isUpper) {
	  return md5str.toString().toUpperCase();
	 } else {
	  return md5str.toString().toLowerCase();
	 }
	}

}
