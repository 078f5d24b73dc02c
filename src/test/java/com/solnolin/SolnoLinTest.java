/*
 * Drives the mod only through events posted on MinecraftForge.EVENT_BUS, then reads the results
 * back through PetData, MineAndSlashBridge and the attached capabilities. The first group covers
 * the jobs: copying Mine and Slash data onto pets at join, re-scaling them on player ticks,
 * sharing kill XP and crediting Amigo hits to owners. The second group covers the cases that each
 * job must skip. The private helpers at the end build entities with ExampleServer.spawn, which
 * places them on the x axis and attaches their data, and they post the events. The mod is loaded
 * once for the class, but JUnit makes a new instance for each test, so each test gets its own
 * level and player.
 */
package com.solnolin;

import static example.ExampleServer.spawn;
import static org.junit.jupiter.api.Assertions.*;

import com.robertx22.library_of_exile.components.EntityInfoComponent;
import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.solnolin.bridge.MineAndSlashBridge;
import com.solnolin.core.PetData;

import example.ExampleServer;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ttv.migami.migamigos.entity.AmigoEntity;

class SolnoLinTest {

    /**
     * Server-side. Because each test gets its own level, entities from one test never show up in
     * another test's area searches.
     */
    private final Level level = new Level(false);
    /**
     * Stands at x = 0 with Mine and Slash level 12, and every pet and mob below is placed by its x
     * distance from here.
     */
    private final Player player = spawn(new Player(level, "Steve"), 0, 12, "common", "");

    @BeforeAll
    static void loadMods() {
        // Marks "migamigos" loaded before MigamigosCompat is touched, then constructs SolnoLinMod once.
        ExampleServer.load();
    }

    // ── Jobs ─────────────────────────────────────────────────────────────────

