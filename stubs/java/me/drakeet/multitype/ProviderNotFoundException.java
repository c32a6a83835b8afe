// Stand-in for MultiType 2.x (not served): thrown when an item class has no registered provider.
package me.drakeet.multitype;

public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> clazz) {
        super("Do you have registered the provider for " + clazz.getSimpleName() + ".class in the adapter/pool?");
    }
}
