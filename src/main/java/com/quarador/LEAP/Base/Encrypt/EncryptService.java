package com.quarador.LEAP.Base.Encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * MD5 as lower-case hex of the UTF-8 bytes. DES: "DES/ECB/PKCS5Padding" with the fixed 8-byte key
 * DES_KEY ("Quarador", ASCII), over the UTF-8 bytes, written as lower-case hex; the same text always
 * gives the same cipher text. The LEAP server decrypts DESService's password the same way.
 */
public class EncryptService
{
	public static final String DES_KEY = "Quarador";
	private static final String DES_MODE = "DES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static EncryptService _instance = null;

	public static synchronized EncryptService getInstance()
	{
		if (_instance == null)
		{
			_instance = new EncryptService();
		}
		return _instance;
	}

	/**
	 * Null for null text or a failure.
	 */
	public String MD5Encrypt(String info)
	{
		try
		{
			if (info == null)
				return null;
			return new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(info.getBytes(UTF8))));
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public String DESEncrypt(String info)
	{
		try
		{
			if (info == null)
				return null;
			return new String(Hex.encodeHex(des(Cipher.ENCRYPT_MODE).doFinal(info.getBytes(UTF8))));
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Null for null text, text that is not hex, or cipher text of another key.
	 */
	public String DESDeEncrypt(String info)
	{
		try
		{
			if (info == null)
				return null;
			return new String(des(Cipher.DECRYPT_MODE).doFinal(Hex.decodeHex(info.toCharArray())), UTF8);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	private Cipher des(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance(DES_MODE);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(UTF8))));
		return cipher;
	}
}