    @Test
    void tamedPetsJoiningTakeTheirMineAndSlashData() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 5));
        AbstractHorse horse = joined(horse(player.m_20148_()));
        // data gives PetData's level, rarity, affixes and XP. The joined wolf should copy the
        // level 5, "rare" and "fierce" it was spawned with and start at 0 XP, and the horse should
        // do the same with its own values.
        assertEquals(List.of(5, "rare", "fierce", 0), data(wolf));
        assertEquals(List.of(2, "uncommon", "", 0), data(horse));
    }

    @Test
    void tickInitializesAndScalesNearbyOwnedPetsAndAmigos() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 3));
        // Moves the Mine and Slash level away from the pet's level 3, so the assertion below can
        // see the tick set it back.
        entityData(wolf).setLevel(7);
        // Never joined, so only the tick can initialize it.
        TamableAnimal lateWolf = wolf(player.m_20148_(), 4, 6);
        AmigoEntity amigo = amigo(player, 2);
        // Count 40 in the END phase. The skip test shows that an END phase at count 21 does
        // nothing, so the count matters as well as the phase.
        tick(40, TickEvent.Phase.END);
        assertEquals(3, masLevel(wolf));
        assertTrue(PetData.isInitialized(lateWolf));
        assertEquals(List.of(2, "epic", "swift", 0), data(amigo));
    }

    @Test
    void playerKillGivesXpToNearbyPetsAndAmigos() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 3));
        AmigoEntity amigo = amigo(player, 3); // not initialized: the kill initializes it first
        kill(mob(10), player);
        // Each gets the mob's level, 10, as XP, since both sit below that level.
        assertEquals(10, PetData.getXP(wolf));
        assertEquals(10, PetData.getXP(amigo));
    }

    @Test
    void xpPastTheThresholdRaisesSeveralLevelsAtOnce() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 1));
        kill(mob(90), player); // 90 - 35 - 50 leaves 5 XP at level 3
        assertEquals(List.of(3, 5), List.of(PetData.getLevel(wolf), PetData.getXP(wolf)));
        // One system message per level gained, lowest first, naming the pet and the new level with
        // § color codes.
        assertEquals(List.of("§a¡Tu §eWolf §asubió al nivel §e2§a!", "§a¡Tu §eWolf §asubió al nivel §e3§a!"),
                player.chat.stream().map(line -> line.getString()).toList());
        // The new pet level is written back into the Mine and Slash data, which is then marked to
        // be sent to clients.
        assertEquals(3, masLevel(wolf));
        assertTrue(entityData(wolf).isDirty());
    }

    @Test
    void amigoHitIsCreditedToItsOwner() {
        LivingEntity mob = mob(10);
        hurt(mob, amigo(player, 3));
        // The Amigo's 6 damage is recorded under its followed player in the mob's damage stats.
        assertEquals(6f, damageBy(mob, player));
    }

    @Test
    void playerLevelIsReadFromMineAndSlash() {
        // The player was spawned with Mine and Slash level 12.
        assertEquals(12, MineAndSlashBridge.getPlayerLevel(player));
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    void joinSkipsUntamedOwnerlessClientSideAndInitializedPets() {
        TamableAnimal untamed = wolf(player.m_20148_(), 3, 5);
        // Has an owner but is not tame.
        untamed.m_7105_(false);
        // Tamed, but with no owner UUID.
        AbstractHorse ownerless = horse(null);
        // Lives on a client-side level and is built without spawn, so it has no position or
        // attached data.
        TamableAnimal clientWolf = new TamableAnimal(new Level(true), "Wolf");
        clientWolf.m_7105_(true);
        TamableAnimal known = joined(wolf(player.m_20148_(), 3, 5));
        // Values set after the first join, which the second join below must not overwrite.
        PetData.setXP(known, 20);
        PetData.setLevel(known, 8);
        for (LivingEntity e : List.of(untamed, ownerless, clientWolf, known))
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, e.m_9236_()));
        assertFalse(PetData.isInitialized(untamed) || PetData.isInitialized(ownerless) || PetData.isInitialized(clientWolf));
        assertEquals(List.of(8, 20), List.of(PetData.getLevel(known), PetData.getXP(known)));
    }

    @Test
    void tickSkipsStartPhaseOtherTicksOtherPlayersPetsAndFarPets() {
        // A second player 1 block away, so their wolf and Amigo are also close to Steve.
        Player alex = spawn(new Player(level, "Alex"), 1, 12, "common", "");
        TamableAnimal near = joined(wolf(player.m_20148_(), 3, 3));
        // Same owner, but 40 blocks from the player.
        TamableAnimal far = joined(wolf(player.m_20148_(), 40, 3));
        TamableAnimal alexWolf = joined(wolf(alex.m_20148_(), 2, 3));
        AmigoEntity alexAmigo = amigo(alex, 3);
        for (LivingEntity wolf : List.of(near, far, alexWolf)) entityData(wolf).setLevel(7);
        // A START phase at count 20 and then an END phase at count 21; neither re-scales.
        tick(20, TickEvent.Phase.START);
        tick(21, TickEvent.Phase.END);
        assertEquals(7, masLevel(near));
        tick(40, TickEvent.Phase.END);
        // Only the ticking player's near wolf returns to its pet level 3; the far wolf and the
        // other player's wolf keep 7.
        assertEquals(List.of(3, 7, 7), List.of(masLevel(near), masLevel(far), masLevel(alexWolf)));
        // Stands near Steve as well, but follows Alex, so Steve's tick leaves it uninitialized.
        assertFalse(PetData.isInitialized(alexAmigo));
    }

    @Test
    void xpDependsOnHowFarThePetIsAboveTheMob() {
        List<TamableAnimal> wolves = List.of(joined(wolf(player.m_20148_(), 3, 10)),
                joined(wolf(player.m_20148_(), 4, 15)), joined(wolf(player.m_20148_(), 5, 16)));
        // Mob level 10: the pet at level 10 gets the full 10 XP, the pet 5 levels above gets 5,
        // and the pet 6 levels above gets none.
        kill(mob(10), player);
        assertEquals(List.of(10, 5, 0), wolves.stream().map(PetData::getXP).toList());
    }

    @Test
    void uninitializedPetsGetNoXp() {
        // Tame, owned and close, but never joined. Unlike the uninitialized Amigo in the
        // player-kill test, it gains nothing.
        TamableAnimal wolf = wolf(player.m_20148_(), 3, 1);
        kill(mob(10), player);
        assertEquals(0, PetData.getXP(wolf));
    }

    @Test
    void killsByTheOwnersPetOrAmigoPayTheOwnersPets() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 1));
        AmigoEntity amigo = amigo(player, 1);
        // Each kill pays 10 to both of the owner's nearby pets, the killer included, so each
        // reaches 20.
        kill(mob(10), wolf);
        kill(mob(10), amigo);
        assertEquals(List.of(20, 20), List.of(PetData.getXP(wolf), PetData.getXP(amigo)));
    }

    @Test
    void killByTamableWithoutPlayerOwnerPaysNothing() {
        TamableAnimal wolf = joined(wolf(player.m_20148_(), 3, 1));
        LivingEntity mobOwner = mob(1);
        // Owned by a mob that is not a player.
        kill(mob(10), wolf(mobOwner.m_20148_(), 4, 1));
        // Has no owner at all.
        kill(mob(10), wolf(null, 5, 1));
        assertEquals(0, PetData.getXP(wolf));
    }

    @Test
    void amigoWithoutOwnerCreditsNothingAndMobWithoutInfoIsLeftAlone() {
        LivingEntity mob = mob(10);
        AmigoEntity stray = amigo(null, 3);
        hurt(mob, stray);
        // Nothing is recorded, not even under the Amigo itself.
        assertEquals(0f, damageBy(mob, stray));
        // Built without spawn, so it has no entity info capability to take the credit.
        LivingEntity bare = new LivingEntity(level, "Bat");
        assertDoesNotThrow(() -> hurt(bare, amigo(player, 3)));
    }

    @Test
    void playerLevelIsOneWithoutDataOrBelowOne() {
        // Never spawned, so it has no Mine and Slash data.
        assertEquals(1, MineAndSlashBridge.getPlayerLevel(new Player(level, "Bare")));
        // A stored level of -2 comes back as 1.
        assertEquals(1, MineAndSlashBridge.getPlayerLevel(spawn(new Player(level, "Low"), 0, -2, "common", "")));
    }

    // ── Host ─────────────────────────────────────────────────────────────────

    private TamableAnimal wolf(UUID owner, double x, int masLevel) {
        TamableAnimal wolf = new TamableAnimal(level, "Wolf");
        // Tame flag and owner are set before spawn; passing a null owner leaves the wolf
        // ownerless.
        wolf.m_7105_(true);
        wolf.m_21816_(owner);
        return spawn(wolf, x, masLevel, "rare", "fierce");
    }

    private AbstractHorse horse(UUID owner) {
        AbstractHorse horse = new AbstractHorse(level, "Horse");
        // Horses use their own tamed flag and owner setter, and always stand at x = -3.
        horse.m_30651_(true);
        horse.m_30586_(owner);
        return spawn(horse, -3, 2, "uncommon", "");
    }

    private AmigoEntity amigo(Player followed, int masLevel) {
        AmigoEntity amigo = new AmigoEntity(level, "Amigo");
        // Only a followed Amigo has an owner, and every Amigo stands at x = 5.
        if (followed != null) amigo.follow(followed);
        return spawn(amigo, 5, masLevel, "epic", "swift");
    }

    private LivingEntity mob(int masLevel) {
        // Every mob stands at x = 8; only its level varies.
        return spawn(new LivingEntity(level, "Zombie"), 8, masLevel, "common", "");
    }

    private static <T extends LivingEntity> T joined(T entity) {
        // spawn only adds the entity to the level, so this is the one place the join event is
        // posted.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, entity.m_9236_()));
        return entity;
    }

    private void tick(int tickCount, TickEvent.Phase phase) {
        // Sets the count rather than adding to it, so a test picks exactly which count the
        // listeners see.
        player.f_19797_ = tickCount;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
    }

    private static void kill(LivingEntity mob, Entity killer) {
        // The mob is neither harmed nor removed; the death exists only as this event.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(killer)));
    }

    private static void hurt(LivingEntity mob, Entity attacker) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(mob, new DamageSource(attacker), 6f));
    }

    private static List<Object> data(LivingEntity e) {
        return List.of(PetData.getLevel(e), PetData.getRarity(e), PetData.getAffixes(e), PetData.getXP(e));
    }

    private static EntityData entityData(LivingEntity e) {
        // Null when the entity was never spawned, and masLevel then throws a NullPointerException.
        return e.getCapability(EntityData.INSTANCE).orElse(null);
    }

    private static int masLevel(LivingEntity e) {
        return entityData(e).getLevel();
    }

    private static float damageBy(LivingEntity mob, Entity attacker) {
        // Throws a NullPointerException for an entity without the entity info capability.
        return mob.getCapability(EntityInfoComponent.INSTANCE).orElse(null).getDamageStats().getDamageBy(attacker);
    }
}
