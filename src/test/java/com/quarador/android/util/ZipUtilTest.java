package com.quarador.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** ZipUtil: a folder zipped and unzipped again; an entry that can't be written fails the unzip. */
public class ZipUtilTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void unzipRestoresTheFolderAndReportsAnEntryItCannotWrite() throws Exception
	{
		File source = temp.newFolder("docs");
		byte[] text = "公文".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(source, "a.txt").toPath(), text);
		File zip = new File(temp.getRoot(), "docs.zip");
		assertTrue(ZipUtil.zipDirOrFile(source, zip));

		File out = new File(temp.getRoot(), "out");
		assertTrue(ZipUtil.unZipFile(zip, out));
		File copy = new File(out, "a.txt");
		assertArrayEquals(text, Files.readAllBytes(copy.toPath()));

		// a folder stands where the file goes
		copy.delete();
		copy.mkdirs();
		assertFalse(ZipUtil.unZipFile(zip, out));
	}
}
