/*
 * Holds the id, version and list of service bulletins that service bulletin list implementations
 * share. The members are plain getters and setters, and none of them validates its input.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import com.briviza.ops.ct.shared.domain.serviceBulletin.IServiceBulletin;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>AbstractServiceBulletinList - </B><BR>
 * Service Bulletin ID list.
 */
public class AbstractServiceBulletinList {

    private String id;

    /**
     * Starts as an empty ArrayList, so getServiceBulletins returns an empty list until bulletins
     * are added or setServiceBulletins puts another list in its place.
     */
    private List<IServiceBulletin> serviceBulletins = new ArrayList<IServiceBulletin>();

    private String version;

    /**
     * @return Id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return Service Bulletin id list.
     */
    public List<IServiceBulletin> getServiceBulletins() {
        // Returns the field itself, so a caller that adds or removes elements changes this
        // object's list directly.
        return this.serviceBulletins;
    }

    /**
     * @return Version.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @param id
     *            : id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setServiceBulletins(List<IServiceBulletin> serviceBulletins) {
        this.serviceBulletins = serviceBulletins;
    }

    /**
     * @param version
     *            : version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

}
