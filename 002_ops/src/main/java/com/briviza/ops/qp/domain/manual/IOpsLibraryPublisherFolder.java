package com.briviza.ops.qp.domain.manual;

import com.briviza.ops.ct.shared.domain.manual.IFolder;

/**
 * Class describing a folder.
 */
public interface IOpsLibraryPublisherFolder
   extends IFolder
{
   /**
    * Gets the pack identifier.
    * @return pack identifier.
    */
   public String getPackId();

   /**
    * Gets the pack issue.
    * @return pack issue.
    */
   public String getPackIssue();
}
