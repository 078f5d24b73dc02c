// Stand-in of Minecraft 1.20.1 (not the game): a horse, tamed apart from having an owner.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractHorse extends LivingEntity {

    private boolean tamed;
    private UUID ownerUUID;

    public AbstractHorse(Level level, String name) { super(level, name); }

    public boolean m_30614_() { return tamed; }

    /** setTamed */
    public void m_30651_(boolean tamed) { this.tamed = tamed; }

    public UUID m_21805_() { return ownerUUID; }

    /** setOwnerUUID */
    public void m_30586_(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
}
