package com.solnolin.core;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Capa de datos propia de SolnoLin.
 *
 * Los datos de SolnoLin se almacenan en persistentData (NBT propio).
 * Los datos de M&S se leen desde el NBT serializado de la entidad, y el nivel
 * se sincroniza con M&S mediante reflexión sobre su capability EntityData.
 */
public class PetData {

    private static final String INITIALIZED = "ps_init";
    private static final String RARITY      = "ps_rarity";
    private static final String AFFIXES     = "ps_affixes";
    private static final String XP          = "ps_xp";
    private static final String LEVEL       = "ps_level";

    // ── Inicialización ─────────────────────────────────────────────────────────

    public static boolean isInitialized(LivingEntity entity) {
        return entity.getPersistentData().m_128471_(INITIALIZED);
    }

    /**
     * Inicializa los datos de SolnoLin para una mascota.
     * Lee rarity y affixes de la capability de M&S si están disponibles,
     * y usa valores por defecto si no lo están.
     */
    public static void initialize(LivingEntity entity) {
        // Callers check isInitialized first, because this resets XP to 0 and the level to the M&S
        // value.
        CompoundTag data = entity.getPersistentData();

        // Leer datos de M&S desde su NBT serializado — sin clase directa
        String rarity  = readMasString(entity, "rarity",  "common");
        // Missing M&S data gives rarity "common", no affixes and level 1.
        String affixes = readMasString(entity, "affix",   ""); // M&S usa "affix" (singular)
        int    masLevel = readMasInt(entity,   "level",   1);

        data.m_128379_(INITIALIZED, true);
        data.m_128359_(RARITY,      rarity);
        data.m_128359_(AFFIXES,     affixes);
        data.m_128405_(LEVEL,       masLevel);
        data.m_128405_(XP,          0);
    }

    // ── Lectura de datos M&S desde NBT serializado ────────────────────────────

    private static CompoundTag getMasData(LivingEntity entity) {
        // Returns null when the entity has no M&S entity data or serializing throws. The readers
        // then use their fallback.
        try {
            CompoundTag nbt = entity.serializeNBT();
            CompoundTag caps = nbt.m_128469_("ForgeCaps");
            if (!caps.m_128441_("mmorpg:entity_data")) return null;
            return caps.m_128469_("mmorpg:entity_data");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The fallback is used when the M&S data or the key is absent, not when the value is empty.
     */
    private static String readMasString(LivingEntity entity, String key, String fallback) {
        CompoundTag d = getMasData(entity);
        return (d != null && d.m_128441_(key)) ? d.m_128461_(key) : fallback;
    }

    private static int readMasInt(LivingEntity entity, String key, int fallback) {
        CompoundTag d = getMasData(entity);
        return (d != null && d.m_128441_(key)) ? d.m_128451_(key) : fallback;
    }

    // ── Sincronizar nivel via reflexión sobre EntityData ──

    /**
     * Lee el campo estático INSTANCE de EntityData y usa la capability
     * de la entidad para establecer el nivel. Si algo falla, no hace nada.
     */
    public static void setMasLevel(LivingEntity entity, int level) {
        // Any failure leaves the M&S level unchanged and is not reported. The SolnoLin level in
        // persistent data is still the one kept.
        try {
            // Obtener la Capability token de EntityData por reflexión
            Class<?> entityDataClass = Class.forName(
                    "com.robertx22.mine_and_slash.capability.entity.EntityData");
            java.lang.reflect.Field instanceField = entityDataClass.getField("INSTANCE");
            net.minecraftforge.common.capabilities.Capability<?> cap =
                    (net.minecraftforge.common.capabilities.Capability<?>) instanceField.get(null);

            // Does nothing when the entity has no such capability.
            entity.getCapability(cap).ifPresent(data -> {
                try {
                    // data es un EntityData — usar el método de instancia directamente via reflexión
                    java.lang.reflect.Method setLevel = data.getClass().getMethod("setLevel", int.class);
                    // The level is set before the sync object is marked dirty, so the marked state
                    // includes the new level.
                    setLevel.invoke(data, level);

                    // Marcar para sincronizar: leemos el campo privado "sync"
                    // y llamamos setDirty() sobre ese objeto.
                    java.lang.reflect.Field syncField = data.getClass().getDeclaredField("sync");
                    syncField.setAccessible(true);
                    Object dirtySync = syncField.get(data);
                    java.lang.reflect.Method setDirty = dirtySync.getClass().getMethod("setDirty");
                    setDirty.invoke(dirtySync);
                } catch (Exception ignored) {}
            });
        } catch (Exception ignored) {
            // M&S no disponible o API cambiada — degradación elegante
        }
    }

    // ── Getters/setters de datos SolnoLin ─────────────────────────────────────

    public static int getLevel(LivingEntity entity) {
        // An entity that was never initialized has no stored level here.
        return entity.getPersistentData().m_128451_(LEVEL);
    }

    /**
     * Actualiza el nivel de SolnoLin y sincroniza con M&S si es posible.
     */
    public static void setLevel(LivingEntity entity, int level) {
        // Stored in SolnoLin data first, so the level is kept even if the M&S sync fails.
        entity.getPersistentData().m_128405_(LEVEL, level);
        setMasLevel(entity, level);
    }

    public static int getXP(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(XP);
    }

    public static void setXP(LivingEntity entity, int xp) {
        entity.getPersistentData().m_128405_(XP, xp);
    }

    public static String getRarity(LivingEntity entity) {
        return entity.getPersistentData().m_128461_(RARITY);
    }

    public static String getAffixes(LivingEntity entity) {
        return entity.getPersistentData().m_128461_(AFFIXES);
    }

    public static int getMasLevel(LivingEntity entity) {
        return readMasInt(entity, "level", 1);
    }
}
