/*
 * Downloads the challenge list named by an action from the web service, or reuses a cached copy,
 * and turns its XML into Payload objects that callers read through getChallenges after attach
 * returns. attach first loads the raw bytes stored under "challenge_list", then decides whether a
 * download is needed. A successful download is re-parsed, its raw bytes replace the cache entry,
 * and the static flag records it. That flag is shared by all instances, so later requests in the
 * same run can stay on the cache.
 */
package mobi.garleren.client.challenge;

import java.util.Vector;

import app.lib.core.data.NamedData;
import app.lib.core.data.NamedDataRecord;
import app.error.AppException;
import app.error.ChainedException;
import app.http.HttpClient;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.TimedRunner;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.Info;
import mobi.garleren.client.model2.Payload;

import org.kxml2.io.KXmlParser;

public final class ChallengeListRequest extends AbstractTaskHandle {

    /**
     * This value is true once the challenge list has been downloaded and
     * cached.
     */
    private static boolean challengesCached;

    private Payload[] challenges;

    private String action;

    private boolean forceReload;

    /**
     * Value of the challenges.autoload setting.
     */
    private boolean autoLoad;

    private HttpClient http;

    /**
     * Delegates with forceReload false; action is the only argument passed on, and the
     * five-argument constructor also keeps none of tagId, description or page.
     */
    public ChallengeListRequest(String action, String tagId,
            String description, int page) {
        this(action, null, null, 1, false);
    }

    public ChallengeListRequest(String action, String tagId,
            String description, int page, boolean forceReload) {
        // Read once at construction and only consulted when a cached list exists; defaults to true
        // when the setting is absent.
        this.autoLoad = AppCore.getSettings().getBoolean("challenges.autoload",
                true);
        this.action = action;
        this.forceReload = forceReload;
    }

    public final Payload[] getChallenges() {
        return this.challenges;
    }

    /**
     * Cancels the in-flight HTTP transfer as well; http stays null until attach reaches the
     * download step, so an early cancel only sets the flag that attach checks.
     */
    public final void cancel() {
        super.cancel();

        if (this.http != null) {
            this.http.cancel();
        }
    }

    public final void attach(TimedRunner runner) throws ChainedException {
        super.attach(runner);

        try {
            // An interruption of this pause is ignored and loading continues.
            Thread.sleep(600L);
        } catch (InterruptedException ex) {
        }

        // Load the cached challenge list, if there is one.
        NamedData data = AppCore
                .getCache().load("challenge_list");
        if (data != null && data.getData() != null) {
            // A cache entry that fails to parse throws here and ends attach before any download is
            // tried; an entry with zero challenges leaves the list null, so it counts as no cache.
            Payload[] cached = parseChallenges(data
                    .getData());
            if (cached.length > 0) {
                this.challenges = cached;
            }
        }

        // Example: autoload on, first request of the run: the flag is false, so the list is
        // downloaded even though the cache loaded; a second request then returns the cached list.
        // With forceReload true it always downloads.
        if (!this.forceReload && this.challenges != null
                && (challengesCached || !this.autoLoad)) {
            // Do not reload: the list was already downloaded in this
            // runtime instance, or the autoload setting is false.
            return;
        }

        final String baseURL = AppCore.getSettings().get("net.service.baseURL");
        final String url = baseURL + "index.php?f=" + this.action;
        this.http = new HttpClient();

        // Nonce taken from the last 8 digits of the clock, e.g. 1234567890123 ms gives "67890123";
        // the same string goes into the rn query parameter and into the checksum header.
        String rnd = "" + System.currentTimeMillis();
        rnd = rnd.substring(rnd.length() - 8);

        String fullUrl = url + "&rn=" + rnd;
        fullUrl += "&auth=" + AppCore.getSettings().get("user.auth");

        // MD5-based checksum of the nonce, auth token and key; see AppCore.computeChecksum.
        String csum = AppCore.computeChecksum(rnd);

        this.http.setHeader("uvk", csum);

        // Checked before the network call so a cancelled request returns without a download or an
        // error.
        if (this.cancelled) {
            return;
        }
        byte[] httpResp = null;
        try {
            // A failed transfer leaves the response null, so it takes the same path as an empty
            // body.
            httpResp = this.http.getBytes(fullUrl, null);
        } catch (AppException e) {
            // Ignored, an empty response is handled below.
        }

        // With a cached list loaded, a failed download is not an error and the cached list stays
        // in place.
        if (httpResp == null || httpResp.length == 0) {
            // Fall back to the cached list, if one was loaded.
            if (this.challenges != null) {
                return;
            }

            throw new ChainedException(
                    "Failed to download challenge list, please be sure you have reception to get the list.");
        }

        if (this.cancelled) {
            return;
        }

        // The downloaded list replaces any cached one, even when it holds zero challenges.
        this.challenges = parseChallenges(httpResp);

        // Cache the challenge list
        if (this.challenges != null) {
            // The raw XML bytes are saved rather than the objects, so the next attach re-parses
            // them through the same parser.
            AppCore
                    .getCache().save(
                            "challenge_list",
                            new NamedDataRecord("challenge_list",
                                    httpResp), true);
            challengesCached = true;
        }

    }

