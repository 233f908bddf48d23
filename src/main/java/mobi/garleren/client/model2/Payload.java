/*
 * Holds challenge details. A new payload requires location by default.
 */
package mobi.garleren.client.model2;

public final class Payload {
    public String id;
    public String title;
    public String description;
    public boolean requiresLocation  = true;
    public String points;

    public Info creator;

}
