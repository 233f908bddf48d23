/*
 * Gives a slide a fixed title: the "tag.title" token returns the title passed at construction, and
 * any other token returns null.
 */
package mobi.garleren.client.screen;

import framework.ui.kit.screen.model.ValueStore;

final class TagTitleProvider extends ValueStore {

    private String title;

    public TagTitleProvider(SavedTagsScreen savedTagsScreen, String title) {
        this.title = title;
    }

    public final Object get(final String token) {
        Object result = null;

        if("tag.title".equals(token)) {
            result = title;
        }

        return result;
    }

}
