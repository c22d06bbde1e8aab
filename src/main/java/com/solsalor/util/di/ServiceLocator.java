package com.solsalor.util.di;

/**
 * Marker of objects whose public no-argument methods annotated with {@link Provider} supply
 * services by their return type.
 */
public interface ServiceLocator {
}
