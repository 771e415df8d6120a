/*
 * Wraps one shared Apache HttpClient to talk to a single base url: service calls are form-posted
 * to url?sid=..., the JSON reply is deserialized and turned into a typed value, and files and
 * bitmaps are downloaded or uploaded through the same client. A session id is fetched lazily with
 * a type=997 request and cached, so each callService first goes through getsid and then
 * executeRequest. Error headers, a 404 with a session code, and network exceptions run three
 * caller-registered Runnable lists. The sessionExpired and serverUnavailable flags are cleared on
 * a 200 reply. While a flag is set, the update list or the session list is not run again from the
 * branch guarded by that flag.
 */
package com.quarador.LEAP.Base.Service;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Net.Escape;
import com.quarador.LEAP.Base.RPC.JSONRPCResult;
import com.quarador.LEAP.Base.Util.GzipCompressingEntity;
import com.quarador.LEAP.Base.Util.HttpUtils;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.LEAP.Base.Util.StringUtils;
import com.quarador.LEAP.Base.Util.UploadBitmapEntity;
import com.quarador.LEAP.Base.Util.UploadFileEntity;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LDownloadFileProgressHandler;
import com.quarador.android.LNetHelper;
import com.quarador.android.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Instances hold mutable state (sid, flags, task lists, headers) with no locking except in
 * getHttpClient, so concurrent callers share and race on that state.
 */
public class LEAPServiceClient
{
	private final String charsetName = "UTF-8";
	/**
	 * Base endpoint; every request type is built by appending a query such as ?type=997 or ?sid=
	 * to it.
	 */
	private String url;
	/**
	 * Only keepAlive and close read this; when false they send nothing.
	 */
	private boolean keepCookie = true;
	private boolean useGzip = true;
	/**
	 * Sent to the server as the returnJSON form field by buildParams.
	 */
	private boolean returnJSONObject = true;
	/**
	 * Cached session id; once non-empty, getsid returns it without a request until setsid replaces
	 * it.
	 */
	private String sid = null;
	private String serverUrl = null;
	/**
	 * Default service name used by the call overloads that take no serviceName.
	 */
	private String serviceName = "leap";
	/**
	 * Set when a 404 carries lr_msg_code 599, so the update tasks run once per expiry; a later 200
	 * clears it.
	 */
	private boolean sessionExpired = false;
	/**
	 * Set on a server error header so the session tasks run once; a later 200 clears it.
	 */
	private boolean serverUnavailable = false;	
	
    /**
     * Timeouts in milliseconds, copied into the client only when getNewHttpClient builds it, so
     * changing them afterwards does not affect an existing client.
     */
    private int poolTimeout=10000;
    private int connectTimeout=20000;
    private int socketTimeout=20000;	
    /**
     * Number of extra sid attempts after the first one fails.
     */
    private int retryCount = 2;
	
