/*
 * On the server, when a tamed animal or owned horse joins the world, its SolnoLin data is set up
 * once from Mine & Slash values. Entities already marked as initialized are skipped.
 */
package com.solnolin.events;

import com.solnolin.core.PetData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TameEventHandler {

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (event.getLevel().m_5776_()) return; // client-side

        if (!isTamed(living)) return;
        // Without this check, every reload would reset stored XP to 0.
        if (PetData.isInitialized(living)) return;

        PetData.initialize(living);
    }

    private boolean isTamed(LivingEntity entity) {
        if (entity instanceof TamableAnimal t)       return t.m_21824_();
        // A horse also needs a non-null owner UUID, the value XPEventHandler.isOwnedBy compares.
        if (entity instanceof AbstractHorse h)        return h.m_30614_() && h.m_21805_() != null;
        return false;
    }
}
