/*
 * Adds a tag name and the challenge's title and points.
 */
package mobi.garleren.client.model2;

public final class TagData  extends TagBase {

    public String name;
    public String challengeTitle;
    public String challengePoints;

}
