/*
 * Represents one topic: a key and title handled by the superclass, two references (current view
 * and new view), an effectivity group id and publishing flags. Equality combines the superclass
 * check with the group id and the current reference, and the hash uses the group id only. The copy
 * constructor duplicates the references, so a copy shares no reference objects with its source.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * Topic implementation (bean)
 *
 */
public class TopicImpl extends AbstractElement implements ITopic {

	private IReference reference;

	private IReference referenceNewView;

	private String effectivityGroupId;

	public TopicImpl() {
		super();
	}
	
	/**
	 * Both references of the source must be non-null, since each is passed to the ReferenceImpl
	 * copy constructor, which calls its getters.
	 */
	public TopicImpl(ITopic topic) {
        super();
        this.setKey(topic.getKey());
        this.setKeyNewView(topic.getKeyNewView());
        this.setToPublish(topic.isToPublish());
        this.setTitle(topic.getTitle());
        this.setEffectivityGroupId(topic.getEffectivityGroupId());
        this.setReference(new ReferenceImpl(topic.getReference()));
        this.setReferenceNewView(new ReferenceImpl(topic.getReferenceNewView()));
        this.setDynLiminaryP(topic.isDynLiminaryP());
    }

	@Override
	public IReference getReference() {
		return reference;
	}

	public void setReference(IReference reference) {
		this.reference = reference;
	}
	
	@Override
	public IReference getReferenceNewView() {
        return this.referenceNewView;
    }

    public void setReferenceNewView(IReference referenceNewView) {
        this.referenceNewView = referenceNewView;
    }

	@Override
	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}

	public void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}
	
	/**
	 * Topics are published unless setToPublish(false) is called.
	 */
	boolean toPublish = true;

	@Override
	public boolean isToPublish() {
		return toPublish;
	}

	public void setToPublish(boolean toPublish) {
		this.toPublish = toPublish;
	}
	
	boolean isDynLiminaryP = false;
	
	@Override
	public boolean isDynLiminaryP() {
		return isDynLiminaryP;
	}

	public void setDynLiminaryP(boolean isDynLiminaryP) {
		this.isDynLiminaryP = isDynLiminaryP;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		if (equals) {
			if (o instanceof ITopic) {
				ITopic t = (ITopic) o;

				String effectivityGroupId = this.getEffectivityGroupId();
				String oEffectivityGroupId = t.getEffectivityGroupId();
				// Null group ids match only each other; the reference is compared only after the
				// group ids match, and referenceNewView, hl, comment and packImportance take no
				// part.
				equals = effectivityGroupId == oEffectivityGroupId
						|| (effectivityGroupId != null && effectivityGroupId.equals(oEffectivityGroupId));
				if (equals) {
					IReference reference = this.getReference();
					IReference oReference = t.getReference();
					equals = reference == oReference || (reference != null && reference.equals(oReference));
				}
			} else {
				equals = false;
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		// Hashing on the group id alone keeps equal topics on the same hash, since equality
		// requires matching group ids.
		return new HashCodeBuilder().append(this.getEffectivityGroupId()).toHashCode();
	}

	@Override
	public String toString() {
		return getKey();
	}

	private String hl;

	@Override
	public String getHl() {
		return hl;
	}

	public void setHl(String hl) {
		this.hl = hl;
	}

	private String comment;

	@Override
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Starts at 0; it is only stored and plays no part in equals or hashCode.
	 */
	private int packImportance = 0;

	public int getPackImportance() {
		return packImportance;
	}

	public void setPackImportance(int packImportance) {
		this.packImportance = packImportance;
	}

}
