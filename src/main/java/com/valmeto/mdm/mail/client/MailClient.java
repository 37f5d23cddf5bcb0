/*
 * Builds and sends a multipart email over SMTP with JavaMail. MailProperty gathers the recipients,
 * sender credentials, subject, body and attachment paths, together with the Properties that
 * configure the Session. sendMail() turns these into a MimeMessage: the session authenticates with
 * the sender address and password, the recipient sets become address arrays, the text becomes the
 * first body part and each attachment becomes another part. MailProperty is a non-static inner
 * class, so it is created through an existing MailClient instance.
 */
package com.valmeto.mdm.mail.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * This class provides a programatic way to send email to quanotro users.
 * 
 * Below is an example for sending mail. 
 * 
 * String[] attachments = new String[] { "/some/file/path/absFileName1", "/some/file/path/absFileName2" };
 * String sender = "sender@mailhost.example";
 * String password = "*******";
 * String smtpHost = "smtp.gmail.com";
 * String smtpPort = "587";
 * String ttls = "true";
 * String smtpAuth = "true";
 * String mailSubject = "This is mail subject !";
 * String mailBody = "This is mail body !";
 * String toReciever = "receiver@mailhost.example";

 * Send using MailProperty class.
 * MailClient client = new MailClient(); 
 * MailProperty mailProps = client.new MailProperty(toReciever, sender, password, smtpHost, smtpPort); 
 * mailProps.setTtls(Boolean.parseBoolean(ttls));
 * mailProps.setSmtpAuth(Boolean.parseBoolean(smtpAuth));
 * mailProps.setMailSubject(mailSubject);
 * mailProps.setMailBody(mailBody);
 * mailProps.setAttachments(attachments);
 * 
 * client.sendMail(mailProps);
 * 
 */

public class MailClient
{
  private static final Logger LOG = Logger.getLogger(MailClient.class);
  
  /**
   * Sends Emails with attachments (if any) to the receivers.
   * 
   * @param mailProps Instance of MailProperty class to contain all the mail properties
   * @throws MessagingException If mail is not sent successfully
   * 
   */
  public void sendMail(MailProperty mailProps) throws MessagingException
  {
    // Get the properties
    Properties properties = mailProps.getMailProps();

    // Get the session with the mail properties
    Session session = Session.getInstance(properties, new Authenticator() {
      // JavaMail calls this when the session needs credentials, and the values are read from
      // mailProps at that moment rather than when the session was built.
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(mailProps.getSender(), mailProps.getSenderPassword());
      }
    });

    // Create new mail message
    MimeMessage message = new MimeMessage(session);
    
    // Set sender of the mail.
    message.setFrom(new InternetAddress(mailProps.getSender()));
    
    // Add TO receivers
    message.addRecipients(Message.RecipientType.TO, getRecieversAddress(mailProps.getToRecievers()));
    
    // Add CC receivers (if any)
    message.addRecipients(Message.RecipientType.CC, getRecieversAddress(mailProps.getCcRecievers()));
    
    // Add BCC receivers (if any)
    message.addRecipients(Message.RecipientType.BCC, getRecieversAddress(mailProps.getBccRecievers()));

    // Add subject of mail
    message.setSubject(mailProps.getMailSubject());

    // Create the body part of the mail message
    BodyPart messageBodyPart = new MimeBodyPart();
    messageBodyPart.setText(mailProps.getMailBody());
    // The text body is added before any files, so it is the first part of the multipart content.
    Multipart multipart = new MimeMultipart();
    multipart.addBodyPart(messageBodyPart);

    // Add attacments (if any)
    addAttacments(multipart, mailProps.getAttachments());
    
    // The message content is set only after all attachments are added, so the multipart is
    // complete when it is attached.
    message.setContent(multipart);

    // Send mail
    Transport.send(message);

