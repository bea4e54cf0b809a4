/*
 * Declares sending a mail with one attached file through a Spring JavaMailSenderImpl supplied by
 * setMailSender; one overload also names the attachment.
 */
package com.briviza.ops.common.shared.tools;

import java.io.File;

import org.springframework.mail.javamail.JavaMailSenderImpl;

public interface IMailUtilities
{
    void setMailSender(JavaMailSenderImpl mailSender);

    void sendMail(String from, String to, String subject, String body, File attachedFile, String attachName) throws Exception;

    void sendMail(String from, String to, String subject, String body, File attachedFile) throws Exception;

}
