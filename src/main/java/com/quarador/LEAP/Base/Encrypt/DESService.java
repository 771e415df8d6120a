package com.quarador.LEAP.Base.Encrypt;

/**
 * DES for text sent to the LEAP server (the new password on a password change): the server decrypts it
 * with EncryptService's key and mode (DES/ECB/PKCS5Padding, key "Quarador", lower-case hex).
 */
public class DESService
{
	private static DESService _instance = null;

	public static synchronized DESService getInstance()
	{
		if (_instance == null)
		{
			_instance = new DESService();
		}
		return _instance;
	}

	public String encrypt(String info)
	{
		return EncryptService.getInstance().DESEncrypt(info);
	}
}
