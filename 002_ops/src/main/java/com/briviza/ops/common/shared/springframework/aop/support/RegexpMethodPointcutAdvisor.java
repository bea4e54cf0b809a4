package com.briviza.ops.common.shared.springframework.aop.support;

import org.aopalliance.aop.Advice;
import org.springframework.aop.support.AbstractRegexpMethodPointcut;

/**
 * Extends org.springframework.aop.support.RegexpMethodPointcutAdvisor.
 */
public class RegexpMethodPointcutAdvisor extends org.springframework.aop.support.RegexpMethodPointcutAdvisor {

	private static final long serialVersionUID = -6838267026929300692L;

	/**
	 * Constructor.
	 */
	public RegexpMethodPointcutAdvisor() {
		super();
	}

	/**
	 * Constructor. Using one advice for all patterns.
	 * 
	 * @param advice
	 *            to be used
	 */
	public RegexpMethodPointcutAdvisor(Advice advice) {
		super(advice);
	}

	/**
	 * Constructor.
	 * 
	 * @param pattern
	 *            the pattern to be added
	 * @param advice
	 *            to be used
	 */
	public RegexpMethodPointcutAdvisor(String pattern, Advice advice) {
		super(pattern, advice);
	}

	/**
	 * Constructor. Using one advice for all patterns.
	 * 
	 * @param patterns
	 *            the patterns to be added
	 * @param advice
	 *            to be used
	 */
	public RegexpMethodPointcutAdvisor(String[] patterns, Advice advice) {
		super(patterns, advice);
	}

	@Override
	protected AbstractRegexpMethodPointcut createPointcut() {
		return super.createPointcut();
	}
}
