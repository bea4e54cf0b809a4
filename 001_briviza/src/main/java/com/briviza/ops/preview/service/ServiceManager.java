package com.briviza.ops.preview.service;

import com.briviza.ops.preview.service.interfaces.IFoctService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Implementing Spring container to access services
 *
 */
public class ServiceManager {

	static private ApplicationContext ctx;

	/**
	 * @return IFoctService
	 */
	static synchronized public IFoctService getFoctService() {
		IFoctService ret = null;
		// The Spring context is built once, on the first call. classpath* loads every matching file on the
		// classpath.
		if (ctx == null) {
			ctx = new ClassPathXmlApplicationContext(
				"classpath*:spring/service-beans.xml");
		}
		try {
			ret = (IFoctService) ctx.getBean("foctServices");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when the bean lookup failed; the exception is only printed.
		return ret;
	}
}
