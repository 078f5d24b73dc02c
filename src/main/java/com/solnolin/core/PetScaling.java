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
        // Sin efecto por ahora; TickHandler lo llama periódicamente.
    }
}