    // The log lists only the TO recipients; CC and BCC addresses are not shown.
    LOG.info("Message sent successfully to "+ Arrays.asList(mailProps.getToRecievers()) +".");
  }

  /**
   * Converts email address string array to Address array so that it can be used as message recipients.
   * 
   * @return Array of recipient addresses; entries for invalid addresses are left null.
   * 
   */
  private Address[] getRecieversAddress(String[] recievers)
  {
    // The result has the same length and order as the input, and an empty array adds no recipients
    // of that type.
    InternetAddress[] recAdd = new InternetAddress[recievers.length];

    for (int i = 0; i < recievers.length; i++)
    {
      try
      {
        recAdd[i] = new InternetAddress(recievers[i]);
      }
      catch (AddressException ex)
      {
        // The failure goes only to standard error, not to the log, and the loop moves on to the
        // next address.
        ex.printStackTrace();
      }
    } 
    return recAdd;
  }

  /**
   * Adds file attachments to the mail message.
   * 
   * @param multipart Bodypart of mail message
   * @throws MessagingException If unable to create the attachments.
   * 
   */
  private static void addAttacments(Multipart multipart, String[] attachments) throws MessagingException
  {
    // getAttachments() returns an array and never null, so with no attachments the loop does
    // nothing and the mail has only the body part.
    for (String attachment : attachments)
    {
        BodyPart messageBodyPart = new MimeBodyPart();
        String filename = attachment;
        // FileDataSource opens the file only when its content is read, so a missing path shows up
        // while sending, not here.
        DataSource source = new FileDataSource(filename);
        messageBodyPart.setDataHandler(new DataHandler(source));
        // setFileName receives the whole path string as given, not just its last segment.
        messageBodyPart.setFileName(filename);

        multipart.addBodyPart(messageBodyPart);
      }     
    }

  /**
   * Utility class to hold all the mail properties.
   * 
   */
  public class MailProperty
  {
    /**
     * Sets drop duplicate addresses but keep no insertion order, so recipients come out in hash
     * order.
     */
    private Set<String> toRecievers = new HashSet<String>();
    private Set<String> ccRecievers = new HashSet<String>();
    private Set<String> bccRecievers = new HashSet<String>();
    /**
     * A list, so duplicate paths and their order are kept.
     */
    private List<String> attachments = new ArrayList<String>();
    private String sender;
    private String senderPassword;
    private String mailSubject;
    private String mailBody;
    /**
     * This is the object passed to Session.getInstance in sendMail, so host, port, auth and
     * STARTTLS keys set here configure the session.
     */
    private Properties mailProps;

    
    public MailProperty()
    {
      mailProps = new Properties();
    }
    
    public MailProperty(String toReciever, String sender, String password, String smtpHost, String smtpPort)
    {
      toRecievers.add(toReciever);
      this.sender = sender;
      this.senderPassword = password;
      mailProps = new Properties();
      setSmtpHost(smtpHost);
      setSmtpPort(smtpPort);
    }

    public MailProperty(String[] toRecievers, String sender, String password, String smtpHost, String smtpPort)
    {
      this.toRecievers.addAll(Arrays.asList(toRecievers));
      this.sender = sender;
      this.senderPassword = password;
      mailProps = new Properties();
      setSmtpHost(smtpHost);
      setSmtpPort(smtpPort);
    }
    
    public MailProperty(String[] toRecievers, String[] ccRecievers,String[] bccRecievers, String sender, String password, String smtpHost, String smtpPort)
    {
      this.toRecievers.addAll(Arrays.asList(toRecievers));
      this.ccRecievers.addAll(Arrays.asList(ccRecievers));
      // Builds a new set rather than adding to the empty one; the resulting contents are the same.
      this.bccRecievers = new HashSet<>(Arrays.asList(bccRecievers));
      
      this.sender = sender;
      this.senderPassword = password;
      mailProps = new Properties();
      setSmtpHost(smtpHost);
      setSmtpPort(smtpPort);
    }

    public MailProperty(String toReciever, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled, boolean ttls)
    {
      // Chains to the five-argument constructor, then stores the STARTTLS and auth flags as
      // properties.
      this(toReciever, sender, password, smtpHost, smtpPort);
      setTtls(ttls);
      setSmtpAuth(isAuthEnabled);
    }

    public MailProperty(String[] toRecievers, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled, boolean ttls)
    {
      this(toRecievers, sender, password, smtpHost, smtpPort);
      setTtls(ttls);
      setSmtpAuth(isAuthEnabled);
    }
    
    public MailProperty(String[] toRecievers, String[] ccRecievers,String[] bccRecievers, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled, boolean ttls)
    {
      this(toRecievers, ccRecievers, bccRecievers, sender, password, smtpHost, smtpPort);
      setTtls(ttls);
      setSmtpAuth(isAuthEnabled);
    }

    public MailProperty(String reciever, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled)
    {
      this(reciever, sender, password, smtpHost, smtpPort);
      setSmtpAuth(isAuthEnabled);
    }

    public MailProperty(String[] recievers, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled)
    {
      this(recievers, sender, password, smtpHost, smtpPort);
      setSmtpAuth(isAuthEnabled);
    }
    
    public MailProperty(String[] recievers, String[] ccRecievers,String[] bccRecievers, String sender, String password, String smtpHost, String smtpPort, boolean isAuthEnabled)
    {
      this(recievers, ccRecievers, bccRecievers, sender, password, smtpHost, smtpPort);
      setSmtpAuth(isAuthEnabled);
    }
    
    public void setTtls(boolean ttls)
    {
      // Stored as the strings "true" or "false", because Properties.getProperty returns only
      // String values.
      mailProps.put("mail.smtp.starttls.enable", Boolean.toString(ttls));
    }
    
    public void setSmtpAuth(boolean isAuthEnabled)
    {
      mailProps.put("mail.smtp.auth", Boolean.toString(isAuthEnabled));
    }
    
    public String[] getToRecievers()
    {
      return toRecievers.toArray(new String[0]);
    }

    public void setToRecievers(List<String> toRecievers)
    {
      // Copies into a new set, so later changes to the caller's list do not reach this object.
      this.toRecievers = new HashSet<String>(toRecievers);
    }

    public void addToRecievers(String toReciever)
    {
      this.toRecievers.add(toReciever);
    }

    public String[] getCcRecievers()
    {
      return ccRecievers.toArray(new String[0]);
    }

    public void setCcRecievers(List<String> ccRecievers)
    {
      this.ccRecievers = new HashSet<String>(ccRecievers);
    }

    public void addCcRecievers(String ccReciever)
    {
      this.ccRecievers.add(ccReciever);
    }

    public String[] getBccRecievers()
    {
      return bccRecievers.toArray(new String[0]);
    }

    public void setBccRecievers(List<String> bccRecievers)
    {
      this.bccRecievers = new HashSet<String>(bccRecievers);
    }

    public void addBccRecievers(String bccReciever)
    {
      this.bccRecievers.add(bccReciever);
    }

    public String getSender()
    {
      return sender;
    }

    public void setSender(String sender)
    {
      this.sender = sender;
    }

    public String getSmtpHost()
    {
      // get() returns null for a missing key, so this throws NullPointerException until a host is
      // set, as after the no-argument constructor.
      return mailProps.get("mail.smtp.host").toString();
    }

    public void setSmtpHost(String smtpHost)
    {
      mailProps.put("mail.smtp.host", smtpHost);
    }

    public String getSmtpPort()
    {
      return mailProps.get("mail.smtp.port").toString();
    }

    public void setSmtpPort(String smtpPort)
    {
      mailProps.put("mail.smtp.port", smtpPort);
    }

    public String getSenderPassword()
    {
      return senderPassword;
    }

    public void setSenderPassword(String senderPassword)
    {
      this.senderPassword = senderPassword;
    }

    public Properties getMailProps()
    {
      return mailProps;
    }

    public void setMailProps(Properties mailProps)
    {
      // Replaces the whole Properties object, which drops any host, port, auth or STARTTLS values
      // set earlier; later setters write into the new object.
      this.mailProps = mailProps;
    }

    public void addMailProps(String propName, String propVal)
    {
      this.mailProps.put(propName, propVal);
    }
    
    public void addMailProps(Map<String, String> propMap){
      // Entries are copied in, and keys that already exist are overwritten.
      this.mailProps.putAll(propMap);
    }

    public String[] getAttachments()
    {

      return this.attachments.toArray(new String[0]);
    }

    public void setAttachments(String[] attachments)
    {
      // Copied into a new ArrayList because the list from Arrays.asList has a fixed size and
      // addAttachment would fail on it.
      this.attachments = new ArrayList<String>(Arrays.asList(attachments));
    }
    
    public void addAttachment(String attachment)
    {

      this.attachments.add(attachment);
    }

    public String getMailSubject()
    {
      return mailSubject;
    }

    public void setMailSubject(String mailSubject)
    {
      this.mailSubject = mailSubject;
    }

    public String getMailBody()
    {
      return mailBody;
    }

    public void setMailBody(String mailBody)
    {
      this.mailBody = mailBody;
    }
  }

  public static void main(String[] args) throws MessagingException
  {
    // An empty array, so the demo sends only the text body part.
    String[] attachments = new String[0];
    String sender = "sender@mailhost.example";
    String password = "*******";
    // -Dmail.smtp.host and -Dmail.smtp.port point the demo at another SMTP server.
    String smtpHost = System.getProperty("mail.smtp.host", "smtp.gmail.com");
    String smtpPort = System.getProperty("mail.smtp.port", "587");
    String ttls = "true";
    String smtpAuth = "true";
    String mailSubject = "This is mail subject !";
    String mailBody = "This is mail body !";
    String toReciever = "receiver@mailhost.example";
    
    MailClient client = new MailClient();

    // The client.new syntax is required because MailProperty is an inner class tied to a
    // MailClient instance.
    MailProperty mailProps = client.new MailProperty(toReciever, sender, password, smtpHost, smtpPort);
    // parseBoolean returns true only for "true", ignoring case; any other text turns the option
    // off.
    mailProps.setTtls(Boolean.parseBoolean(ttls));
    mailProps.setSmtpAuth(Boolean.parseBoolean(smtpAuth));
    mailProps.setMailSubject(mailSubject);
    mailProps.setMailBody(mailBody);
    mailProps.setAttachments(attachments);

    client.sendMail(mailProps);
  }

}