	/**
	 * Created lazily by getHttpClient and reused by every request, download and upload.
	 */
	private DefaultHttpClient httpClient = null;
    /**
     * Run when the server reports an expired session (404 with lr_msg_code 599).
     */
    private List<Runnable> updateTasks = new ArrayList<Runnable>();
    /**
     * Run when the server signals it is unavailable through an error header.
     */
    private List<Runnable> sessionTasks = new ArrayList<Runnable>();    
    /**
     * Run when a request throws, including unknown host and pool timeout.
     */
    private List<Runnable> netTasks = new ArrayList<Runnable>();
    private boolean compressData = true;
	private String cookie = null;	
    /**
     * Extra headers copied onto every executeRequest post; downloads and uploads do not receive
     * them.
     */
    private HashMap<String,String> headers = null;
	public LEAPServiceClient(String url,boolean keepCookie)
	{
		this.keepCookie = keepCookie;
		this.url = url;
		this.headers = new HashMap<String,String>();
	}	
	/**
	 * Posts to an arbitrary URL with no form body and returns the body text, or null on any
	 * failure; getsid and getServiceTime use it.
	 */
	public String post(String url)
	{
		return executeRequest(connectTimeout,socketTimeout,url,null);
	}	
	/**
	 * An exception from one task ends the loop and is swallowed, so tasks after it are skipped for
	 * that round.
	 */
	private void runUpdateTasks()
    {
		try
		{
			if(updateTasks != null)
			{
				for (Runnable r : updateTasks) 
				{
					r.run();
					r = null;
				}
			}
		}
		catch(Exception e)
		{
		}
    }
    private void runNetTasks() 
    {
		try
		{
			if(netTasks != null)
			{
				for (Runnable r : netTasks) 
				{
					r.run();
					r = null;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
    private void runSessionTasks() 
    {
		try
		{
			if(sessionTasks != null)
			{
				for (Runnable r : sessionTasks) 
				{
					r.run();
					r = null;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Reads the whole entity as text in the given charset; returns null for a null entity, a null
	 * stream, a length above Integer.MAX_VALUE, or any read error.
	 */
	private String readEntity(HttpEntity entity, java.nio.charset.Charset charset)
	{
		InputStream is = null;
		try
		{
			if (entity != null)
			{
				if(entity.getContentLength()>Integer.MAX_VALUE)
				{
					LogHelper.getInstance().e("Request toString error: ContentLength greater than Integer.MAX_VALUE");
					return null;
				}
				int contentLength =(int)entity.getContentLength();
                // A negative length means the server sent no Content-Length; 4096 is only the
                // starting capacity and the buffer grows as chunks are appended.
                if (contentLength < 0) 
                {
                   contentLength = 4096;
                }
				is = entity.getContent();
	            if (is != null) 
	            {
                    InputStreamReader reader = new InputStreamReader(
                    		is, charset);
                    CharArrayBuffer buffer = new CharArrayBuffer(contentLength);
                    char[] tmp = new char[1024];
                    int l;
                    while((l = reader.read(tmp)) != -1) 
                    {
                        buffer.append(tmp, 0, l);
                    }
                    return buffer.toString();
	            }
			}
		}
		catch(Exception e)
		{
			LogHelper.getInstance().e("Request toString error: "+ e.getMessage());
		}
		finally
		{
			// The stream is closed on every path, including the early return of the buffered text.
			try 
			{
				if (is != null) 
				{
					is.close();
				}
			} catch (IOException e) 
			{
			}
		}
		return null;
	}
	/**
	 * Builds a one-line log summary of only the service, method and requestData fields, e.g.
	 * "service:leap method:getUser requestData:... "; null params give null.
	 */
	private String describeParams(List<NameValuePair> params)
	{
		if(params != null)
		{
			try
			{
				StringBuilder sb = new StringBuilder();
				NameValuePair nvp = null;
				for(int i = 0, len = params.size(); i < len; i++)
				{
					nvp = params.get(i);
					if(nvp == null || nvp.getName() == null)
						continue;
					if("service".equals(nvp.getName()))
					{
						sb.append("service:");
						sb.append(nvp.getValue());
						sb.append(" ");
					}
					else if("method".equals(nvp.getName()))
					{
						sb.append("method:");
						sb.append(nvp.getValue());
						sb.append(" ");
					}
					else if("requestData".equals(nvp.getName()))
					{
						sb.append("requestData:");
						sb.append(nvp.getValue());
						sb.append(" ");
					}
					nvp = null;
				}
				return sb.toString();
			}
			catch(Exception e)
			{
			}
		}
		return null;
	}
	
	/**
	 * Posts params as a UTF-8 form to strUrl and returns the reply body only for a 200 with no
	 * error header; every other outcome returns null and may run one of the task lists.
	 */
	private String executeRequest(int contimeout,int sotimeout,String strUrl,List<NameValuePair> params)
	{
		HttpClient client = null;
		HttpPost post = null;
		HttpEntity entity = null;
		try 
		{
			if (TextUtils.isEmpty(strUrl))
				return null;
			
	        // Returns before touching the client when LNetHelper reports state 0, so no task list
	        // runs in that case.
	        if(LNetHelper.getInstance().getNetState() == 0)
	        {
	       	 	return null;
	        }        
			client = getHttpClient();
			if(client == null)
				return null;
			
			post = new HttpPost(strUrl);
			// Caller-registered headers go on every post; addHeader with the same name replaces
			// the earlier value.
			for (Map.Entry<String,String> header : this.headers.entrySet())
			{
				post.addHeader(header.getKey(), header.getValue());
			}
						
			if (params != null) 
			{
				// Params are copied into a fresh list so the form entity does not hold the
				// caller's list.
				List<NameValuePair> lparams = new ArrayList<NameValuePair>();
				for(int i=0,len=params.size();i<len;i++)
				{
					lparams.add(params.get(i));
				}
				post.setEntity(new UrlEncodedFormEntity(lparams, "UTF-8"));
			}
			
			// t1 and t2 bracket the round trip; their midpoint is used below as the local time at
			// which the server stamped its clock.
			long t1 = System.currentTimeMillis();
			HttpResponse response = client.execute(post);
			if (response != null) 
			{
				Header header = response.getFirstHeader("error");
				// An "error: -1" header is checked before the status code, so it wins even on a
				// 200.
				if (header != null && !TextUtils.isEmpty(header.getValue()) && "-1".equals(header.getValue())) 
				{
		            if(!serverUnavailable)
		            {
		            	serverUnavailable = true;
		            	runSessionTasks();
		            }
					return null;
				}
				long t2 = System.currentTimeMillis();
				StatusLine status = response.getStatusLine();
				if (status != null) 
				{
					if (HttpStatus.SC_OK == status.getStatusCode()) 
					{
						// A 200 clears both flags before the error-code headers are read, so a 200
						// carrying lrs-lasterrorcode 88888 or -1 runs the session tasks each time
						// it arrives.
						sessionExpired = false;
						serverUnavailable = false;
						
						header = response.getFirstHeader("ServerTime997");
						if(header != null && !TextUtils.isEmpty(header.getValue()))
						{
							long serverTime = 0;
							try
							{
								serverTime = Long.valueOf(header.getValue());
							}
							catch(Exception ee)
							{
							}
							// Example: t1=1000, t2=1200, server time 1050 gives midpoint
							// 1200-100=1100 and an interval of 1100-1050=50 ms; a missing or
							// unparsable header leaves serverTime 0 and skips the update.
							if(0 < serverTime)
							{
								FrameworkManager.getInstance().setServerTimeInterval( (t2-((t2-t1)/2)) - serverTime);
							}
						}
						header = response.getFirstHeader("lrs-lasterrorcode");
						if (header != null&& !TextUtils.isEmpty(header.getValue())&&("88888".equals(header.getValue())
								||"-1".equals(header.getValue()))) 
						{
				            if(!serverUnavailable)
				            {
				            	serverUnavailable = true;
				            	runSessionTasks();
				            }
							return null;
						}
						// The same check is repeated for the header spelled without a hyphen, so
						// either spelling triggers it.
						header = response.getFirstHeader("lrslasterrorcode");
						if (header !=null && !TextUtils.isEmpty(header.getValue())&&("88888".equals(header.getValue())
								||"-1".equals(header.getValue()))) 
						{
				            if(!serverUnavailable)
				            {
				            	serverUnavailable = true;
				            	runSessionTasks();
				            }						
							return null;
						}
						entity = response.getEntity();
						if (entity != null) 
						{
							String content = readEntity(entity, Charset.forName("UTF-8"));
							return content;
						}
					} 
					else
					{
						// Only a 404 with lr_msg_code 599 is treated as session expiry, and only
						// on the first such reply; repeats while expired fall through to the error
						// log.
						if(404 == status.getStatusCode())
						{
							header = response.getFirstHeader("lr_msg_code");
							if(header != null && header.getValue() != null && "599".equals(header.getValue())
									&& !sessionExpired)
							{
				            	sessionExpired = true;
				            	runUpdateTasks();
				            	return null;
							}
						}
						LogHelper.getInstance().e("leap call error: "
										+ "response status:"+status.getStatusCode()	
										+ "; parameter:"+describeParams(params));
					}
				}
			}
		} 
		catch (UnknownHostException e) 
		{
			// Unknown host and pool timeout run the net tasks without logging; other exceptions
			// also log the URL, params and stack trace.
			runNetTasks();
		} catch(ConnectionPoolTimeoutException e){
			runNetTasks();
		} catch (Exception e) 
		{
			runNetTasks();
			LogHelper.getInstance().e(
					"leap call error: "
							+ (TextUtils.isEmpty(strUrl) ? "" : strUrl + " ")
							+describeParams(params) + "  " +Log.getStackTraceString(e));
		}
		finally 
		{
			try
			{
				if (entity != null)
				{
					if (entity.getContent() != null)
					{
						entity.getContent().close();
					}
				}
				
			}
			catch(Exception ex)
			{
			}
			// abort is called on every path so the pooled connection is released even if the body
			// was not read to the end.
			if (post != null) 
			{
				post.abort();
			}
			post = null;
			client = null;
		}
		return null;
	}

	public void cleanUpdateTask()
	{
		try
		{
			if(updateTasks != null)
			{
				updateTasks.clear();
			}
		}
		catch(Exception ex)
		{
		}
	}
	/**
	 * Removes by equals; only the update list has a remove method, the other two lists can only be
	 * cleared.
	 */
	public void removeUpdateTask(Runnable r)
	{
		try
		{
			if(updateTasks != null && r != null && updateTasks.contains(r))
			{
				updateTasks.remove(r);
			}
		}
		catch(Exception ex)
		{
		}
	}
	/**
	 * Null runnables and ones already present (by equals) are ignored, so each task is held at
	 * most once; the session and net lists follow the same rule.
	 */
	public void addUpdateTask(Runnable r)
    {
		try
		{
			if(updateTasks != null && r != null)
			{
				if(!updateTasks.contains(r))
				{
					updateTasks.add(r);
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
    }

	public void cleanSessionTask()
	{
		try
		{
			if(sessionTasks != null)
			{
				sessionTasks.clear();
			}
		}
		catch(Exception ex)
		{
		}
	}	
	public void addSessionTask(Runnable r)
    {
		try
		{
			if(sessionTasks != null && r != null)
			{
				if(!sessionTasks.contains(r))
				{
					sessionTasks.add(r);
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
    }
	public void cleanNetTask()
	{
		try
		{
			if(netTasks != null)
			{
				netTasks.clear();
			}
		}
		catch(Exception ex)
		{
		}
	}
	public void addNetTask(Runnable r)
    {
		try
		{
			if(netTasks != null && r != null)
			{
				if(!netTasks.contains(r))
				{
					netTasks.add(r);
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
    }	
	
    /**
     * Builds an HTTP/1.1 client with the timeouts above, http on 80 and https on 443, and a
     * thread-safe connection manager so several threads can share it; returns null if construction
     * throws.
     */
    public DefaultHttpClient getNewHttpClient() 
    {
        try 
        {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);
            // The user agent is built from the device's Android release, manufacturer, brand,
            // model and display fields.
            HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (LEAP; Android " + android.os.Build.VERSION.RELEASE +"; "+android.os.Build.MANUFACTURER+"; "+android.os.Build.BRAND+" "+android.os.Build.MODEL+"; "+ android.os.Build.DISPLAY +") LEAP/6.0");
            ConnManagerParams.setTimeout(params,poolTimeout);
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socketTimeout);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                            .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                           .getSocketFactory(), 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
            final DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
            httpClient.addRequestInterceptor(new HttpRequestInterceptor() 
            {
            	public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException 
            	{
            		// Asks for gzip only when the request did not already set Accept-Encoding, so
            		// a caller's own value is kept.
            		if (!request.containsHeader("Accept-Encoding")) 
            		{
            			request.addHeader("Accept-Encoding", "gzip");
        			}
            	}
            });
            httpClient.addResponseInterceptor(new HttpResponseInterceptor() 
            {
            	public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException 
            	{
            		final HttpEntity entity = response.getEntity();
            		final Header ceheader = entity.getContentEncoding();
            		if (ceheader != null) 
            		{
            			// Checks each content-encoding element case-insensitively and wraps the
            			// entity in GzipCompressingEntity at the first gzip match.
            			HeaderElement[] codecs = ceheader.getElements();
            			for (int i = 0; i < codecs.length; i++) 
            			{
            				if (codecs[i].getName().equalsIgnoreCase("gzip")) 
            				{
            					response.setEntity(new GzipCompressingEntity(response.getEntity()));
            					return;
            				}
            			}
	        		}
            	}
            });
            return httpClient;
        } 
        catch (Exception e) 
        {
        }
        return null;
    }
    public void setHttpClient(DefaultHttpClient c)
    {
    	this.httpClient=c;
    }	
    /**
     * Synchronized so concurrent first calls create one client; if creation returns null, the next
     * call tries again.
     */
    public synchronized HttpClient getHttpClient()
    {
    	if(httpClient==null)
    	{
    		httpClient=getNewHttpClient();
    	}
        return httpClient;
    }
	/**
	 * Returns null before the first request has created the client or on any error.
	 */
	public List<Cookie> getCookies()
	{
		try
		{
			if(httpClient != null)
			{
				CookieStore cookieStore = httpClient.getCookieStore();
				if(cookieStore != null)
				{
					return cookieStore.getCookies();
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Only stored and returned; no request in this class reads it.
	 */
	public void setServerUrl(String serverUrl)
	{
		this.serverUrl = serverUrl;
	}
	public String getServerUrl()
	{
		return this.serverUrl;
	}	
    public void setServiceName(String serviceName)
    {
    	this.serviceName = serviceName;
    }    	

    public void addHeader(String name,String value)
    {
    	if(this.headers != null)
    	{
    		this.headers.put(name,value); 
    	}
    }
    public void removeHeader(String name)
    {
    	if(this.headers != null)
    	{
    		this.headers.remove(name);
    	}
    }
    public void clearHeaders()
    {
    	if(this.headers != null)
    	{
    		this.headers.clear(); 
    	}
    }    

	/**
	 * Builds the form fields service, callService (both set to serviceName), returnJSON, method
	 * and, when there are args, requestData.
	 */
	private List<NameValuePair> buildParams(String serviceName, String methodName, Object... args) 
	{
		try
		{
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("service", serviceName));
			params.add(new BasicNameValuePair("callService", serviceName));
			if(this.returnJSONObject)
				params.add(new BasicNameValuePair("returnJSON", "true"));
			else
				params.add(new BasicNameValuePair("returnJSON", "false"));			
			params.add(new BasicNameValuePair("method", methodName));
			// 检测请求参数，添加到HTTP请求队列中
			if (args != null && args.length > 0) 
			{
				String[] jsonParams = new String[args.length];
				for (int i = 0, len = args.length; i < len; i++) 
				{
					Object pt = args[i];
					if (pt != null) 
					{
						if (pt instanceof String) 
						{
							jsonParams[i] = pt.toString();
						} 
						else if (pt instanceof Integer) 
						{
							jsonParams[i] = String.valueOf(pt);
						} 
						else if (pt instanceof Long) 
						{
							jsonParams[i] = String.valueOf(pt);
						} 
						else if (pt instanceof Number) 
						{
							jsonParams[i] = String.valueOf(pt);
						} 
						else if (pt instanceof Boolean) 
						{
							jsonParams[i] = String.valueOf(pt);
						} 
						else if (pt instanceof BigDecimal) 
						{
							jsonParams[i] = String.valueOf(pt);
						} 
						else 
						{
							jsonParams[i] = JSONSerializer.getInstance().Serialize(pt);
						}
					}
				}
				// Example: args ("abc", 5) give the array ["abc","5"], which is JSON-serialized,
				// run through Escape.escape and then URL-encoded; UrlEncodedFormEntity encodes the
				// result once more when the form is built.
				String dataString = JSONSerializer.getInstance().Serialize(jsonParams);
				dataString =Escape.escape(dataString);
				dataString = URLEncoder.encode(dataString, "UTF-8");
				params.add(new BasicNameValuePair("requestData", dataString));
			}
			return (params.size() > 0 ? params : null);
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}
	/**
	 * Fetches a session id from url?type=997 at most 1+retryCount times, 50 ms apart, giving up
	 * once the elapsed time reaches socketTimeout.
	 */
	public String getsid()
	{
		try
		{
			if(!TextUtils.isEmpty(this.sid))
				return this.sid;
			long t = System.currentTimeMillis();
			// The _z value is the first 4 hex characters of a random UUID, so each attempt has a
			// different URL.
			this.sid = post( url+ "?type=997"+"&_z="+UUID.randomUUID().toString().replaceAll("-", "").substring(0,4));
			if(TextUtils.isEmpty(this.sid))
			{
				// Example: if the first post fails only after a 20000 ms socket timeout, the
				// elapsed time already equals socketTimeout and no retry is made.
				if(System.currentTimeMillis()-t>=socketTimeout)
					return null;
				for(int i=0;i<retryCount;i++)
				{
					Thread.sleep(50);
					this.sid = post(url+ "?type=997"+"&_z="+UUID.randomUUID().toString().replaceAll("-", "").substring(0,4));
					if(!TextUtils.isEmpty(this.sid))
						break;
					if(System.currentTimeMillis()-t>=socketTimeout)
						return null;
				}
			}
		}
		catch(Exception e)
		{
			// An interrupted sleep or other exception is logged, and the method then returns
			// whatever sid is currently held, which may be null.
			Log.e("Quarador", "getSid error: "+ Log.getStackTraceString(e));
		}
		finally
		{
		}
		return this.sid;
	}
	/**
	 * Passing null or an empty string makes the next getsid fetch a new id.
	 */
	public void setsid(String sid)
	{
		this.sid = sid;
	}
	/**
	 * Expects the type=998 reply body to be epoch milliseconds; a non-numeric body throws inside
	 * the try and yields null.
	 */
	public Date getServiceTime() 
	{
		try
		{
			String timestamp = post(this.url+ "?type=998");
			if(timestamp != null)
			{
				Date date =new java.util.Date(); 
				date.setTime(Long.parseLong(timestamp));
				return date;
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}	

	/**
	 * Downloads the whole body into memory in 10 KB chunks; any non-200 reply or exception gives
	 * null, and a 200 with no entity gives an empty array.
	 */
	public byte[] download( String url) 
	{
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try 
        {
            // 请求url,并创建连接
            if(url == null || "".equals(url))
                return null;
            HttpClient client = getHttpClient();
            if (client == null) 
            {
                	return null;
            }
            HttpGet get = new HttpGet(URI.create(url));
            get.addHeader("Connection", "close");
            HttpResponse response = client.execute(get);
            if(response == null)
                return null;
            // 获取内容信息
            StatusLine status = response.getStatusLine();
            if(status == null)
                return null;
            if (HttpStatus.SC_OK == status.getStatusCode()) 
            {
               out = new ByteArrayOutputStream();
               HttpEntity entity = response.getEntity();
               if(entity != null)
               {
            	   inputStream = entity.getContent();
            	   if(inputStream != null)
                   {
                	   byte[] buffer = new byte[10 * 1024];// 记录分块读取的数据
                	   for (int index  = 0; (index  = inputStream.read(buffer)) != -1; ) 
					   {
						out.write(buffer, 0, index);
					   }
                   }
                }
                return out != null ? out.toByteArray() : null;
            }
            // Reached only for non-200 replies; the request is aborted so its connection is
            // released.
            get.abort();
        } 
        catch (Exception e) 
        {
		} 
        finally 
        {
            try 
            {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) 
			{
			}
            try 
            {
			   if (out != null)
				out.close();
			} catch (Exception e) 
			{
			}
        }
        return null;
    }
    /**
     * Resumable download into file, or into outStream when one is given; returns true only after
     * the full length has been written and onComplete has been called.
     */
    public boolean download( String url, File file,ProcessHandler handler,final LDownloadFileProgressHandler decry,OutputStream outStream) 
    {
        InputStream inputStream = null;
        OutputStream outputStream = outStream;
        HttpGet httpGet = null;
        HttpClient httpClient = null;
        try 
        {
			if (TextUtils.isEmpty(url))
				return false;
			if (file == null) 
			{
				return false;
			}
			// 文件名
			final String fileName = file.getName();
			// 请求url,并创建连接
			httpClient = getHttpClient();
			if (httpClient == null) 
			{
				return false;
			}
			httpGet = new HttpGet(URI.create(url));
			long ranges = 0;
			// Resume starts 1024 bytes before the current end; for example a 5000-byte file sends
			// "bytes=3976-" and re-fetches its last 1024 bytes, while a file of 1024 bytes or less
			// starts from 0.
			if (1024 >= file.length()) {
				ranges = 0;
			} else {
				ranges = file.length() - 1024;
			}
			// 设置断点续传 
			httpGet.addHeader("RANGE", "bytes=" + ranges + "-");
			httpGet.addHeader("Connection", "close");

			// 获取内容信息
			HttpResponse response = httpClient.execute(httpGet);
			if (response == null)
				return false;
			if (httpGet.isAborted()) {
				if (handler != null)// 用户取消下载
				{
					handler.onError("下载已取消", null);
				}
				return false;
			}
			StatusLine status = response.getStatusLine();
			// A 200 means the server ignored the range, so ranges is reset to 0 and the file is
			// rewritten from the start; a 206 takes its offset from Content-Range.
			if (HttpStatus.SC_OK == status.getStatusCode() || HttpStatus.SC_PARTIAL_CONTENT == status.getStatusCode()) 
			{
				long contentLength = 0;

				if (HttpStatus.SC_OK == status.getStatusCode()) 
				{
					ranges = 0;
				} else if (HttpStatus.SC_PARTIAL_CONTENT == status.getStatusCode()) 
				{
					Header header = response.getFirstHeader("Content-Range");
					if (header != null) 
					{
						String value = header.getValue();// bytes
															// 512000-819200/819201
						if (StringUtils.isNotEmpty(value)) 
						{
							// For "bytes 512000-819200/819201", substring(6) drops "bytes " and
							// splitting on '-' gives ranges=512000 and, after '/',
							// contentLength=819201, the full resource size.
							String v = value.substring(6);
							String[] rangeArgs = null;

							if (v.indexOf("-") > -1) 
							{
								rangeArgs = v.split("-");
								if (null != rangeArgs) 
								{
									if (rangeArgs.length > 0) {
										ranges = Long.parseLong(rangeArgs[0]);
									}
									if (rangeArgs.length > 1&& rangeArgs[1].indexOf('/') > 0)
									{
										contentLength = Long.parseLong(rangeArgs[1].split("/")[1]);
									}
								}
							} else {
								ranges = Long.parseLong(v);
							}
						}
					}
				}
				// 获取文件大小
				HttpEntity entity = response.getEntity();
				if (entity != null) 
				{
					// Without a Content-Range total, the entity length is used; an unknown or zero
					// length aborts and reports failure through the handler.
					if (contentLength <= 0)
						contentLength = entity.getContentLength();
					if (contentLength <= 0) 
					{
						httpGet.abort();
						if (handler != null)// 获取文件大小失败
						{
							handler.onError("下载失败", null);
						}
						return false;
					} 
					else if (handler != null)// 获取文件大小
					{
						handler.onStart(contentLength);
					}

					// With a caller-supplied outStream the file is not written and ranges only
					// shifts the progress figures.
					if (outStream == null) {
						// 支持断点续传
						RandomAccessFile accessFile=new RandomAccessFile(file, "rw");
						// Truncating at the resume offset drops the stale tail before writing
						// starts at the same position; a download from 0 empties the file.
						accessFile.setLength(ranges);
						if(ranges>0)
						{
                      	 	accessFile.seek(ranges);
						}
						// Writes through the RandomAccessFile's descriptor at the seek position;
						// close is overridden so closing the stream also closes the file.
						outputStream = new FileOutputStream(accessFile.getFD()){
							@Override
							public void close() throws IOException {
								super.close();
								accessFile.close();
							}	
						};
					}
					if (outputStream != null) 
					{
						inputStream = entity.getContent();
						if (inputStream != null) 
						{
							byte[] buffer = new byte[10 * 1024];// 记录分块读取的数据
							// 分块下载，不是下载完成并写入本地存储的，是边下载边写文件的
							// 如果没有下载（如网络中断）完成，就直接回显示下载失败的
							int index = 0;
							long total = 0;
	                        long offset = ranges;  // 偏移量
							while ((index = inputStream.read(buffer)) != -1) 
							{
								// Cancellation is checked before each chunk is written, so at most
								// the chunk already read is discarded.
								if (handler != null && handler.getCancle())// 用户中断下载
								{
									handler.onError("用户取消下载", null);
									httpGet.abort();
									return false;
								}
								if(decry != null)
								{
									// preprocess may return a different array; the next write uses
									// the first index bytes of what it returns.
									buffer = decry.preprocess(buffer,index,fileName);
								}
								outputStream.write(buffer, 0, index);
								total += index;
								if (0 < index && handler != null)// 显示当前下载进度
								{
		                            // Percent of the full size: e.g. offset 512000 plus total
		                            // 102400 over 819201/100 gives 614400/8192.01, truncated to
		                            // 74.
		                            long pv = (long)((float)(offset + total) / ((float)contentLength / 100f));
		                            handler.onProcess(pv,offset + total);
								}
							}
							if (httpGet.isAborted()) {
								if (handler != null)// 用户取消下载
								{
									handler.onError("下载已取消", null);
								}
								return false;
							}
							// A stream that ends before reaching contentLength is reported as an
							// error and returns false, leaving the partial data in place for a
							// later resume.
							if(offset + total < contentLength)
							{
								if (handler != null)// 下载失败
								{
									handler.onError("下载已取消", null);
								}
								return false;								
							}
							
							if (handler != null)// 下载完成
							{
								handler.onComplete();
							}
							return true;
						}
					}
				}
			}
			else 
			{
				httpGet.abort();
				if (handler != null)// 请求失败
				{
					handler.onError("请求失败", null);
				}
			}

		} catch (Exception e) 
		{
			if (handler != null)// 请求失败
			{
				handler.onError("错误", e);
			}
		} 
		finally 
		{
			try 
			{
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) 
			{
			}
			try 
			{
				// The output stream is closed on every path, including a caller-supplied
				// outStream.
				if (outputStream != null)
					outputStream.close();
			}catch (Exception e) 
			{
			}			
		}
		return false;
	}
    /**
     * contimeout and sotimeout are only passed through; the request goes to url?sid= plus the
     * getsid result, which may block for its retries, and a null sid is appended as the text null.
     */
    public String callService(int contimeout,int sotimeout,String serviceName, String methodName, Object... args) 
    {
    	return executeRequest(contimeout,sotimeout,this.url+ "?sid="+getsid(), buildParams(serviceName, methodName, args));
	}
	/**
	 * Each call overload returns null at once in offline login; the cast to T is unchecked, so T
	 * must match the type chosen from the result's data type.
	 */
	public <T> T call(String methodName, Class<T> clazz, Object... requestParams) 
	{
		if(FrameworkManager.getInstance().isOfflineLogin() == true)
		{
			return null;
		}
		return (T) callServiceWithJSONResult(connectTimeout,socketTimeout,this.serviceName, methodName, clazz, requestParams);
	}
	public <T> T call(int contimeout,int sotimeout,String methodName, Class<T> clazz, Object... requestParams) 
    {
		if(FrameworkManager.getInstance().isOfflineLogin() == true)
		{
			return null;
		}
		return (T) callServiceWithJSONResult(contimeout,sotimeout,this.serviceName, methodName, clazz, requestParams);
	}	
	public <T> T call(String serviceName, String methodName, Class<T> clazz, Object... requestParams) 
	{
		if(FrameworkManager.getInstance().isOfflineLogin() == true)
		{
			return null;
		}
		return (T) callServiceWithJSONResult(connectTimeout,socketTimeout,serviceName, methodName, clazz, requestParams);
	}
	public <T> T call(int contimeout,int sotimeout,String serviceName, String methodName, Class<T> clazz, Object... requestParams) 
	{
		if(FrameworkManager.getInstance().isOfflineLogin() == true)
		{
			return null;
		}
		return (T) callServiceWithJSONResult(contimeout,sotimeout,serviceName, methodName, clazz, requestParams);
	}	
	/**
	 * Deserializes the whole reply body; a null reply or any deserialization error yields null.
	 */
	private Object callAndDeserialize(int contimeout,int sotimeout,String serviceName, String methodName,Object... args) 
	{
		try
		{
			String jsonString = callService(contimeout,sotimeout,serviceName, methodName, args);
			if (jsonString != null) 
			{
				return JSONSerializer.getInstance().DeSerialize(jsonString);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return null;
	}
	/**
	 * Returns null for an empty method or service name, a reply that is not a JSONRPCResult, or an
	 * empty result; otherwise converts the result text by its java.sql.Types data type.
	 */
	public Object callServiceWithJSONResult(int contimeout,int sotimeout,String serviceName, String methodName, Class<?> clazz, Object... args) 
	{
		try
		{
			if (methodName == null || "".equals(methodName))
				return null;
			
			if(serviceName == null || "".equals(serviceName))
				return null;
			
			Object obj = callAndDeserialize(contimeout,sotimeout,serviceName, methodName, args);
			if(obj != null && obj instanceof  JSONRPCResult )
			{
				JSONRPCResult result =(JSONRPCResult)obj;
				if (result != null) 
				{
					if (result.getResult() != null && !"".equals(result.getResult().toString())) 
					{
						if(((JSONRPCResult)result).getDataType() == java.sql.Types.VARCHAR)
						{
							return result.getResult();
						}
						else if(((JSONRPCResult)result).getDataType() == java.sql.Types.INTEGER)
						{
							// Example: data type INTEGER with result "42" returns Integer 42; text
							// that does not parse throws and is caught below, giving null.
							return Integer.parseInt( result.getResult());
						}
						else if(((JSONRPCResult)result).getDataType() == java.sql.Types.BOOLEAN)
						{
							// "true" in any letter case returns true; any other text goes through
							// Boolean.parseBoolean and yields false.
							if(result.getResult().toLowerCase(Locale.getDefault()).equals("true"))
							{
								return true;
							}
							else
							{
								return Boolean.parseBoolean( result.getResult());
							}
						}
						else if(((JSONRPCResult)result).getDataType() == java.sql.Types.FLOAT)
						{
							return  Float.valueOf(result.getResult());
						}
						else if(((JSONRPCResult)result).getDataType() == java.sql.Types.DECIMAL)
						{
							return new BigDecimal(result.getResult());
						}
						else if(((JSONRPCResult)result).getDataType() == java.sql.Types.BIGINT)
						{
							return Long.parseLong(result.getResult());
						}
						else
						{
							// For any other data type the result text is JSON, deserialized into
							// clazz when given or into a generic object otherwise.
							if(clazz != null)
							{
								return JSONSerializer.getInstance().DeSerialize(result.getResult().toString(),clazz);
							}
							else
							{
								return JSONSerializer.getInstance().DeSerialize(result.getResult().toString());
							}
						}
		    		}				
				}
			}	
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Posts the bitmap as an UploadBitmapEntity, which also receives the post and handler, and
	 * returns the body of a 200 reply as UTF-8 text; other statuses abort and return null.
	 */
	private String uploadBitmapRequest(String url,Bitmap bitmap,String fileName, Bitmap.CompressFormat format, final int quality,ProcessHandler handler) 
	{
		
		try
		{
			if ((url == null || "".equals(url)) || bitmap ==null)
				return null;
			
			HttpClient client = getHttpClient();
			if (client != null) 
			{
				HttpPost post = new HttpPost(url);
				
				post.setEntity(new UploadBitmapEntity(bitmap, format, quality, post, fileName, handler));// 设置上传文件参数
				
				HttpResponse response = client.execute(post);
				if (response != null) 
				{
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
					{
						final HttpEntity entity = response.getEntity();
						return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
					}
					post.abort();
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}
	/**
	 * Same flow as the bitmap upload but with an UploadFileEntity built from the file.
	 */
	private String uploadFileRequest(String url,File file,ProcessHandler handler) 
	{
		
		try
		{
			if ((url == null || "".equals(url)) || file ==null)
				return null;
			
			HttpClient client = getHttpClient();
			if (client != null) {
				HttpPost post = new HttpPost(url);
				
				post.setEntity(new UploadFileEntity(file, post, handler));// 设置上传文件参数
				
				HttpResponse response = client.execute(post);
				if (response != null) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final HttpEntity entity = response.getEntity();
						return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
					}
					post.abort();
				}
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
		}
		return null;
	}
	/**
	 * The first argument is used as the complete request URL, not appended to url.
	 */
	public String uploadFileByOverWrite(String mid, File file,ProcessHandler handler)
	{
		return uploadFileRequest(mid, file, handler);
	}
	public String uploadFileByOverWrite(String mid, File file)
	{
		return uploadFileRequest(mid, file, null);
	}
	/**
	 * Overloads without a format pass null, and those without a quality pass 9, to the full
	 * uploadBitmap.
	 */
	public String uploadBitmap(Bitmap bitmap,String otherparams, String token,final boolean refreshcache,ProcessHandler handler) 
	{
		return uploadBitmap(bitmap, otherparams, null, 9, token, refreshcache, handler);
	}		
	public String uploadBitmap(Bitmap bitmap,String otherparams, int quality, String token,final boolean refreshcache,ProcessHandler handler) 
	{
        return uploadBitmap(bitmap, otherparams, null, quality, token, refreshcache, handler);
	}
	public String uploadBitmap(Bitmap bitmap,String otherparams, Bitmap.CompressFormat format, final String token) 
	{
		return uploadBitmap(bitmap, otherparams, format, 9, token, false, null);
	}
	public String uploadBitmap(Bitmap bitmap,String otherparams,Bitmap.CompressFormat format, final int quality, String token) 
	{
		return uploadBitmap(bitmap, otherparams, format, quality, token, false, null);
	}	
	public String uploadBitmap(Bitmap bitmap,String otherparams, Bitmap.CompressFormat format, final String token,final boolean refreshcache) 
	{
		return uploadBitmap(bitmap, otherparams, format, 9, token, refreshcache, null);
	}
	public String uploadBitmap(Bitmap bitmap,String otherparams, final String token) 
	{
		return uploadBitmap(bitmap, otherparams, null, 9, token, false, null);
	}
	public String uploadBitmap(Bitmap bitmap,String otherparams, final String token,final boolean refreshcache) 
	{
		return uploadBitmap(bitmap, otherparams, null, 9, token, refreshcache, null);
	}
	
	
	
	public String uploadBitmap(Bitmap bitmap,String otherparams, int quality, final String token,final boolean refreshcache) 
	{
        return uploadBitmap(bitmap, otherparams, null, quality, token, refreshcache, null);
	}	
	/**
	 * Example: token "a=1" gives url?type=3&a=1; otherparams is passed on as the fileName of the
	 * upload entity.
	 */
	public String uploadBitmap(Bitmap bitmap,String otherparams, Bitmap.CompressFormat format, int quality,final String token,final boolean refreshcache,	ProcessHandler handler) 
	{		
        try
        {
            String url = this.url+ "?type=3";
            if(token != null && !"".equals(token))
                url +="&" + token;
            return uploadBitmapRequest(url,bitmap,otherparams, format, quality,handler);
        } catch (Exception e) 
        {
            return null;
        }
		finally
		{
		}
	}
	/**
	 * params is appended to url?type=3 after "&" as raw query text, without encoding.
	 */
	public String uploadFile(File file,String params, boolean refreshcache,ProcessHandler handler) 
	{
        try
        {
            String url = this.url+ "?type=3";
            if(params != null && !"".equals(params))
            {
            		url +="&" + params;
            }
            return uploadFileRequest(url,file,handler);
        } catch (Exception e) 
        {
            return null;
        }
		finally
		{
		}
	}
	public String uploadFile(File file,String params, boolean refreshcache) 
	{
        try
        {
            String url = this.url+ "?type=3";
            if(params != null && !"".equals(params))
            {
            		url +="&" + params;
            }
            return uploadFileRequest(url,file,null);
        } catch (Exception e) 
        {
            return null;
        }
		finally
		{
		}
	}	
	
	
	public boolean isKeepCookie()
	{
		return keepCookie;
	}
	public void setKeepCookie(boolean KeepCookie)
	{
		this.keepCookie=KeepCookie;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url=url;
	}

	public boolean isUseGzip()
	{
		return useGzip;
	}
	public void setUseGzip(boolean useGzip)
	{
		this.useGzip=useGzip;
	}

	public boolean isReturnJSONObject()
	{
		return returnJSONObject;
	}
	public void setReturnJSONObject(boolean returnJSONObject)
	{
		this.returnJSONObject=returnJSONObject;
	}

	public boolean isCompressData()
	{
		return compressData;
	}
	public void setCompressData(boolean compressData)
	{
		this.compressData=compressData ;
	}

	/**
	 * Sends nothing unless keepCookie is set and a cookie string is held; otherwise posts it as a
	 * Cookie header to url?type=997 through HttpUtils.post3.
	 */
	public void keepAlive()
	{
		if(keepCookie==false)
			return ;
		if(this.cookie==null)
			return;
		HashMap<String,String> hm=new HashMap<String,String>();
		hm.put("Cookie",cookie);
		HttpUtils.post3(this.url+"?type=997", hm);
	}
	/**
	 * Same guard as keepAlive, but posts the cookie to url?type=999.
	 */
	public void close()
	{
		if(keepCookie==false)
			return ;
		if(this.cookie==null)
			return;
		HashMap<String,String> hm=new HashMap<String,String>();
		hm.put("Cookie",cookie);
		HttpUtils.post3(this.url+"?type=999", hm);
	}	
}
