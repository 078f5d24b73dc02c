package com.solnolin.core;

import com.solnolin.bridge.MigamigosCompat;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

/**
 * Sistema de XP y niveles para mascotas.
 * Compatible con TamableAnimal (propios), AbstractHorse (monturas)
 * y AmigoEntity de Migamigos.
 */
public class PetLevelSystem {

    /**
     * Example: level 1 needs 35 XP and level 2 needs 50.
     */
    public static int xpNeededForNextLevel(int currentLevel) {
        return 20 + (currentLevel * 15);
    }

    /**
     * Several levels can be gained at once. At level 1 with 0 XP, adding 90 gives 90-35=55, level
     * 2, then 55-50=5, level 3 with 5 XP left.
     */
    public static void addXP(LivingEntity entity, int amount) {
        int level = PetData.getLevel(entity);
        int xp    = PetData.getXP(entity) + amount;

        while (xp >= xpNeededForNextLevel(level)) {
            xp -= xpNeededForNextLevel(level);
            level++;
            // Runs once per level gained. Each call syncs M&S and messages the owner.
            onLevelUp(entity, level);
        }

        PetData.setLevel(entity, level);
        PetData.setXP(entity, xp);
    }

    /**
     * The M&S level is synced here for every step, and again by setLevel after the loop.
     */
    private static void onLevelUp(LivingEntity entity, int newLevel) {
        PetData.setMasLevel(entity, newLevel);

        Player owner = getOwner(entity);
        if (owner != null) {
            // The section-sign codes set the chat colours of the message.
            owner.m_213846_(Component.m_237113_(
                    "§a¡Tu §e" + entity.m_7755_().getString() + " §asubió al nivel §e" + newLevel + "§a!"
            ));
        }
    }

    /**
     * Obtiene el dueño de un TamableAnimal o de un AmigoEntity de Migamigos.
     * Para otros tipos de mascota devuelve null.
     */
    private static Player getOwner(LivingEntity entity) {
        // Only a Player owner counts, so pets with other owners get no message.
        if (entity instanceof TamableAnimal tamable
                && tamable.m_269323_() instanceof Player player) return player;

        if (MigamigosCompat.isLoaded() && MigamigosCompat.isAmigo(entity))
            return MigamigosCompat.getAmigoOwner(entity);

        return null;
    }
}
