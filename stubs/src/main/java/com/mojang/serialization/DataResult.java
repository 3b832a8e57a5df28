// Stand-in for Mojang's serialization library: a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface DataResult<R> {
    Optional<R> resultOrPartial(Consumer<String> onError);

    static <R> DataResult<R> success(R result) {
        return onError -> Optional.of(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return onError -> {
            onError.accept(message.get());
            return Optional.empty();
        };
    }
}
