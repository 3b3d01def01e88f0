/*
 * Checks how FileUtils classes a path by its extension and how it splits a name from that
 * extension.
 */
package com.eltarix.widgets.uucloud.filescan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void fileTypeFollowsTheExtensionInAnyCase() {
		assertEquals(1, FileUtils.getFileType("Photo.JPG"));
		assertEquals(2, FileUtils.getFileType("song.mp3"));
		assertEquals(3, FileUtils.getFileType("/sdcard/DCIM/clip.mp4"));
		assertEquals(4, FileUtils.getFileType("report.hwp"));
		// An unknown extension and a name with no extension both give 0.
		assertEquals(0, FileUtils.getFileType("archive.zip"));
		assertEquals(0, FileUtils.getFileType("README"));
	}

	@Test
	public void renameOffersTheNameWithoutItsExtension() {
		assertEquals("a.b", FileUtils.getPathWithoutExtension("a.b.txt"));
		// A dot in a folder name is not taken as an extension.
		assertEquals("/dir.x/file", FileUtils.getPathWithoutExtension("/dir.x/file"));
		assertEquals("txt", FileUtils.getExtension("a.b.txt"));
	}
}
