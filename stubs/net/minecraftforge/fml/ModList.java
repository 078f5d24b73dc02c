// Stand-in of Forge's loader (not Forge itself): the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {

    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** What the loader does for each mod it loads. */
    public void setLoaded(String modId) { loaded.add(modId); }
}
