/*
 * Orders TaskRef objects by comparing, as strings, their chapter, section, function, sequence and
 * subject numbers joined together, so "10" sorts before "9".
 */
package com.briviza.ops.qp.service.publisher.service.impl;

import com.briviza.ops.fosp.shared.domain.manual.TaskRef;

import java.util.Comparator;

public class TaskrefComparator implements Comparator 
{

    public int compare(Object o1, Object o2) 
    {
        // Stays -1 when either argument is not a TaskRef, null included.
        int comparer = -1;
        
        if ((o1 instanceof TaskRef) && (o2 instanceof TaskRef)) 
        {
            TaskRef a1 = (TaskRef) o1;
            TaskRef a2 = (TaskRef) o2;
            
            String taskref1 = a1.getChapNbr() + a1.getSectNbr() + a1.getFunc() + a1.getSeq() + a1.getSubjNbr();
            String taskref2 = a2.getChapNbr() + a2.getSectNbr() + a2.getFunc() + a2.getSeq() + a2.getSubjNbr();
            comparer = taskref1.compareTo(taskref2);
        }
        
        return comparer;
    }
}
