// Stand-in of the Library of Exile mod (not the mod itself): the damage each attacker dealt to an entity.
package com.robertx22.library_of_exile.components;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class EntityDmgStatsData {

    private final Map<UUID, Float> damageByAttacker = new HashMap<>();

    public void onDamagedBy(Entity attacker, float amount) {
        damageByAttacker.merge(attacker.m_20148_(), amount, Float::sum);
    }

    public float getDamageBy(Entity attacker) { return damageByAttacker.getOrDefault(attacker.m_20148_(), 0f); }
}
