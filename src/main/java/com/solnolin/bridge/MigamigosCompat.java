/*
 * Looks up the Amigo class, its owner UUID field and its hasPlayer and getPlayer methods on first
 * use, then caches them in static fields that every public query uses. Queries return false, null
 * or an empty list when a lookup or call fails. getAmigosNear combines the type test, hasPlayer
 * and the UUID check to pick the player's own Amigos within range.
 */
package com.solnolin.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Compatibilidad con Migamigos, donde el jugador es el dueño de los Amigos.
 * Usa reflexión para no requerir Migamigos en compile-time.
 */
public class MigamigosCompat {

    private static final Logger LOGGER = LogManager.getLogger("solnolin");

    // ── Estado de carga ──────────────────────────────────────────────────────
    private static final boolean MIGAMIGOS_LOADED = ModList.get().isLoaded("migamigos");

    /**
     * Read once when the class loads; callers test it before using the other queries.
     */
    public static boolean isLoaded() { return MIGAMIGOS_LOADED; }

    // ── Reflexión sobre clases de Migamigos ──────────────────────────────────
    private static Class<?> amigoEntityClass;
    private static Field    followingPlayerUUIDField;
    private static Method   hasPlayerMethod;
    private static Method   getPlayerMethod;

    // Inicialización lazy: la reflexión se resuelve una sola vez, en la primera
    // llamada a cualquiera de los métodos públicos.
    private static boolean resolved = false;

    private static void resolve() {
        if (resolved) return;
        // Set before the lookups, so a failed setup is not retried on later calls either.
        resolved = true;

        try {
            amigoEntityClass = Class.forName("ttv.migami.migamigos.entity.AmigoEntity");

            followingPlayerUUIDField = amigoEntityClass.getDeclaredField("followingPlayerUUID");
            // Required because getDeclaredField may return a non-public field.
            followingPlayerUUIDField.setAccessible(true);

            // getMethod finds only public methods, inherited ones included.
            hasPlayerMethod = amigoEntityClass.getMethod("hasPlayer");
            getPlayerMethod = amigoEntityClass.getMethod("getPlayer");

            LOGGER.info("[SolnoLin-Migamigos] Migamigos compatibility loaded OK.");

        } catch (Exception e) {
            LOGGER.error("[SolnoLin-Migamigos] Reflection setup failed: {}", e.getMessage());
            // Only the class is cleared; members found before the failure stay set, so isAmigo and
            // getAmigosNear switch off while the other queries may still run.
            amigoEntityClass = null;
        }
    }

    // ── API pública ──────────────────────────────────────────────────────────

    public static boolean isAmigo(Entity entity) {
        resolve();
        // isInstance is false for null, so a missing attacker counts as not an Amigo.
        return amigoEntityClass != null && amigoEntityClass.isInstance(entity);
    }

    public static boolean amigoHasPlayer(Entity amigo) {
        resolve();
        if (hasPlayerMethod == null) return false;
        // A failed call, such as one with a null or non-Amigo argument, yields false.
        try { return (boolean) hasPlayerMethod.invoke(amigo); }
        catch (Exception e) { return false; }
    }

    @Nullable
    public static UUID getAmigoOwnerUUID(Entity amigo) {
        resolve();
        if (followingPlayerUUIDField == null) return null;
        try { return (UUID) followingPlayerUUIDField.get(amigo); }
        catch (Exception e) { return null; }
    }

    @Nullable
    public static Player getAmigoOwner(Entity amigo) {
        resolve();
        if (getPlayerMethod == null) return null;
        try { return (Player) getPlayerMethod.invoke(amigo); }
        catch (Exception e) {
            // Unlike the other queries, this failure is logged.
            LOGGER.error("[SolnoLin-Migamigos] getPlayer() invoke failed: {}", e.getMessage());
            return null;
        }
    }

    public static boolean isAmigoOwnedBy(Entity amigo, Player player) {
        UUID ownerUUID = getAmigoOwnerUUID(amigo);
        // Ownership rests on the stored UUID, not on getPlayer; a missing UUID means not owned.
        return ownerUUID != null && ownerUUID.equals(player.m_20148_());
    }

    public static List<LivingEntity> getAmigosNear(Player player, double range) {
        resolve();
        if (amigoEntityClass == null) return List.of();
        // Each candidate costs a type test plus two reflective reads before it is kept.
        return player.m_9236_().m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(range),
                e -> amigoEntityClass.isInstance(e)
                        && amigoHasPlayer(e)
                        && isAmigoOwnedBy(e, player)
        );
    }
}
