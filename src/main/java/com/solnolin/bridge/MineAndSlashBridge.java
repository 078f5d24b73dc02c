package com.solnolin.bridge;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Puente hacia Mine & Slash.
 * Lee el nivel del jugador leyendo el NBT de su Forge capability manualmente.
 */
public class MineAndSlashBridge {

    /**
     * Retorna el nivel actual del jugador en Mine & Slash.
     * Usa serializeNBT para acceder a los capabilities sin clase directa.
     */
    public static int getPlayerLevel(Player player) {
        // Every missing tag and every exception yields level 1. A stored value below 1 is raised
        // to 1.
        try {
            CompoundTag nbt = player.serializeNBT();
            if (!nbt.m_128441_("ForgeCaps")) return 1;
            CompoundTag caps = nbt.m_128469_("ForgeCaps");
            if (!caps.m_128441_("mmorpg:entity_data")) return 1;
            CompoundTag masData = caps.m_128469_("mmorpg:entity_data");
            if (!masData.m_128441_("level")) return 1;
            return Math.max(1, masData.m_128451_("level"));
        } catch (Exception e) {
            return 1;
        }
    }
}
