package adapter;

import com.galvonex.contact.domain.ContactExtPersons;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a line of the contact extension file; absent or null values stay null (count 0).
 */
public class ContactExtPersonsTypeAdapter implements JsonDeserializer<ContactExtPersons> {

    @Override
    public ContactExtPersons deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject o = json.getAsJsonObject();
        ContactExtPersons person = new ContactExtPersons();
        person.id = text(o, "id");
        person.name = text(o, "name");
        person.defaultPhone = text(o, "defaultPhone");
        person.photoUrl = text(o, "photoUrl");
        person.updateTime = text(o, "updateTime");
        JsonElement count = o.get("count");
        person.count = count == null || count.isJsonNull() ? 0 : count.getAsInt();
        return person;
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
