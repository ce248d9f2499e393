package com.dalmedex.sdk.data.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Stored site. Barriers and interactions reference its id, and SiteWithDevices groups barriers by
 * its siteId; a site built from a view model holds the backend id in both.
 */
@Entity(tableName = "Site")
public class Site {
    @PrimaryKey(autoGenerate = true) private int id;
    private int siteId;
    private boolean isOperational;
    private int maximumCapacity;
    private String name;
    private String timestamp;
    private boolean hasSessionlessAccess;

    public Site() {}

    public Site(int id, boolean isOperational, int maximumCapacity, String name, boolean hasSessionlessAccess) {
        super();
        setId(id);
        setSiteId(id);
        setOperational(isOperational);
        setMaximumCapacity(maximumCapacity);
        setName(name);
        setHasSessionlessAccess(hasSessionlessAccess);
    }

    /**
     * Returns the data model as a view model, without barriers.
     * @return The Site view model object
     */
    public com.dalmedex.sdk.models.Site toViewModel() {
        return new com.dalmedex.sdk.models.Site(getSiteId(), isOperational(), getMaximumCapacity(), getName(), getHasSessionlessAccess());
    }

    public int getId() { return id; }

    public int getSiteId() { return siteId; }

    public boolean isOperational() { return isOperational; }

    public int getMaximumCapacity() { return maximumCapacity; }

    public String getName() { return name; }

    public String getTimestamp() { return timestamp; }

    public boolean getHasSessionlessAccess() { return hasSessionlessAccess; }

    public void setId(int id) { this.id = id; }

    public void setSiteId(int siteId) { this.siteId = siteId; }

    public void setOperational(boolean operational) { this.isOperational = operational; }

    public void setMaximumCapacity(int maximumCapacity) { this.maximumCapacity = maximumCapacity; }

    public void setName(String name) { this.name = name; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public void setHasSessionlessAccess(boolean hasSessionlessAccess) { this.hasSessionlessAccess = hasSessionlessAccess; }
}
