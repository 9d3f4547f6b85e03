/*
 * Sends the JSON from CleanUtils.buildDeviceInfoJson as the body of a request to the given URL and
 * returns the reply text. Reply lines are joined without line breaks and echoed to standard
 * output. Any exception is printed and makes the result null.
 */
package app.cleaner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtil {
	public static String sendRequest(String uri){
		PrintWriter printWriter = null;
		BufferedReader bufferedReader = null;
		String json = null;
		try {
			StringBuffer params = new StringBuffer();
			URL url = new URL(uri);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// Enabling output allows the body to be written; on an HTTP URL this turns the request
			// into a POST.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			printWriter = new PrintWriter(conn.getOutputStream());
			printWriter.write(CleanUtils.buildDeviceInfoJson().toString());
			printWriter.flush();
			// Reading the input stream sends the request and waits for the reply.
			bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				params.append(line);
				System.out.println(line);
			}
			// A reply that is empty or is the literal text null is returned as null, the same as a
			// failure.
			if(params.length() > 0 && !"null".equals(params.toString()) && !"".equals(params.toString())){
				json = params.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Both streams are closed whether the request succeeded or not.
			try{
				if(printWriter!=null)
					printWriter.close();
				if(bufferedReader!=null)
					bufferedReader.close();
			}catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return json;
	}
}
