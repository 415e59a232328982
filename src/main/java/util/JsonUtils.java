package util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers on top of Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON array into a list of clazz; empty or malformed text gives an empty list.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
