/*
 * Sends one POST whose body is the text of ApiClient.buildDeviceInfo() and returns the response
 * body as a single string. Any exception is printed and yields null, as does an empty body or the
 * literal text "null".
 */
package com.lorvidor.calendar.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class NetUtil {

    public static String post(String url) {
        String response = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            StringBuffer result = new StringBuffer();
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // PrintWriter over the raw stream encodes the body with the platform default charset.
            out.write(ApiClient.buildDeviceInfo().toString());
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            // readLine strips line breaks, so a multi-line body is joined into one line with no
            // separators; each line is also echoed to standard output.
            while ((line = in.readLine()) != null) {
                result.append(line);
                System.out.println(line);
            }
            // A body that is empty or exactly "null" leaves response null, so callers see it the
            // same as a network failure.
            if (result.length() > 0 && !"null".equals(result.toString()) && !"".equals(result.toString())) {

                response = result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 使用finally块来关闭输出流、输入流
            // Both streams are closed here whether the request succeeded or threw; a failed close
            // is only printed.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return response;
    }
}
