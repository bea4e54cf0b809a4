/*
 * Describes a task priority by an id, a label, a numeric rank and a low/normal/high type code.
 * Equality, hashing and ordering depend on the rank alone. Two priorities with the same rank
 * therefore count as equal whatever their label or type, and sorting puts lower ranks first.
 */
package com.briviza.ops.fosp.shared.domain.task;

import java.io.Serializable;

/**
 * A TaskPriority<br>
 * Default constructor is available to create a priority by using setters.
 */
public class TaskPriority implements Serializable, Comparable {

    private static final long serialVersionUID = 3513381252710671795L;

    public static final String LOW = "L";
    public static final String NORMAL = "N";
    public static final String HIGH = "H";

    private Long id = null;
    private String priority = null;
    private int order = 0;
    /**
     * Type starts as NORMAL and is never derived from priority or order; neither constructor
     * changes it.
     */
    private String type = NORMAL;

    public TaskPriority() {
        super();
    }    
    
    public TaskPriority(Long id, String priority, int order) {
        this.id = id;
        this.priority = priority;
        this.order = order;
    }

    public void setId(Long id) {
        // An id of 0 is stored as null, so setId(0L) makes getId return null; the three-argument
        // constructor does not apply this rule.
        if (id != null && id.longValue() == 0l) {
            id = null;
        }
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public boolean isLow() {
        return LOW.equals(getType());
    }

    public boolean isNormal() {
        return NORMAL.equals(getType());
    }

    public boolean isHigh() {
        return HIGH.equals(getType());
    }


    public int compareTo(Object taskPri) {
        int cmp = 0;
        // Same-rank objects return 0; otherwise the result is the rank difference, so ranks 5 and
        // 2 give 3. An argument that is not a TaskPriority fails with ClassCastException.
        if (!this.equals(taskPri)) {
            cmp = this.getOrder() - ((TaskPriority) taskPri).getOrder();
        }
        return cmp;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.order;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TaskPriority other = (TaskPriority) obj;
        if (this.order != other.order) {
            return false;
        }

        return true;
    }

}
