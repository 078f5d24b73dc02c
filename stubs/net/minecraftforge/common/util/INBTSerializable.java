// Stand-in of Forge (not Forge itself): data saved into a tag.
package net.minecraftforge.common.util;

import net.minecraft.nbt.CompoundTag;

public interface INBTSerializable {

    CompoundTag serializeNBT();
}
