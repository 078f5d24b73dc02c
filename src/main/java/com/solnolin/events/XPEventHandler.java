package com.solnolin.events;

import com.solnolin.bridge.MigamigosCompat;
import com.solnolin.core.PetData;
import com.solnolin.core.PetLevelSystem;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dos responsabilidades:
 *
 * 1) onMobHurt (NORMAL): cuando un Amigo daña a un mob, acredita ese daño al
 *    jugador dueño usando EntityDmgStatsData.onDamagedBy(), para que M&S
 *    reconozca al jugador como atacante del mob.
 *
 * 2) onMobDeath: distribuye XP de SolnoLin a las mascotas y Amigos cercanos del
 *    jugador, con cálculo propio basado en el nivel M&S del mob.
 *
 * Métodos usados por reflexión:
 * componente: com.robertx22.library_of_exile.components.EntityInfoComponent.INSTANCE
 * stats:      IEntityInfo.getDamageStats() -> EntityDmgStatsData
 * crédito:    EntityDmgStatsData.onDamagedBy(Entity attacker, float amount)
 */
public class XPEventHandler {

    private static final Logger LOGGER = LogManager.getLogger("solnolin");

    private static final double NEARBY_RANGE = 32.0;

    // ── Reflexión para acceder a EntityDmgStatsData ───────────────────────────
    // Si falla, el daño de los Amigos no se acredita al jugador.

    private static boolean   dmgReflectionResolved = false;
    private static Object    entityInfoCapabilityInstance;   // EntityInfoComponent.INSTANCE
    private static java.lang.reflect.Method entityInfoGetCapability;  // LivingEntity.getCapability
    private static java.lang.reflect.Method lazyOptionalOrElse;      // LazyOptional.orElse
    private static java.lang.reflect.Method getDamageStats;          // IEntityInfo.getDamageStats
    private static java.lang.reflect.Method onDamagedBy;             // EntityDmgStatsData.onDamagedBy(Entity, float)

    /**
     * Runs at most once. entityInfoCapabilityInstance is the single flag checked later. It is
     * cleared on any failure, so no partly resolved chain is ever invoked.
     */
    private static void resolveDmgReflection() {
        if (dmgReflectionResolved) return;
        dmgReflectionResolved = true;
        try {
            Class<?> entityInfoClass = Class.forName("com.robertx22.library_of_exile.components.EntityInfoComponent");
            java.lang.reflect.Field instanceField = entityInfoClass.getField("INSTANCE");
            entityInfoCapabilityInstance = instanceField.get(null);

            // LivingEntity.getCapability(Capability<T>) -> LazyOptional<T>
            entityInfoGetCapability = LivingEntity.class.getMethod("getCapability",
                    net.minecraftforge.common.capabilities.Capability.class);

            lazyOptionalOrElse = LazyOptional.class.getMethod("orElse", Object.class);

            Class<?> iEntityInfoClass = Class.forName("com.robertx22.library_of_exile.components.EntityInfoComponent$IEntityInfo");
            getDamageStats = iEntityInfoClass.getMethod("getDamageStats");

            Class<?> dmgStatsClass = Class.forName("com.robertx22.library_of_exile.components.EntityDmgStatsData");
            onDamagedBy = dmgStatsClass.getMethod("onDamagedBy", Entity.class, float.class);

            LOGGER.info("[SolnoLin] EntityDmgStatsData reflection OK — Amigo kills will credit player XP in M&S.");

        } catch (Exception e) {
            LOGGER.error("[SolnoLin] EntityDmgStatsData reflection failed: {}. Player will not receive M&S XP from Amigo kills.", e.getMessage());
            entityInfoCapabilityInstance = null;
        }
    }

    // ── Credita daño al jugador dueño en el mob (para M&S XP) ─────────────────

    private static void creditDamageToPlayer(LivingEntity mob, Player player, float amount) {
        resolveDmgReflection();
        if (entityInfoCapabilityInstance == null) return;
        try {
            // orElse(null) turns a mob without the capability into null, which ends the credit
            // quietly.
            Object lazyOptional = entityInfoGetCapability.invoke(mob, entityInfoCapabilityInstance);
            Object iEntityInfo  = lazyOptionalOrElse.invoke(lazyOptional, (Object) null);
            if (iEntityInfo == null) return;

            Object dmgStats = getDamageStats.invoke(iEntityInfo);
            if (dmgStats == null) return;

            onDamagedBy.invoke(dmgStats, player, amount);

        } catch (Exception e) {
            // Logged at debug level because this can run on every hit.
            LOGGER.debug("[SolnoLin] creditDamageToPlayer failed: {}", e.getMessage());
        }
    }

    // ── EVENTO 1: Amigo daña mob → acredita daño al jugador dueño ────────────

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onMobHurt(LivingHurtEvent event) {
        // Without Migamigos there are no Amigos to credit.
        if (!MigamigosCompat.isLoaded()) return;
        if (event.getEntity().m_9236_().m_5776_()) return;

        // The attacker can be null, and isAmigo then returns false.
        Entity attacker = event.getSource().m_7639_();
        if (!MigamigosCompat.isAmigo(attacker)) return;

        Player owner = MigamigosCompat.getAmigoOwner(attacker);
        // No owner means no player to credit, so the damage stays with the Amigo.
        if (owner == null) return;

        // Acreditar el daño al jugador para que M&S lo reconozca como atacante.
        creditDamageToPlayer(event.getEntity(), owner, event.getAmount());
    }

