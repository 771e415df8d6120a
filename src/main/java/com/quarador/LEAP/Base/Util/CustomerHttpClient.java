/*
 * Sends HTTP requests through one lazily created, shared Apache DefaultHttpClient that all methods
 * here reuse. getHttpClient builds it once via getNewHttpClient, which sets up a thread-safe
 * connection pool, timeouts, UTF-8 content and gzip request/response interceptors. The post,
 * download and upload methods each take that shared client, send a POST or GET, and turn a 200
 * reply into a String, a byte array or a file on disk. Most failures come back as null or false.
 * The upload methods instead throw RuntimeException on a non-200 status or an I/O failure. Some
 * methods write their own timeouts into the shared client's parameters, and those values stay in
 * force for later calls.
 */
package com.quarador.LEAP.Base.Util;

import android.graphics.Bitmap;
import android.util.Log;

import com.quarador.android.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class CustomerHttpClient
{
    /**
     * Connect timeout in milliseconds (20 s), used when the shared client is built and as the
     * default for the one- and two-argument post overloads.
     */
    private static int connectTimeout = 20000;

    /**
     * Read (socket) timeout in milliseconds (40 s), used the same way as connectTimeout.
     */
    private static int socketTimeout = 40000;

    /**
     * How long, in milliseconds, a request waits for a free connection from the pool before
     * failing.
     */
    private static int connectionPoolTimeout = 10000;

    /**
     * The single client shared by every request method; it stays null until getHttpClient or
     * setHttpClient assigns it.
     */
    private static DefaultHttpClient sharedClient = null;

    /**
     * Private so the class is used only through its static methods.
     */
    private CustomerHttpClient()
    {

    }

    /**
     * 设置 HttpClient 参数
     */
    public static void setHttpClient(DefaultHttpClient httpClient)
    {
        // Replaces the shared client for all later calls; passing null makes the next
        // getHttpClient call build a fresh one.
        sharedClient = httpClient;
    }

    /**
     * 获取 DefaultHttpClient 示例
     */
    public synchronized static HttpClient getHttpClient()
    {
        // Synchronized lazy creation, so concurrent first callers get one client. If
        // getNewHttpClient returns null, the field stays null and the next call tries again.
        if (sharedClient == null)
        {
            sharedClient = getNewHttpClient();// 初始化连接池配置
        }
        return sharedClient;
    }

    /**
     * 获取 DefaultHttpClient 实例
     */
    public synchronized static DefaultHttpClient getNewHttpClient()
    {
        try
        {
            // 初始化参数配置
            HttpParams params = new BasicHttpParams();
            // HTTP/1.1 with UTF-8 as the default content charset; with expect-continue on,
            // requests that carry a body first send Expect: 100-continue.
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpProtocolParams.setUserAgent(
                    params,
                    "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
                            + "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1 like LEAPMobie");

            // 设置连接池超时时间
            ConnManagerParams.setTimeout(params, connectionPoolTimeout);
            // 设置连接超时时间
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            // 设置读取超时时间
            HttpConnectionParams.setSoTimeout(params, socketTimeout);

            // 设置支持http和https两种模式
            SchemeRegistry schReg = new SchemeRegistry();
            // Plain sockets for http on port 80 and the default SSL factory for https on port 443;
            // URLs with any other scheme have no registered socket factory.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            //使用线程安全的连接池管理Http连接
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            // ThreadSafeClientConnManager lets the one shared client serve requests from several
            // threads at once.
            DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);

            // GZIP支持
            httpClient.addRequestInterceptor(new HttpRequestInterceptor()
            {
                public void process(HttpRequest request, HttpContext context) throws HttpException, IOException
                {

                    // Adds gzip only when the caller has not set Accept-Encoding itself, so an
                    // explicit header is never overridden.
                    if (!request.containsHeader("Accept-Encoding"))
                    {
                        request.addHeader("Accept-Encoding", "gzip");
                    }
                }
            });

            // response数据自动解码
            httpClient.addResponseInterceptor(new HttpResponseInterceptor()
            {
                public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
                {

                    HttpEntity entity = response.getEntity();
                    // getEntity is null for responses without a body, such as HEAD or 204.
                    Header contentEncoding = null != entity ? entity.getContentEncoding() : null;
                    if (contentEncoding != null)
                    {
                        HeaderElement[] codecs = contentEncoding.getElements();
                        for (int i = 0; i < codecs.length; i++)
                        {
                            // Content-Encoding may list several codings, so each element is
                            // checked by case-insensitive name.
                            if (codecs[i].getName().equalsIgnoreCase("gzip"))
                            {
                                // The response entity is wrapped in GzipCompressingEntity, and the
                                // loop returns on the first gzip element so it is wrapped only
                                // once.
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

            // Any failure while building the client yields null. download and post check for that
            // null; the upload methods call execute on the result directly.
            return null;
        }
    }

    /**
     * 基于POST请求提交
     */
    public static String post(String url)
    {
        // Uses the default 20 s / 40 s timeouts. A null parameter list sends the POST with no
        // body.
        return post(connectTimeout, socketTimeout, url, null);
    }

    /**
     * 基于POST请求提交
     */
    public static String post(String url, List<NameValuePair> nameValuePair)
    {
        return post(connectTimeout, socketTimeout, url, nameValuePair);
    }

    /**
     * 基于GET请求下载
     */
    public static byte[] download(String url)
    {
        byte[] contentByte = null;
        HttpGet get = null;
        InputStream inputStream = null;
        ByteArrayOutputStream contentStream = null;
        try
        {
            // A null URL skips the try block, so the finally leaves contentByte null and the
            // method returns null.
            if (url != null)
            {
                if ("".equals(url))
                {
                    return null;
                }
                HttpClient httpClient = getHttpClient();
                if (httpClient == null)
                {
                    return null;
                }
                // These 10 s timeouts are written into the shared client's parameters, so they
                // also apply to later requests until another method overwrites them.
                httpClient.getParams().setParameter("http.connection.timeout", 10000);
                httpClient.getParams().setParameter("http.socket.timeout", 10000);

                // URI.create throws IllegalArgumentException for a malformed URL; the catch turns
                // that into a null result.
                get = new HttpGet(URI.create(url));
                get.addHeader("Connection", "close");

                HttpResponse response = httpClient.execute(get);

                if (response == null)
                {
                    return null;
                }
                StatusLine status = response.getStatusLine();
                if (status == null)
                {
                    return null;
                }
                int statusCode = status.getStatusCode();
                // Only 200 counts as success here, so 206 or any redirect status not followed
                // automatically also returns null. abort releases the connection without reading
                // the body.
                if (HttpStatus.SC_OK != statusCode)
                {
                    get.abort();
                    return null;
                }

                // The buffer exists before the entity is checked. A 200 reply with no entity or no
                // content stream therefore returns an empty array, not null.
                contentStream = new ByteArrayOutputStream();
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    inputStream = entity.getContent();
                }
                if (inputStream != null)
                {
                    final int bufSize = 10240; // size of output buffer
                    int readBytes = -1;
                    byte[] sBuffer = new byte[bufSize];

                    // Copies the body in 10240-byte chunks until read returns -1.
                    while ((readBytes = inputStream.read(sBuffer)) != -1)
                    {
                        contentStream.write(sBuffer, 0, readBytes);
                    }
                }
            }
        }
        catch (Exception e)
        {

            return null;
        }
        finally
        {
            // The array is taken in finally so the normal path returns it at the end. An earlier
            // return null in the try or catch already fixed the result, and this assignment does
            // not change it.
            contentByte = contentStream == null ? null : contentStream.toByteArray();
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (contentStream != null)
                {
                    contentStream.close();
                }
            }
            catch (Exception e)
            {

            }
        }
        return contentByte;
    }

    /**
     * 基于GET请求下载到文件(支持断点续传)
     */
    public static boolean download(String url, File file, ProcessHandler processHandler)
    {
        if (url != null)
        {
            // Counts only the bytes of this reply's body; bytes already in the file before a
            // resume are not included.
            long total = 0;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try
            {
                if ("".equals(url))
                {
                    return false;
                }
                if (null == file)
                {
                    return false;
                }
                HttpClient httpClient = getHttpClient();
                if (httpClient == null)
                {
                    return false;
                }
                httpClient.getParams().setParameter("http.connection.timeout", 10000);
                httpClient.getParams().setParameter("http.socket.timeout", 10000);

                HttpGet get = new HttpGet(URI.create(url));

                // Resume rule: if the file already holds more than 2048 bytes, the request asks
                // for everything from file length minus 1024, so the last kilobyte is fetched
                // again. For example, a 5000-byte file gives offset 3976 and the header
                // "bytes=3976-". Smaller files are downloaded again from the start with no Range
                // header.
                long offset = 0;
                long ml = file.length();
                if ((ml > 2 * 1024))
                {
                    offset = file.length() - 1024;
                    get.addHeader("RANGE", "bytes=" + offset + "-");
                }
                get.addHeader("Connection", "close");

                HttpResponse response = httpClient.execute(get);

                if (response == null)
                {
                    return false;
                }

                // If the request was aborted, this is reported as a cancel and false is returned
                // without reading the body.
                if (get.isAborted())
                {
                    if (processHandler != null)
                    {
                        processHandler.onError("下载已取消", null);
                    }
                    return false;
                }

                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT)
                {
                    // A 200 means the server sent the whole file and ignored the range, so the
                    // offset drops to 0 and the file is truncated below.
                    if (statusCode == HttpStatus.SC_OK)
                    {
                        offset = 0;
                    }
                    else
                    {
                        if (statusCode == HttpStatus.SC_PARTIAL_CONTENT)
                        {
                            // For 206 the offset is taken from Content-Range. If that header is
                            // missing or empty, the offset requested above is kept.
                            Header rangeheader = response.getFirstHeader("Content-Range");
                            if (rangeheader != null)
                            {
                                String rangestr = rangeheader.getValue();
                                if (StringUtils.isNotEmpty(rangestr))
                                {
                                    // Drops the first six characters, the "bytes " unit prefix.
                                    // For example, "bytes 3976-9999/10000" becomes
                                    // "3976-9999/10000", and the split gives offset 3976. A value
                                    // that fails to parse throws NumberFormatException, which the
                                    // outer catch reports as an error.
                                    rangestr = rangestr.substring(6);
                                    if (-1 < rangestr.indexOf("-"))
                                    {
                                        String[] range = rangestr.split("-");
                                        offset = Long.parseLong(range[0]);
                                    }
                                    else
                                    {
                                        offset = Long.parseLong(rangestr);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Any other status aborts the request, reports 请求失败 and returns false.
                    get.abort();
                    if (processHandler != null)
                    {
                        processHandler.onError("请求失败", null);
                    }
                    return false;
                }

                // With no entity, or no content stream, the method falls through to return false
                // without calling any ProcessHandler callback.
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    // getContentLength is -1 when the server sends no length. For a 206 it is the
                    // size of the remaining range, not of the whole file.
                    long contentLen = entity.getContentLength();

                    if (processHandler != null)
                    {
                        processHandler.onStart(contentLen);
                    }

                    RandomAccessFile raf;
                    raf = new RandomAccessFile(file, "rw");
                    // setLength cuts off whatever lies past the offset before writing resumes
                    // there. With offset 0 the file is emptied, so a full 200 body leaves no old
                    // tail behind.
                    raf.setLength(offset);
                    // After setLength(offset) the file ends at offset, so seeking there places new
                    // bytes straight after the kept part. At offset 0 the pointer is already at
                    // the start.
                    if (offset > 0)
                    {
                        raf.seek(offset);
                    }
                    // The FileOutputStream shares the RandomAccessFile's descriptor and file
                    // pointer, so writes start at the seek position. Its close is overridden to
                    // also close the RandomAccessFile, so the close in finally releases both.
                    outputStream = new FileOutputStream(raf.getFD())
                    {
                        @Override
                        public void close() throws IOException
                        {
                            super.close();
                            raf.close();
                        }
                    };
                    inputStream = entity.getContent();
                    if (inputStream != null)
                    {
                        // Reads the body in 10 KB chunks. Each chunk is written, counted and
                        // reported before the next read.
                        byte[] content = new byte[1024 * 10];
                        while (true)
                        {
                            int read = inputStream.read(content);
                            // read returns -1 only at end of stream; the checks below then decide
                            // between success and a cancel report.
                            if (read == -1)
                            {
                                // 读取结束, 检查下载结果
                                if (get.isAborted())
                                {
                                    if (processHandler != null)
                                    {
                                        processHandler.onError("下载已取消", null);
                                    }
                                    return false;
                                }
                                if (read > 0)
                                {
                                    if (processHandler != null)
                                    {
                                        processHandler.onError("下载已取消", null);
                                    }
                                    return false;
                                }
                                // contentLen is the length of this reply's body (for a 206 the
                                // remaining range only), so it is compared with the bytes read.
                                // When the server sends no length, contentLen is -1 and the check
                                // always passes.
                                if (total < contentLen)
                                {
                                    if (processHandler != null)
                                    {
                                        processHandler.onError("下载已取消", null);
                                    }
                                    return false;
                                }
                                // Success path: the body ended, the request was not aborted and at
                                // least contentLen bytes arrived.
                                if (processHandler != null)
                                {
                                    processHandler.onComplete();
                                }
                                return true;
                            }
                            // Cancellation is checked once per chunk, before that chunk is
                            // written. abort stops the transfer, and false is returned after the
                            // 用户取消下载 report.
                            if (processHandler != null && processHandler.getCancle())
                            {
                                processHandler.onError("用户取消下载", null);
                                get.abort();
                                return false;
                            }
                            outputStream.write(content, 0, read);
                            // total grows by each chunk; it is used for the completeness check at
                            // end of stream and for progress.
                            total += read;

                            if (read > 0)
                            {
                                if (processHandler != null)
                                {
                                    // Progress adds back the resume offset. For example, offset
                                    // 3976, total 1024 and contentLen 6024 give position 5000,
                                    // divisor 60.24 and percent 83.
                                    long position = total + offset;
                                    long percent = (long) (position / (contentLen / 100f));
                                    processHandler.onProcess(percent, position);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {

                // Any exception, including I/O, range parsing and file errors, is reported as 错误
                // together with the exception, and the method then returns false.
                if (processHandler != null)
                {
                    processHandler.onError("错误", e);
                }
            }
            finally
            {
                try
                {
                    // Streams close on every path; closing outputStream also closes the
                    // RandomAccessFile through the override above. Close failures are ignored.
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                    if (outputStream != null)
                    {
                        outputStream.close();
                    }
                }
                catch (Exception e)
                {

                }
            }
        }
        return false;
    }

    /**
     * 图片上传(请求方式:POST)
     * 
     * @param actionUrl
     *            请求地址
     * @param uploadBitmap
     *            上传图片
     * @return 服务器响应数据
     */
    public static String upload(String actionUrl, Bitmap uploadBitmap, String contentType, int quality)
    {
        String responstStr = null;
        HttpResponse response = null;
        try
        {
            HttpPost post = new HttpPost(actionUrl);
            // Hands the bitmap, quality, the post itself and the content type to
            // UploadBitmapEntity, with no progress handler in this overload.
            UploadBitmapEntity uploadEntity = new UploadBitmapEntity(uploadBitmap, null, quality, post, contentType,
                    null);
            post.setEntity(uploadEntity);
            // Uses the shared client directly, with whatever timeouts the last caller wrote into
            // its parameters.
            response = getHttpClient().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // On 200 the body is read as UTF-8; a 200 with no entity returns null.
            if (HttpStatus.SC_OK == statusCode)
            {
                //读取服务器返回信息  
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    responstStr = EntityUtils.toString(entity, "UTF-8");
                }
            }
            else
            {
                post.abort();
                // This RuntimeException is not one of the caught types below, so it reaches the
                // caller after the request is aborted.
                throw new RuntimeException("请求失败");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // ClientProtocolException and UnsupportedEncodingException are both subclasses of
            // IOException, so their catches must come before the IOException one. They are only
            // logged, and the method returns null.
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (ClientProtocolException e)
        {
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (IOException e)
        {
            // Every other I/O failure, such as a connect or read timeout, is rethrown unchecked as
            // 连接失败 with the cause kept.
            throw new RuntimeException("连接失败", e);
        }
        return responstStr;
    }

    /**
     * 图片上传(请求方式:POST)
     * 
     * @param actionUrl
     *            请求地址
     * @param uploadBitmap
     *            上传图片
     * @return 服务器响应数据
     */
    public static String upload(String actionUrl, Bitmap uploadBitmap, String contentType, int quality,
            ProcessHandler processHandler)
    {
        String responstStr = null;
        HttpResponse response = null;
        try
        {
            HttpPost post = new HttpPost(actionUrl);
            // Same flow as the overload above, except the ProcessHandler is passed into
            // UploadBitmapEntity.
            UploadBitmapEntity uploadEntity = new UploadBitmapEntity(uploadBitmap, null, quality, post, contentType,
                    processHandler);
            post.setEntity(uploadEntity);
            response = getHttpClient().execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode)
            {
                //读取服务器返回信息  
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    responstStr = EntityUtils.toString(entity, HTTP.UTF_8);
                }
            }
            else
            {
                post.abort();
                throw new RuntimeException("请求失败");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (ClientProtocolException e)
        {
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (IOException e)
        {
            throw new RuntimeException("连接失败", e);
        }
        return responstStr;
    }

    /**
     * 
     * 文件上传(请求方式:POST)
     */
    public static String upload(String actionUrl, File uploadFile, ProcessHandler processHandler)
    {
        String responstStr = null;
        HttpResponse response = null;
        try
        {

            HttpPost post = new HttpPost(actionUrl);
            // Same request and error handling as the bitmap uploads, with the file and handler
            // passed to UploadFileEntity.
            UploadFileEntity uploadEntity = new UploadFileEntity(uploadFile, post, processHandler);
            post.setEntity(uploadEntity);
            response = getHttpClient().execute(post);

            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode)
            {
                // 读取服务器返回信息  
                HttpEntity entity = response.getEntity();
                if (entity != null)
                {
                    responstStr = EntityUtils.toString(entity, HTTP.UTF_8);
                }
            }
            else
            {
                post.abort();
                throw new RuntimeException("请求失败");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (ClientProtocolException e)
        {
            Log.w("CustomerHttpClient", e.getMessage());
        }
        catch (IOException e)
        {
            throw new RuntimeException("连接失败", e);
        }
        return responstStr;
    }

    /**
     * entity转string
     */
    private static String entityToString(HttpEntity entity, Charset defaultCharset)
    {
        String result = null;
        InputStream content = null;
        try
        {
            if (entity != null)
            {
                // Lengths above Integer.MAX_VALUE cannot size the buffer, so they are logged and
                // give null.
                if (entity.getContentLength() > Integer.MAX_VALUE)
                {
                    LogHelper.getInstance().e("Request toString error: ContentLength greater than Integer.MAX_VALUE");
                    return null;
                }
                // A length of -1 (unknown) becomes 4096. This only sets the buffer's starting
                // capacity, and CharArrayBuffer grows as needed, so a longer body is still read in
                // full.
                int len = (int) entity.getContentLength();
                if (len < 0)
                {
                    len = 4096;
                }
                content = entity.getContent();
                if (content != null)
                {
                    // Decodes with the given charset only; any charset named in the response's
                    // Content-Type is not consulted.
                    Reader reader = new InputStreamReader(content, defaultCharset);
                    CharArrayBuffer buf = new CharArrayBuffer(len);
                    char[] tmp = new char[1024];
                    int l;
                    // Reads 1024 characters at a time until end of stream.
                    while ((l = reader.read(tmp)) != -1)
                    {
                        buf.append(tmp, 0, l);
                    }
                    result = buf.toString();
                }
            }
        }
        catch (Exception e)
        {
            // An exception is logged, and result stays null unless the whole body had already been
            // converted.
            LogHelper.getInstance().e("Request toString error: " + e.getMessage());
        }
        finally
        {
            try
            {
                if (content != null)
                {
                    // Closes the body stream on every path; an error during close is ignored.
                    content.close();
                }
            }
            catch (IOException e)
            {
            }
        }
        return result;
    }

    /**
     * 
     * 获取post参数
     */
    private static String buildParamString(List<NameValuePair> parameters)

    {

        // Builds a log-only text of the parameters as "name:value " pairs; for example, [a=1, b=2]
        // gives "a:1 b:2 ". A null list gives null.
        StringBuilder strBuf = null;
        try
        {
            if (parameters != null)
            {
                strBuf = new StringBuilder();
                for (int i = 0; i < parameters.size(); i++)
                {
                    NameValuePair header = parameters.get(i);
                    // Null entries and entries with a null name are skipped. A null value is
                    // appended as the text "null".
                    if (header != null && header.getName() != null)
                    {
                        strBuf.append(header.getName());
                        strBuf.append(":");
                        strBuf.append(header.getValue());
                        strBuf.append(" ");
                    }
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return strBuf == null ? null : strBuf.toString();
    }

    /**
     * 
     * POST请求提交
     */
    public static String post(int connectTimeout, int socketTimeout, String url,
            List<NameValuePair> nameValuePair)
    {
        // A null URL skips everything and returns null at the end; an empty URL returns null
        // inside the try.
        if (url != null)
        {
            String responseStr = null;
            HttpResponse response = null;
            HttpEntity responseEntity = null;
            HttpPost post = null;
            try
            {
                if ("".equals(url))
                {
                    return null;
                }
                HttpClient httpClient = getHttpClient();
                if (httpClient == null)
                {
                    return null;
                }

                // The parameters shadow the static fields of the same name. Their values are
                // written into the shared client's parameters, so they persist for later requests.
                HttpParams httpParams = httpClient.getParams();
                if (httpParams != null)
                {
                    httpParams.setParameter("http.connection.timeout", connectTimeout);
                    httpParams.setParameter("http.socket.timeout", socketTimeout);
                }

                post = new HttpPost(url);

                //设置请求参数
                if (nameValuePair != null)
                {
                    // The caller's list is copied into a new ArrayList, then form-encoded as UTF-8
                    // into the POST body.
                    List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                    for (int i = 0; i < nameValuePair.size(); i++)
                    {
                        pairList.add(nameValuePair.get(i));
                    }
                    post.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));
                }

                //发送请求
                response = httpClient.execute(post);

                if (response != null)
                {
                    StatusLine status = response.getStatusLine();
                    if (status != null)
                    {
                        int statusCode = status.getStatusCode();
                        // Only a 200 reply's entity is read. Any other status leaves
                        // responseEntity null, which leads to the error log below with the status
                        // and parameters.
                        if (HttpStatus.SC_OK == statusCode)
                        {
                            responseEntity = response.getEntity();
                        }
                        if (responseEntity != null)
                        {
                            // entityToString returns null on its own read errors, so a 200 can
                            // still yield null.
                            responseStr = entityToString(responseEntity, Charset.forName(HTTP.UTF_8));
                        }
                        else
                        {

                            LogHelper.getInstance().e(
                                    "rest call error: " + "response status:" + status.getStatusCode() + ";"
                                            + " parameter:" + buildParamString(nameValuePair));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions are logged with their stack trace and the parameter text, and the
                // method then returns whatever responseStr held, usually null.
                LogHelper.getInstance().e("rest call error: " + Log.getStackTraceString(e) + ";" + " parameter:"
                        + buildParamString(nameValuePair));
            }
            finally
            {
                try
                {
                    // Closes the response body stream if one was read; failures here are ignored.
                    if (responseEntity != null && responseEntity.getContent() != null)
                    {
                        responseEntity.getContent().close();
                    }
                }
                catch (Exception e)
                {
                }
                if (post != null)
                {
                    // abort runs on every path, including success, so the request's connection is
                    // released even if the body was not fully consumed.
                    post.abort();
                }
            }
            return responseStr;
        }
        return null;
    }
}
