package com.briviza.ops.preview.service;

import com.briviza.ops.preview.service.interfaces.IFoctService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Implementing Spring container to access services
 *
 */
public class ServiceManager {

	/**
	 * @return IFoctService
	 */
	static public IFoctService getFoctService() {
		IFoctService ret = null;
		// A new Spring context is built on every call. classpath* loads every matching file on the
		// classpath.
		ApplicationContext ctx = new ClassPathXmlApplicationContext(
				"classpath*:spring/service-beans.xml");
		try {
			ret = (IFoctService) ctx.getBean("foctServices");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when the bean lookup failed; the exception is only printed.
		return ret;
	}
}
