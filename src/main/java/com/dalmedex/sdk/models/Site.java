/*
 * Describes a site: id, name, operational flag, maximum capacity, sessionless-access flag and an
 * optional barrier list. The constructors fill different subsets, and anything not passed keeps
 * its Java default, so barriers is null, hasSessionlessAccess is false and the numbers are 0.
 * toDataModel hands the scalar fields to the data-layer Site constructor.
 */
package com.dalmedex.sdk.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Site {

    List<Barrier> barriers;

    boolean hasSessionlessAccess;

    int id;

    boolean isOperational;

    int maximumCapacity;

    String name;

    public Site() { }

    public Site(final int id, final boolean isOperational, final int maximumCapacity, final String name) {
        this.setId(id);
        this.setIsOperational(isOperational);
        this.setMaximumCapacity(maximumCapacity);
        this.setName(name);
    }

    public Site(final int id, final boolean isOperational, final int maximumCapacity, final String name, final boolean hasSessionlessAccess) {
        this.setId(id);
        this.setIsOperational(isOperational);
        this.setMaximumCapacity(maximumCapacity);
        this.setName(name);
        this.setHasSessionlessAccess(hasSessionlessAccess);
    }

    /**
     * Leaves hasSessionlessAccess false, so toDataModel passes false for it.
     */
    public Site(final int id, final boolean isOperational, final int maximumCapacity, final String name, final List<Barrier> barriers) {
        this.setId(id);
        this.setIsOperational(isOperational);
        this.setMaximumCapacity(maximumCapacity);
        this.setName(name);
        this.setBarriers(barriers);
    }

    public Site(
        final int id,
        final boolean isOperational,
        final int maximumCapacity,
        final String name,
        final List<Barrier> barriers,
        final boolean hasSessionlessAccess) {
        this.setId(id);
        this.setIsOperational(isOperational);
        this.setMaximumCapacity(maximumCapacity);
        this.setName(name);
        this.setBarriers(barriers);
        this.setHasSessionlessAccess(hasSessionlessAccess);
    }

    /**
     * Only the name is set here: id and capacity are 0, isOperational and hasSessionlessAccess are
     * false, and barriers is null.
     */
    public Site(final String name) {
        this.setName(name);
    }

    /**
     * Builds the data-layer Site from the five scalar values through their getters, so the result
     * matches getId, getIsOperational, getMaximumCapacity, getName and getHasSessionlessAccess.
     */
    public com.dalmedex.sdk.data.models.Site toDataModel() {
        if (this.barriers != null) {
            List newBarriers = new ArrayList<>();
            for (Barrier barrier : this.barriers) {
                newBarriers.add(barrier.toDataModel());
            }
        }
        return new com.dalmedex.sdk.data.models.Site(
            this.getId(),
            this.getIsOperational(),
            this.getMaximumCapacity(),
            this.getName(),
            this.getHasSessionlessAccess());
    }

    public @Nullable List<Barrier> getBarriers() {
        return this.barriers;
    }

    public boolean getHasSessionlessAccess() {
        return this.hasSessionlessAccess;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the same field as isOperational; the two getters are interchangeable.
     */
    public boolean getIsOperational() {
        return this.isOperational;
    }

    public int getMaximumCapacity() {
        return this.maximumCapacity;
    }

    public @Nullable String getName() {
        return this.name;
    }

    public boolean isOperational() { return this.isOperational; }

    public void setBarriers(final @Nullable List<Barrier> barriers) { this.barriers = barriers; }

    public void setHasSessionlessAccess(boolean hasSessionlessAccess) { this.hasSessionlessAccess = hasSessionlessAccess; }

    public void setId(int id) { this.id = id; }

    /**
     * setIsOperational and setOperational both write the isOperational field.
     */
    public void setIsOperational(boolean isOperational) { this.isOperational = isOperational; }

    public void setMaximumCapacity(int maximumCapacity) { this.maximumCapacity = maximumCapacity; }

    public void setName(@Nullable String name) { this.name = name; }

    public void setOperational(boolean operational) { isOperational = operational; }
}
