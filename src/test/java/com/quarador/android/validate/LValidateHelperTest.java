/*
 * Checks the ID-card validator through one LValidateHelper built on the Robolectric application.
 * Three well-formed numbers pass, and each broken number fails with its own getErrorInfo message.
 * The test view's init also logs the length message under the tag "test".
 */
package com.quarador.android.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** LValidateHelper.CheckIDCard accepts valid numbers and says why an invalid one fails. */
@RunWith(RobolectricTestRunner.class)
public class LValidateHelperTest
{
	private final LValidateHelper helper = new LValidateHelper(RuntimeEnvironment.getApplication());

	/**
	 * Asserts the rejection first, with the number as the failure message, and only then reads
	 * getErrorInfo, so the text returned is the reason for that number's rejection.
	 */
	private String reason(String id)
	{
		assertFalse(id, helper.CheckIDCard(id));
		return helper.getErrorInfo();
	}

	@Test
	public void validNumbersPassAndInvalidOnesGiveTheReason()
	{
		assertTrue(helper.CheckIDCard("11010519491231002X"));
		// A lower-case check letter is accepted as well as the upper-case X, and a 15-digit number
		// passes too.
		assertTrue(helper.CheckIDCard("11010519491231002x"));
		assertTrue(helper.CheckIDCard("110105491231002"));
		assertEquals("身份证校验码错误，不是合法的身份证号码", reason("110105194912310021"));
		assertEquals("身份证生日无效", reason("11010519491331002X"));
		assertEquals("身份证地区编码错误", reason("99010519491231002X"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字", reason("1101051949123100AX"));
		assertEquals("身份证号码长度应该为15位或18位", reason("12345"));
	}

	@Test
	public void testViewLogsTheReasonForItsSample()
	{
		new test(RuntimeEnvironment.getApplication()).init();
		assertEquals("身份证号码长度应该为15位或18位", ShadowLog.getLogsForTag("test").get(0).msg);
	}
}
