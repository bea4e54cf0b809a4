/*
 * Returns the bookmark items read from the given path.
 */
package com.briviza.ops.ct.dao.bookmark;

import java.util.Collection;

public interface IBookmarkItemsDao {

    Collection getBookmarkItems(String path);

}
