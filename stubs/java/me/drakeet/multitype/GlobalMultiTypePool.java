// Stand-in for MultiType 2.x (not served): providers shared by every adapter that applies the global pool.
package me.drakeet.multitype;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class GlobalMultiTypePool {

    static final List<Class<?>> contents = new ArrayList<>();
    static final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();

    private GlobalMultiTypePool() {
    }

    public static synchronized void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider<?, ?> provider) {
        int index = contents.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            contents.add(clazz);
            providers.add(provider);
        }
    }
}
