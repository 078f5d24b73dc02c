// Stand-in of Forge's event bus (not the real one).
package net.minecraftforge.eventbus.api;

public interface IEventBus {

    /** Subscribes the object's @SubscribeEvent methods. */
    void register(Object target);

    void post(Event event);
}
