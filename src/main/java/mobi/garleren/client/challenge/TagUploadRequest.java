/*
 * Uploads one tag image with its position and title to the service as a multipart form, optionally
 * linked to a challenge. The request carries two headers: bvk, built from MD5 digests of the user
 * id and the image, and uvk, the checksum of a fresh nonce. The reply counts as success only when
 * it has a result element whose text is "1". The HTTP client is created in the constructor, so its
 * transfer timing can serve this object's TimeSource methods for progress display while attach
 * runs, and cancel can stop the transfer.
 */
package mobi.garleren.client.challenge;

import app.error.ChainedException;
import app.http.HttpClient;
import app.timed.task.AbstractTaskHandle;
import app.timed.task.TimeSource;
import app.timed.task.TimedRunner;

import c.a.digest.MD5;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagBase;

import org.kxml2.io.KXmlParser;

public final class TagUploadRequest extends AbstractTaskHandle implements
        TimeSource {

    private TagBase tag;

    private HttpClient http;

    private Payload challenge;

    private TimeSource timeSource;

    public TagUploadRequest(TagBase tag, Payload challenge) {
        this.tag = tag;
        this.challenge = challenge;

        // Created here rather than in attach so cancel and the TimeSource methods have a client
        // from the start; uploads go out through a 512-byte buffer with auto-flush off.
        this.http = new HttpClient();
        this.http.disableAutoFlush(true);

        this.http.setUploadBufferSize(512);

        this.timeSource = this.http.getTransferInfo();
    }

    public final long getStartTime() {
        // Clamped to at least 1, so a transfer that has not started reports 1 rather than 0.
        return Math.max(this.timeSource.getStartTime(), 1L);
    }

    public final long getCurrentTime() {
        // Returns 0 when there is no client, otherwise the transfer's current time.
        return this.http == null ? 0L : this.timeSource.getCurrentTime();
    }

    public final void attach(TimedRunner runner) throws ChainedException {
        super.attach(runner);
        boolean sent = false;
        byte[] httpResp = null;
        Hashtable keyValuePairs;
        String fileName;
        try {
            keyValuePairs = new Hashtable();
            String bvk = "";
            // One digest object is reused for three inputs, so it must be reset before each new
            // one.
            MD5 md5 = new MD5();

            // Get bvk

            // UserID

            md5.updateString(AppCore.getSettings().get("user.id"));
            bvk = bvk + md5.digestHex();

            // tag_file 100 bytes
            md5.reset();
            // Hashes exactly the first 100 bytes, so the image data is expected to hold at least
            // that many.
            md5.update(this.tag.imageData, 0, 100);
            bvk = bvk + md5.digestHex();

            // tag_file length
            md5.reset();
            // The length is hashed as its decimal string, e.g. "20480", not as raw bytes.
            md5.updateString("" + this.tag.imageData.length);
            bvk = bvk + md5.digestHex();

            // Swaps the two halves of the concatenated hex: with three 32-character digests, 96
            // characters, pcs is 48 and characters 48 to 95 come first.
            int pcs = bvk.length() / 2;
            bvk = bvk.substring(pcs) + bvk.substring(0, pcs);

            this.http.setHeader("bvk", bvk);

            String rnd = "" + System.currentTimeMillis();
            rnd = rnd.substring(rnd.length() - 8);

            String uvk = AppCore.computeChecksum(rnd);

            this.http.setHeader("uvk", uvk);

            String url = AppCore.getSettings().get("net.service.baseURL")
                    + "index.php";

            keyValuePairs.put("f", "add_tag");
            keyValuePairs.put("cid", this.challenge == null ? "0"
                    : this.challenge.id);
            // "2" only when both coordinates are non-zero; a tag at latitude 0.0 and longitude
            // 13.4 is sent as "1".
            keyValuePairs
                    .put("cat_id", AppCore.areNonZero(this.tag.latitude,
                            this.tag.longitude) ? "2" : "1");
            keyValuePairs.put("lat", "" + this.tag.latitude);
            keyValuePairs.put("longi", "" + this.tag.longitude);
            keyValuePairs.put("ele", "" + this.tag.altitude);
            // Only the title is URL-encoded; the numeric fields and ids go as they are.
            keyValuePairs.put("title", HttpClient.urlEncode(this.tag.title));
            keyValuePairs.put("uid", AppCore.getSettings().get("user.id"));
            keyValuePairs.put("auth", AppCore.getSettings().get("user.auth"));
            keyValuePairs.put("rn", rnd);

            fileName = null;
            // The first match wins, so the order of these checks matters; a MIME type that matches
            // none falls back to the jpg name.
            if (this.tag.mimeType.indexOf("tga") != -1) {
                fileName = "file.tga";
            } else if (this.tag.mimeType.indexOf("bmp") != -1) {
                fileName = "file.bmp";
            } else if (this.tag.mimeType.indexOf("png") != -1) {
                fileName = "file.png";
            } else if (this.tag.mimeType.indexOf("gif") != -1) {
                fileName = "file.gif";
            } else if (this.tag.mimeType.indexOf("jpg") != -1
                    || this.tag.mimeType.indexOf("jpeg") != -1) {
                fileName = "file.jpg";
            } else
                fileName = "file.jpg";
            httpResp = this.http.uploadMultipart(url, keyValuePairs, new ByteArrayInputStream(
                    this.tag.imageData), fileName, "tag_file", this.tag.mimeType,
                    this.tag.imageData.length);

            // A cancelled upload returns quietly here, with no result and no exception.
            if (this.cancelled) {
                return;
            }

            // Thrown inside the try, so a bad status is rewrapped by the catch below and reported
            // with the body text.
            switch (this.http.getResponseCode()) {
                case HttpConnection.HTTP_OK: {
                    // good
                    break;
                }

                default: {
                    throw new ChainedException("invalid response code: "
                            + this.http.getResponseCode());
                }
            }

            if (httpResp == null || httpResp.length == 0) {
                throw new ChainedException("empty server response");
            }

            KXmlParser xmlParser = AppCore
                    .parseXml(httpResp);
            parsing: while (true) {
                switch (xmlParser.next()) {
                    case 1: {
                        // end of document
                        break parsing;
                    }
                    case 2: {
                        // start tag
                        if ("result".equals(xmlParser.getName())
                                && "1".equals(xmlParser.nextText())) {
                            sent = true;
                            System.out.println("UPLOAD GOOD");
                            break parsing;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable exc) {
            throw new ChainedException("error parsing response. "
                    + (httpResp == null ? "null response" : new String(httpResp)) + " (" + exc +  ")");
        }

        // Reached when the reply had no result element of "1", e.g. a different result value.
        if (!sent) {
            throw new ChainedException("Failed upload for unknown reason.");
        }
    }

    public final void cancel() {
        super.cancel();
        this.http.cancel();
    }

}
