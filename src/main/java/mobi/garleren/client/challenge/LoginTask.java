/*
 * Logs a user in as a background task. attach sends the user name and password as form fields to
 * the service's login endpoint and reads the XML reply for a user ID, an auth token or an error.
 * On success it stores all four values in the settings. Every failure surfaces as a
 * ChainedException from attach. The cancelled flag is checked before the request and before
 * parsing.
 */
package mobi.garleren.client.challenge;

import app.error.ChainedException;
import app.http.HttpClient;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.TimedRunner;
import java.util.Hashtable;
import javax.microedition.io.HttpConnection;
import org.xmlpull.v1.XmlPullParser;
import mobi.garleren.client.core.AppCore;

public final class LoginTask extends AbstractTaskHandle {
    
    private boolean loggedIn;
    private String username,password,userId,authToken;
    
    
    public LoginTask(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void attach(TimedRunner runner) throws ChainedException {
        super.attach(runner);
        
        String baseUrl = AppCore.getSettings().get("net.service.baseURL");
        String url = baseUrl+"index.php?f=login";
        Hashtable form = new Hashtable();
        form.put("u", username);
        form.put("p", password);
        HttpClient fetcher = new HttpClient();
        if (cancelled) return;
        
        byte[] data = fetcher.getBytes(url,form);
        
        if (fetcher.getResponseCode()!=HttpConnection.HTTP_OK) {
            throw new ChainedException("bad response code ("+fetcher.getResponseCode()+")");
        }
        
        if (cancelled) return;
        
        try {
            XmlPullParser reader = AppCore.parseXml(data);
            
            
            // Pull-parses until the end of the document; 2 and 1 are the XmlPullParser START_TAG
            // and END_DOCUMENT event codes, and all other events are ignored.
            main: while (true) { 
                
                switch (reader.next()) {
                    
                    case 2: // start tag
                        if ("uid".equals(reader.getName())) {
                            userId = reader.nextText();
                            loggedIn = true;
                        } else if ("auth_token".equals(reader.getName())) {
                            authToken = reader.nextText();
                        } else if ("error".equals(reader.getName())) {
                            // This is thrown inside the try, so the catch below rewraps it and the
                            // server's error text ends up inside the "error parsing login
                            // response" message.
                            throw new ChainedException(reader.nextText());
                        }
                    break;
                    
                    case 1: // end of document
                        break main;
                }
            }
        } catch (Exception e) {
            throw new ChainedException("error parsing login response. ("+e.toString()+")");
        }

        // Success needs both a uid element and a non-empty auth_token; a reply with only one of
        // them is reported as invalid credentials.
        if (!loggedIn || authToken==null || authToken.length()<=0) {
            throw new ChainedException("invalid username or password");
        }

        
        // Settings are written only after validation, so a failed login leaves previously stored
        // credentials untouched.
        AppCore.getSettings().set("user.name", username, true);
        AppCore.getSettings().set("user.pass", password, true);
        AppCore.getSettings().set("user.id", userId,true);
        AppCore.getSettings().set("user.auth", authToken, true);

    }

}
