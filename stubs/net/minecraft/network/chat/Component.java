// Stand-in of Minecraft 1.20.1 (not the game): a chat text.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    /** literal */
    static Component m_237113_(String text) { return () -> text; }
}
