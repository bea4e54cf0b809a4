/*
 * Reads a list from a stream. The setters supply effectivity groups, a formula map and a manual
 * key, which an implementation may use while reading.
 */
package com.briviza.ops.ct.io.serviceBulletin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IServiceBulletinEffectivitiesReader {

    List read(InputStream in) throws IOException;

    void setEffectivityGroupsCollection(Collection effectivityGroups);

    void setServiceBulletinFormulas(Map formulas);

    /**
     * @param manualUniqueKey the manualUniqueKey to set
     */
    void setManualUniqueKey(String manualUniqueKey);

}
