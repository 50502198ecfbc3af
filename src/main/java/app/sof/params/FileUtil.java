/*
 * Deletes single files and whole directory trees, logging each outcome through LogUtil.logError
 * and reporting success as a boolean.
 */
package app.sof.params;

import java.io.File;

public class FileUtil {


    public static boolean deleteDirectory(String folder) {
        // The trailing separator shows in the log text only; File drops it when the path is built.
        if (!folder.endsWith(File.separator))
            folder = folder + File.separator;
        File dir = new File(folder);
        if (!dir.exists() || !dir.isDirectory()) {
            LogUtil.logError("删除目录失败：" + folder + "不存在！", "------");
            return false;
        }

        // Depth-first: files go through deleteFile, subdirectories through recursion, and the
        // directory itself only once it is empty. The first failure stops the walk, so entries
        // already deleted stay gone while the rest remain.
        boolean flag = true;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            LogUtil.logError("删除目录失败：" + folder + "删除目录失败！", "------");
            return false;
        }

        if (dir.delete()) {
            LogUtil.logError("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + folder + "成功！");
            return true;
        } else {
            LogUtil.logError("删除目录：" + folder + "失败！", "------");
            return false;
        }
    }

    /**
     * Returns false both when the path is missing or not a regular file and when File.delete
     * fails.
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                LogUtil.logError("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + fileName + "成功！");
                return true;
            } else {
                LogUtil.logError("--Method--", "删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            LogUtil.logError("--Method--", "删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }

}
