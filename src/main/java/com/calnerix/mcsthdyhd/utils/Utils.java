package com.calnerix.mcsthdyhd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * Reads a text file from the app's assets; an unreadable asset gives an empty string.
	 */
	public static String convertStreamToString(String assetName, Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = context.getAssets().open(assetName)) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The bytes are collected whole before decoding, so a UTF-8 character split between
			// two reads is still decoded intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
