// Example host (not the game): does the part of Forge's loader and of a server, and starts SolnoLin.
package example;

import com.robertx22.library_of_exile.components.EntityInfoComponent;
import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.solnolin.SolnoLinMod;
import com.solnolin.bridge.MineAndSlashBridge;
import com.solnolin.core.PetData;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraftforge.fml.ModList;
import ttv.migami.migamigos.entity.AmigoEntity;

public class ExampleServer {

    /** As Forge's loader does: marks the loaded mods and constructs the @Mod class. */
    public static void load() {
        for (String modId : List.of(SolnoLinMod.MODID, "migamigos", "mmorpg", "library_of_exile"))
            ModList.get().setLoaded(modId);
        new SolnoLinMod();
    }

    /** Places the entity at x with the Mine and Slash data and entity info the mods attach. */
    public static <T extends LivingEntity> T spawn(T entity, double x, int masLevel, String rarity, String affix) {
        entity.m_6034_(x, 64, 0);
        entity.attachCapability(EntityData.INSTANCE, new EntityData(masLevel, rarity, affix));
        entity.attachCapability(EntityInfoComponent.INSTANCE, new EntityInfoComponent.EntityInfo());
        // This only adds the entity to the level's list. In Forge, adding a fresh entity to a
        // server level also posts EntityJoinLevelEvent, so here main and the tests post that event
        // themselves.
        entity.m_9236_().m_7967_(entity);
        return entity;
    }

    public static void main(String[] args) {
        load();
        Level level = new Level(false);
        Player player = spawn(new Player(level, "Steve"), 0, 12, "common", "");
        Player alex = spawn(new Player(level, "Alex"), 100, 12, "common", "");

        TamableAnimal wolf = new TamableAnimal(level, "Wolf");
        wolf.m_7105_(true);
        wolf.m_21816_(player.m_20148_());
        AbstractHorse horse = new AbstractHorse(level, "Horse");
        horse.m_30651_(true);
        horse.m_30586_(player.m_20148_());
        AmigoEntity amigo = new AmigoEntity(level, "Amigo");
        amigo.follow(player);
        TamableAnimal alexCat = new TamableAnimal(level, "Cat");
        alexCat.m_7105_(true);
        alexCat.m_21816_(alex.m_20148_());
        List<LivingEntity> pets = List.of(spawn(wolf, 3, 1, "rare", "fierce"), spawn(horse, -3, 2, "uncommon", ""),
                spawn(amigo, 5, 3, "epic", "swift"), spawn(alexCat, 101, 1, "common", ""));

        LivingEntity zombie = spawn(new LivingEntity(level, "Zombie"), 8, 12, "common", "");
        LivingEntity skeleton = spawn(new LivingEntity(level, "Skeleton"), 9, 20, "common", "");
        LivingEntity spider = spawn(new LivingEntity(level, "Spider"), 10, 40, "common", "");

        for (LivingEntity e : List.of(player, alex, wolf, horse, amigo, alexCat, zombie, skeleton, spider))
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, level));
        report("Joined", pets);

        for (int tick = 0; tick < 20; tick++) {
            // Both phases of one tick see the same count here. In Minecraft, the player's own tick
            // raises the count between the START and END events.
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        report("After 20 ticks", pets);

        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(zombie, new DamageSource(amigo), 6f));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource(player)));
        report("Zombie (M&S level 12) killed by the player", pets);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(skeleton, new DamageSource(wolf)));
        report("Skeleton (M&S level 20) killed by the wolf", pets);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(spider, new DamageSource(amigo)));
        report("Spider (M&S level 40) killed by the Amigo", pets);

        System.out.println("Chat of " + player.m_7755_().getString() + " (M&S level " + MineAndSlashBridge.getPlayerLevel(player) + "):");
        player.chat.forEach(line -> System.out.println("  " + line.getString()));
        float credited = zombie.getCapability(EntityInfoComponent.INSTANCE).orElse(null).getDamageStats().getDamageBy(player);
        System.out.println("Damage of the Amigo credited to the player on the zombie: " + credited);
    }

    private static void report(String title, List<LivingEntity> pets) {
        System.out.println(title + ":");
        for (LivingEntity pet : pets)
            System.out.printf("  %-6s level %d, XP %d, rarity %s, affix '%s', M&S level %d%n", pet.m_7755_().getString(),
                    PetData.getLevel(pet), PetData.getXP(pet), PetData.getRarity(pet), PetData.getAffixes(pet),
                    PetData.getMasLevel(pet));
    }
}
