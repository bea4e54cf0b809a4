/*
 * Contract for fetching the collection of dispatch items.
 */
package com.briviza.ops.ct.dao.dispatch;

import java.util.Collection;

public interface IDispatchItemsDao {

    Collection getDispatchItems();

}
