package com.quarador.LEAP.Base.Service;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Util.HttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * REST calls to a LEAP server: code is the service path under the server URL, method the HTTP method
 * ("GET" sends params in the query string, anything else POSTs them as a form). Each param value is
 * sent as LEAPServiceClient sends arguments: text as is, numbers/booleans String.valueOf, anything
 * else its JSON text. The reply text is returned as is for String (or no class), else deserialized
 * into cls.
 */
public class RestClient
{
	private String uri;

	public RestClient(String uri)
	{
		this.uri = uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public Object call(String code, String method, Class<?> cls, Map<String, Object> params)
	{
		try
		{
			StringBuilder form = new StringBuilder();
			if (params != null)
			{
				for (Map.Entry<String, Object> p : params.entrySet())
				{
					Object v = p.getValue();
					String text = v == null ? null : (v instanceof String || v instanceof Number || v instanceof Boolean) ? String.valueOf(v) : JSONSerializer.getInstance().Serialize(v);
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=');
					if (text != null)
						form.append(URLEncoder.encode(text, "UTF-8"));
				}
			}
			String reply;
			if ("GET".equalsIgnoreCase(method))
			{
				reply = HttpUtils.request("GET", uri + code + (form.length() > 0 ? "?" + form : ""), null, null);
			}
			else
			{
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				reply = HttpUtils.request("POST", uri + code, headers, form.toString());
			}
			if (reply == null || cls == null || cls == String.class)
				return reply;
			return JSONSerializer.getInstance().DeSerialize(reply, cls);
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
