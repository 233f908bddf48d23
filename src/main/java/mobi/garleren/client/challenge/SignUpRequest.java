/*
 * Registers a new account by posting username, password, email and mobile to the service's join
 * function and reading the XML reply. A uid element marks the account as created, and auth_token
 * supplies the token. An error element aborts with the server's message. Only when both a uid and
 * a non-empty token arrive are the credentials, id and token written to the shared settings, where
 * the other requests read user.id and user.auth.
 */
package mobi.garleren.client.challenge;

import app.error.ChainedException;
import app.http.HttpClient;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.TimedRunner;

import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

import mobi.garleren.client.core.AppCore;

import org.kxml2.io.KXmlParser;

public final class SignUpRequest extends AbstractTaskHandle {

    private String username;

    private String password;

    private String email;

    private String mobile;

    private boolean signedUp;

    private String userId;

    private String authToken;

    public SignUpRequest(String username, String password, String email,
            String mobile) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.mobile = mobile;
    }

    public final boolean isSignedUp() {
        return this.signedUp;
    }

    /**
     * Any failure, including a server error element or a non-OK status from signUp, ends attach
     * with a ChainedException and leaves the settings unchanged.
     */
    public final void attach(TimedRunner runner) throws ChainedException {
        super.attach(runner);
        byte[] httpResp = signUp();

        try {
            KXmlParser parser = AppCore.parseXml(httpResp);
            parsing: while (true) {
                switch (parser.next()) {
                    case 1: {
                        // end of document
                        break parsing;
                    }
                    case 2: {
                        // start tag
                        if ("uid".equals(parser.getName())) {
                            this.userId = parser.nextText();
                            // A uid alone is not enough; success also needs a non-empty
                            // auth_token.
                            this.signedUp = true;
                        } else if ("auth_token".equals(parser.getName())) {
                            this.authToken = parser.nextText();
                        } else if ("error".equals(parser.getName())) {
                            // Thrown inside the try, so the catch below rewraps it and the message
                            // becomes "error parsing signup response." with the server's text
                            // inside.
                            throw new ChainedException(parser
                                    .nextText());
                        }

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw new ChainedException("error parsing signup response. ("
                    + e.toString() + ")");
        }

        // Settings are written only on full success, so a failed attempt keeps any earlier login.
        if (this.signedUp && this.authToken != null
                && this.authToken.length() > 0) {
            AppCore.getSettings().set("user.name", this.username, true);
            AppCore.getSettings().set("user.pass", this.password, true);
            AppCore.getSettings().set("user.id", this.userId, true);
            AppCore.getSettings().set("user.auth", this.authToken, true);

        } else {

            throw new ChainedException("Error signing up, please try again");
        }
    }

    /**
     * Posts the four fields as a form; none may be null, since Hashtable.put rejects null values
     * with a NullPointerException.
     */
    private byte[] signUp() throws ChainedException {
        String url = AppCore.getSettings().get("net.service.baseURL");
        url += "index.php?f=join";

        Hashtable form = new Hashtable();
        form.put("username", this.username);
        form.put("password", this.password);
        form.put("email", this.email);
        form.put("mobile", this.mobile);
        HttpClient http = new HttpClient();
        byte[] httpResp = http.getBytes(url, form);

        // The status is checked after the body has been read; any code other than 200 is an error
        // even when a body came back.
        int httpResult = http.getResponseCode();
        if (httpResult != HttpConnection.HTTP_OK)
            throw new ChainedException("bad response code (" + httpResult + ")");

        return httpResp;
    }

}
