// Stand-in of Minecraft 1.20.1 and Forge (not the game): an entity with a level, a position, data and capabilities.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {

    /** tickCount: the host raises it by one each tick. */
    public int f_19797_;

    private final Level level;
    private final Component name;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new LinkedHashMap<>();
    private double x, y, z;

    public Entity(Level level, String name) {
        this.level = level;
        this.name = Component.m_237113_(name);
    }

    public Level m_9236_() { return level; }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBoundingBox: 0.6 wide and 1.8 high, standing on the position. */
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public UUID m_20148_() { return uuid; }

    public Component m_7755_() { return name; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** "ForgeCaps" holds the saved data of each attached capability under its key. */
    public CompoundTag serializeNBT() {
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((cap, data) -> {
            if (data instanceof INBTSerializable saved) caps.m_128365_(cap.getName(), saved.serializeNBT());
        });
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("ForgeCaps", caps);
        return nbt;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return new LazyOptional<>((T) capabilities.get(cap));
    }

    /** What a mod does through Forge's AttachCapabilitiesEvent. */
    public <T> void attachCapability(Capability<T> cap, T data) { capabilities.put(cap, data); }
}
