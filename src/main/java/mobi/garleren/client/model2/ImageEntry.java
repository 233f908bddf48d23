/*
 * Holds an image entry: its icon, image URL and link.
 */
package mobi.garleren.client.model2;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
    
    public Image icon;
    public String imageUrl;
    public String link;
    
}
