// Stand-in of Minecraft 1.20.1 (not the game): a player, whose chat lines are kept in chat.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    public final List<Component> chat = new ArrayList<>();

    public Player(Level level, String name) { super(level, name); }

    /** sendSystemMessage */
    public void m_213846_(Component message) { chat.add(message); }
}
