package com.briviza.ops.ct.shared.domain.dispatch;

/**
 * A dispatch assessment of a dispatch item.
 */
public interface IDispatchAssessment
{

	public abstract String getEffectivityGroup();

	public abstract String getFaultCode();

	public abstract String getKey();

	public abstract String getSolKey();

	public abstract String getTitle();

}
