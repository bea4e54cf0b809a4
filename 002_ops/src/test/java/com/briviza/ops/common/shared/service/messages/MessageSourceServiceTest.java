package com.briviza.ops.common.shared.service.messages;

import static org.junit.Assert.assertEquals;

import com.briviza.ops.common.shared.exception.NullArgumentException;
import com.briviza.ops.common.shared.service.exception.ServiceException;

import org.junit.Test;

/**
 * Exception messages resolve through message-beans.xml: a known code gives its text with the
 * values filled in, any other key the undefined-error text.
 */
public class MessageSourceServiceTest {

	@Test
	public void knownCodeGivesItsTextWithValues() {
		assertEquals("OPS001_Argument manual is null", new NullArgumentException("manual").getMessage());
	}

	@Test
	public void keyWithoutApplicationPrefixGivesUndefinedError() {
		assertEquals("OPS000_Undefined error", new ServiceException("no such key").getMessage());
	}

	@Test
	public void infoCodeResolves() {
		assertEquals("OPS812_User logged in", MessageSourceService.getMessage(IInfosMessageConst.USER_LOGIN_INFO));
	}
}
