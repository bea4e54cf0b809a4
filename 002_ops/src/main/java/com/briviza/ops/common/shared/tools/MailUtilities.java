/*
 * Sends one email through the JavaMailSenderImpl injected with setMailSender, building a multipart
 * MIME message with optional subject, text and file attachment. A null sender or recipient throws
 * ServiceException first; if no sender was injected, nothing is sent and no error is raised.
 */
package com.briviza.ops.common.shared.tools;

import com.briviza.ops.common.shared.service.exception.ServiceException;

import java.io.File;

import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * The class MailUtilities.
 */
public class MailUtilities implements IMailUtilities
{

  @Override
  public void sendMail(String from, String to, String subject, String text, File file) throws Exception
  {
    // A null filename makes the attachment take the file's own name.
    sendMail(from, to, subject, text, file, null);
  }

    @Override
    public void sendMail(String from, String to,
            String subject, String text, File file, String filename) throws Exception {
    
    if (from == null)
    {
      throw new ServiceException("EmptyFrom");
    }
    
    if (to == null)
    {
      throw new ServiceException("EmptyTo");
    }

    // Reached only after both address checks pass, so missing addresses fail even without a
    // sender.
    if (getMailSender() != null)
    {

      MimeMessage message = getMailSender().createMimeMessage();
      // The true flag requests a multipart message, which addAttachment requires.
      MimeMessageHelper helper = new MimeMessageHelper(message, true);

      helper.setFrom(from);
      helper.setTo(to);
      if (subject != null)
      {
        helper.setSubject(subject);
      }

      if (text != null)
      {
        helper.setText(text);
      }

      if (file != null)
      {
        if (filename == null)
          filename = file.getName();
        helper.addAttachment(filename, file);
      }

      getMailSender().send(message);
    }
  }

  private JavaMailSenderImpl getMailSender()
  {
    return mailSender;
  }
  
  @Override
  public void setMailSender(JavaMailSenderImpl mailSender)
  {
      this.mailSender = mailSender;
  }

  /** The mail sender. */
  private JavaMailSenderImpl mailSender;

}
