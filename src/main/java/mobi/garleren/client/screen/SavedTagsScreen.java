/*
 * Lists the tags stored on the device for the current user. open loads every record from
 * sys_saved_tags and keeps in savedTags the ones whose userId matches the user.id setting, adding
 * one row per tag to the list model. handleCommand finds a tapped row's title in that array and
 * opens the tag in FreeTagScreen for preview or upload.
 */
package mobi.garleren.client.screen;

import java.util.Vector;

import app.lib.core.data.NamedDataRecord;
import app.store.RecordObjectStore;
import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.TagData;
import mobi.garleren.client.model2.TagRecord;

public final class SavedTagsScreen extends BaseScreen {
	private ObservableModel tagListener;
	private TagData[] savedTags;

	public final void open() {
		tagListener = new SavedTagListener(this);
		screen = AppCore.loadSlideWithListener("/xml/savedtags_list.xml",
				tagListener);
		screen.show();

		NamedDataRecord[] localSavedTags = RecordObjectStore.loadAll(
				"sys_saved_tags", new TagRecord());

		// When the store returns no records, savedTags stays null.
		if (localSavedTags != null) {
			// only list the tags saved by the current user
			Vector savedTagsVector = new Vector();
			String userId = AppCore.getSettings().get("user.id");
			for (int i = 0; i < localSavedTags.length; i++) {
				System.out.println("found a file");
				TagRecord rec = (TagRecord) localSavedTags[i];
				String owner = rec.getTag().userId;
				if (userId.equals(owner)) {
					savedTagsVector.addElement(rec.getTag());

					TagDetailsListener tagDetailsListener = new TagDetailsListener(
							this, rec.getTag().title);

					System.out.println("list: " + rec.getTag().title);

					tagListener.addChild("savedtags", tagDetailsListener);
				}
			}
			// Copies the matches into an array in store order, which is the same order the rows
			// were added.
			savedTags = new TagData[savedTagsVector.size()];
			savedTagsVector.copyInto(savedTags);
		}
	}

	public final boolean handleCommand(Object message, Object[] args) {
		if ("tag_details".equals(message)) {
			String tagName = (String) args[0];
			int index = -1;
			// Tags are matched by title, so when two tags share a title the first one is always
			// opened.
			for (int i = 0; i < savedTags.length; i++) {
				if (tagName.equals(savedTags[i].title)) {
					index = i;
					break;
				}
			}

			TagData selectedTag = index == -1 ? null : savedTags[index];

			if (selectedTag != null) {
				AppCore.addListener(new FreeTagScreen(selectedTag));
			}
			return false;
		}

		return true;
	}
}