    /**
     * Walks the pull-parser events: 2 is a start tag, 3 an end tag and 1 the end of the document.
     * Any exception, including XML errors, is rethrown as a ChainedException with the cause's
     * text, so callers never see a partial array.
     */
    private static Payload[] parseChallenges(byte[] xml)
            throws ChainedException {
        try {
            Payload ce = null;
            Vector challenges = new Vector();
            KXmlParser xmlParser = AppCore.parseXml(xml);
            String tmpTitle = null;
            while (true) {
                switch (xmlParser.next()) {
                    case 2: {
                        // start tag
                        if ("challenge".equals(xmlParser.getName())) {
                            // Every child tag below writes into this object, so a child tag met
                            // before any challenge start tag throws and fails the whole parse.
                            ce = new Payload();
                        } else if ("id".equals(xmlParser.getName())) {
                            // nextText reads the element's text and moves to its end tag, so the
                            // element is not seen again as a separate event.
                            ce.id = xmlParser.nextText();
                        } else if ("cat_id".equals(xmlParser.getName())) {
                            // Category "2" marks a challenge that needs a location;
                            // TagUploadRequest sends "2" exactly when both coordinates are
                            // non-zero.
                            ce.requiresLocation = "2".equals(xmlParser.nextText().trim());
                        } else if ("uid".equals(xmlParser.getName())) {
                            // The creator object is made on uid, so username has to come after uid
                            // inside each challenge.
                            ce.creator = new Info();
                            // The uid text is consumed but not stored; the tags below that only
                            // call nextText are skipped the same way.
                            xmlParser.nextText();
                        } else if ("username".equals(xmlParser.getName())) {
                            ce.creator.text = xmlParser.nextText();
                        } else if ("date_created".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        } else if ("date_ends".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        } else if ("title".equals(xmlParser.getName())) {
                            tmpTitle = xmlParser.nextText();
                            ce.title = tmpTitle == null ? "" : tmpTitle;
                        } else if ("description".equals(xmlParser.getName())) {
                            ce.description = xmlParser.nextText();
                        } else if ("longi".equals(xmlParser.getName())) {
                            // The value is discarded, but a non-numeric coordinate still throws
                            // and fails the whole list.
                            Float.parseFloat(xmlParser.nextText());
                        } else if ("lat".equals(xmlParser.getName())) {
                            Float.parseFloat(xmlParser.nextText());
                        } else if ("value".equals(xmlParser.getName())) {
                            ce.points = xmlParser.nextText();
                        } else if ("winner".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        } else if ("status".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        } else if ("zip".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        } else if ("type".equals(xmlParser.getName())) {
                            xmlParser.nextText();
                        }
                        break;
                    }
                    case 3: {
                        // end tag
                        if ("challenge".equals(xmlParser.getName())) {
                            // Only a closing challenge tag commits the entry, so a challenge cut
                            // off before its end tag is not added.
                            challenges.addElement(ce);
                        }
                        break;
                    }
                    case 1: {

                        // End of document, we're done
                        Payload[] items = new Payload[challenges
                                .size()];
                        // The document's end is the only normal exit from the loop and yields an
                        // array in document order, empty if no challenge closed.
                        challenges.copyInto(items);
                        return items;
                    }

                }
            }
        } catch (Exception e) {
            throw new ChainedException(
                    "error parsing challenge list. (" + e.toString() + ")");
        }
    }

}
