/*
 * Sends HTTP GET and POST requests and returns the response body as a string, or as a raw stream
 * in one case. Every method except duPost gets a new Apache client from getHttpClient, which
 * routes traffic through a fixed proxy on port 80 whenever isWap reports a default proxy host.
 * String results go through filterHtml to turn three HTML entities back into characters. When
 * Config.DEBUG is on, the URL and response are printed. duPost uses HttpURLConnection instead,
 * catches every exception and returns null rather than throwing.
 */
package com.jalsalia.mobile.android.brandmap.http;

import android.net.Proxy;

import com.jalsalia.mobile.android.brandmap.app.Config;
import com.jalsalia.mobile.android.brandmap.params.BaseParams;
import com.jalsalia.mobile.android.brandmap.utils.MyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {


    /**
     * Used to decode the response only by doGet(String) and doPost(String, BaseParams); the other
     * overloads take their own charset.
     */
    private String charset = "UTF-8";

    /**
     * @param timeOut
     *            超时
     */
    public static HttpClient getHttpClient(int timeOut) {
        // A new client is built on every call. timeOut is in seconds because it is multiplied by
        // 1000 for the socket read timeout: 30 gives 30000 ms. The connect timeout is always 3000
        // ms.
        HttpParams httpParams = new BasicHttpParams();

        // Any reported default proxy host sends every request from this client through the fixed
        // proxy.
        if (isWap()) {
            HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
            httpParams.setParameter("http.route.default-proxy", proxy);
        }

        httpParams.setParameter("Accpet-Encoding", "gzip");

        HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000 // 设置连接超时
        );
        HttpConnectionParams.setSoTimeout(httpParams, timeOut * 1000 // 设置socket超时
        );
        // Socket buffer of 8192 bytes.
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        // This client follows redirects itself, unlike duPost, which turns them off.
        HttpClientParams.setRedirecting(httpParams, true);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * Uses a 30 s read timeout and the instance charset. The status code is not checked, so the
     * body of any response is returned. Network and decoding exceptions reach the caller.
     */
    public String doGet(String url) throws Exception {
        // 创建一个http请求
        HttpGet httpRequest = new HttpGet(url);
        // 创建一个httpclient对象
        HttpClient httpClient = HttpClientUtils.getHttpClient(30);
        // 获取execute 返回的response对象
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        // 使用getEntity方法获取返回结果
        String strResult = EntityUtils.toString(httpResponse.getEntity(),
                this.charset);
        // Entity filtering runs before logging, so the debug output shows the filtered text.
        strResult = filterHtml(strResult);

        // Debug output goes only to standard out here; the other string overloads also write to
        // MyLog.
        if (Config.DEBUG) {
            System.out.println(" reqURL : " + url);
            System.out.println(" response : " + strResult);
            System.out
                    .println("---------------------------------------------");
        }
        return strResult;

    }

    /**
     * Same as doGet(String) except that the body is decoded with the given charset and debug
     * output also goes to MyLog.info.
     */
    public String doGet(String url, String charset) throws Exception {
        // 创建一个http请求
        HttpGet httpRequest = new HttpGet(url);
        // 创建一个httpclient对象
        HttpClient httpClient = HttpClientUtils.getHttpClient(30);
        // 获取execute 返回的response对象
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        // 使用getEntity方法获取返回结果
        String strResult = EntityUtils.toString(httpResponse.getEntity(),
                charset);
        strResult = filterHtml(strResult);
        if (Config.DEBUG) {
            System.out.println(" reqURL : " + url);
            System.out.println(" response : " + strResult);
            System.out
                    .println("---------------------------------------------");
            MyLog.info(getClass(), " reqURL : " + url);
            MyLog.info(getClass(), " response : " + strResult);
            MyLog.info(getClass(), "---------------------------------------------");
        }
        return strResult;

    }

    /**
     * Sends data as a single form field named "keywords". The form is always encoded as UTF-8;
     * charset is used only to decode the response.
     */
    public String doPost(String url, String charset, String data)
            throws Exception {

        // 创建一个http请求
        HttpPost httpRequest = new HttpPost(url);

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 一个是key，比如查询的关键字/一个是关键字的内容(比如你输入的是 abc ,这里的内容就是abc)
        params.add(new BasicNameValuePair("keywords", data));

        // 设置Http Post数据，把数据放到entity里面传到服务器
        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

        // 创建一个httpclient对象
        HttpClient httpClient = HttpClientUtils.getHttpClient(30);
        // 获取execute 返回的response对象
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        // 使用getEntity方法获取返回结果
        String strResult = EntityUtils.toString(httpResponse.getEntity(),
                charset);
        strResult = filterHtml(strResult);
        if (Config.DEBUG) {
            System.out.println(" reqURL : " + url);
            System.out.println(" response : " + strResult);
            System.out
                    .println("---------------------------------------------");

            // This overload logs at debug level, while the others log at info level.
            MyLog.debug(getClass(), " reqURL : " + url);
            MyLog.debug(getClass(), " response : " + strResult);
            MyLog.debug(getClass(), "---------------------------------------------");
        }

        return strResult;

    }

    /**
     * The form fields come from params and are encoded as UTF-8. It uses a shorter 10 s read
     * timeout and decodes the response with the instance charset. A null params throws
     * NullPointerException before any request is sent.
     */
    public String doPost(String url, BaseParams params) throws Exception {

        // 创建一个http请求
        HttpPost httpRequest = new HttpPost(url);

        List<NameValuePair> param = params.getNameValluePairs();

        httpRequest.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));

        // 创建一个httpclient对象
        HttpClient httpClient = HttpClientUtils.getHttpClient(10);
        // 获取execute 返回的response对象
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        // 使用getEntity方法获取返回结果
        String strResult = EntityUtils.toString(httpResponse.getEntity(),
                charset);
        strResult = filterHtml(strResult);
        if (Config.DEBUG) {
            System.out.println(" reqURL : " + url);
            System.out.println(" response : " + strResult);
            System.out
                    .println("---------------------------------------------");
            MyLog.info(getClass(), " reqURL : " + url);
            MyLog.info(getClass(), " response : " + strResult);
            MyLog.info(getClass(), "---------------------------------------------");

        }

        return strResult;

    }

    /**
     * Posts outData as a raw body with 15 s connect and read timeouts and no redirect following.
     * It returns the text only for status 200 and null for any other status or any exception. No
     * entity filtering or debug check is applied.
     */
    public String duPost(String strUrl, StringBuffer outData, String codeStr) {
        String xmlStr = null;
        URL url;
        try {
            url = new URL(strUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url
                    .openConnection();
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setReadTimeout(15000);
            httpConn.setConnectTimeout(15000);
            httpConn.setInstanceFollowRedirects(false); // 不自动重定向
            httpConn.setRequestMethod("POST");
            httpConn.connect();
            // Null and empty codeStr are treated the same, so the platform default charset is used
            // both to write the body and to read the reply.
            if (codeStr == null || "".equals(codeStr)) {
                codeStr = null;
            }
            DataOutputStream dout = new DataOutputStream(
                    httpConn.getOutputStream());
            // A null outData sends an empty body.
            if (outData != null) {
                // 未指定编码时使用平台默认编码
                dout.write(codeStr != null ? outData.toString().getBytes(codeStr)
                        : outData.toString().getBytes());
            }
            dout.flush();
            dout.close();
            // This waits for the server's reply. The code is printed every time, whether or not
            // debug is on.
            int rspCode = httpConn.getResponseCode();
            System.out.print("rspCode :" + rspCode + "\r\n");

            if (rspCode == 200) {
                /**
                 * 定义BufferedReader输入流来读取URL的响应
                 */
                BufferedReader br = new BufferedReader(codeStr != null
                        ? new InputStreamReader(httpConn.getInputStream(), codeStr)
                        : new InputStreamReader(httpConn.getInputStream()));
                String strLine = null;

                StringBuffer rspBuf = new StringBuffer();
                while ((strLine = br.readLine()) != null) {
                    // readLine strips line endings, so each line, including the last, gets "\r\n"
                    // added: a body of "a\nb" becomes "a\r\nb\r\n".
                    rspBuf.append(strLine + "\r\n");
                }
                xmlStr = rspBuf.toString();
                br.close();
                httpConn.getInputStream().close();
                httpConn.disconnect();
            }
        } catch (Exception e) {
            xmlStr = null;
            e.printStackTrace();
        }
        return xmlStr;

    }

    /**
     * Uses a 60 s read timeout and returns the undecoded, unfiltered body stream only for status
     * 200, otherwise null. The caller reads and closes the stream.
     */
    public InputStream doGet4stream(String url) throws ClientProtocolException,
            IOException {
        // 创建一个http请求
        HttpGet httpRequest = new HttpGet(url);

        // 创建一个httpclient对象
        HttpClient httpClient = HttpClientUtils.getHttpClient(60);
        // 获取execute 返回的response对象
        HttpResponse httpResponse = httpClient.execute(httpRequest);

        // 判断是否访问成功
        int code = httpResponse.getStatusLine().getStatusCode();

        // 连接成功

        if (code == 200) {
            // The stream stays tied to the response; it is not buffered into memory here.
            return httpResponse.getEntity().getContent();
        }

        return null;

    }

    /**
     * Replaces the entities &#039;, &amp; and &nbsp; in a response.
     */
    private String filterHtml(String result) {
        // A null result is returned as is. The order of the replacements matters: &amp; is
        // replaced before &nbsp;, so "&amp;nbsp;" first becomes "&nbsp;" and then " ". Because
        // &#039; is replaced before &amp;, "&amp;#039;" ends as "&#039;".
        if (result != null) {
            return result.replace("&#039;", "'").replace("&amp;", "&")
                    .replace("&nbsp;", " ");
        }
        return result;
    }

    public static boolean isWap() {
        // Any non-null default proxy host counts as true here, and that alone makes getHttpClient
        // use the fixed proxy.
        String proxyHost = Proxy.getDefaultHost();
        return proxyHost != null;
    }
}
