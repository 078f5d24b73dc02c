// Stand-in of the Library of Exile mod (not the mod itself): the entity info capability.
package com.robertx22.library_of_exile.components;

import net.minecraftforge.common.capabilities.Capability;

public class EntityInfoComponent {

    public static final Capability<IEntityInfo> INSTANCE = new Capability<>("library_of_exile:entity_info");

    public interface IEntityInfo {
        EntityDmgStatsData getDamageStats();
    }

    public static class EntityInfo implements IEntityInfo {

        private final EntityDmgStatsData damageStats = new EntityDmgStatsData();

        @Override
        public EntityDmgStatsData getDamageStats() { return damageStats; }
    }
}
