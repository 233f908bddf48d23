package mobi.garleren.client.model2;

public class TagBase {

    public double latitude;
    public double longitude;
    public float altitude;
    public float accuracy;
    public String title;
    public String description;
    public String url;
    public String address;
    public byte[] imageData;

}
