/*
 * Robolectric tests that follow the send paths through the app's screens: links, mail, the address
 * book, open with, print pages, contacts restore and the joyn hand-back. Most start either from
 * ShareActionController on the home activity with files made by cloudFiles, or from the file
 * manager's quick menu. Each outcome is checked where it leaves the app: the last intent recorded
 * in host.outside, the mail entries in server.outbox, the bytes a fetched link serves, or rows in
 * the contacts provider. cloudFiles writes each file's content as "content of " plus its path,
 * which is what lets a fetched link be matched to its file.
 */
package com.eltarix.widgets.uucloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** The send jobs (links, mail, address book, open with, print, contacts restore, joyn) through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendJobsTest extends FolderJobsBase {
	/** Cloud files as a list hands them to the send actions: each a file of the drive. */
	ArrayList<ADataInfo> cloudFiles(String... names) throws Exception {
		// Each name may hold folders: parent directories are made first, then the file is written
		// and described by a FileInfo.
		ArrayList<ADataInfo> list = new ArrayList<>();
		for (String name : names) {
			File file = new File(folder.getRoot(), name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), ("content of " + name).getBytes());
			FileInfo info = new FileInfo();
			StringBuilder id = new StringBuilder("p");
			// The id is "p" followed by the two-digit hex of each UTF-8 byte of the path, so
			// "a.jpg" becomes "p612e6a7067".
			for (byte b : name.getBytes("UTF-8")) id.append(String.format("%02x", b));
			info.setId(id.toString());
			// Only the last segment becomes the name, so "pics/a.jpg" is named "a.jpg", while its
			// size counts the full content "content of pics/a.jpg", 21 bytes.
			info.setName(file.getName());
			info.setSize(file.length());
			list.add(info);
		}
		return list;
	}

	static String fetch(String url) throws Exception {
		// try-with-resources closes the stream, and the whole body is read and decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	Activity tapApp(int position) {
		GridView grid = host.front().findViewById(R.id.gridapp);
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible position: position 3 with row 1 at the top is child 2.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		return host.settle();
	}

	@Test
	public void linkToOneFileOpensTheFileAndGoesOutBySms() throws Exception {
		Activity home = logInToHome();
		new ShareActionController(home).makeLinks(cloudFiles("pics/a.jpg"), false);
		assertEquals("LinkMakeActivity", name(host.settle()));
		String link = ((TextView) host.front().findViewById(R.id.txtlinkurl)).getText().toString();
		// The made link serves the file's own content.
		assertEquals("content of pics/a.jpg", fetch(link));
		tapApp(0);
		// SMS is not yet agreed to in the app: the user goes to the permission page and allows all.
		assertEquals("PermissionActivity", name(host.press(R.id.default_btn_ok)));
		assertEquals("LinkMakeActivity", name(host.click(R.id.permission_pass_ok)));
		// The last intent sent outside the app is the SMS one.
		Intent sms = host.outside.get(host.outside.size() - 1);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS body ends with a newline followed by the link.
		assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + link));
	}

	@Test
	public void linkToSeveralFilesGoesToAMessengerApp() throws Exception {
		Activity home = logInToHome();
		new ShareActionController(home).makeLinks(cloudFiles("a.jpg", "b.jpg"), false);
		String link = ((TextView) host.settle().findViewById(R.id.txtlinkurl)).getText().toString();
		// A link for several files serves a page that names each of them.
		assertTrue(fetch(link).contains("a.jpg") && fetch(link).contains("b.jpg"));
		tapApp(1);
		Intent kakao = host.outside.get(host.outside.size() - 1);
		assertEquals("com.kakao.talk", kakao.getPackage());
		// The messenger intent is aimed at its package and carries the link in EXTRA_TEXT.
		assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).contains(link));
		// No Twitter app on the phone: its install page opens instead.
		tapApp(3);
		assertEquals("market://details?id=com.twitter.android", host.outside.get(host.outside.size() - 1).getDataString());
	}

	@Test
	public void mailSendsTheFilesToTheAddress() throws Exception {
		Activity home = logInToHome();
		new ShareActionController(home).sendMail(cloudFiles("doc.txt"), null, true);
		assertEquals("MailActivity", name(host.settle()));
		host.type(R.id.txtsender, "tester@example.com");
		host.type(R.id.txtreceiver, "friend@example.com");
		assertEquals("UCloudHomeActivity", name(host.click(R.id.item_bottom_btn_send)));
		// Each sent mail is a map in the outbox, with its recipient under "to" and its files under
		// "files".
		Map<String, Object> mail = server.outbox.get(0);
		assertEquals("friend@example.com", mail.get("to"));
		assertTrue(mail.get("files").toString().contains("doc.txt"));
	}

	@Test
	public void malformedAddressIsRefusedAndNothingIsSent() throws Exception {
		Activity home = logInToHome();
		new ShareActionController(home).sendMail(cloudFiles("doc.txt"), null, true);
		host.settle();
		host.type(R.id.txtsender, "tester@example.com");
		host.type(R.id.txtreceiver, "friend-at-example");
		host.click(R.id.item_bottom_btn_send);
		// The error formats the rejected address into the message, and after OK the mail screen
		// stays open.
		assertTrue(dialogText().contains(host.app.getString(R.string.MAIL_FORMAT_RECEIVER_NOT_VALIDATE, "friend-at-example")));
		assertEquals("MailActivity", name(host.press(R.id.default_btn_ok)));
		// A refused address means no mail reaches the server.
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void aCloudFileOpensInAnotherAppAfterItIsDownloaded() throws Exception {
		cloudFiles("TV album/Trip/image/beach.jpg");
		// Another app on the device views pictures.
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
		// The filter matches ACTION_VIEW on file URIs of any image type, so the downloaded picture
		// resolves to this viewer.
		IntentFilter pictures = new IntentFilter(Intent.ACTION_VIEW);
		pictures.addDataScheme("file");
		pictures.addDataType("image/*");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(viewer, pictures);
		albums();
		TvAlbumJobsTest.openAlbum(host, "Trip");
		host.click(R.id.top_bar_function_btn_select);
		// Select mode is on, so this click marks the first image of the album.
		host.front().findViewById(R.id.section_list).findViewById(R.id.data_item_image).performClick();
		host.click(R.id.bottom_ll_share);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SENDAPP));
		// Listing the phone's apps is not yet agreed to: the user allows it on the permission page.
		assertEquals("PermissionActivity", name(host.press(R.id.default_btn_ok)));
		host.click(R.id.permission_pass_ok);
		GridView apps = host.dialog().findViewById(R.id.gridView);
		// The viewer is the only matching app registered, so it is the grid's first cell.
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		host.settle();
		Intent open = host.outside.get(host.outside.size() - 1);
		assertEquals(viewer, open.getComponent());
		// The intent points at a local file on the device holding the downloaded cloud content.
		assertEquals("content of TV album/Trip/image/beach.jpg", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath())));
	}

	/** The user taps the row that shows the text in the front screen's list. */
	Activity tapRow(String text) {
		// The text's own view sits somewhere inside a list row; climbing until the parent is the
		// AdapterView yields the row view itself.
		View row = TvAlbumJobsTest.find(host.front().getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// performItemClick needs both the row and its adapter position, which getPositionForView
		// maps from the row.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return host.settle();
	}

	@Test
	public void contactsAreRestoredFromACloudBackupIntoThePhone() throws Exception {
		Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
		SQLiteDatabase backup = SQLiteDatabase.openOrCreateDatabase(new File(folder.getRoot(), "Galaxy.db"), null);
		// The backup is a SQLite file in the drive root, with one contact row per data item:
		// Mina's phone and Jun's email.
		backup.execSQL("CREATE TABLE contact (lookup TEXT, display_name TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
		backup.execSQL("INSERT INTO contact VALUES ('1', 'Mina', '" + Phone.CONTENT_ITEM_TYPE + "', '010-1234-5678', '2', NULL)");
		backup.execSQL("INSERT INTO contact VALUES ('2', 'Jun', '" + Email.CONTENT_ITEM_TYPE + "', 'jun@example.com', '1', NULL)");
		backup.close();
		logInToHome();
		host.click(R.id.home_ll_filemanager);
		host.click(R.id.coach_mark_root);
		tapRow("Galaxy.db");
		choose("Add to the contacts on this phone");
		// button1 is the dialog's positive button, which confirms the restore.
		host.press(android.R.id.button1);
		// The restore runs on its own thread; the result dialog shows when it is done.
		for (int i = 0; i < 50 && host.dialog() == null; i++) {
			Thread.sleep(100);
			host.settle();
		}
		assertTrue(dialogText().contains(host.app.getString(R.string.CONTACTS_RESTORE_SUCCESS)));
		try (Cursor phones = host.app.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null)) {
			assertTrue(phones.moveToFirst());
			assertEquals("Mina", phones.getString(0));
			// Dashes are stripped before comparing, so the number passes whether or not it is
			// stored formatted.
			assertEquals("01012345678", phones.getString(1).replace("-", ""));
		}
	}

	@Test
	public void mailRecipientIsPickedFromThePhonesContacts() throws Exception {
		Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
		ContentValues raw = new ContentValues();
		// A raw contact is inserted first; its id ties the name and email data rows to one
		// contact.
		long id = ContentUris.parseId(host.app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
		for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, "Jun" }, { Email.CONTENT_ITEM_TYPE, "jun@example.com" } }) {
			ContentValues data = new ContentValues();
			data.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			data.put(ContactsContract.Data.MIMETYPE, row[0]);
			data.put(ContactsContract.Data.DATA1, row[1]);
			host.app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
		}
		Activity home = logInToHome();
		new ShareActionController(home).sendMail(cloudFiles("doc.txt"), null, true);
		host.settle();
		host.type(R.id.txtsender, "tester@example.com");
		host.click(R.id.btnaddperson);
		// Reading contacts is not yet agreed to: the user allows it on the permission page.
		host.press(R.id.default_btn_ok);
		assertEquals("AddressBookActivity", name(host.click(R.id.permission_pass_ok)));
		TextView row = (TextView) TvAlbumJobsTest.find(host.front().getWindow().getDecorView(), "Jun");
		((View) row.getParent().getParent()).performClick();
		assertEquals("MailActivity", name(host.click(R.id.item_bottom_btn_send)));
		// Choosing the contact fills the recipient field with its email.
		assertEquals("jun@example.com", ((TextView) host.front().findViewById(R.id.txtreceiver)).getText().toString());
		host.click(R.id.item_bottom_btn_send);
		assertEquals("jun@example.com", server.outbox.get(0).get("to"));
	}

	@Test
	public void aSharedFolderInviteGoesOutByMailAndBySms() throws Exception {
		drive("Docs/a.txt");
		openFileManager();
		quick("Docs", R.id.item_file_manager_ll_share);
		assertEquals("MailActivity", name(choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_MAIL))));
		String body = ((TextView) host.front().findViewById(R.id.txtcontent)).getText().toString();
		// The invite body carries a link with a /link/ path.
		assertTrue(body.contains("/link/"));
		host.type(R.id.txtreceiver, "friend@example.com");
		host.click(R.id.item_bottom_btn_send);
		// The outbox entry is of kind "share", not a file mail.
		assertEquals("share", server.outbox.get(0).get("kind"));
		assertEquals("friend@example.com", server.outbox.get(0).get("to"));
		// Now a share: its settings invite more people. The first try asks for the SMS permission;
		// once it is granted the user tries again.
		assertEquals("ShareSettingActivity", name(quick("Docs", R.id.item_file_manager_ll_share)));
		host.click(R.id.share_setting_btn_invite);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
		host.click(R.id.share_setting_btn_invite);
		choose(host.app.getString(R.string.UCLOUD_CONTENT_MENU_SHARE_SMS));
		Intent sms = host.outside.get(host.outside.size() - 1);
		// The SMS body starts with the invite title hint, a newline, and then the http link.
		assertTrue(sms.getStringExtra("sms_body").startsWith(host.app.getString(R.string.MENU_SHARE_MAIL_TITLE_HINT) + "\nhttp"));
	}

	@Test
	public void photosArePrintedAtThePartnerPageWithTheirLinks() throws Exception {
		cloudFiles("pics/a.jpg");
		Activity home = logInToHome();
		home.findViewById(R.id.item_photoprint).performClick();
		assertEquals("UCloudPrintActivity", name(host.settle()));
		host.front().findViewById(R.id.section_list).findViewById(R.id.data_item_image).performClick();
		host.click(R.id.item_bottom_btn_tagset);
		Intent browser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The print page's query has the link in p0 and the file count in c, here 1.
		String link = browser.getData().getQueryParameter("p0");
		assertEquals("1", browser.getData().getQueryParameter("c"));
		assertEquals("content of pics/a.jpg", fetch(link));
	}

	@Test
	public void joynPicksCloudPhotosAndGetsTheirLinkBack() throws Exception {
		cloudFiles("pics/a.jpg");
		logInToHome();
		// The joyn app asks for cloud files, naming its chat to come back to.
		host.open(new Intent(Intent.ACTION_SEND, Uri.parse("ucloud://joyn?link_C_ID:chat7&link_Caller:01012345678&link_P_Info:p")));
		assertEquals("UCloudRCSActivity", name(host.front()));
		host.front().findViewById(R.id.section_list).findViewById(R.id.data_item_image).performClick();
		host.click(R.id.item_bottom_btn_tagset);
		String uri = host.outside.get(host.outside.size() - 1).getData().toString();
		// The hand-back carries the same chat id and caller the request came with.
		assertTrue(uri.contains("link_C_ID:chat7&") && uri.contains("link_Caller:01012345678&"));
		assertEquals("content of pics/a.jpg", fetch(linkBackToJoyn()));
	}

	/** The link in the last hand-back to joyn. */
	String linkBackToJoyn() throws Exception {
		Intent back = host.outside.get(host.outside.size() - 1);
		assertEquals("joyncustom", back.getData().getScheme());
		String uri = back.getData().toString();
		return java.net.URLDecoder.decode(uri.substring(uri.indexOf("link_url:") + 9, uri.indexOf("&link_Caller")), "UTF-8");
	}

	@Test
	public void joynTakesMorePhotosThanTheVideoLimit() throws Exception {
		// The stand-in allows 100 photos and 20 videos in a link.
		String[] names = new String[21];
		// Names run p0.jpg to p20.jpg, 21 photos in all.
		for (int i = 0; i < names.length; i++) names[i] = "pics/p" + i + ".jpg";
		ArrayList<ADataInfo> photos = cloudFiles(names);
		logInToHome();
		host.open(new Intent(Intent.ACTION_SEND, Uri.parse("ucloud://joyn?link_C_ID:chat7&link_Caller:01012345678&link_P_Info:p")));
		new ShareActionController(host.front()).uploadToJoyn(photos, true);
		host.settle();
		// p20.jpg, the 21st photo, is still in the linked set.
		assertTrue(fetch(linkBackToJoyn()).contains("p20.jpg"));
	}

	@Test
	public void documentsArePrintedAtThePartnerPageWithTheirLinks() throws Exception {
		cloudFiles("report.pdf");
		Activity home = logInToHome();
		home.findViewById(R.id.item_docprint).performClick();
		assertEquals("UCloudPrintActivity", name(host.settle()));
		tapRow("report.pdf");
		host.click(R.id.item_bottom_btn_tagset);
		// The success dialog reports the count of printed documents, 1.
		assertTrue(dialogText().contains(host.app.getString(R.string.DOC_PRINTING_SUCCESS, 1)));
		host.press(R.id.default_btn_ok);
		Uri page = host.outside.get(host.outside.size() - 1).getData();
		// The page's query names the file in f0 and links its content in p0.
		assertEquals("report.pdf", page.getQueryParameter("f0"));
		assertEquals("content of report.pdf", fetch(page.getQueryParameter("p0")));
	}

	@Test
	public void joynOpenedBeforeLoginLeadsToTheJoynScreenAfterLogin() {
		returningUser();
		// A joyn request before login lands on the login screen first, and logging in then opens
		// the joyn screen.
		assertEquals("LoginActivity", name(host.open(new Intent(Intent.ACTION_SEND, Uri.parse("ucloud://joyn?link_C_ID:chat7")))));
		assertEquals("UCloudRCSActivity", name(logIn("tester", false)));
	}
}
