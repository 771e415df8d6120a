package com.quarador.LEAP.Base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Net.Escape;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.QueryParameter;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.LEAP.Base.RPC.JSONRPCResult;

import java.util.Date;

import org.junit.Test;

public class JSONSerializerTest
{
	private final JSONSerializer json = JSONSerializer.getInstance();

	@Test
	public void entityBeanWithNestedBeansAndArraysRoundTrips()
	{
		EntityBean child = new EntityBean();
		child.set("id", "c1");
		EntityBean bean = new EntityBean();
		bean.set("name", "张\"三\"/\n\t\u0001");
		bean.set("age", 42);
		bean.set("child", child);
		bean.set("list", new Object[] { child, 7, null });
		bean.set("when", new Date(1500000000000L));
		String text = json.Serialize(bean);
		assertFalse(text.contains("javaClass"));
		assertTrue(text.contains("\"when\":1500000000000"));

		EntityBean back = (EntityBean) json.DeSerialize(text);
		assertEquals("张\"三\"/\n\t\u0001", back.getString("name"));
		assertTrue(text.contains("\"张\\\"三\\\"/\\n\\t\\u0001\""));
		assertEquals(42, back.getInt("age").intValue());
		assertEquals(0, back.getInt("missing").intValue());
		assertEquals(5, back.getInt("missing", 5).intValue());
		assertEquals("c1", ((EntityBean) back.get("child")).getString("id"));
		Object[] list = (Object[]) back.get("list");
		assertEquals("c1", ((EntityBean) list[0]).getString("id"));
		assertEquals(7, list[1]);
		assertNull(list[2]);
		assertEquals("c1", back.getBeans("list")[0].getString("id"));
		assertEquals(1500000000000L, back.getTime("when").getTime());
		assertEquals(text, json.Serialize(back));
	}

	@Test
	public void typedArraysAndBeans()
	{
		EntityBean[] rows = (EntityBean[]) json.DeSerialize("[{\"a\":1},{\"a\":\"2\"}]", EntityBean[].class);
		assertEquals(2, rows[1].getInt("a").intValue());

		// an upload reply: extra "result" property is skipped
		UploadURI uri = (UploadURI) json.DeSerialize("{\"result\":true,\"name\":\"a b.txt\",\"nameedPath\":\"2024/01\",\"size\":12}", UploadURI.class);
		assertEquals("a b.txt", uri.getName());
		assertEquals("2024/01", uri.getNameedPath());
		assertEquals(12L, uri.getSize());
		UploadURI again = (UploadURI) json.DeSerialize(json.Serialize(uri));
		assertEquals("2024/01", again.getNameedPath());

		leapcodevalue v = new leapcodevalue();
		v.setcodevalue("01");
		v.setshowvalue("北京");
		v.setcodeparentid("0");
		String text = json.Serialize(new leapcodevalue[] { v });
		assertTrue(text.contains("\"javaClass\":\"com.quarador.LEAP.BO.Extend.leapcodevalue\""));
		leapcodevalue[] codes = (leapcodevalue[]) json.DeSerialize(text, leapcodevalue[].class);
		assertEquals("北京", codes[0].getshowvalue());
		assertEquals("01", codes[0].getcodevalue());
		assertNull(codes[0].getid());

		EntityBeanSet set = (EntityBeanSet) json.DeSerialize("{\"result\":[{\"x\":1}],\"count\":1,\"size\":1,\"pageNum\":2,\"pageCount\":3}", EntityBeanSet.class);
		assertEquals(1, set.get(0).getInt("x").intValue());
		assertNull(set.get(1));
		assertEquals(3, set.getPageCount());
	}

	@Test
	public void ignoredGettersAreLeftOut()
	{
		String text = json.Serialize(new QueryParameter("name", "v", 21));
		assertTrue(text.contains("\"flag\":21"));
		assertFalse(text.contains("logicFlag"));
		assertFalse(text.contains("criteria"));
	}

	@Test
	public void rpcReplyOfEachDataType()
	{
		String[][] cases = { { "12", "文本" }, { "4", "42" }, { "16", "true" }, { "6", "1.5" }, { "3", "12.50" },
				{ "-5", "9007199254740993" }, { "2000", "[{\"id\":\"1\"}]" } };
		for (String[] c : cases)
		{
			JSONRPCResult r = new JSONRPCResult();
			r.setDataType(Integer.parseInt(c[0]));
			r.setResult(c[1]);
			String body = json.Serialize(r);
			assertTrue(body.contains("\"javaClass\":\"com.quarador.LEAP.Base.RPC.JSONRPCResult\""));
			JSONRPCResult back = (JSONRPCResult) json.DeSerialize(body);
			assertEquals(Integer.parseInt(c[0]), back.getDataType());
			assertEquals(c[1], back.getResult());
		}
		JSONRPCResult list = (JSONRPCResult) json.DeSerialize("{\"javaClass\":\"com.quarador.LEAP.Base.RPC.JSONRPCResult\",\"result\":\"[{\\\"id\\\":\\\"1\\\"}]\",\"dataType\":2000}");
		assertEquals("1", ((EntityBean[]) json.DeSerialize(list.getResult(), EntityBean[].class))[0].getString("id"));
		assertNull(((JSONRPCResult) json.DeSerialize("{\"javaClass\":\"com.quarador.LEAP.Base.RPC.JSONRPCResult\",\"result\":null,\"dataType\":12}")).getResult());
	}

	@Test
	public void requestDataAsTheClientSendsIt()
	{
		EntityBean arg = new EntityBean();
		arg.set("password", "密 码%");
		String[] params = { "张三", null, json.Serialize(arg) };
		String sent = Escape.escape(json.Serialize(params));
		Object[] got = (Object[]) json.DeSerialize(Escape.unescape(sent));
		assertArrayEquals(new Object[] { "张三", null, params[2] }, got);
		assertEquals("密 码%", ((EntityBean) json.DeSerialize((String) got[2])).getString("password"));
		assertNull(json.DeSerialize("{not json"));
	}
}
