package com.solnolin.events;

import com.solnolin.bridge.MigamigosCompat;
import com.solnolin.core.PetData;
import com.solnolin.core.PetScaling;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Se ejecuta cada segundo (cada 20 ticks) por jugador y aplica el escalado
 * de stats a todas las mascotas cercanas del jugador.
 */
public class TickHandler {

    private static final double NEARBY_RANGE = 32.0;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_())   return;

        // Contador de ticks propio de cada jugador
        if (event.player.f_19797_ % 20 != 0) return;

        Player player = event.player;
        AABB searchBox = player.m_20191_().m_82400_(NEARBY_RANGE);
        // Only pets owned by this player are handled below, so pets of other nearby players are
        // left alone.
        List<Entity> nearby = player.m_9236_().m_45933_(player, searchBox);

        for (Entity entity : nearby) {
            if (entity instanceof LivingEntity living
                    && XPEventHandler.isPet(living)
                    && XPEventHandler.isOwnedBy(living, player)) {
                // Covers pets that joined before being tamed, which the join handler skipped.
                if (!PetData.isInitialized(living))
                    PetData.initialize(living);
                PetScaling.applyScaling(living);
            }
        }

        // Migamigos — aplicar escalado a los Amigos del jugador cercanos
        if (MigamigosCompat.isLoaded()) {
            // Amigos are gathered separately because isOwnedBy does not evaluate them.
            for (LivingEntity amigo : MigamigosCompat.getAmigosNear(player, NEARBY_RANGE)) {
                if (!PetData.isInitialized(amigo)) PetData.initialize(amigo);
                PetScaling.applyScaling(amigo);
            }
        }
    }
}
