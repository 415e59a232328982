package jv;

/**
 * One row of a list adapter: its view type and the row's data.
 */
public class AdapterItem<T> {
    public kv.SettingItemTypes.Type viewType;
    public T data;
}
