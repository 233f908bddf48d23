/*
 * Gives a slide a fixed title: the "tag.title" token returns the title passed at construction, and
 * any other token returns null.
 */
package mobi.garleren.client.screen;

import kit.ui.core.model.base.ObservableModel;

final class TagDetailsListener extends ObservableModel {

    private String title;

    public TagDetailsListener(SavedTagsScreen savedTagsScreen, String title) {
        this.title = title;
    }

    public final Object getValue(final String token) {
        Object result = null;

        if("tag.title".equals(token)) {
            result = title;
        }

        return result;
    }

}
