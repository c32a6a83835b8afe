/*
 * Fetches a fixed web page with a blocking GET on the calling thread. It returns the body as one
 * string, or FAILURE if anything goes wrong. The response, the entity and the body text are kept
 * in static fields, so every call shares them and overwrites them.
 */
package com.beltetra.httpupload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpAssist {
 private static final String TAG = "uploadFile";
  
 private static final int TIME_OUT = 10 *10000000; // 超时时间  
 private static final String CHARSET = "utf-8"; // 设置编码  
 public static final String SUCCESS = "1";  
 public static final String FAILURE = "0";  
 private static HttpResponse mHttpResponse=null;
 private static HttpEntity mHttpEntity=null;
 private static String result;

    /**
     * 请求网页并返回响应的内容
     * @return 返回响应的内容
     */
    public static String uploadFile() {

        HttpGet httppost = new HttpGet("http://www.baidu.com/");
        // 创建实例对象
        HttpClient httpClient = new DefaultHttpClient();
        InputStream inputStream =null;
        try {
            mHttpResponse = httpClient.execute(httppost);
            mHttpEntity = mHttpResponse.getEntity();
            inputStream = mHttpEntity.getContent();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));
            result = "";
            String line = null;
            // Lines are joined without separators, so line breaks are lost. For example, lines "a"
            // and "b" come back as "ab".
            while ((line = in.readLine()) != null) {
                result += line;
            }
            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
            return FAILURE;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ""+result;
    }

}
