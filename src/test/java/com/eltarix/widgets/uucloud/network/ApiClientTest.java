/*
 * Runs ApiClient against a StandInServer that serves a temporary drive folder holding a.txt and
 * b.txt for user "alice". setUp starts the server, points CloudPaths.UrlConfig.serverUrl at it,
 * and builds a client whose listener stores each callback result in reply, which login waits on.
 * The upload test logs in, reads the root folder id from initWorkParsed, and lists the root. It
 * then uploads a local file and downloads it again by the id the upload set, comparing the bytes.
 */
package com.eltarix.widgets.uucloud.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.LoginRes;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiClient through HttpClient against the stand-in server, on a drive folder of real files. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	StandInServer server;
	ApiClient client;
	/**
	 * The last result handed to the listener; login clears it before each call.
	 */
	BaseRes reply;

	@Before
	public void setUp() throws Exception {
		File drive = tmp.newFolder("drive");
		Files.write(new File(drive, "a.txt").toPath(), "first".getBytes());
		Files.write(new File(drive, "b.txt").toPath(), "second".getBytes());
		server = new StandInServer(drive, "alice");
		UCloudPreferences.init(RuntimeEnvironment.getApplication()); // as the app's screens do
		// The URL uses the port number that start returns.
		CloudPaths.UrlConfig.serverUrl = "http://127.0.0.1:" + server.start(0);
		client = new ApiClient(RuntimeEnvironment.getApplication(), new NetworkListener() {
			public boolean NetworkCallback(Object data, ApiEndpoint type, BaseRes result) {
				reply = result;
				return true;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Signs in through the app's async login and waits for its callback. */
	private BaseRes login(String userId) throws InterruptedException {
		reply = null;
		// The user id is sent encrypted through CryptoUtil.
		client.login(null, CryptoUtil.encrypt(userId), "secret", "A", 5, 0, "", null, null);
		// Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each round so
		// a callback posted to the main thread can run and set reply.
		for (int i = 0; i < 1000 && reply == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(reply);
		return reply;
	}

	@Test
	public void listsUploadsAndDownloads() throws Exception {
		assertEquals(0, login("alice").getResult());
		String rootId = client.initWorkParsed(null).webArchive;

		FolderListAllRes list = client.getFolderListAllParsed(null, rootId, 0, 100, null);
		// The listing holds exactly the two files written in setUp, in name order.
		assertEquals(2, list.arFileList.size());
		assertEquals("a.txt", list.arFileList.get(0).name);
		assertEquals("b.txt", list.arFileList.get(1).name);

		byte[] bytes = new byte[20000];
		// i * 7 wraps when cast to byte, and because 7 is odd the values cycle through all 256
		// bytes; for example, i = 37 gives 259, stored as 3.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
		File local = tmp.newFolder("phone");
		Files.write(new File(local, "c.bin").toPath(), bytes);
		UploadItem up = new UploadItem();
		up.folderPath = local.getPath();
		up.fileName = "c.bin";
		up.fileSize = bytes.length;
		up.contentHash = rootId; // sent as the parent folder id
		assertEquals(0, client.uploadFile(null, up));

		UploadItem down = new UploadItem();
		// The download finds the file by the id that uploadFile stored on up.
		down.fileId = up.fileId;
		File target = tmp.newFile("c.down");
		assertEquals(0, client.downloadFile(null, target, down, 0));
		assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		BaseRes res = login("mallory");
		assertEquals(-1, res.getResult());
		// The refused reply, parsed again as LoginRes, counts this single failed attempt.
		assertEquals(1, ((LoginRes) BaseRes.parse(LoginRes.class, res)).loginFailCount);
	}
}
