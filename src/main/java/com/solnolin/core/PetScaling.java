package com.solnolin.core;

import net.minecraft.world.entity.LivingEntity;

/**
 * Punto de entrada del escalado de stats de las mascotas.
 */
public class PetScaling {

    /**
     * Callers initialize PetData before calling, so this can rely on stored SolnoLin values.
     */
    public static void applyScaling(LivingEntity entity) {
        // Aplica el nivel SolnoLin guardado a los datos de M&S, de los que M&S deriva los stats;
        // TickHandler lo llama periódicamente.
        PetData.setMasLevel(entity, PetData.getLevel(entity));
    }
}
