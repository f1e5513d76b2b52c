/*
 * Drives the ordering flow end to end under Robolectric, against a GreenMail SMTP server. Before
 * each test, a saved registration is seeded and the mail properties are pointed at that server.
 * Background tasks run on one executor, so a test can wait for the mail to go out. The helpers
 * chain together: hub opens the hub from the splash, preview feeds the hub a camera or gallery
 * result, upload runs the upload screen until it settles, and send also checks that exactly one
 * mail reached the customer.
 */
package in.chemist.online.n;

import static in.chemist.online.n.Screens.field;
import static in.chemist.online.n.Screens.fill;
import static in.chemist.online.n.Screens.launcher;
import static in.chemist.online.n.Screens.next;
import static in.chemist.online.n.Screens.open;
import static in.chemist.online.n.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Native graphics mode makes bitmaps really encode, so the saved camera and gallery images have
 * real bytes to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

	/**
	 * This is the registered user's address; send expects every mail to go to it.
	 */
	private static final String CUSTOMER = "asha@example.com";

	/**
	 * The server gets a free port for each test, so the count of received messages starts at zero
	 * in every test.
	 */
	@Rule
	public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

	/**
	 * Every AsyncTask in a test runs on this single thread, which is what lets upload wait for the
	 * mail task to finish.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	@Before
	public void savedRegistrationAndLocalMailServer() {
		// Stands for a finished registration. Commit writes synchronously, so the screens read
		// these keys at once; the order form test expects them as its prefilled values.
		RuntimeEnvironment.getApplication()
				.getSharedPreferences("register", Context.MODE_PRIVATE).edit()
				.putString("pat_name", "Asha Patel").putString("email", CUSTOMER)
				.putString("address", "12 Hill Road").putString("phone", "9876543210")
				.putString("pin", "560001").commit();
		// SendAttachment reads these properties on each call, so its mail goes to the local
		// server.
		System.setProperty("mail.smtp.host", smtp.getSmtp().getBindTo());
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		// The server accepts only this login; the rejected-login test replaces the password.
		smtp.setUser("orders@pharmacy-mail.example", "YOUR_MAIL_PASSWORD");
		// AsyncTasks run on this executor instead of Robolectric's default one.
		ShadowPausedAsyncTask.overrideExecutor(sender);
	}

	/**
	 * Because a registration is saved, tapping the splash text leads straight to the hub.
	 */
	private Activity hub() {
		Activity splash = launcher();
		tap(splash, "Chemist Online");
		Activity hub = next(splash);
		assertTrue(hub instanceof ChooseOption);
		return hub;
	}

	/** Gives the hub's pending request the result that the camera or gallery app would return. */
	private Activity preview(Activity hub, String choice, String action, Intent result) {
		tap(hub, choice);
		// The request the hub just started for a result is fetched, so the result below is
		// delivered to exactly that request.
		Intent request = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		// Delivering the result runs ChooseOption.onActivityResult, which saves the image and
		// starts PreviewImage.
		shadowOf(hub).receiveResult(request, Activity.RESULT_OK, result);
		Activity preview = next(hub);
		assertTrue(preview instanceof PreviewImage);
		return preview;
	}

	/** Runs the upload screen and waits for its mail thread to finish. */
	private Activity upload(Intent upload) throws Exception {
		Activity uploading = open(upload);
		// Shutting down and then awaiting waits for the queued mail task, but it also ends the
		// executor, so each test can call upload only once.
		sender.shutdown();
		assertTrue(sender.awaitTermination(20, TimeUnit.SECONDS));
		// Idling the main looper runs the task's main-thread step, which sets the status text and
		// starts the next screen.
		shadowOf(Looper.getMainLooper()).idle();
		return uploading;
	}

	/** Runs the upload screen and returns the one message received. */
	private MimeMessage send(Intent upload) throws Exception {
		Activity uploading = upload(upload);
		// The "Sent" label and the Finish screen are the success signs the upload screen gives.
		assertEquals("Sent", ((TextView) uploading.findViewById(R.id.textView3Loading)).getText().toString());
		assertTrue(next(uploading) instanceof Finish);

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals(CUSTOMER, received[0].getRecipients(Message.RecipientType.TO)[0].toString());
		return received[0];
	}

	@Test
	public void photoIsPreviewedAndMailedAsAttachment() throws Exception {
		// An 8 by 8 bitmap stands in for the thumbnail the camera app returns under "data".
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Activity preview = preview(hub(), "Take a photo of the prescription",
				MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
		assertEquals("camera", preview.getIntent().getStringExtra("method"));
		assertNotNull(((ImageView) preview.findViewById(R.id.imageView2Preview)).getDrawable());
		// The image extra is a file URI; its path leads to the JPEG that ChooseOption wrote.
		File image = new File(Uri.parse(preview.getIntent().getStringExtra("image")).getPath());
		byte[] bytes = Files.readAllBytes(image.toPath());
		assertTrue(bytes.length > 0);

		tap(preview, "Next");
		Intent upload = shadowOf(preview).getNextStartedActivity();
		assertEquals(UploadingWithAttachment.class.getName(), upload.getComponent().getClassName());
		Bundle extras = upload.getExtras();
		assertEquals(CUSTOMER, extras.getString("email"));
		// camPath carries the plain file path, while path carries the URI string unchanged.
		assertEquals(image.getPath(), extras.getString("camPath"));
		assertEquals(preview.getIntent().getStringExtra("image"), extras.getString("path"));
		// The name and the email labels are joined with no separator between them.
		assertTrue(extras.getString("details").startsWith("Patient Name Asha PatelPatient email " + CUSTOMER));

		Multipart parts = (Multipart) send(upload).getContent();
		assertEquals(2, parts.getCount());
		// The mail text comes back with CRLF line ends, so these are turned back into \n before
		// comparing.
		assertEquals(extras.getString("details"), parts.getBodyPart(0).getContent().toString().replace("\r\n", "\n"));
		Part attached = parts.getBodyPart(1);
		assertEquals("prescription.jpg", attached.getFileName());
		// The attachment's bytes must equal the bytes of the saved file.
		assertArrayEquals(bytes, attached.getInputStream().readAllBytes());
	}

	@Test
	public void galleryImageIsCopiedToAReadableFileAndBackLeavesThePreview() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The encoded PNG bytes are registered on the content URI, so the app's openInputStream
		// reads them.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] picked = png.toByteArray();
		Uri content = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(content, new ByteArrayInputStream(picked));
		Activity preview = preview(hub(), "Choose from the gallery", Intent.ACTION_GET_CONTENT,
				new Intent().setData(content));

		// For a gallery pick, the test only checks that the method is not "camera".
		assertTrue(!"camera".equals(preview.getIntent().getStringExtra("method")));
		Uri image = Uri.parse(preview.getIntent().getStringExtra("image"));
		// A gallery image is copied byte for byte, whereas a camera thumbnail is re-encoded as
		// JPEG.
		assertArrayEquals(picked, Files.readAllBytes(new File(image.getPath()).toPath()));

		tap(preview, "Back");
		assertTrue(preview.isFinishing());
	}

	@Test
	public void previewOpenedWithoutExtrasShowsNoImage() {
		// With no extras, the preview opens and shows no drawable.
		Activity preview = open(new Intent(RuntimeEnvironment.getApplication(), PreviewImage.class));
		assertNull(((ImageView) preview.findViewById(R.id.imageView2Preview)).getDrawable());
	}

	@Test
	public void rejectedLoginIsShownAsNotSentAndFinishIsNotOpened() throws Exception {
		// Because the password changes after setup, the server rejects the login.
		smtp.setUser("orders@pharmacy-mail.example", "another password");
		// No camPath extra is given, so only the details and the email reach the upload screen.
		Activity uploading = upload(new Intent(RuntimeEnvironment.getApplication(), UploadingWithAttachment.class)
				.putExtra("details", "Patient Name Asha Patel").putExtra("email", CUSTOMER));
		assertEquals("Not sent", ((TextView) uploading.findViewById(R.id.textView3Loading)).getText().toString());
		// A failed upload shows "Not sent", opens no further screen and delivers no mail.
		assertNull(shadowOf(uploading).getNextStartedActivity());
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	@Test
	public void orderFormIsPrefilledAndMailsItsSummaryWithoutAttachment() throws Exception {
		Activity hub = hub();
		tap(hub, "Fill in an order form");
		Activity form = next(hub);
		assertTrue(form instanceof OrderForm);
		assertEquals("Asha Patel", field(form, R.id.editTexName).getText().toString());
		assertEquals("12 Hill Road", field(form, R.id.editTexAddrs).getText().toString());
		assertEquals("9876543210", field(form, R.id.editTexCnt).getText().toString());
		assertEquals("560001", field(form, R.id.editTexPin_C).getText().toString());
		assertEquals(CUSTOMER, field(form, R.id.editTexEmail).getText().toString());

		fill(form, R.id.editTexDname, "Dr. Rao");
		fill(form, R.id.editTexQnt, "2");
		tap(form, "Submit");
		// A first Submit with the medicine field empty flags it and starts nothing.
		assertEquals("Should'nt be empty", field(form, R.id.editTexMedicine).getError());
		assertNull(shadowOf(form).getNextStartedActivity());

		fill(form, R.id.editTexMedicine, "Paracetamol 500");
		tap(form, "Submit");
		Intent upload = shadowOf(form).getNextStartedActivity();
		assertEquals(UploadingWithAttachment.class.getName(), upload.getComponent().getClassName());
		// This is the exact summary format: lines are separated by a newline plus a space, and
		// some labels are followed by two spaces.
		String details = "Patient Name Asha Patel\n Doctor Name Dr. Rao\n Address  12 Hill Road"
				+ "\n Medicine Name Paracetamol 500\n Quantity  2\n Contact  9876543210"
				+ "\n Pin  560001\n Email  " + CUSTOMER;
		assertEquals(details, upload.getStringExtra("details"));
		assertEquals(CUSTOMER, upload.getStringExtra("email"));

		Multipart parts = (Multipart) send(upload).getContent();
		// An order form mail has only the text part and no attachment.
		assertEquals(1, parts.getCount());
		assertEquals(details, parts.getBodyPart(0).getContent().toString().replace("\r\n", "\n"));
	}
}
