/*
 * Leaf element of a manual that points to content through a reference and stores an effectivity
 * group id, a manual unique key and a pack importance. Equality adds the group id and the
 * reference to the inherited check, and hashing uses only the group id. The copy constructor
 * builds a new ReferenceImpl, so the copy holds its own reference object.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IReference;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Implementation class of the {@link ITopic}.<br>
 * 
 */
public class TopicImpl extends AbstractElement implements ITopic, Serializable {

	/** Generated UID. */
	private static final long serialVersionUID = 6815093629089368144L;

	private IReference reference;

	private String effectivityGroupId;

	private String manualUniqueKey;

	/**
	 * Constructor.
	 */
	public TopicImpl() {
	}

	/**
	 * Copy constructor
	 */
	public TopicImpl(ITopic topic) {
		// Copies key, title and group id, then wraps the source's reference in a new
		// ReferenceImpl; topic.getReference() must not be null, since that constructor reads from
		// it. The manual unique key and pack importance are not copied and keep their defaults,
		// null and 0.
		this.setKey(topic.getKey());
		this.setTitle(topic.getTitle());
		this.setEffectivityGroupId(topic.getEffectivityGroupId());
		this.setReference(new ReferenceImpl(topic.getReference()));
	}

	/** {@inheritDoc} */
	public IReference getReference() {
		return reference;
	}

	/**
	 * @param reference
	 *            the reference to set
	 */
	public void setReference(IReference reference) {
		this.reference = reference;
	}

	/** {@inheritDoc} */
	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}

	/**
	 * @param effectivityGroupId
	 *            the effectivityGroupId to set
	 */
	public void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}

	/** {@inheritDoc} */
	public String getManualUniqueKey() {
		return manualUniqueKey;
	}

	/**
	 * @param manualUniqueKey
	 *            the manualUniqueKey to set
	 */
	public void setManualUniqueKey(String manualUniqueKey) {
		this.manualUniqueKey = manualUniqueKey;
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {

		// Inherited comparison first, then obj must be an ITopic with the same effectivity group
		// id and an equal reference, null matching null at each step.
		boolean ret = super.equals(obj);

		if (ret) {
			if (obj instanceof ITopic) {
				ITopic rhs = (ITopic) obj;

				String l1 = this.getEffectivityGroupId();
				String l2 = rhs.getEffectivityGroupId();
				ret = (l1 == l2) || (l1 != null && l1.equals(l2));

				if (ret) {

					final IReference l3 = this.getReference();
					final IReference l4 = rhs.getReference();
					ret = (l3 == l4) || (l3 != null && l3.equals(l4));
				}

			} else {
				ret = false;
			}
		}
		return ret;
	}

	/** {@inheritDoc} */
	public int hashCode() {
		// The hash uses only the group id, and equal topics always share it.
		return new HashCodeBuilder().append(this.getEffectivityGroupId()).toHashCode();
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return this.getKey();
	}

	/** {@inheritDoc} */
	@Override
	public List getManualElements() {
		// A topic has no child elements, so this returns null rather than an empty list.
		return null;
	}

	/**
	 * Stays 0 until setPackImportance is called.
	 */
	private int packImportance = 0;
	
	/** {@inheritDoc} */
	@Override
	public int getPackImportance() {
		return packImportance ;
	}
	
	/**
	 * @param packImportance
	 *            the packImportance to set
	 */
	public void setPackImportance(int packImportance) {
		this.packImportance = packImportance;
	}

}
