/*
 * Checks whether a path exists, and creates a directory with any missing parents when it does not.
 */
package cc.zendelor.bang.util;

import java.io.File;

public class FileUtil {
	public static boolean fileExists(String path)
	{
		File file = new File(path);
		return file.exists();
	}	
	
	public static void mkdirsIfAbsent(String path)
	{
		if(!fileExists(path))
		{
			File dir = new File(path);
			dir.mkdirs();
		}
	}
}
