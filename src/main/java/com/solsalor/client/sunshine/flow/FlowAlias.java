package com.solsalor.client.sunshine.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for adding an alias name to a method.
 * <p>
 * This corresponds to an alias name for an event from Sunshine.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface FlowAlias {
    /**
     * The alias names that the method corresponds to.
     *
     * @return The alias name for the method
     */
    String[] names();
}
