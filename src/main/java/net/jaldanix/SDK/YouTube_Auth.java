/*
 * Builds Google OAuth 2.0 authorization-code flows for YouTube scopes. Client secrets come from a
 * bundled classpath resource, and credentials are kept in a file data store under the app's files
 * directory. OAUTH_CODE_00 and OAUTH_CODE_01 form a two-step path that shares static state. The
 * first builds the flow and either loads a stored credential or publishes a consent URL in
 * Common.m_pSDK.GOOGLE_OAUTH2_URL. The second exchanges the code held in
 * Common.m_pSDK.GOOGLE_OAUTH2_CODE for tokens and stores them, so it needs the first to have run.
 * authorize and AUTHO_TEST build their own flows from caller-given scopes and store names.
 */
package net.jaldanix.SDK;

import android.util.Log;

import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Lists;
import com.google.api.client.util.store.DataStore;
import com.google.api.client.util.store.FileDataStoreFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import net.jaldanix.videotools.Common;

public class YouTube_Auth 
{
	
	private static final String CREDENTIALS_DIRECTORY = ".oauth-credentials";
	/**
	 * Data store name used by OAUTH_CODE_00. Inside it, credentials are keyed by the user id
	 * "user".
	 */
	private static final String OAUTH2_CREDENTIAL = "YouTube_Live_Credential";
	
	
	
	/**
	 * The transport and JSON factory are shared by every flow built in this class.
	 */
	public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	public static final JsonFactory JSON_FACTORY = new JacksonFactory();
	/**
	 * Both the constructor and OAUTH_CODE_00 overwrite this static list with the same three
	 * YouTube scopes.
	 */
	private static List<String> SCOPs;
	/**
	 * Flow built by OAUTH_CODE_00 and reused by OAUTH_CODE_01; it is null until OAUTH_CODE_00 gets
	 * past the builder.
	 */
	private static GoogleAuthorizationCodeFlow m_GoogleAuthorizationCodeFlow;
	private static FileDataStoreFactory m_FileDataStoreFactory;
	private static GoogleClientSecrets m_GoogleClientSecrets;	
	
	/**
	 * Because SCOPs is static, constructing any instance resets the scope list seen by all static
	 * callers.
	 */
	public YouTube_Auth()
	{
		SCOPs = Lists.newArrayList();
		SCOPs.add("https://www.googleapis.com/auth/youtube");
		SCOPs.add("https://www.googleapis.com/auth/youtubepartner");
		SCOPs.add("https://www.googleapis.com/auth/youtube.readonly");
	}
	
