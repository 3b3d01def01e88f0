package com.eltarix.widgets.uucloud;

import android.app.Activity;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.common.ShareActionController;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreAlbumTest extends JobsTestBase {
	static String id(String rel) { StringBuilder sb = new StringBuilder("p"); for (byte b : rel.getBytes()) sb.append(String.format("%02x", b)); return sb.toString(); }
	void openAlbum(String title) {
		android.view.View cell = find(host.front().getWindow().getDecorView(), title);
		while (!(cell.getParent() instanceof android.widget.LinearLayout && ((android.view.View) cell.getParent()).getId() != android.view.View.NO_ID && cell.findViewById(R.id.data_item_image) != null)) cell = (android.view.View) cell.getParent();
		cell.findViewById(R.id.data_item_image).performClick();
		host.settle();
	}
	static android.view.View find(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
		return null;
	}
	@Test
	public void explore() throws Exception {
		new File(folder.getRoot(), "pics").mkdirs();
		Files.write(new File(folder.getRoot(), "pics/a.jpg").toPath(), new byte[]{1,2,3});
		Files.write(new File(folder.getRoot(), "doc.txt").toPath(), "hello".getBytes());
		host.out = System.out;
		Activity home = logInToHome();
		new File(folder.getRoot(), "TV album/Trip/image").mkdirs();
		Files.write(new File(folder.getRoot(), "TV album/Trip/image/x.jpg").toPath(), new byte[]{1,2,3});
		new File(folder.getRoot(), "TV album/.shared/mom/Family/video").mkdirs();
		com.eltarix.widgets.uucloud.util.AppPreferences.setCoachmarkTvAlbumNoView(true);
		home.startActivity(new android.content.Intent(home, com.eltarix.widgets.uucloud.activity.tvalbum.TVAlbumMainActivity.class));
		host.settle();
		Files.write(new File(folder.getRoot(), "movie.mp4").toPath(), new byte[]{1,2,3,4});
		host.click(R.id.top_bar_function_btn_make_album);
		((android.widget.EditText) host.dialog().findViewById(R.id.edit_etv_name)).setText("Summer");
		host.press(R.id.edit_btn_confirm);
		android.widget.ListView lv = host.dialog().findViewById(R.id.list_lv_list);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		host.settle();
		android.view.View row = TvAlbumJobsTest.find(host.front().getWindow().getDecorView(), "movie.mp4");
		while (!(row.getParent() instanceof android.widget.AdapterView)) row = (android.view.View) row.getParent();
		android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) row.getParent();
		int pos = av.getPositionForView(row);
		row.findViewById(R.id.photo_check_image).performClick(); host.settle();
		host.click(R.id.item_bottom_btn_tagset);
		System.out.println("FRONT " + host.front());
		System.out.println(java.util.Arrays.toString(new File(folder.getRoot(), "TV album/Summer/video").list()));
		System.out.println(server.outbox);
	}
}
