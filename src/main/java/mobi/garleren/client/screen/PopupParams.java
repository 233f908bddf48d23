/*
 * Value model for the posted-tag popup: href and linktext both resolve to the same fixed address,
 * message returns the text given at construction, and any other name yields null.
 */
package mobi.garleren.client.screen;

final class PopupParams extends kit.ui.core.model.base.ObservableModel {

    private final String message;

    PopupParams(UploadScreen s, String message) {
        this.message = message;
    }

    public Object getValue(String valueName) {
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
