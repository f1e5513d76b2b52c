/*
 * Builds an authenticated SMTP mail with a text body and an optional file attachment, and returns
 * it unsent. Each call reads the host and port anew and opens its own session with STARTTLS. The
 * login comes from the sender's address and password. The text part always comes first, so an
 * attachment, when there is one, is the second body part.
 */
package in.chemist.online.db;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Builds the order mail. The SMTP host and port come from the system properties mail.smtp.host and
 * mail.smtp.port; the caller sends the message.
 */
public class SendAttachment {

	public Message sendEmail(String to, final String from, final String password, String sub,
			String msg, String path) throws MessagingException, IOException {

		Properties props = new Properties();
		// These are read on every call, so a property set before the call, as the order tests do
		// for their local server, applies to the next message.
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.pharmacy-mail.example"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		// With auth on, the session asks the authenticator below for credentials when it connects.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, new Authenticator() {

			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// The sender address doubles as the login user name.
				return new PasswordAuthentication(from, password);
			}
		});

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// InternetAddress.parse accepts a comma-separated list; a malformed address throws
		// AddressException.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(sub);

		MimeBodyPart text = new MimeBodyPart();
		text.setText(msg);

		// The order of adding fixes the part indexes: the text is part 0, and an attached file is
		// part 1.
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(text);

		// The order form sends no image, so there is no attachment then.
		if (path != null) {

			MimeBodyPart file = new MimeBodyPart();
			// The part takes its file name from the path, so a saved prescription.jpg arrives
			// under that name.
			file.attachFile(path);
			multipart.addBodyPart(file);

		}

		message.setContent(multipart);
		// Nothing is sent here; the caller must hand the message to a transport.
		return message;

	}

}