	/**
	 * Returns true whenever the data store is non-empty, even if loadCredential finds nothing
	 * under "user" and stores null. Returns false when a consent URL was published or an
	 * IOException was caught.
	 */
	protected static boolean OAUTH_CODE_00()
	{	
		boolean bCredential = false;
		// The list is rebuilt on each call, so this flow gets exactly these three scopes whatever
		// the constructor did.
		SCOPs = Lists.newArrayList();
		SCOPs.add("https://www.googleapis.com/auth/youtube");
		SCOPs.add("https://www.googleapis.com/auth/youtubepartner");
		SCOPs.add("https://www.googleapis.com/auth/youtube.readonly");
		try
		{
			 // If the resource is absent, getResourceAsStream yields null and this line throws a
			 // NullPointerException, which the IOException handler does not catch.
			 Reader clientSecretReader = new InputStreamReader(YouTube_Auth.class.getResourceAsStream("/assets/x.json"));
			 String DataStoreDir = Common.m_pSDK.getFilesDir().toString();
			 m_GoogleClientSecrets = GoogleClientSecrets.load(JSON_FACTORY, clientSecretReader);
			 // Logs a marker line when the client id starts with "Enter" or the secret starts with
			 // "Enter " (with a space). The flow is still built either way.
			 if(m_GoogleClientSecrets.getDetails().getClientId().startsWith("Enter") || m_GoogleClientSecrets.getDetails().getClientSecret().startsWith("Enter "))
			 {
				 Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			 }
			 // Credentials persist as files under the app's files directory, so they survive
			 // restarts and later calls take the load branch.
			 m_FileDataStoreFactory = new FileDataStoreFactory(new File(DataStoreDir));    		
			 DataStore<StoredCredential> pDataStore = m_FileDataStoreFactory.getDataStore(OAUTH2_CREDENTIAL);
			 m_GoogleAuthorizationCodeFlow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, m_GoogleClientSecrets, SCOPs).setCredentialDataStore(pDataStore).build();			 
			 // An empty store means no consent has been stored yet. The out-of-band redirect makes
			 // the provider show the code to the user, who must then place it in
			 // GOOGLE_OAUTH2_CODE before OAUTH_CODE_01 runs.
			 if(pDataStore.isEmpty()) // Data Store is EMPTY
			 {
				 String redirectUrl = "urn:ietf:wg:oauth:2.0:oob";
			     AuthorizationCodeRequestUrl authorizationUrl = m_GoogleAuthorizationCodeFlow.newAuthorizationUrl().setRedirectUri(redirectUrl);
			     String pUrl = authorizationUrl.build();
			     Log.e("", pUrl);
			     Common.m_pSDK.GOOGLE_OAUTH2_URL = pUrl;
			 }
			 else
			 {
				 Log.e("", String.valueOf(pDataStore.size()));
				 String strUserid = "user";
				 Common.m_pSDK.CREDENTIAL = m_GoogleAuthorizationCodeFlow.loadCredential(strUserid);
				 bCredential = true;
			 }
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
		}
		return(bCredential);
	}
	
	/**
	 * Uses the flow from OAUTH_CODE_00 and the code in GOOGLE_OAUTH2_CODE. The redirect URI must
	 * match the one in the consent URL for the token endpoint to accept the code. Storing the
	 * credential under "user" makes the next OAUTH_CODE_00 take the load branch. Returns null if
	 * an IOException is caught.
	 */
	protected static Credential OAUTH_CODE_01()
	{	
		Credential pCredential = null;
		try
		{
			 TokenResponse response = m_GoogleAuthorizationCodeFlow.newTokenRequest(Common.m_pSDK.GOOGLE_OAUTH2_CODE).setRedirectUri("urn:ietf:wg:oauth:2.0:oob").execute();
			 String strUserid = "user";
			 pCredential = m_GoogleAuthorizationCodeFlow.createAndStoreCredential(response, strUserid);			
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
		}
		return(pCredential);
	}
	

	/**
	 * Concatenates the lines without separators, so "a\nb" yields "ab". On a read error it returns
	 * whatever was read so far. The reader is closed in the finally block whether or not reading
	 * failed.
	 */
	private static String getStringFromInputStream(InputStream is)    
	{         
		BufferedReader br = null;         
		StringBuilder sb = new StringBuilder();         
		String line;         
		try 
		{            
			br = new BufferedReader(new InputStreamReader(is));             
			while ((line = br.readLine()) != null) 
			{                 
			    sb.append(line);             
			}         
	    } 
		catch (IOException e) 
		{             
	         e.printStackTrace();         
	    } 
		finally 
	    {             
	       if (br != null) 
	       {                 
	          try 
	          {                     
	             br.close();                 
	          }      
	          catch (IOException e) 
	          {                     
	            e.printStackTrace();                 
	          }             
	        }        
	    }         
		return sb.toString();     
	} 
	

	    
    /**
     * Builds a fresh flow for the given scopes and store name without touching the static fields.
     * When the store is empty, it logs the consent URL and exchanges the string in AUTH_CODE for
     * tokens in the same call. IOExceptions propagate to the caller.
     */
    public static Credential authorize(List<String> scopes, String credentialDatastore) throws IOException 
    {
        Credential pCredential = null;
        Reader clientSecretReader = new InputStreamReader(YouTube_Auth.class.getResourceAsStream("/assets/x.json"));
        String DataStoreDir = Common.m_pSDK.getFilesDir().toString();
        
        // A second, separate stream over the same resource is read into a string and split on
        // "asset". The secrets below are parsed from the first reader instead.
        InputStream stream = YouTube_Auth.class.getResourceAsStream("/assets/x.json");
        String strJson = getStringFromInputStream(stream);        
        String jsonArray[] = strJson.split("asset");
        
        GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, clientSecretReader);
        if(clientSecrets.getDetails().getClientId().startsWith("Enter") || clientSecrets.getDetails().getClientSecret().startsWith("Enter "))
		{
			 Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
        FileDataStoreFactory pFileDataStoreFactory = new FileDataStoreFactory(new File(DataStoreDir));
        // The store name comes from the caller, so different names keep separate credentials in
        // the same directory.
        DataStore<StoredCredential> pDataStore = pFileDataStoreFactory.getDataStore(credentialDatastore);
        GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, scopes).setCredentialDataStore(pDataStore).build();
        
        if(pDataStore.isEmpty()) //First Run
        {
     	   String redirectUrl = "urn:ietf:wg:oauth:2.0:oob";
		   AuthorizationCodeRequestUrl authorizationUrl = flow.newAuthorizationUrl().setRedirectUri("urn:ietf:wg:oauth:2.0:oob");
		   String pUrl = authorizationUrl.build();
		   Log.e("", pUrl);
		   String AUTH_CODE = "YOUR_AUTHORIZATION_CODE";
		   TokenResponse response = flow.newTokenRequest(AUTH_CODE).setRedirectUri(redirectUrl).execute();
		   pCredential = flow.createAndStoreCredential(response, "user"); 		   
        }
        else
        {
     	   Log.e("", "");
     	   Log.e("", String.valueOf(pDataStore.size()));
     	   String strUserid = "user";
     	   // loadCredential yields null when nothing is stored under "user", so a non-empty store
     	   // holding other keys still returns null.
     	   pCredential = flow.loadCredential(strUserid);
        }
        
        return(pCredential);     
    }
    
    /**
     * Follows the same steps as authorize with the same inputs and outputs. Each call reads the
     * resource again and builds its own flow and data store.
     */
    public static Credential AUTHO_TEST(List<String> scopes, String credentialDatastore) throws IOException 
    {
        Credential pCredential = null;
        Reader clientSecretReader = new InputStreamReader(YouTube_Auth.class.getResourceAsStream("/assets/x.json"));
        String DataStoreDir = Common.m_pSDK.getFilesDir().toString();
        
        InputStream stream = YouTube_Auth.class.getResourceAsStream("/assets/x.json");
        String strJson = getStringFromInputStream(stream);        
        String jsonArray[] = strJson.split("asset");
        
        GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, clientSecretReader);
        if(clientSecrets.getDetails().getClientId().startsWith("Enter") || clientSecrets.getDetails().getClientSecret().startsWith("Enter "))
		{
			 Log.e("", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
        FileDataStoreFactory pFileDataStoreFactory = new FileDataStoreFactory(new File(DataStoreDir));
        DataStore<StoredCredential> pDataStore = pFileDataStoreFactory.getDataStore(credentialDatastore);
        GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, scopes).setCredentialDataStore(pDataStore).build();
        
        if(pDataStore.isEmpty()) //First Run
        {
     	   String redirectUrl = "urn:ietf:wg:oauth:2.0:oob";
		   AuthorizationCodeRequestUrl authorizationUrl = flow.newAuthorizationUrl().setRedirectUri("urn:ietf:wg:oauth:2.0:oob");
		   String pUrl = authorizationUrl.build();
		   Log.e("", pUrl);
		   String AUTH_CODE = "YOUR_AUTHORIZATION_CODE";
		   TokenResponse response = flow.newTokenRequest(AUTH_CODE).setRedirectUri(redirectUrl).execute();
		   pCredential = flow.createAndStoreCredential(response, "user"); 		   
        }
        else
        {
     	   Log.e("", "");
     	   Log.e("", String.valueOf(pDataStore.size()));
     	   String strUserid = "user";
     	   pCredential = flow.loadCredential(strUserid);
        }
        return(pCredential);     
    }
        
}
