/*
 * Performs HTTP GET, URL-encoded POST and multipart file upload over the MIDP Generic Connection
 * Framework, and keeps cookies between requests in a CookieJar. Every request passes through
 * sendForm, which applies stored cookies and the headers given to setHeader and writes any form
 * body. After the response code is read, processCookies stores the Set-Cookie values and copies
 * all response headers into responseHeaders. cancel sets a flag that the transfer loops and each
 * upload stage check, after which the public methods return null. The client itself reports
 * download progress as a TimeSource, while getTransferInfo returns a view over the upload
 * counters.
 */
package app.http;

import app.error.AppException;
import app.timed.task.TimeSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient implements TimeSource {

    /**
     * Shared by all requests on this client, so cookies set by one response are sent with the
     * next.
     */
    private CookieJar cookieJar = new CookieJar();

    /**
     * Set by cancel and cleared only by getString, so after a cancel getBytes and uploadMultipart
     * stop early and return null until getString is called.
     */
    private boolean cancelled;

    private static final int CR = 0xD;
    private static final int LF = 0xA;
    /**
     * Multipart boundary written between parts; it must not occur inside any part's content.
     */
    private static final char BOUNDARY_KEY[] = "00C0FFEE00C0FFEE00".toCharArray();
    private static final String BOUNDARY_STRING = new String(BOUNDARY_KEY);

    /** POST for a request with form data or an upload, else GET. */
    private String method = "GET";

    private Hashtable headers;

    private Hashtable responseHeaders = new Hashtable();

    private boolean autoFlush = true;

    private int readBufferSize = 256;
    private int uploadBufferSize = 1024 * 2;

    /**
     * Length reported by the last response, -1 when the server gave none; getStartTime returns it
     * as the download total.
     */
    private long contentLength;
    
    private int responseCode;

    /**
     * Opens the connection, sends the request through sendForm and returns the body stream, which
     * the caller reads and closes in readAll, closing the connection after it.
     */
    private InputStream fetchStream(String url, Hashtable formData)
            throws AppException {
        HttpConnection con = null;
        try {
            method = formData != null ? "POST" : "GET";
            // Create a connection with the server
            con = (HttpConnection) Connector.open(url);
            sendForm(con, formData);

            responseCode = con.getResponseCode();
            // Only 302 is followed, by a recursive call that drops the form data, so a redirected
            // form post requests the new location with a GET; the 302's cookies are kept.
            if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
            	processCookies(con);
            	String location = con.getHeaderField("Location");
            	if(location == null){
            		throw new AppException("Could not handle redirect!");
            	}
            	if(!location.startsWith(con.getProtocol())){
            		String newLocation = con.getProtocol() + "://" + con.getHost();
            		if(con.getPort() != 80){
            			newLocation = newLocation + ":" + con.getPort();
            		}
            		newLocation = newLocation + location;
            		
            		if(con.getQuery() != null && con.getQuery().length() > 1){
            			newLocation = newLocation + "?" + con.getQuery();
            		}
            		location = newLocation;
            	}
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	con = null;
            	
            	return fetchStream(location, null);
            }
            // Cookies are stored before the body is read, so a follow-up request already carries
            // them.
            processCookies(con);
            InputStream is = con.openInputStream();
            this.contentLength = con.getLength();
            this.openConnection = con;
            return is;
        } catch (IOException ae) {
            try {
                // Close the connection
                con.close();
            } catch (Exception e) {
            }
            throw new AppException("Http error in loadInputStreamFromURL()", ae);
        }

    }

    /**
     * Resets the cancel flag, downloads the whole body and decodes it with the platform default
     * charset; null means the download was cancelled.
     */
    public final String getString(String url, Hashtable formData)
            throws AppException {
    	this.cancelled = false;
    	
    	byte[] res = getBytes(url, formData);
    	if(res == null){
    		return null;
    	}
        return new String(res);
    }

    public final byte[] getBytes(String url, Hashtable formData)
            throws AppException {

        InputStream is = fetchStream(url, formData);
        if(is == null){
        	return null;
        }
        return readAll(is);
    }

    /**
     * Reads in readBufferSize chunks until end of stream or cancel, adding to bytesIn as it goes
     * so that getCurrentTime can report progress while this loop runs. bytesIn is never reset, so
     * it counts every byte this client has downloaded.
     */
    private byte[] readAll(InputStream is) throws AppException {
        ByteArrayOutputStream buffer = null;
        try {
            buffer = new ByteArrayOutputStream();
            byte[] data = new byte[readBufferSize];
            int read = 0;

            while ((read = is.read(data)) != -1 && !this.cancelled) {
                bytesIn += read;
                buffer.write(data, 0, read);
            }

            this.cookieJar.addBytes(bytesIn);

            try {
                is.close();
                openConnection.close();
            } catch (Exception e) {
            }
            // A cancelled read returns null rather than the partial data.
            if (this.cancelled) {
            	return null;
            }

            return buffer.toByteArray();
        } catch (IOException ae) {
            throw new AppException("Http error in loadBytesFromInputStream()",
                    ae);
        }
    }

    private long bytesIn;

    /** Closed by readAll after the body: closing it earlier ends the stream in the emulator. */
    private HttpConnection openConnection;

    /**
     * Sends one file as multipart/form-data with any extra fields and returns the response body,
     * or null if cancelled. contentLength must be the exact number of bytes in contentStream,
     * because it is summed into the Content-Length header before anything is sent.
     */
    public final byte[] uploadMultipart(String url, Hashtable formData,
            final InputStream contentStream, String localFileName,
            final String fileFieldName, String contentType,
            final int contentLength) throws AppException {
        StringBuffer postHeader = null;
        StringBuffer postFooter = null;

        OutputStream out = null;

        HttpConnection con = null;

        try {
            // The body opens with a blank line, then each form field part, then the file part
            // header; the footer ends with the final boundary followed by two dashes.
            postHeader = new StringBuffer("\r\n");

            postFooter = new StringBuffer("");
            postFooter.append(new char[] { CR, LF }); // \r\n
            postFooter.append("--"); // --
            postFooter.append(BOUNDARY_KEY);
            postFooter.append("--"); // --

            if (formData != null) {
                for (Enumeration e = formData.keys(); e.hasMoreElements();) {
                    String key = (String) e.nextElement();
                    // An Object[] value becomes one part per element, each with the same name.
                    if (formData.get(key) instanceof Object[]) {
                        Object[] values = (Object[]) formData.get(key);
                        for (int i = 0; i < values.length; i++) {
                            appendPart(postHeader, key, values[i]);
                        }
                    } else {
                        appendPart(postHeader, key, formData.get(key));
                    }
                }
            }

            if (contentType == null) {
                contentType = "";
            }
            // content header
            postHeader.append("--"); // --
            postHeader.append(BOUNDARY_KEY);
            postHeader.append(new char[] { CR, LF }); // \r\n
            postHeader
                    .append("content-disposition: form-data; name=\"")
                    .append(fileFieldName)
                    .append("\"; ")
                    .append("filename=\"")
                    .append(localFileName)
                    .append("\"")
                    .append(new char[] { CR, LF }) // \r\n
                    .append("Content-Type: ")
                    .append(contentType)
                    .append(new char[] { CR, LF }) // \r\n
                    .append(new char[] { CR, LF }); // \r\n

            // Header length counts characters, which equals bytes only while the header text,
            // including field names and the filename, is single-byte such as ASCII.
            this.uploadTotal = postHeader.length() + contentLength
                    + postFooter.length();
            if (this.cancelled) {
            	try{
            		contentStream.close();
            	}catch (Exception e) {
				}
            	return null;
            }
            // Create a connection with the server
            con = (HttpConnection) Connector.open(url);
            this.method = "POST";

            con.setRequestProperty("Content-Type", "multipart/form-data"
                    + "; boundary=" + BOUNDARY_STRING);

            con.setRequestProperty("Content-Length", (this.uploadTotal) + "");
            // Applies cookies, headers and the POST method; with no form data it writes
            // no body, which leaves the output stream free for the multipart bytes.
            sendForm(con, null);
            
            if (this.cancelled) {
            	try{
            		contentStream.close();
            	}catch (Exception e) {
				}
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	return null;
            }
            

            out = con.openOutputStream();
            byte b[] = postHeader.toString().getBytes();
            out.write(b);
            this.sentBytes += postHeader.length();
            // Each cancel check closes whatever has been opened so far before returning null.
            if (this.cancelled) {
            	try{
            		contentStream.close();
            	}catch (Exception e) {
				}
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	try{
            		out.close();
            	}catch (Exception e) {
				}
            	return null;
            }
            
            b = null;
            
            byte[] data = new byte[this.uploadBufferSize];
            int read = 0;
            // Copies the file in uploadBufferSize chunks, flushing after each one when autoFlush
            // is on, and counts sentBytes so the ClientTransferInfo view can report progress.
            while (!this.cancelled && (read = contentStream.read(data)) != -1) {
                out.write(data, 0, read);
                if (this.autoFlush) {
                    out.flush();
                }
                this.sentBytes += read;
            }
            contentStream.close();
            if (this.cancelled) {
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	try{
            		out.close();
            	}catch (Exception e) {
				}
            	return null;
            }

            b = postFooter.toString().getBytes();
            
            out.write(b);
            this.sentBytes += b.length;

            this.cookieJar.addBytes(this.sentBytes);
            b = null;

            if (this.autoFlush) {
                out.flush();
            }

            out.close();
            // From here the response is handled as in fetchStream, except that a redirect is not
            // followed.
            this.responseCode = con.getResponseCode();
            processCookies(con);
            if (this.cancelled) {
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	return null;
            }
            
            InputStream is = con.openInputStream();
            this.contentLength = con.getLength();
            this.openConnection = con;
            // Get the length and process the data
            if (this.cancelled) {
            	try{
            		con.close();
            	}catch (Exception e) {
				}
            	try{
            		is.close();
            	}catch (Exception e) {
				}
            	return null;
            }
            byte[] res = readAll(is);
            if(this.cancelled){
            	return null;
            }
            return res;
        } catch (IOException ae) {
            throw new AppException(
                    "Http error in loadBytesFromMultipartUpload()", ae);

        }
    }

    /**
     * Writes one text field as --boundary, a content-disposition line naming the key, a blank
     * line, then the value in its string form and a CRLF.
     */
    private void appendPart(final StringBuffer output, String key,
            final Object value) {
        output.append("--"); // --
        output.append(BOUNDARY_KEY);
        output.append(new char[] { CR, LF }); // \r\n
        output.append("content-disposition: form-data; name=\"").append(key)
                .append("\"").append(new char[] { CR, LF }) // cr/lf
                .append(new char[] { CR, LF }) // cr/lf
                .append(value).append(new char[] { CR, LF });
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Percent-encodes every character that isn't an ASCII letter or digit, in lower-case hex: a
     * space becomes %20, and a tab, being 0x9, gets a padding zero to become %09. Null in gives
     * null out.
     */
    public static String urlEncode(final String content) {
        if (content == null) {
            return null;
        }

        int c;
        StringBuffer buf = new StringBuffer();

        for (int i = 0, max = content.length(); i < max; i++) {
            if ((((c = content.charAt(i)) < '0') || (c > '9'))
                    && (((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z')))) {
                buf.append('%');
                if (c <= 0xf) {
                    buf.append('0');
                }
                buf.append(Integer.toHexString(c));
            } else {
                buf.append((char) c);
            }
        }
        return (buf.toString());
    }

    /**
     * applyCookies sends each header on every later request.
     */
    public final void setHeader(final String key, final String value) {
        if (headers == null) {
            headers = new Hashtable();
        }

        headers.put(key, value);
    }


    public final Hashtable getHeaders() {
        return headers;
    }

    /**
     * Holds the response headers of the last request as copied by storeCookies; a repeated key
     * keeps only its last value.
     */
    public final Hashtable getResponseHeaders() {
        return responseHeaders;
    }

    public final void setUploadBufferSize(final int uploadBufferSize) {
        this.uploadBufferSize = uploadBufferSize;
    }

    /**
     * Must run before anything is written to the connection, because it sets request properties
     * and the method. In a POST with form data it writes the URL-encoded body, for example
     * name=a%20b&tag=1&tag=2, with values encoded and keys written as they are.
     */
    private void sendForm(HttpConnection con, Hashtable formData) throws IOException {
        // Sets the cookies
        this.cookieJar.applyCookies(this, con);
        con.setRequestMethod(method);

        if (method.equals("POST") && formData != null) {
            boolean first = true;
            StringBuffer output = new StringBuffer();
            for (Enumeration e = formData.keys(); e.hasMoreElements();) {
                final Object key = e.nextElement();
                if (formData.get(key) instanceof Object[]) {
                    Object[] values = (Object[]) formData.get(key);
                    for (int i = 0; i < values.length; i++) {
                        if (!first) {
                            output.append("&");
                        }
                        // A null element becomes an empty value.
                        String value = values[i] == null ? "" : urlEncode((String) values[i]);
                        output.append(key + "=" + value);
                        first = false;
                    }
                } else {
                    if (!first) {
                        output.append("&");
                    }
                    String value = formData.get(key) == null ? "" : urlEncode((String) formData
                            .get(key));
                    output.append(key + "=" + value);
                }
                if (first) {
                    first = false;
                }
            }

            // Content-Length counts characters, which matches bytes because encoded values are
            // ASCII, as long as the keys are ASCII too.
            con.setRequestProperty("Content-Length", output.length() + "");
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            OutputStream out = con.openOutputStream();
            out.write(output.toString().getBytes());
            if (autoFlush) {
                out.flush();
            }
            try {
                out.close();
            } catch (IOException e) {
            }
            
            this.cookieJar.addBytes(output.length());
        }
    }

    /**
     * Any failure while storing cookies, including a malformed Set-Cookie, is dropped so the
     * request still succeeds; headers after the failing one are then not copied.
     */
    private void processCookies(HttpConnection con) {
        try {
            this.cookieJar.storeCookies(this, con);
        } catch (Throwable e) {
            return;
        }
    }

    public final int getResponseCode(){
    	return this.responseCode;
    }
    
    public final void disableAutoFlush(final boolean disableAutoFlush) {
        this.autoFlush = !disableAutoFlush;
    }

    private long uploadTotal;
    private long sentBytes;

	/**
	 * Returns a view whose progress is the upload: expected upload total against bytes sent.
	 */
	public final TimeSource getTransferInfo() {
		return new ClientTransferInfo(this);
	}

	/**
	 * As a TimeSource the client reports download progress, with the response length as start
	 * value and the bytes read so far as current value.
	 */
	public final long getStartTime() {
		return contentLength;
	}

	public final long getCurrentTime() {
		return this.bytesIn;
	}
	
	/**
	 * Package-level accessors used by ClientTransferInfo; sentBytes, like bytesIn, accumulates
	 * over every upload on this client.
	 */
	static final long uploadLengthOf(HttpClient client){
		return client.uploadTotal;
	}
	
	static final long sentBytesOf(HttpClient client){
		return client.sentBytes;
	}

}
