/*
 * Holds a single piece of text.
 */
package mobi.garleren.client.model2;

public final class Info 
{
    public String text;
}
