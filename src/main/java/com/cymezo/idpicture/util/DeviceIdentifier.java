/*
 * Builds a device identifier by MD5-hashing a telephony ID joined with the wlan0 hardware address.
 * getDeviceUniqueId is the only public entry point and combines getImeiOrImsi with
 * getWlanMacAddress2. Each of these returns the text "null" when its value cannot be obtained, so
 * a hash is always produced. The print methods and getWlanMacAddress only write values to standard
 * output and return nothing.
 */
package com.cymezo.idpicture.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cymezo.idpicture.pay.Md5Util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceIdentifier {

	private Context context;

	public DeviceIdentifier(Context context) {
		this.context = context;
	}

	/**
	 * Example: a device with no IMEI, no IMSI and no wlan0 interface hashes the fixed input
	 * "nullnull", so all such devices get the same ID.
	 */
	public String getDeviceUniqueId() {
		return Md5Util.md5Hex(getImeiOrImsi() + getWlanMacAddress2());
	}

	/**
	 * Prefers the IMEI, falls back to the IMSI, and otherwise returns "null"; an empty string
	 * counts as absent.
	 */
	@SuppressLint("HardwareIds")
	private String getImeiOrImsi() {
		// getDeviceId and getSubscriberId need the phone-state permission, and from Android 10 on
		// ordinary apps are refused; a SecurityException leaves them absent.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		String imsi = null;
		try {
			imei = telephonyManager.getDeviceId();
			imsi = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		System.out.println("imei:" + (imei != null && !imei.isEmpty() ? imei : "null") + "\nimsi:" + (imsi != null && !imsi.isEmpty() ? imsi : "null"));
		if (imei == null || imei.isEmpty()) {
			if (imsi == null || imsi.isEmpty()) {
				return "null";
			} else {
				return imsi;
			}
		} else {
			return imei;
		}
	}
	/**
	 * Prints the ANDROID_ID setting only when it is non-empty.
	 */
	@SuppressLint("hardwareIds")
	private void printAndroidId() {
		ContentResolver cResolver = context.getContentResolver();
		String android_id = Settings.Secure.getString(cResolver, Settings.Secure.ANDROID_ID);
		if (null != android_id && !android_id.isEmpty()) {
			System.out.println("androidId:" + android_id);
		}
	}

	@SuppressLint("HardwareIds")
	private void printMacAddress(){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		if (mac != null && !mac.isEmpty()) {
			System.out.println("mac:" + mac);
		}
	}

	@SuppressLint("HardwareIds")
	private void printSerialNumber() {
		System.out.println("serial" + Build.SERIAL);
	}
	/**
	 * Reads the first line that cat prints for the wlan0 sysfs address. The loop always ends after
	 * one readLine: it stores the trimmed line, or null when there is no output.
	 */
	private void getWlanMacAddress() {
		String wlan = null;
		try {
			InputStreamReader inputStreamReader;
			String line = "";
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			inputStreamReader = new InputStreamReader(process.getInputStream());
			LineNumberReader lineNumberReader = new LineNumberReader(inputStreamReader);
			while (true) {
				String lastLine = line;
				if (lastLine == null) {
					wlan = lastLine;
					break;
				} else {
					line = lineNumberReader.readLine();
					if (line != null) {
						wlan = line.trim();
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("mac_serial:" + wlan);
	}

	/**
	 * Walks the interfaces and skips those without a hardware address. Each byte is written as two
	 * lowercase hex digits joined by colons, for example bytes 0x0a and 0x1b give "0a:1b". The
	 * method returns as soon as it finds an interface named wlan0, and returns "null" otherwise or
	 * on SocketException.
	 */
	private String getWlanMacAddress2() {
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				byte[] mac = networkInterface.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : mac) {
					builder.append(String.format("%02x", b))
							.append(":");
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder.length() - 1);
				}
				String value = builder.toString();
				System.out.println("mac2:" + "interfaceName:" + networkInterface.getName() + ",mac:" + value);
				if (networkInterface.getName().equals("wlan0")) {
					return value;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "null";
	}

}
