/*
 * Sends one HTTP POST with Basic authentication built from the SDK's login ID and password, and on
 * status 200 stores the response body in the shared INSIDE_VAR_HTTP_QUERY_RESULT for a later
 * parse. It returns only SUCCESS or FAIL: a non-200 status, a read error or any exception from the
 * request becomes FAIL.
 */
package net.jaldanix.SDK;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import net.jaldanix.videotools.Common;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class Procedure_HTTP_POST {

	protected static SDKInterface.ENUM_LOGINSTATUS HTTP_TRANSMISSION(String URL)
	{
		try 
		{
			//使用者登入資料
			String KEY = Common.m_pSDK.Login_ID + ":" + Common.m_pSDK.Login_PWD;
			//HTTP_POST
			HttpPost httpPost = new HttpPost(URL);
			//給予POST一個Header
			httpPost.addHeader("Authorization", "Basic " + Base64.encodeToString(KEY.getBytes(), Base64.NO_WRAP));

			HttpParams httpParameters = new BasicHttpParams();
			// 設置連接超時時間
		    int timeoutConnection = 5000;
		    // Both limits are 5000 ms; a connect or read timeout surfaces as an IOException and
		    // ends as FAIL, not TIMEOUT.
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // 設置讀數據超時時間
		    int timeoutSocket = 5000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    
		    //創造一個Client把超時時間代入給他
		    DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		    HttpResponse httpResponse;
		    
			httpResponse = client.execute(httpPost);
			//當傳遞正常沒有失敗時候
			if(httpResponse.getStatusLine().getStatusCode() == 200)
			{
				//將httpResponse的訊息丟入entity種
				HttpEntity entity = httpResponse.getEntity();
	            InputStream inputStream =entity.getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

	            
	            String line = null;
	            StringBuilder sb = new StringBuilder();
	            //將BufferedReader的訊息一行讀出做處置
	            try 
	            {
					// Each line gets a newline appended, so the stored body ends with one even if
					// the server sent none.
					while ((line = reader.readLine()) != null) 
					{
					    sb.append(line + "\n");
					}
					// An empty body still returns SUCCESS but leaves the previous stored result in
					// place.
					if(sb.toString().isEmpty() == false)
					{
						//將讀出的String記錄到全域變數裡(INSIDE_VAR_HTTP_QUERY_RESULT)
						Common.m_pSDK.INSIDE_VAR_HTTP_QUERY_RESULT = sb.toString();
					}	
				} 
	            catch (IOException e) 
	            {
					e.printStackTrace();
					// The body was cut off: no result
					return SDKInterface.ENUM_LOGINSTATUS.FAIL;
				}
	            finally
	            {
	            	// Runs on both the success and the read-error path, so the stream is closed
	            	// before either return.
	            	try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	            //將結果返回
	            return SDKInterface.ENUM_LOGINSTATUS.SUCCESS;
			}
			else
			{
				//HTTP狀態碼不是200時返回失敗
				return SDKInterface.ENUM_LOGINSTATUS.FAIL;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SDKInterface.ENUM_LOGINSTATUS.FAIL;
	}
}
