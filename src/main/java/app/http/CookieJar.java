/*
 * Stores cookies received from servers and attaches them to later requests made by HttpClient.
 * storeCookies parses Set-Cookie response headers into Cookie objects and passes each one to
 * addCookie, which checks domain and path rules and replaces or deletes an equal stored cookie.
 * applyCookies, called before each request is sent, writes the matching stored cookies and the
 * client's headers as request headers.
 */
package app.http;

import app.error.AppException;
import app.timed.task.StringSplitter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class CookieJar {
	/**
	 * Cookies are equal by name, domain and path, so at most one cookie with each combination is
	 * kept.
	 */
	private Vector cookies = new Vector();
	private long totalBytes;

    protected final void applyCookies(HttpClient client,
            final HttpConnection con) throws IOException {
        // set the cookies
        Cookie cookie;
        StringBuffer header = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            cookie = (Cookie) cookies.elementAt(i);
            // A positive expiry in the past drops the cookie instead of sending it.
            if(cookie.getExpiryTime() > 0 && cookie.getExpiryTime() < System.currentTimeMillis()){
            	removeCookie(cookie);
            	i--;
            	continue;
            }
            // Secure cookies go only to connections whose protocol is https, compared
            // case-insensitively.
            if(cookie.isSecure() && !"https".equals(con.getProtocol() == null ? null : con.getProtocol().toLowerCase())){
            	continue;
            }
            if(cookie.getDomain() != null){
            	if(domainMatches(con.getHost(), cookie.getDomain())){
            		header.append(cookie.toString());
            	}
            }else if(con.getHost().equalsIgnoreCase(cookie.getHost())){
            	header.append(cookie.toString());
            }
        }
        // All matching cookies go in one Cookie header.
        if (header.length() > 0) {
            con.setRequestProperty("Cookie", header.toString());
        }
        // The client's headers are sent too, one per key.
        if (client.getHeaders() != null) {
            String key;
            for (Enumeration e1 = client.getHeaders().keys(); e1.hasMoreElements();) {
                key = (String) e1.nextElement();
                con.setRequestProperty(key, (String) client
                        .getHeaders().get(key));
            }
        }
    }

    /**
     * Walks the response headers by index until getHeaderFieldKey returns null, copying each one
     * into the client's header table. Within a Set-Cookie value, a name=value pair whose name is
     * not a known attribute or version and doesn't start with $ closes the cookie being built and
     * starts a new one, while attribute pairs apply to the current cookie. A part is split at its
     * first '='; a part with none is ignored, but for Secure.
     */
    protected final void storeCookies(HttpClient client,
            final HttpConnection con) throws IOException, AppException {
		// Parse cookies
        // cookies are separated with a semi-colon

        String key, value;

		// Check cookies
        for (int i = 0; (key = con.getHeaderFieldKey(i)) != null; i++) {
            value = con.getHeaderField(i);

            client.getResponseHeaders().put(key, value);

            if (key.toUpperCase().equals("SET-COOKIE")) {
                // save for the next posts
                try {
	                String cks[] = StringSplitter.split(value.trim(), ';');
	
	                Cookie cookie = null;
	                for (int j = 0; j < cks.length; j++) {
	                	String part = cks[j];
	                	int firstEquals = part.indexOf('=');
	                	int lastEquals = part.lastIndexOf('=');
	                	int lastComma = part.lastIndexOf(',');
	                	// a comma between the first and the last '=' joins two cookies: handle the part after it next
	                	if(firstEquals > -1 && lastEquals > -1 && firstEquals != lastEquals && lastComma > firstEquals && lastComma < lastEquals){
	                		// The text after the comma replaces this slot and j is stepped back,
	                		// so the next pass reparses it while the text before the comma is
	                		// handled now.
	                		cks[j--] = part.substring(lastComma + 1).trim();
	                		part = part.substring(0, lastComma).trim();
	                	}
	                	// split at the first '=' only: a value may hold more of them
	                	firstEquals = part.indexOf('=');
	                    String cookparams[] = firstEquals < 0 ? new String[] { part.trim() }
	                    		: new String[] { part.substring(0, firstEquals).trim(), part.substring(firstEquals + 1).trim() };
	
	                    if (cookparams.length == 2 || cookparams[0].toLowerCase().equals("secure")) {
	                        if (cookparams[0].trim().toLowerCase().equals("comment")) {
	                            if (cookie != null) {
	                                cookie.setComment(cookparams[1]);
	                            }
	                        } else if (cookparams[0].trim().toLowerCase().equals("domain")) {
	                            if (cookie != null) {
	                                cookie.setDomain(cookparams[1]);
	                            }
	                        } else if (cookparams[0].trim().toLowerCase().equals("max-age")) {
	                            if (cookie != null) {
	                                cookie.setMaxAge(cookparams[1]);
	                            }
	                        } else if (cookparams[0].trim().toLowerCase().equals("expires")) {
	                            if (cookie != null) {
	                            	cookie.parseExpires(cookparams[1]);
	                            }
	                        } else if (cookparams[0].trim().toLowerCase().equals("path")) {
	                            if (cookie != null) {
	                                cookie.setPath(cookparams[1]);
	                            }
	                        } else if (cookparams[0].trim().toLowerCase().equals("secure")) {
	                            if (cookie != null) {
	                                cookie.setSecure(true);
	                            }
	                        } else if (!cookparams[0].trim().toLowerCase().equals("version") && !cookparams[0].trim().toLowerCase().startsWith("$")) {
	                        	if(cookie != null){
	                        		addCookie(cookie, con);
	                        	}
	                        	if(cookparams.length == 2){
	                        		cookie = new Cookie();
	                                cookie.setName(cookparams[0]);
	                                cookie.setValue(cookparams[1]);
	                        	}
	                        }
	                    }
	                }
	                // The last cookie in the header is stored only here, after the loop.
	                if(cookie != null){
	                	addCookie(cookie, con);
	                }
                } catch (Exception e) {
                	// Any parse error, such as a non-numeric Max-Age, becomes an AppException,
                	// which HttpClient.processCookies drops.
                	throw new AppException("Failed to parse cookie: " + value, e);
                }
            }
        }
    }

    /**
     * Rejects a cookie whose path lacks a leading slash, or whose domain lacks a leading dot, has
     * no dot after index 1 (.com, with its last dot at 0, fails while .a.com passes) or doesn't
     * match the host. The path must also prefix the requested file, with / used when the
     * connection has none.
     */
    private void addCookie(Cookie cookie, final HttpConnection con){
    	if((cookie.getPath() != null && !cookie.getPath().startsWith("/"))
    			|| (cookie.getDomain() != null && !cookie.getDomain().startsWith("."))
    			|| (cookie.getDomain() != null && cookie.getDomain().lastIndexOf('.') < 2)
    			|| (cookie.getDomain() != null && !domainMatches(con.getHost(), cookie.getDomain()))){
    		return;
    	}
    	
    	if(cookie.getDomain() == null){
    		cookie.setHost(con.getHost());
    	}
    	String file = con.getFile() == null ? "/" : con.getFile();
    	if(cookie.getPath() != null){
    		if(!file.startsWith(cookie.getPath())){
    			return;
    		}
    	}
    	// An equal stored cookie is removed first; if the new one has Max-Age 0 or a past expiry
    	// it is then not added, so such a Set-Cookie deletes the stored cookie.
    	if(cookies.contains(cookie)){
    		removeCookie((Cookie)cookies.elementAt(cookies.indexOf(cookie)));
    	}
    	
    	if(cookie.getMaxAge() == 0){
    		return;
    	}
    	if(cookie.getExpiryTime() > 0 && cookie.getExpiryTime() < System.currentTimeMillis()){
    		return;
    	}
    	cookies.addElement(cookie);

    }
    
    private void removeCookie(Cookie cookie){
    	cookies.removeElement(cookie);
    }

    /**
     * Needs a leading dot on the domain; compared case-insensitively, .b.c matches hosts b.c and
     * a.b.c but not xb.c.
     */
    private static boolean domainMatches(String host, String domain){
    	if(host == null || domain == null || !domain.startsWith(".")){
    		return false;
    	}
    	String h = host.toLowerCase();
    	String d = domain.toLowerCase();
    	return h.equals(d.substring(1)) || h.endsWith(d);
    }

	/**
	 * Adds to a running byte total kept for the whole jar.
	 */
	protected final void addBytes(long count) {
		this.totalBytes += count;
	}

}
