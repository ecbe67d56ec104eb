package com.sydavik.pgidsk.common;

import java.util.zip.CRC32;

public class PGIUtil {

	/**
	 * Computes the checksum of the input string. CRC32 is used
	 * 
	 * @param MerchantID first part of the checksummed message
	 * @param CheckSumKey second part of the checksummed message
	 * @return The checksum, or null if it could not be computed
	 */
	public static String doDigest(String MerchantID, String CheckSumKey) {

		String hashValue = null;
		try {
			StringBuffer msgBuf = new StringBuffer();
			msgBuf.append(MerchantID);
			msgBuf.append("|");
			msgBuf.append(CheckSumKey);

			CRC32 obj = new CRC32();
			obj.update(msgBuf.toString().getBytes());
			hashValue = String.valueOf(obj.getValue());
		} catch (Exception e) {
			System.out.println("The requested algorithm was not found");
		} catch (Throwable e) {
			// any other failure also yields the value computed so far
		}
		return hashValue;
	}
}
