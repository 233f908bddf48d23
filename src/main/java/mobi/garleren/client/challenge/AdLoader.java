/*
 * Fetches one ad as a background task. attach builds a request URL from settings, the stored user
 * name and optional tags, downloads the reply, and parses image and link URLs out of it. It then
 * tries to download and decode the image. getAd returns the parsed ImageEntry, or null until
 * parsing has succeeded. The cancelled flag is checked before the ad request and again before
 * parsing.
 */
package mobi.garleren.client.challenge;

import app.error.ChainedException;
import app.http.HttpClient;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.StringSplitter;
import app.timed.task.TimedRunner;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.ImageEntry;

public final class AdLoader extends AbstractTaskHandle {
    
    private String tags;
    private String adPath;
    private ImageEntry result;

    public AdLoader(String adPath, String tags) {
        this.adPath = adPath;
        this.tags = tags;
    }

    public void attach(TimedRunner runner) throws ChainedException {
        super.attach(runner);
        
        String url = AppCore.getSettings().get("net.adfonic.baseURL")+adPath;
        url+="?r.id="+HttpClient.urlEncode(AppCore.getSettings().get("user.name"));
        if (tags!=null) {
            // Space-separated tags become a lower-case comma list with a trailing comma, e.g.
            // "Cats Dogs" becomes "cats,dogs,", which is then URL-encoded into p.tags.
            String[] tagSplit = StringSplitter.split(tags, ' ');
            tags = "";
            
            for (int i = 0; i < tagSplit.length; i++) {
                tags+=tagSplit[i].toLowerCase()+",";
            }
            
            url+="&p.tags="+HttpClient.urlEncode(tags);
        }
        
        HttpClient fetcher = new HttpClient();
        
        if (cancelled) return;
        
        String response = fetcher.getString(url,null);
        
        // Any non-200 status aborts with an exception and leaves result unset.
        if (fetcher.getResponseCode()!=HttpConnection.HTTP_OK) {
            throw new ChainedException("bad response code ("+fetcher.getResponseCode()+")");
        }
        
        if (cancelled) return;
        result = parseAd(response);
        
        if (result!=null && result.imageUrl!=null) {
            // A failed image download or decode leaves icon unset but keeps the parsed link.
            try {
                byte[] imageData = new HttpClient().getBytes(result.imageUrl,null);
                result.icon = Image.createImage(imageData,0,imageData.length);
            } catch (Exception e) {
                // the ad stays without image
            }
        }        
    }
    
    public ImageEntry getAd() {
        return result;
    }

    /**
     * Any exception yields null, so a malformed escape or a src/href value without double quotes
     * loses the whole ad.
     */
    private ImageEntry parseAd(String adHtml) {    
        try {
            ImageEntry result = new ImageEntry();
            
            // URL-decode the response
            char[] c = adHtml.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < c.length; i++) {
                if (c[i]=='+') {
                    sb.append(' ');
                } else if (c[i]=='%') {
                    StringBuffer code = new StringBuffer();
                    
                    int j;
                    // Collects at most two hex digits after '%', stopping early at '&' or the end;
                    // "%3D" gives code "3D", appended as char 61, and i = j-1 lets the outer i++
                    // land just past the escape.
                    for (j = i+1; j != c.length && c[j]!='&' && j!=i+3; j++) {
                        code.append(c[j]);
                    }
                    
                    sb.append((char)Integer.parseInt(code.toString(),16));
                    
                    i = j-1;
                } else {
                    sb.append(c[i]);
                }
            }
            
            adHtml = sb.toString();
            String[] split = StringSplitter.split(adHtml,' ');
            
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("src=")) {
                    // Takes the text between the first two double quotes, so src="a.png" yields
                    // a.png.
                    result.imageUrl = StringSplitter.split(split[i],'"')[1];
                } else if (split[i].startsWith("href=")) {
                    result.link = StringSplitter.split(split[i],'"')[1];
                }
            }
            
            return result;
        } catch (Exception e) {
            return null;
        }
        
    }

}
