package app.filepicker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Shared Gson instances. {@link #getGson()} is a plain Gson; {@link #getNoNullInstance()} reads
 * JSON null strings as "" and writes null strings as "", so models it handles never carry null
 * text.
 */
public final class GsonHolder {

    private static final Gson GSON = new Gson();

    private static final Gson NO_NULL_GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, new TypeAdapter<String>() {
                @Override
                public void write(JsonWriter out, String value) throws IOException {
                    out.value(value == null ? "" : value);
                }

                @Override
                public String read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return "";
                    }
                    return in.nextString();
                }
            })
            .create();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** Same as getGson(). */
    public static Gson getInstance() {
        return GSON;
    }

    /** Same as getGson(); used where a model is written out for storage. */
    public static Gson getSerializerGson() {
        return GSON;
    }

    public static Gson getNoNullInstance() {
        return NO_NULL_GSON;
    }
}
