/*
 * Pins Escape and the encrypt services to fixed outputs. escape must follow JavaScript's escape,
 * using %XX below 256 and %uXXXX above, and round-trip through unescape. MD5 yields lowercase hex,
 * and the DES output of DESService and EncryptService must agree and decrypt back.
 */
package com.quarador.LEAP.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarador.LEAP.Base.Encrypt.DESService;
import com.quarador.LEAP.Base.Encrypt.EncryptService;
import com.quarador.LEAP.Base.Net.Escape;

import org.junit.Test;

public class EscapeEncryptTest
{
	@Test
	public void escapeMatchesJavaScriptAndUnescapes()
	{
		// values of JavaScript escape()
		assertEquals("a%20b+c-_.*@/%0A%E4%u4E2D%u6587", Escape.escape("a b+c-_.*@/\nä中文"));
		String text = "{\"名字\":\"张三 & 李四\",\"x\":\"50%\",\"e\":\"\\u00e9\"}";
		assertEquals(text, Escape.unescape(Escape.escape(text)));
		// A '%' not followed by valid hex is kept as literal text rather than causing an error.
		assertEquals("100%zz", Escape.unescape("100%zz"));
	}

	@Test
	public void md5IsLowerCaseHex()
	{
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptService.getInstance().MD5Encrypt("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptService.getInstance().MD5Encrypt(""));
	}

	@Test
	public void desIsDeterministicAndReversible()
	{
		EncryptService es = EncryptService.getInstance();
		// openssl enc -des-ecb -K 5175617261646f72 (key "Quarador") of "abc"
		assertEquals("0591e93545365b00", es.DESEncrypt("abc"));
		String c = DESService.getInstance().encrypt("新密码Pwd1");
		assertEquals(c, es.DESEncrypt("新密码Pwd1"));
		assertEquals("新密码Pwd1", es.DESDeEncrypt(c));
		// Input that is not valid ciphertext decrypts to null instead of throwing.
		assertNull(es.DESDeEncrypt("xyz"));
	}
}
