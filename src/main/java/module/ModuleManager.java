package module;

import androidx.collection.SimpleArrayMap;

import com.galvonex.module.PrimaryModuleDelegate;
import com.galvonex.module.SecondaryModuleDelegate;

import fr.ModuleManifest;
import fr.ModuleRegistry;

/**
 * Keeps the app's modules (the home tabs of fr.ModuleRegistry) fit for the current company.
 */
public final class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * After a company switch: every registered module gets new entry delegates, so none of the
     * previous company's state is kept.
     */
    public void reset() {
        SimpleArrayMap<String, ModuleManifest> modules = ModuleRegistry.getInstance().getModules();
        synchronized (ModuleRegistry.getInstance()) {
            for (int i = 0; i < modules.size(); i++) {
                ModuleManifest manifest = modules.valueAt(i);
                if (manifest != null) {
                    manifest.setPrimary(new PrimaryModuleDelegate());
                    manifest.setSecondary(new SecondaryModuleDelegate());
                }
            }
        }
    }
}
