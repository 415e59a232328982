/*
 * Wraps one named multi-process MMKV store, opened by the protected constructor under the name a
 * subclass passes, behind typed get and put methods. Each method checks that the store is present
 * and otherwise returns a fallback (false, 0, null or the default) or does nothing. getName
 * exposes the store name so callers can tell which store an instance holds.
 */
package app.team.settings;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class BasePrefs {

    /**
     * Kept so PrefsManager can compare it with the name it expects for the current account.
     */
    private String name;
    private MMKV mmkv;

    protected BasePrefs(String name) {
        this.name = name;
        mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public boolean containsKey(String key) {
        if (mmkv != null) {
            return mmkv.containsKey(key);
        } else {
            return false;
        }
    }

    public boolean getBoolean(String key) {
        if (mmkv != null) {
            return mmkv.decodeBool(key);
        } else {
            return false;
        }
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeBool(key, defaultValue);
        } else {
            // With no store this returns false, not defaultValue, unlike getIntOrDefault, which
            // returns defaultValue.
            return false;
        }
    }

    public int getInt(String key) {
        if (mmkv != null) {
            return mmkv.decodeInt(key);
        } else {
            return 0;
        }
    }

    public int getIntOrDefault(String key, int defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        if (mmkv != null) {
            return mmkv.decodeLong(key);
        } else {
            return 0L;
        }
    }

    @Nullable
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        if (mmkv != null) {
            return mmkv.decodeParcelable(key, tClass);
        } else {
            return null;
        }
    }


    @Nullable
    public String getString(String key) {
        if (mmkv != null) {
            // decodeString without a default gives null for an absent key, while
            // AppPrefs.getString gives "".
            return mmkv.decodeString(key);
        } else {
            return null;
        }
    }

    @Nullable
    public Set<String> getStringSet(@NonNull String key) {
        if (mmkv != null) {
            return mmkv.decodeStringSet(key);
        } else {
            return null;
        }
    }

    public void putBoolean(String key, boolean v) {
        if (mmkv != null) {
            mmkv.encode(key, v);
        }
    }

    public void putInt(String key, int v) {
        if (mmkv != null) {
            mmkv.encode(key, v);
        }
    }

    public void putLong(String key, long v) {
        if (mmkv != null) {
            mmkv.encode(key, v);
        }
    }
    public void putParcelable(String key, Parcelable value) {
        if (mmkv != null) {
            // A null value deletes the key instead of encoding it, so a later getParcelable
            // returns null; putStringSet treats null the same way.
            if (value == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, value);
            }
        }

    }

    public void putString(String key, String v) {
        if (mmkv != null) {
            mmkv.encode(key, v);
        }
    }


    public void putStringSet(String key, Set<String> values) {
        if (mmkv != null) {
            if (values == null) {
                mmkv.remove(key);
            } else {
                mmkv.encode(key, values);
            }
        }
    }
    public void remove(String key) {
        if (mmkv != null) {
            mmkv.remove(key);
        }
    }
    public String getName() {
        return name;
    }

    /**
     * Exposes the underlying store for operations the typed methods don't cover; callers must do
     * their own null check.
     */
    public MMKV getMmkv() {
        return mmkv;
    }

}
