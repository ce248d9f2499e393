package com.dalmedex.sdk.models;

import java.util.List;

/**
 * Wraps a list of sites, kept as given.
 */
public class Sites {
    private List<Site> sites;

    public Sites() { }

    public Sites(List<Site> sites) {
        setSites(sites);
    }

    public List<Site> getSites() { return sites; }

    public void setSites(List<Site> sites) { this.sites = sites; }
}
