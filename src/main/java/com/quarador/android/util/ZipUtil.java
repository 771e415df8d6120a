package com.quarador.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Helpers for zipping and unzipping files and directories and for
 * GZIP-compressing strings.
 */
public class ZipUtil
{

	/**
	 * Zips a file, or the contents of a directory, into the target file.
	 * 
	 * @param sourceFile
	 *            file or directory to zip
	 * @param targetFile
	 *            zip file to create
	 * @return true on success
	 */
	public static boolean zipDirOrFile(File sourceFile, File targetFile)
	{
		boolean result = false;
		ZipOutputStream out = null;

		if (sourceFile == null)
			return result;
		if (targetFile == null)
			return result;

		try
		{
			if (!sourceFile.exists())
				return result;

			out = new ZipOutputStream(new FileOutputStream(targetFile));

			if (sourceFile.isFile())
			{
				// A single file becomes one entry named after the file, with no prefix.
				zipFileOrDirectory(out, sourceFile, "");
			}
			else
			{
				File[] files = sourceFile.listFiles();

				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						// For a directory, only its children are added, so the directory's own
						// name does not appear in the entry paths.
						zipFileOrDirectory(out, files[i], "");
					}
				}
			}

			// An error inside zipFileOrDirectory escapes to the catch below, so true here means
			// every entry was written.
			result = true;
		}
		catch (Exception e)
		{

		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
				out = null;
			}
			catch (IOException e)
			{

			}
		}

		return result;
	}

	/**
	 * Zips a file, or the contents of a directory, given by path.
	 * 
	 * @param sourcePath
	 *            path of the file or directory to zip
	 * @param targetPath
	 *            path of the zip file to create
	 * @return true on success
	 */
	public static boolean zipDirOrFile(String sourcePath, String targetPath)
	{
		boolean result = false;

		try
		{
			if (sourcePath == null || "".equals(sourcePath))
				return result;
			if (targetPath == null || "".equals(targetPath))
				return result;

			File targetFile = new File(targetPath);
			File sourceFile = new File(sourcePath);

			result = zipDirOrFile(sourceFile, targetFile);
		}
		catch (Exception e)
		{

		}

		return result;
	}

	/**
	 * Writes a file, or a directory recursively, into the zip stream.
	 * 
	 * @param out
	 *            zip stream to write to
	 * @param sourceFile
	 *            file or directory to add
	 * @param base
	 *            path prefix for the entry names
	 */
	private static void zipFileOrDirectory(ZipOutputStream out, File sourceFile, String base)
	{
		if (out == null || sourceFile == null)
			return;
		FileInputStream fi = null;

		try
		{
			if (!sourceFile.isDirectory())
			{
				byte[] buff = new byte[4096];
				int size;
				fi = new FileInputStream(sourceFile);
				out.putNextEntry(new ZipEntry(base + sourceFile.getName()));

				do
				{
					size = fi.read(buff);
					if (size != -1)
					{
						out.write(buff, 0, size);
					}
					else
					{
						out.closeEntry();
						break;
					}

				}
				while (true);
			}
			else
			{
				File[] files = sourceFile.listFiles();
				// listFiles returns null for an unreadable directory; the NullPointerException
				// this causes is not an IOException and escapes to the caller's catch, which
				// returns false.
				for (int i = 0; i < files.length; i++)
				{
					// Entry names build up as "dir/sub/name", so the top directory passed in from
					// zipDirOrFile becomes the first path segment.
					zipFileOrDirectory(out, files[i], base + sourceFile.getName() + "/");
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				if (fi != null)
				{
					fi.close();
				}

				fi = null;
			}
			catch (IOException e)
			{

			}
		}
	}

	/**
	 * Extracts a zip file into a directory.
	 * 
	 * @param zipFile
	 *            zip file to extract
	 * @param destDirectory
	 *            directory to extract into
	 * @return true on success
	 */
	public static boolean unZipFile(File zipFile, File destDirectory)
	{
		boolean result = false;

		if (zipFile == null)
			return result;
		if (destDirectory == null)
			return result;

		ZipFile zip = null;
		Enumeration<?> en = null;
		ZipEntry zipEntry = null;
		String szName = "";
		InputStream in = null;
		FileOutputStream out = null;

		try
		{
			// File.delete removes only a file or an empty directory; a directory that still has
			// content stays, and extraction writes into it.
			if (destDirectory.exists())
			{
				destDirectory.delete();
			}

			destDirectory.mkdirs();

			zip = new ZipFile(zipFile);
			en = zip.entries();

			if (en != null)
			{
				while (en.hasMoreElements())
				{
					zipEntry = (ZipEntry) en.nextElement();

					if (zipEntry != null)
					{
						szName = zipEntry.getName();

						if (szName != null)
						{
							try
							{
								if (zipEntry.isDirectory())
								{
									// directory entry names end with a separator; strip it
									szName = zipEntry.getName();

									if ((szName != null) && (!"".equals(szName)))
									{
										// Drops the single trailing character, so "a/b/" becomes
										// "a/b" before the folders are created.
										szName = szName.substring(0, szName.length() - 1);
										File folder = resolveEntry(destDirectory, szName);
										folder.mkdirs();
									}
								}
								else
								{
									// This resolves the file and throws if its name leads outside
									// the destination. The IOException is caught per entry, and
									// the extraction stops there and reports failure.
									File file = resolveEntry(destDirectory, zipEntry.getName());

									int index = szName.lastIndexOf("\\");
									if (index != -1)
									{
										File folder = resolveEntry(destDirectory, szName.substring(0, index));
										folder.mkdirs();
									}

									// Entry names may use "/" or "\\"; each separator kind is
									// checked so the parent folders exist before the file is
									// opened for writing.
									index = szName.lastIndexOf("/");
									if (index != -1)
									{
										File folder = resolveEntry(destDirectory, szName.substring(0, index));
										folder.mkdirs();
									}

									in = zip.getInputStream(zipEntry);
									out = new FileOutputStream(file);

									int c;
									byte[] by = new byte[1024];

									while ((c = in.read(by)) != -1)
									{
										out.write(by, 0, c);
									}
									out.flush();
								}
							}
							catch (IOException e)
							{
								return false;
							}
							finally
							{
								// The streams are closed after every entry, so one failing entry
								// does not leave handles open for the next.
								if (in != null)
								{
									try
									{
										in.close();
									}
									catch (IOException e)
									{

									}
								}

								if (out != null)
								{
									try
									{
										out.close();
									}
									catch (IOException e)
									{

									}
								}
							}
						}
					}

				}
			}

			// Reached only when every entry was extracted.
			result = true;
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{

				}
			}
		}

		return result;
	}

	/**
	 * Resolves a zip entry name against the destination directory and
	 * ensures the result stays inside that directory.
	 */
	private static File resolveEntry(File destDirectory, String name) throws IOException
	{
		// The entry name is joined to the destination directory first, then both paths are made
		// canonical so "../" segments and links are resolved before the check.
		File target = new File(destDirectory, name);
		String basePath = destDirectory.getCanonicalPath();
		String targetPath = target.getCanonicalPath();

		// A path equal to the base, or starting with the base plus one separator, is accepted. The
		// separator stops a sibling such as "out2" from matching a base "out".
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
		{
			throw new IOException("Zip entry is outside the target directory: " + name);
		}

		return target;
	}

	/**
	 * Extracts a zip file into a directory, both given by path.
	 * 
	 * @param zipFilePath
	 *            path of the zip file
	 * @param destDirectoryPath
	 *            path of the directory to extract into
	 * @return true on success
	 */
	public static boolean unZipFile(String zipFilePath, String destDirectoryPath)
	{
		boolean result = false;

		try
		{
			if (zipFilePath == null || "".equals(zipFilePath))
				return result;
			if (destDirectoryPath == null || "".equals(destDirectoryPath))
				return result;

			File zipFile = new File(zipFilePath);
			File destDirectory = new File(destDirectoryPath);

			if (zipFile.exists())
			{
				result = unZipFile(zipFile, destDirectory);
			}
		}
		catch (Exception e)
		{

		}

		return result;
	}

	/**
	 * GZIP-compresses a string.
	 * 
	 * @param text
	 *            text to compress
	 * @return the compressed bytes as an ISO-8859-1 string, or null on error
	 */
	public static String compressString(String text)
	{
		String result = null;

		try
		{
			// Null or empty input comes back unchanged instead of as a GZIP header with no
			// content.
			if (text == null || text.length() == 0)
				return text;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);

			// getBytes() uses the platform default charset, and unCompressString decodes with the
			// default too, so both ends must run with the same charset.
			gzip.write(text.getBytes());
			gzip.close();

			// ISO-8859-1 maps each byte 0..255 to one char and back, so any compressed byte
			// survives the round trip to String and back in unCompressString.
			result = out.toString("ISO-8859-1");
		}
		catch (Exception e)
		{

		}

		return result;
	}

	/**
	 * Decompresses a string produced by {@link #compressString(String)}.
	 * 
	 * @param unZipText
	 *            compressed text
	 * @return the decompressed text, or null on error
	 */
	@SuppressWarnings("unused")
	public static String unCompressString(String unZipText)
	{
		String result = null;

		try
		{
			if (unZipText == null || unZipText.length() == 0)
				return unZipText;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(unZipText.getBytes("ISO-8859-1"));
			GZIPInputStream gunzip = new GZIPInputStream(in);

			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0)
			{
				out.write(buffer, 0, n);
			}

			// Decoded with the platform default charset, matching the encoding used in
			// compressString.
			result = out.toString();
		}
		catch (Exception e)
		{
		}

		return result;
	}
}
