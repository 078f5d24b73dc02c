// Stand-in of Minecraft 1.20.1 (not the game): named values, read with a default when absent.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, Object> tags = new HashMap<>();

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * Only a stored Integer reads back here. Minecraft's getInt reads any numeric tag, including a
     * boolean's byte.
     */
    public int m_128451_(String key) { return tags.get(key) instanceof Integer i ? i : 0; }

    public String m_128461_(String key) { return tags.get(key) instanceof String s ? s : ""; }

    public boolean m_128471_(String key) { return tags.get(key) instanceof Boolean b && b; }

    public void m_128379_(String key, boolean value) { tags.put(key, value); }

    public void m_128359_(String key, String value) { tags.put(key, value); }

    public void m_128405_(String key, int value) { tags.put(key, value); }

    /** put */
    public void m_128365_(String key, CompoundTag value) { tags.put(key, value); }
}
