// Stand-in for the core mod's module type.
package fun.zenviza.core.api;

import java.util.List;

public interface ZenviZaModule {

    String getModuleId();

    String getDisplayName();

    String getDescription();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void onEnable();

    void onDisable();

    List<ModuleSetting<?>> getSettings();
}
