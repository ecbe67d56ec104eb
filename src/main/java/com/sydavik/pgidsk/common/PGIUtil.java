package com.sydavik.pgidsk.common;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;

import com.sydavik.pgidsk.worker.MerchantInfo;

public class PGIUtil {

	/**
	 * Computes the checksum of the input string. CRC32 is used
	 * 
	 * @param message first part of the checksummed message
	 * @param CheckSumKey second part of the checksummed message
	 * @return The checksum, or null if it could not be computed
	 */
	public static String doDigest(String message, String CheckSumKey) {

		String hashValue = null;
		try {
			StringBuffer msgBuf = new StringBuffer();
			msgBuf.append(message);
			msgBuf.append("|");
			// The key follows a "|" separator. For example, message "A|B" and key "k" checksum the
			// bytes of "A|B|k". Sender and gateway must build the same bytes, and getBytes() uses
			// the platform default charset.
			msgBuf.append(CheckSumKey);

			CRC32 obj = new CRC32();
			obj.update(msgBuf.toString().getBytes());
			// CRC32 is unsigned 32-bit, so the text is a decimal from 0 to 4294967295 with no
			// padding.
			hashValue = String.valueOf(obj.getValue());
		} catch (Exception e) {
			System.out.println("The requested algorithm was not found");
		} catch (Throwable e) {
			// any other failure also yields the value computed so far
		}
		return hashValue;
	}

	/**
	 * Posts a form body to an http:// URL.
	 * 
	 * @return the response body
	 */
	public static String postData(String url, String data) throws Exception {
		return post((HttpURLConnection) new URL(url).openConnection(), data);
	}

	/**
	 * Posts a form body to an https:// URL, over TLS with Java's own trust store
	 * and host-name check.
	 * 
	 * @return the response body
	 */
	public static String postSecureData(String url, String data) throws Exception {
		return post((HttpsURLConnection) new URL(url).openConnection(), data);
	}

	private static String post(HttpURLConnection conn, String data) throws Exception {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(data.getBytes());
		}
		// getInputStream throws on an HTTP error status, so only the body of a successful response
		// is returned.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	/**
	 * Parses the gateway's answer TxnReferenceNo|AuthStatus|ErrorMessage|CheckSum
	 * and checks its checksum against the merchant's SecurityPassword.
	 * 
	 * @return mercInfo with TxnReferenceNo, AuthStatus and ErrorMessage set
	 */
	public static MerchantInfo processPGIMsg(String msg, MerchantInfo mercInfo) throws Exception {
		// trim drops a trailing newline. The -1 limit keeps empty trailing fields, so "T|S||C"
		// still has four fields, with an empty error message.
		String[] fields = msg.trim().split("\\|", -1);
		if (fields.length != 4) {
			throw new Exception("Error - Invalid PGI response message, expected 4 fields: " + msg);
		}
		String data = fields[0] + "|" + fields[1] + "|" + fields[2];
		// The checksum covers only the first three fields, rejoined exactly as received.
		if (!fields[3].equals(doDigest(data, mercInfo.getSecurityPassword()))) {
			throw new Exception("Error - PGI response checksum does not match.");
		}
		// Fields are written only after both checks pass, so a rejected answer leaves mercInfo as
		// it was.
		mercInfo.setTxnReferenceNo(fields[0]);
		mercInfo.setAuthStatus(fields[1]);
		mercInfo.setErrorMessage(fields[2]);
		return mercInfo;
	}
}
