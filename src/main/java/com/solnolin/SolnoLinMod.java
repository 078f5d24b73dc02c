/*
 * Entry point of the mod: the constructor registers the tame, XP and tick handlers on the Forge
 * event bus, so each receives events once the mod is constructed.
 */
package com.solnolin;

import com.solnolin.events.TameEventHandler;
import com.solnolin.events.TickHandler;
import com.solnolin.events.XPEventHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod(SolnoLinMod.MODID)
public class SolnoLinMod {

    public static final String MODID = "solnolin";

    public SolnoLinMod() {
        // Todos los handlers escuchan eventos del Forge bus.
        MinecraftForge.EVENT_BUS.register(new TameEventHandler());
        MinecraftForge.EVENT_BUS.register(new XPEventHandler());
        MinecraftForge.EVENT_BUS.register(new TickHandler());
    }
}
