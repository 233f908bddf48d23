package mobi.garleren.client.screen;

final class PopupParams extends b.a.a.d.a.a_2 {

    private final String message;

    PopupParams(UploadScreen s, String message) {
        this.message = message;
    }

    public Object a(String valueName) {
        if ("href".equals(valueName)) {
            return "http://m.photoshare.example";
        } else if ("linktext".equals(valueName)) {
            return "http://m.photoshare.example";
        } else if ("message".equals(valueName)) {
            return message;
        } else {
            return null;
        }
    }

}
