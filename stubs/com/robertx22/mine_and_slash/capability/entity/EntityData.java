// Stand-in of the Mine and Slash mod (not the mod itself): an entity's level, rarity and affix,
// saved under "mmorpg:entity_data" in the entity's ForgeCaps.
package com.robertx22.mine_and_slash.capability.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.INBTSerializable;

public class EntityData implements INBTSerializable {

    public static final Capability<EntityData> INSTANCE = new Capability<>("mmorpg:entity_data");

    private int level;
    private final String rarity;
    private final String affix;
    private final Sync sync = new Sync();

    public EntityData(int level, String rarity, String affix) {
        this.level = level;
        this.rarity = rarity;
        this.affix = affix;
    }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    /** True once the data was marked to be sent to clients. */
    public boolean isDirty() { return sync.dirty; }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("level", level);
        nbt.m_128359_("rarity", rarity);
        nbt.m_128359_("affix", affix);
        return nbt;
    }

    public static class Sync {

        private boolean dirty;

        public void setDirty() { dirty = true; }
    }
}
