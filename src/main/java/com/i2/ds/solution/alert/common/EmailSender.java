package com.i2.ds.solution.alert.common;

import com.i2.ds.solution.alert.object.AlertDataEntry;
import com.i2.ds.solution.alert.object.AlertType;
import com.i2.ds.solution.alert.object.AlertUser;
import com.i2.explore.xdapi.XDConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends alert e-mail notifications over SMTP, as set up by an e-mail configuration file
 * (a properties file with the i2.srmalert.email.* keys; the SMTP port is set with
 * i2.srmalert.email.smtp.port and defaults to 25).
 */
public class EmailSender implements AlertStrings
{
  protected Properties config = new Properties();

  /**
   * Constructor.
   * @param cfgFile String the e-mail configuration file
   * @throws AlertException if the file cannot be read
   */
  public EmailSender(String cfgFile) throws AlertException
  {
    // A missing or unreadable file becomes an AlertException. AlertProcessorTest expects the run
    // to log this error and carry on without sending mail.
    try (InputStream in = new FileInputStream(cfgFile))
    {
      config.load(in);
    }
    catch (IOException e)
    {
      throw new AlertException(e);
    }
  }

  /**
   * Mails an alert data entry to a subscriber's mail address.
   * @param conn XDConnection
   * @param subscriber AlertUser
   * @param entry AlertDataEntry
   * @throws AlertException if the mail cannot be composed or sent
   */
  public void sendEmail(XDConnection conn, AlertUser subscriber, AlertDataEntry entry)
    throws AlertException
  {
    try
    {
      Properties props = new Properties();
      // Session properties are built on every send from the loaded file, so changing the file only
      // takes effect in a new EmailSender.
      props.put("mail.smtp.host", config.getProperty(EMAIL_SMTP_HOST, "localhost"));
      // The port key is the host key with ".port" added, and it defaults to "25". The tests point
      // it at the port of an embedded server.
      props.put("mail.smtp.port", config.getProperty(EMAIL_SMTP_HOST + ".port", "25"));
      MimeMessage message = new MimeMessage(Session.getInstance(props));
      message.setFrom(new InternetAddress(config.getProperty(EMAIL_DEFAULT_SENDER)));
      message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(subscriber.getEmailAddress(conn)));
      // An absent CC or BCC key falls back to "", which parses to no addresses.
      message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(config.getProperty(EMAIL_DEFAULT_CC, "")));
      message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(config.getProperty(EMAIL_DEFAULT_BCC, "")));
      AlertType alertType = entry.getAlertType(conn);
      // The alert type's label is used as the subject and again in the body.
      message.setSubject(alertType.getLabel(conn));
      StringBuffer body = new StringBuffer();
      // The body is the header line, a blank line, then one "caption value" line each for type,
      // description, timestamp and detail. A caption missing from the file leaves just the value
      // behind a space.
      body.append(config.getProperty(EMAIL_DEFAULT_BODYHEADER, "")).append("\n\n");
      body.append(config.getProperty(EMAIL_STRING_ALERTTYPE, "")).append(" ").append(alertType.getLabel(conn)).append("\n");
      body.append(config.getProperty(EMAIL_STRING_DESCRIPTION, "")).append(" ").append(alertType.getDescription(conn)).append("\n");
      body.append(config.getProperty(EMAIL_STRING_TIMESTAMP, "")).append(" ")
        .append(AlertUtility.getFormatedDate(conn, entry.getTimeStamp(conn))).append("\n");
      body.append(config.getProperty(EMAIL_STRING_DETAIL, "")).append(" ").append(entry.getUIFriendlyDetail(conn)).append("\n");
      message.setText(body.toString());
      Transport.send(message);
    }
    catch (MessagingException | RuntimeException e)
    {
      throw new AlertException(e);
    }
  }
}
