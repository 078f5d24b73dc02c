// Stand-in of Forge (not Forge itself): a capability's value, or none.
package net.minecraftforge.common.util;

import java.util.function.Consumer;

public class LazyOptional<T> {

    private final T value;

    public LazyOptional(T value) { this.value = value; }

    public T orElse(T other) { return value != null ? value : other; }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) consumer.accept(value);
    }
}
