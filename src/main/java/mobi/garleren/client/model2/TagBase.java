/*
 * Holds a tag's position, accuracy, challenge, owner and encoded image with its MIME type.
 */
package mobi.garleren.client.model2;

public class TagBase {

    public double latitude;
    public double longitude;
    public float altitude;
    public float accuracy;
    public String challengeId;
    public String title;
    public String mimeType;
    public String userId;
    public byte[] imageData;

}
