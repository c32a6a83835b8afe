// Stand-in for MultiType 2.x (not served): checks that every item of a list has a registered provider.
package me.drakeet.multitype;

import android.support.annotation.NonNull;

import java.util.List;

public final class MultiTypeAsserts {

    private MultiTypeAsserts() {
        throw new AssertionError();
    }

    /**
     * @throws AssertionError if the list is empty
     * @throws ProviderNotFoundException if an item's class has no provider in the adapter
     */
    public static void assertAllRegistered(@NonNull MultiTypeAdapter adapter, @NonNull List<?> items)
            throws ProviderNotFoundException, AssertionError {
        if (items.isEmpty()) {
            throw new AssertionError("Your Items/List is empty.");
        }
        for (Object item : items) {
            adapter.indexOf(item.getClass());
        }
    }
}
