/*
 * Holds one cookie's attributes as received in a Set-Cookie header and turns them back into a
 * header value. CookieJar fills an instance through the setters and parseExpires, which converts
 * an Expires date into epoch milliseconds for getExpiryTime. toString renders the value that is
 * sent back to the server. equals and hashCode let the jar find and replace a stored cookie, and
 * equality depends only on name, domain (or, with none, the host that set it) and path, so a
 * newer cookie with a different value replaces the old one.
 */
package app.http;

import app.error.AppException;
import app.timed.task.StringSplitter;

import java.util.Calendar;
import java.util.TimeZone;

public final class Cookie {
	
	/**
	 * Upper-case month abbreviations; an index here is the zero-based Calendar.MONTH value, so NOV
	 * at index 10 is Calendar.NOVEMBER.
	 */
	private static final String[] MONTHS = { "JAN","FEB", "MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC" }; 
	/**
	 * Index plus one is the Calendar.DAY_OF_WEEK value, since Calendar.SUNDAY is 1.
	 */
	private static final String[] DAYS = new String[]{ "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };  

    private String name, value, comment, domain, expires, path;
    /** The host that set a cookie with no Domain; such a cookie goes back to that host alone. */
    private String host;
    /**
     * -5 marks that no Max-Age was given; toString omits Max-Age only for that value, and
     * CookieJar treats 0 as a delete request.
     */
    private int maxAge = -5;
    private boolean secure;

    /**
     * Expiry in epoch milliseconds; it stays 0 when no Expires was parsed, and CookieJar only
     * checks expiry when this is above 0.
     */
    private long expiryTime;

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final void setComment(final String comment) {
        this.comment = comment;
    }

    public final void setDomain(final String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return domain;
    }

    public final void setHost(final String host) {
        this.host = host;
    }

    public final String getHost() {
        return host;
    }

    public final void setMaxAge(final String maxAgeString) {
        // Throws NumberFormatException on non-numeric text.
        this.maxAge = Integer.parseInt(maxAgeString);
    }

    public final int getMaxAge() {
        return this.maxAge;
    }

    /**
     * Keeps the raw text for toString, then reads tokens by position. More than four tokens, as in
     * Sun, 06 Nov 1994 08:49:37 GMT, give day, month and year in tokens 1 to 3, time in 4 and zone
     * in 5; fewer, as in Sun, 06-Nov-1994 08:49:37 GMT, give a dash-separated date in token 1. Any
     * failure, from an unknown day or month to a missing token, is swallowed and leaves expiryTime
     * as it was.
     */
    public final void parseExpires(String expiryDate) {
        this.expires = expiryDate;
        
		String[] date = StringSplitter.split(expiryDate, ' ');
        try {
			// The weekday is the first token up to its comma, so Sun, becomes Sun.
			String day = StringSplitter.split(date[0], ',')[0];
			Calendar expires;
			String[] dayOfExpiry;
			String[] timeOfExpiry;
			TimeZone zone;
			
			if(date.length > 4){
				dayOfExpiry = new String[] {date[1], date[2], date[3]};
				timeOfExpiry = StringSplitter.split(date[4], ':');
				zone = TimeZone.getTimeZone(date[5]);
				
				// The calendar starts from the current time in that zone; the fields set below
				// then overwrite date and time.
				expires = Calendar.getInstance(zone);
			}else{
				dayOfExpiry = StringSplitter.split(date[1], '-');
				timeOfExpiry = StringSplitter.split(date[2], ':');
				zone = TimeZone.getTimeZone(date[3]);
				
				expires = Calendar.getInstance(zone);
			}
			
			boolean found = false;
			for (int i = 0; i < DAYS.length; i++) {
				if(day.toUpperCase().equals(DAYS[i])){
					expires.set(Calendar.DAY_OF_WEEK, i + 1);
					found = true;
					break;
				}
			}
			if(!found){
				throw new AppException("Invalid day in cookie, cannot derive date from " + day);
			}
			expires.set(Calendar.DATE, Integer.parseInt(dayOfExpiry[0]));
			expires.set(Calendar.MONTH, parseMonth(dayOfExpiry[1]));
			expires.set(Calendar.YEAR, Integer.parseInt(dayOfExpiry[2]));
			expires.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeOfExpiry[0]));
			expires.set(Calendar.MINUTE, Integer.parseInt(timeOfExpiry[1]));
			expires.set(Calendar.SECOND, Integer.parseInt(timeOfExpiry[2]));
			
			this.expiryTime = expires.getTime().getTime();
        } catch (Throwable e) {
		}
    }
    
    public final long getExpiryTime(){
    	return expiryTime;
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final String getPath() {
        return (path);
    }

    public final void setSecure(final boolean secure) {
        this.secure = secure;
    }

    public final boolean isSecure() {
        return this.secure;
    }

    /**
     * Builds the value for a Cookie request header, such as id=7; Path=/; with the optional
     * attributes in a fixed order and Secure last.
     */
    public final String toString() {
    	StringBuffer result = new StringBuffer();
        result.append(name).append("=").append(value).append("; ");
        if (comment != null) {
            result.append("Comment=").append(comment).append("; ");
        }
        if (domain != null) {
            result.append("Domain=").append(domain).append("; ");
        }
        if (maxAge != -5) {
            result.append("Max-Age=").append(maxAge + "").append("; ");
        }
        if (expires != null) {
            result.append("Expires=").append(expires).append("; ");
        }
        if (path != null) {
            result.append("Path=").append(path).append("; ");
        }
        if (secure) {
            result.append("Secure");
        }
        return (result.toString());
    }

	private int parseMonth(String month) throws AppException {
		for (int i = 0; i < MONTHS.length; i++) {
			if(month.toUpperCase().equals(MONTHS[i])){
				return i;
			}
		}
		throw new AppException("Invalid month in cookie, cannot derive date from " + month);
	}
	
	/**
	 * Key used by equals and hashCode: the value is replaced by a fixed word, so two cookies with
	 * the same name, domain (or host) and path are equal whatever their values.
	 */
	private String identityString(){
		StringBuffer result = new StringBuffer();
        result.append(name).append("=").append("ignored").append("; ");
        if (domain != null) {
            result.append("Domain").append("=").append(domain).append("; ");
        }
        if (path != null) {
            result.append("Path").append("=").append(path).append("; ");
        }
        if (host != null) {
            result.append("Host").append("=").append(host).append("; ");
        }
        return (result.toString());
	}
	
	public final boolean equals(Object another){
		if(another == null || !(another instanceof Cookie)){
			return false;
		}
		return ((Cookie)another).identityString().equals(identityString());
	}
	
	public final int hashCode(){
		return identityString().hashCode();
	}
	
}
