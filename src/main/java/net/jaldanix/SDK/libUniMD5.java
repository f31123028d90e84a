package net.jaldanix.SDK;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as lower-case hex.
 */
public class libUniMD5 
{
	/**
	 * Hashes the UTF-8 bytes of the string with MD5 into 32 hex digits. On either exception it
	 * prints the stack trace and returns an empty string.
	 */
	public String EncodeMD5(String szData)
	{
		StringBuilder sb = new StringBuilder();
		try 
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(szData.getBytes("UTF-8"));
			for (byte b : digest)
			{
				// The & 0xff keeps negative bytes from printing sign-extended, so each byte is
				// exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
}
