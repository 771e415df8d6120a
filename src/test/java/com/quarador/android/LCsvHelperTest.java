/*
 * Robolectric tests of the CSV helper writing rows to a file in the app cache directory and
 * reading them back as raw records and as EntityBeans keyed by column name. Both tests use the
 * same path; the second test overwrites the file with a row that has too few fields.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Objects.EntityBean;

import org.apache.commons.csv.CSVRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** LCsvHelper writes rows and reads them back, as records and as EntityBeans. */
@RunWith(RobolectricTestRunner.class)
public class LCsvHelperTest
{
	private final String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contacts.csv").getPath();
	private final String[] columns = { "name", "phone" };

	@Test
	public void rowsComeBackAsRecordsAndBeans()
	{
		assertTrue(LCsvHelper.getInstance().write(columns, Arrays.asList(new String[] { "张三", "13800138000" }, new String[] { "李四", "13900139000" }), path));
		// a folder that is not there: the caller is told
		assertFalse(LCsvHelper.getInstance().write(columns, null, new File(path, "missing/contacts.csv").getPath()));

		List<CSVRecord> records = LCsvHelper.getInstance().read(path);
		// Three records: the header line counts as a record, while getEntityBean skips it and
		// gives two beans.
		assertEquals(3, records.size());
		assertEquals("李四", records.get(2).get(0));
		List<EntityBean> beans = LCsvHelper.getInstance().getEntityBean(path, columns);
		assertEquals(2, beans.size());
		assertEquals("张三", beans.get(0).getString("name"));
		assertEquals("13900139000", beans.get(1).getString("phone"));
	}

	@Test
	public void rowWithAMissingColumnGivesNoBeans() throws Exception
	{
		// The header names two columns, but the data line has only one field.
		Files.write(new File(path).toPath(), "name,phone\r\n王五\r\n".getBytes(Charset.forName("GBK")));
		assertEquals(1, LCsvHelper.getInstance().read(path).get(1).size());
		// One short row makes the whole result null, not a shorter list.
		assertNull(LCsvHelper.getInstance().getEntityBean(path, columns));
	}
}
