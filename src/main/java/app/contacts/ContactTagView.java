/*
 * Display contract for contact tags: bind a TagListView adapter, show or remove tags, preset the
 * selected tags, update one tag's count, and open a tag dialog listing its persons.
 */
package app.contacts;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import contact.view.TagListView;

public interface ContactTagView {
    void setTagAdapter(TagListView adapter);
    void showTag(String tag);

    void removeTag(String id);

    void setSelectedTags(List<String> tags);
    void updateTagCount(String tagId, int size);
    void showTagDialog(String personsPath, String tag, String tagEdge, List<PersonDetail> list);
}
