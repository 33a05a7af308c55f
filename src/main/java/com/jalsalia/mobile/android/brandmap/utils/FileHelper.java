/*
 * Static file helpers: recursive and shallow deletion, name and extension parsing, saving bytes
 * and bitmaps, copying streams into app-private storage or into a fixed folder on external
 * storage, and formatting sizes. The stream-based openFile and saveFile overloads all go through
 * saveFile(InputStream, OutputStream), which copies in 1 KB chunks and closes both streams.
 * External paths are built from LOCAL_DUCUMENT_NAME under the external storage root, and
 * getSDCardFile returns null when Utils.isSDCardAvaiable reports no card. The byte and bitmap
 * savers swallow I/O errors, so the caller learns nothing when a write fails.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalsalia.mobile.android.brandmap.app.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileHelper {

	/**
	 * Folder relative to the external storage root, used by getSDCardFile and isExists(String).
	 */
	private static final String LOCAL_DUCUMENT_NAME = "brandsale/images";

	/**
	 * 删除文件或目录（递归删除目录中的内容）
	 * 
	 * @param file
	 * @return 是否删除成功，子文件删除失败时返回false
	 */
	public static boolean deleteFile(File file) {
		// A null file gives false.
		boolean deleted = false;
		if (file != null) {
			if (file.isFile()) {
				deleted = file.delete();
			} else {
				// listFiles returns null for a path that is not a readable directory, so such a
				// path goes straight to the delete below.
				File[] files = file.listFiles();
				if (files != null && files.length != 0) {
					for (File f : files) {
						if (!deleteFile(f)) {
							// The first child that cannot be deleted ends the walk with false,
							// leaving the other children and the directory in place.
							return deleted;
						}
					}
				}
				// The directory's own delete result is not checked; once this point is reached the
				// method returns true.
				file.delete();
				deleted = true;
			}
		}
		return deleted;
	}

	/**
	 * 返回文件格式
	 * 
	 * @param filename
	 *            文件全名（包含文件名和扩展名）
	 * @return
	 */
	public static String getFileFormat(String filename) {
		if (StringHelper.isBlank(filename))
			return "";
		// With no dot, lastIndexOf gives -1 and the whole name is returned.
		int lastIndex = filename.lastIndexOf('.');
		// Example: "a.tar.gz" gives "gz".
		return filename.substring(lastIndex + 1);
	}

	/**
	 * 获得文件名
	 * 
	 * @param filepath
	 * @return
	 */
	public static String getFileName(String filepath) {

		// Example: "/x/y/pic.jpg" gives "pic.jpg"; a path with no separator is returned whole.
		return StringHelper.isBlank(filepath) ? "" : filepath
				.substring(filepath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 获取SD卡中的文件
	 * 
	 * @param fileName
	 *            文件名
	 * @return 返回文件，SD卡不可用时返回null
	 */
	public static File getSDCardFile(String fileName) {
		// The path is built before the availability check, and the file is neither created nor
		// checked for existence.
		String path = new File(
				Environment.getExternalStorageDirectory(),LOCAL_DUCUMENT_NAME).getPath()
				+ "/" + fileName;
		File f = new File(path);
		if (!Utils.isSDCardAvaiable()) {
			f = null;
		}
		return f;
	}

	public static void removeImags(){
		File localfile =  new File(Environment.getExternalStorageDirectory(),
				Config.imagesPath);
		// deleteAll removes only the folder's direct files and empty subfolders; the folder itself
		// stays.
		FileHelper.deleteAll(localfile);
	}
	
	
	/**
	 * 将bitma转化字节数组
	 * 
	 * @param bm
	 *            图片
	 * @return 图片字节数组，图片为null时返回null
	 */
	public static byte[] resBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = null;
		if (bm != null) {
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 100.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} 
		return baos == null ? null : baos.toByteArray();
	}

	/**
	 * 获取手机中指定文件
	 * 
	 * @param filename
	 * @return
	 */
	public static File getDataFile(Context context, String filename) {
		// Only the top level of the app's files directory is searched, by exact name; null when
		// nothing matches.
		File dir = new File(context.getFilesDir().getPath());
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.getName().equals(filename)) {
					return file;
				}
			}
		}
		return null;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isExists(String fileName) {
		if (!Utils.isSDCardAvaiable()) {
			return false;
		}
		String path = new File(
				Environment.getExternalStorageDirectory(),LOCAL_DUCUMENT_NAME).getPath()
				+ "/" + fileName;
		File file = new File(path);
		// A zero-length file counts as absent, as does a directory.
		if (file.exists() && (!file.isDirectory()) && (file.length() != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 保存文件到指定路径
	 * 
	 * @param bytes
	 * @param url
	 * @param path
	 *            目标文件夹
	 */
	public static void saveFile(byte[] bytes, String url, String path) {
		FileOutputStream outStream = null;
		try {
			String tempFileName = getDownfileName(url);
			File outFile = new File(path, tempFileName);
			// The message is logged before anything is written, so it appears even when the write
			// then fails.
			MyLog.error(FileHelper.class, "===============保存文件成功:==============:"
					+ outFile.getName());
			// If the file exists, createNewFile just returns false, and the stream below
			// overwrites its content.
			outFile.createNewFile();
			outStream = new FileOutputStream(outFile);
			outStream.write(bytes, 0, bytes.length);
			outStream.flush();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
	}
	/**
	 * Writes the bitmap as JPEG at quality 100 under the given name; a null bitmap throws a
	 * NullPointerException that the I/O catches do not handle.
	 */
	public static void saveWelcomeImg(Bitmap bitmap, String fileName, String path) {
		FileOutputStream outStream = null;
		try {
			File outFile = new File(path, fileName);
			MyLog.error(FileHelper.class, "===============保存文件成功:==============:"
					+ outFile.getName());
			outFile.createNewFile();
			outStream = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isExists(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists() && (!file.isDirectory()) && (file.length() != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 从url路径中返回文件的文件名
	 * 
	 * @param url
	 * @return
	 */
	public static String getDownfileName(String url) {
		// A URL without '/' is returned whole; a null url throws.
		return url.substring(url.lastIndexOf('/') + 1,
				url.length());
	}

	/************************************************** 以下是操作文件 ***/

	// 保存文件
	public static boolean saveFile(InputStream is, OutputStream os)
			throws IOException {
		// Copies until the end of is. Both streams are closed here, so callers must not use them
		// afterwards.
		byte[] bytes = new byte[1024];
		int len;
		while ((len = is.read(bytes)) != -1) {
			os.write(bytes, 0, len);
		}
		// 关闭文件流
		is.close();
		os.close();
		return true;
	}

	// 读取文件流
	public static byte[] openFile(InputStream is) throws IOException {
		// Reads until the end of is and closes it, so the caller must not reuse it.
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after saveFile
		// closes it.
		saveFile(is, bs);
		return bs.toByteArray();
	}

	/**
	 * 读取文件
	 * 
	 * @param context
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static byte[] openFile(Context context, String filename)
			throws IOException {
		// 打开文件返回输入流
		FileInputStream is = context.openFileInput(filename);
		// Reads from app-private storage; a missing file throws FileNotFoundException.
		return openFile(is);
	}

	/**
	 * 保存文件
	 * 
	 * @param filename
	 *            保存的文件名
	 * @param is
	 *            文件流入
	 * @return 是否保存成功
	 * @throws IOException
	 */
	public static boolean saveFile(Context context, String filename,
			InputStream is) throws IOException {

		// MODE_PRIVATE replaces any existing file with the same name.
		FileOutputStream os = context.openFileOutput(filename,
				Context.MODE_PRIVATE);
		return saveFile(is, os);
	}

	/**
	 * 取得android项目本身的路径
	 * 
	 * @param context
	 * @return
	 */
	public static File getApkFilePath(Context context) {
		File file = null;
		try {

			// The path is only built from the package name; nothing checks that it exists.
			file = new File("/data/data/" + context.getPackageName());
		} catch (Exception e) {
		}
		return file;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		long size = 0;
		File f = new File(filePath);
		// f is never null here; a missing file gives 0.
		if (f != null && f.exists()) {
			size = f.length();

		}
		return size;
	}

	/**
	 * Sizes up to 1024 KB are shown in K and larger ones in M, with up to two decimals. Example:
	 * 1536 gives "1.5K" and 3145728 gives 3072 K, so "3M"; zero or negative gives "0" with no
	 * unit.
	 */
	public static String getFileFormatSize(long size) {
		String strFileSize = null;
		if (size <= 0) {
			strFileSize = "0";
		} else {
			DecimalFormat df = new DecimalFormat("##.##");
			float temp = size * 1.0f / 1024;
			if (temp >= 1024) {
				temp = temp / 1024;
				strFileSize = df.format(temp) + "M";
			} else {

				strFileSize = df.format(temp) + "K";
			}
		}
		return strFileSize;
	}

	/**
	 * Always uses K with no switch to M; 2048 gives "2K".
	 */
	public static String getFileKB(long size) {
		DecimalFormat df = new DecimalFormat("##.##");
		float temp = size * 1.0f / 1024;
		return df.format(temp) + "K";
	}

	/**
	 * Example: 1536 gives 1.5.
	 */
	public static double getFileKBSize(long size) {
		return size * 1.0 / 1024;
	}

	/**
	 * 读取文件
	 * 
	 * @param filename
	 *            文件名
	 * @return 返回读取的文件
	 * @throws IOException
	 */
	public static byte[] openFile(String filename) throws IOException {
		// When storage is unavailable getSDCardFile returns null, and the FileInputStream
		// constructor then throws.
		File f = getSDCardFile(filename);
		FileInputStream is = new FileInputStream(f);
		return openFile(is);
	}

	/**
	 * 保存文件
	 * 
	 * @param filename
	 *            保存的文件名
	 * @param is
	 *            文件流入
	 * @return 是否保存成功
	 * @throws IOException
	 */
	public static boolean saveFile(String filename, InputStream is)
			throws IOException {
		File file = getSDCardFile(filename);
		// The folder under external storage must already exist, or opening the stream throws
		// FileNotFoundException.
		FileOutputStream os = new FileOutputStream(file);
		return saveFile(is, os);
	}

	/**
	 * 删除文件
	 * 
	 * @param f
	 * @return
	 */
	public static boolean removeFile(File f) {
		// A null file gives false; File.delete also fails on a directory that still has content.
		boolean deleted = false;
		if (f != null) {
			MyLog.debug(FileHelper.class,
					"delete for:" + f.getAbsoluteFile());
			deleted = f.delete();
		}
		return deleted;
	}

	/**
	 * path is relative to the app's external folder; only entries that pass filefilter are
	 * emptied, and the entries themselves stay.
	 */
	public static void removeFiles(String path, FileFilter filefilter) {
		File f = getSDCardFile(path);
		if (f != null) {
			File[] files = f.listFiles(filefilter);
			if (files != null && files.length != 0) {
				for (File file : files) {
					removeDir(file);
				}
			}
		}
	}

	/**
	 * Only the direct children are deleted: subfolders go only when empty, the directory itself
	 * stays, and a plain file passed in is left alone. Errors are swallowed.
	 */
	public static void removeDir(File dir) {
		try {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				for (File file : files) {
					if (file.exists()) {
						removeFile(file);
					}
				}
			}
		} catch (Exception e) {
		} catch (Error e) {
		}

	}

	public static void deleteAll(File dir) {
		removeDir(dir);
	}

	public static String getSuffix(String url) {
		try {

			int lastIndex = url.lastIndexOf(".");
			// Example: "a/b.jpg" gives ".jpg". A URL with no dot makes substring(-1) throw, which
			// returns "", as does a null url.
			String suffix = url.substring(lastIndex).trim();
			int count = suffix.length();
			// The suffix includes the dot, so ".jpeg" (5 characters) is rejected and gives "".
			if (count > 0 &&count < 5) {
				return suffix;
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Constants include the leading dot, in the same form getSuffix returns.
	 */
	public static final class SUFFIX {
		public static final String PNG = ".png";
		public static final String JPG = ".jpg";
	}
}
