// Stand-in of Minecraft 1.20.1 (not the game): an animal that a player can tame.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {

    private boolean tame;
    private UUID ownerUUID;

    public TamableAnimal(Level level, String name) { super(level, name); }

    public boolean m_21824_() { return tame; }

    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }

    public UUID m_21805_() { return ownerUUID; }

    /** setOwnerUUID */
    public void m_21816_(UUID ownerUUID) { this.ownerUUID = ownerUUID; }

    /** getOwner: the living entity with the owner's UUID in this level, or null. */
    public LivingEntity m_269323_() {
        return ownerUUID != null && m_9236_().m_8791_(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }
}
