/*
 * Gives subclasses a no-argument constructor that calls Entity with null and zero.
 */
package app.base;

import app.core.Entity;

public abstract class BaseEntity extends Entity {
    protected BaseEntity() {
        super(null, 0);
    }
}
