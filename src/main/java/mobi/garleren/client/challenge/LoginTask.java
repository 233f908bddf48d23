package mobi.garleren.client.challenge;

import app.error.ChainedException;
import app.lib.core.net.HttpFetcher;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.TimedRunner;
import kit.xml.parser.XmlReader;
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
        String url = baseUrl+"index.php?f=login"+"&u="+HttpFetcher.urlEncode(username)+"&p="+HttpFetcher.urlEncode(password);
        HttpFetcher fetcher = new HttpFetcher();
        if (cancelled) return;
        
        byte[] data = fetcher.getBytes(url,null);
        
        if (fetcher.getResponseCode()!=200) {
            throw new ChainedException("bad response code ("+fetcher.getResponseCode()+")");
        }
        
        if (cancelled) return;
        
        try {
            XmlReader reader = AppCore.parseXml(data);
            
            
            main: while (true) { 
                
                switch (reader.nextEvent()) {
                    
                    case 2: // start tag
                        if ("uid".equals(reader.name())) {
                            userId = reader.text();
                            loggedIn = true;
                        } else if ("auth_token".equals(reader.name())) {
                            authToken = reader.text();
                        } else if ("error".equals(reader.name())) {
                            throw new ChainedException(reader.text());
                        }
                    break;
                    
                    case 1: // end of document
                        break main;
                }
            }
        } catch (Exception e) {
            throw new ChainedException("error parsing login response. ("+e.toString()+")");
        }

        if (!loggedIn || authToken==null || authToken.length()<=0) {
            throw new ChainedException("invalid username or password");
        }

        
        AppCore.getSettings().set("user.name", username, true);
        AppCore.getSettings().set("user.pass", password, true);
        AppCore.getSettings().set("user.id", userId,true);
        AppCore.getSettings().set("user.auth", authToken, true);

    }

}
