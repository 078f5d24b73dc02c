// Stand-in of Forge (not Forge itself): a capability, known by its key.
package net.minecraftforge.common.capabilities;

public class Capability<T> {

    private final String name;

    public Capability(String name) { this.name = name; }

    public String getName() { return name; }
}
