/*
 * Groups device interactions under a name and a DeviceGroupType, with optional lane IDs, a site
 * and the latest candidate barrier. Each field is a plain reference set through a constructor or
 * setter and returned as is, while is() compares the stored type with a given one.
 */
package com.dalmedex.sdk.models;

import com.dalmedex.sdk.types.DeviceGroupType;

import java.util.List;

public class DeviceGroup {
    private List<DeviceInteraction> interactions;
    private List<Integer> laneIds;
    private Barrier latest;
    private String name;
    private Site site;
    private DeviceGroupType type;

    public DeviceGroup() {}

    public DeviceGroup(String name, DeviceGroupType type) {
        setName(name);
        setType(type);
    }

    public DeviceGroup(String name, DeviceGroupType type, List<DeviceInteraction> interactions) {
        setName(name);
        setType(type);
        setDeviceInteractions(interactions);
    }

    /**
     * Requires the type to be set first, since equals is called on it; passing null returns false
     * rather than matching an unset type.
     */
    public boolean is(DeviceGroupType type) {
        return this.getType().equals(type);
    }

    public List<DeviceInteraction> getDeviceInteractions() {
        return interactions;
    }

    public List<Integer> getLaneIds() {
        return laneIds;
    }

    public Barrier getLatestCandidate() {
        return latest;
    }

    public String getName() {
        return name;
    }

    public Site getSite() {
        return site;
    }

    public DeviceGroupType getType() {
        return type;
    }

    public void setDeviceInteractions(List<DeviceInteraction> interactions) {
        this.interactions = interactions;
    }

    public void setLaneIds(List<Integer> laneIds) {
        this.laneIds = laneIds;
    }

    /**
     * Only this setter changes the latest candidate, and getLatestCandidate returns it unchanged.
     */
    public void setLatestCandidate(Barrier barrier) {
        latest = barrier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setType(DeviceGroupType type) {
        this.type = type;
    }
}
