// Stand-in of Minecraft 1.20.1 (not the game).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {

    private final Entity entity;

    public DamageSource(Entity entity) { this.entity = entity; }

    /** getEntity: the entity that caused the damage, or null. */
    public Entity m_7639_() { return entity; }
}
