// Stand-in for the core mod's module registry, whose list the core's menu shows.
package fun.zenviza.core.module;

import fun.zenviza.core.api.ZenviZaModule;

import java.util.ArrayList;
import java.util.List;

public final class ModuleRegistry {

    private static final List<ZenviZaModule> MODULES = new ArrayList<>();

    public static void register(ZenviZaModule module) {
        MODULES.add(module);
    }

    public static List<ZenviZaModule> getModules() {
        return MODULES;
    }
}
