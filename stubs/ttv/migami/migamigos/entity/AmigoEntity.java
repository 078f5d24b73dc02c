// Stand-in of the Migamigos mod (not the mod itself): an Amigo that follows a player.
package ttv.migami.migamigos.entity;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AmigoEntity extends LivingEntity {

    private UUID followingPlayerUUID;

    public AmigoEntity(Level level, String name) { super(level, name); }

    public void follow(Player player) { followingPlayerUUID = player.m_20148_(); }

    public boolean hasPlayer() { return followingPlayerUUID != null; }

    /** The followed player, found in this Amigo's level, or null. */
    public Player getPlayer() {
        return followingPlayerUUID != null && m_9236_().m_8791_(followingPlayerUUID) instanceof Player p ? p : null;
    }
}