    // ── EVENTO 2: Mob muere → distribuir XP ───────────────────────────────────

    /**
     * Fuentes de XP:
     *   - Jugador mata mob directamente → XP a sus mascotas y Amigos cercanos
     *   - Mascota tamable mata mob → XP a las mascotas y Amigos cercanos del dueño
     *   - Amigo mata mob → XP a las mascotas y Amigos cercanos del jugador dueño
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onMobDeath(LivingDeathEvent event) {
        LivingEntity deadMob = event.getEntity();
        if (deadMob.m_9236_().m_5776_()) return;

        // The order of the cases matters. A tamable killer always returns in case 2, even with a
        // non-player owner, so it never reaches the Amigo check.
        Entity killer = event.getSource().m_7639_();

        // Caso 1: Jugador mata directamente
        if (killer instanceof Player player) {
            int mobMasLevel = PetData.getMasLevel(deadMob);
            distributeXpToPets(player, deadMob, mobMasLevel);
            // Si el jugador también tiene Amigos activos, compartir XP
            if (MigamigosCompat.isLoaded()) distributeXpToAmigos(player, deadMob, mobMasLevel);
            return;
        }

        // Caso 2: Mascota tamable (perro, lobo, etc.) mata → XP a las mascotas del dueño
        if (killer instanceof TamableAnimal tamable) {
            if (tamable.m_269323_() instanceof Player player) {
                int mobMasLevel = PetData.getMasLevel(deadMob);
                distributeXpToPets(player, deadMob, mobMasLevel);
                if (MigamigosCompat.isLoaded()) distributeXpToAmigos(player, deadMob, mobMasLevel);
            }
            // Returns even when the owner is not a Player, so such kills give no XP.
            return;
        }

        // Caso 3: Amigo mata → distribuir XP a mascotas + Amigos del dueño
        if (MigamigosCompat.isLoaded() && MigamigosCompat.isAmigo(killer)) {
            Player owner = MigamigosCompat.getAmigoOwner(killer);
            // Without a resolvable owner there is no one whose pets should gain XP.
            if (owner == null) return;
            int mobMasLevel = PetData.getMasLevel(deadMob);
            distributeXpToPets(owner, deadMob, mobMasLevel);
            distributeXpToAmigos(owner, deadMob, mobMasLevel);
        }
    }

    // ── Distribuir XP a todas las mascotas cercanas (vanilla, no Amigos) ───────

    private void distributeXpToPets(Player player, LivingEntity deadMob, int mobMasLevel) {
        // The 32-block range is measured from the owner, not from the dead mob.
        AABB searchBox = player.m_20191_().m_82400_(NEARBY_RANGE);
        List<Entity> nearby = player.m_9236_().m_45933_(player, searchBox);

        for (Entity entity : nearby) {
            if (!(entity instanceof LivingEntity living)) continue;
            if (!isPet(living) || !isOwnedBy(living, player)) continue;
            // Uninitialized pets are skipped here, unlike Amigos, which are initialized before
            // getting XP.
            if (!PetData.isInitialized(living)) continue;

            int xp = calculateXP(mobMasLevel, PetData.getLevel(living));
            // A result of 0 means the pet is more than 5 levels above the mob.
            if (xp > 0) PetLevelSystem.addXP(living, xp);
        }
    }

    // ── Emular XP para los Amigos del jugador ─────────────────────────────────

    private void distributeXpToAmigos(Player player, LivingEntity deadMob, int mobMasLevel) {
        for (LivingEntity amigo : MigamigosCompat.getAmigosNear(player, NEARBY_RANGE)) {
            // Initializing first gives the Amigo a stored level before calculateXP reads it.
            if (!PetData.isInitialized(amigo)) PetData.initialize(amigo);
            int xp = calculateXP(mobMasLevel, PetData.getLevel(amigo));
            if (xp > 0) PetLevelSystem.addXP(amigo, xp);
        }
    }

    // ── Utilidades públicas ────────────────────────────────────────────────────

    public static boolean isPet(Entity entity) {
        // Only type is checked. Tamed state and owner are decided by isOwnedBy.
        return entity instanceof TamableAnimal || entity instanceof AbstractHorse;
    }

    /**
     * Determina si una entidad es mascota del jugador.
     * Nota: los Amigos NO se evalúan aquí — usar MigamigosCompat.isAmigoOwnedBy()
     */
    public static boolean isOwnedBy(Entity entity, Player player) {
        if (entity instanceof TamableAnimal tamable) {
            Entity owner = tamable.m_269323_();
            // Tamables compare the owner entity; horses below compare the owner UUID.
            return owner != null && owner.equals(player);
        }
        if (entity instanceof AbstractHorse horse) {
            UUID ownerUUID = horse.m_21805_();
            return ownerUUID != null && ownerUUID.equals(player.m_20148_());
        }
        return false;
    }

    /**
     * The base is at least 1, but the difference uses the raw mob level. Example with mob 10: pet
     * 8 gives 10, pet 13 gives 5 (base / 2), pet 16 gives 0. A level-0 mob still gives 1 XP to a
     * pet at level 0.
     */
    private static int calculateXP(int mobLevel, int petLevel) {
        int base = Math.max(1, mobLevel);
        int diff = petLevel - mobLevel;
        if (diff <= 0) return base;
        if (diff <= 5) return Math.max(1, base / 2);
        return 0;
    }
}
