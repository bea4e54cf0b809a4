/*
 * A revision description holding highlight items in insertion order; items are appended with
 * addItem or through the live list returned by getItemList.
 */
package com.briviza.ops.fosp.shared.domain.revision;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of highlight items, in document order.
 */
public class UnList extends RevDesc {

    private static final long serialVersionUID = -2815337408316862129L;

    private Collection<Item> itemList = new ArrayList<Item>();

    public Collection<Item> getItemList() {
        return this.itemList;
    }

    public void addItem(Item item) {
        this.itemList.add(item);
    }
}
