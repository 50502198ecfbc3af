/*
 * Backs up the app's internal files directory to files.zip in a package-named folder on external
 * storage and restores it from there. backupFiles calls zipFolder, which walks the tree through
 * addFileToZip and names each entry by its absolute path. restoreFromBackup unpacks with unzipFile
 * into dir/files beside the zip, merges that into the files directory with copyDirectory, then
 * deletes the zip and the unpacked tree and posts an EventBus message. unzipFile depends on the
 * destination folder sharing the zipped folder's name to turn absolute entry names back into
 * relative paths.
 */
package app.cert.bzt;

import android.content.Context;
import android.os.Environment;

import app.base.io.FileUtils;
import app.platform.frame.event.EventMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ZipUtils {

    /**
     * Recursive merge: each source file replaces a same-named target file, a target file where a
     * directory is needed becomes a directory, and target entries absent from the source stay.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        for (File file : sourceLocation.listFiles()) {
            String name = file.getName();
            File file2 = new File(targetLocation, name);
            if (file.isDirectory()) {
                if (!file2.exists()) {
                    file2.mkdirs();
                } else if (file2.isFile()) {
                    file2.delete();
                    file2.mkdirs();
                }
                copyDirectory(file, file2);
            } else {
                String fromFileName = file.getAbsolutePath();
                if (file2.exists()) {
                    FileUtils.delete(file2);
                }
                FileUtils.copyFile(fromFileName, file2.getAbsolutePath());
            }
        }

    }

    public static void restoreFromBackup(Context context) {
        String filePathRes = context.getPackageName();
        File savePath = new File(Environment.getExternalStorageDirectory(), filePathRes);
        String savePathStr = savePath.getAbsolutePath();
        try {
            File filesDir = context.getFilesDir();
            File filesDirBackupZip = new File(savePathStr, "files.zip");
            File unzipDir = new File(savePathStr + "/dir/files");
            if (filesDirBackupZip.exists()) {
                unzipFile(filesDirBackupZip.getAbsolutePath(), unzipDir.getAbsolutePath());
                copyDirectory(unzipDir, filesDir);
            }
            // The deletes and the event happen even when no zip exists; an IOException from
            // unzipping or copying skips them.
            FileUtils.delete(filesDirBackupZip);
            FileUtils.delete(unzipDir);
            EventBus.getDefault().post(new EventMessage(2228224));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void backupFiles(Context context) {
        try {
            File filesDir = context.getFilesDir();
            String filePathRes = context.getPackageName();
            File savePath = new File(Environment.getExternalStorageDirectory(), filePathRes);
            String savePathStr = savePath.getAbsolutePath();
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            File filesDirBackupZip = new File(savePathStr, "files.zip");
            // An earlier zip is deleted before writing; exceptions are only printed, so callers
            // get no failure signal.
            FileUtils.delete(filesDirBackupZip);
            zipFolder(filesDir.getAbsolutePath(), filesDirBackupZip.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解压文件的方法
    public static void unzipFile(String zipFilePath, String destinationPath) throws IOException {
        String logContent = "开始解压的文件： " + zipFilePath + "\n" + "解压的目标路径：" + destinationPath;
        // 创建目标文件夹（如果不存在的话）
        File destinationFolder = new File(destinationPath);
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }

        // 创建 ZipInputStream 对象以读取压缩文件
        FileInputStream fis = new FileInputStream(zipFilePath);
        ZipInputStream zis = new ZipInputStream(fis);
        try {

        // 循环读取压缩文件中的每个条目并进行解压
        ZipEntry zipEntry = zis.getNextEntry();
        // One 1 MiB buffer serves every entry; each inner loop drains only the current entry
        // because ZipInputStream.read stops at the entry's end.
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            logContent = "解压文件 入口 1： " + zipEntry;
            // 检查是否是目录
            if (!zipEntry.isDirectory()) {
                // 创建输出文件
                String name = zipEntry.getName();
                logContent = "解压文件 原来 文件的位置： " + name;

                // Entries are named by their absolute paths (addFileToZip): below the zipped folder,
                // which the destination is named after, the subfolders are kept.
                String root = "/" + destinationFolder.getName() + "/";
                String fileName = name.contains(root) ? name.substring(name.indexOf(root) + root.length()) : name.substring(name.lastIndexOf("/") + 1);
                logContent = "解压文件 的名字： " + fileName;
                File newFile = new File(destinationPath + File.separator + fileName);
                // Canonical paths resolve .. and symbolic links, so an entry like /files/../../x
                // aborts extraction with an IOException; files already written remain.
                if (!newFile.getCanonicalPath().startsWith(destinationFolder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the destination: " + name);
                }
                // Parents come from file entries because directory entries are skipped above.
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                while (true) {
                    int len1;
                    if ((len1 = zis.read(buffer)) <= 0) break;
                    fos.write(buffer, 0, len1);
                }
                } finally {
                    // 关闭输出流
                    fos.close();
                }
            }
            zipEntry = zis.getNextEntry();
            logContent = "解压文件 入口 2： " + zipEntry;


        }


        } finally {
            // Closing the ZipInputStream also closes the wrapped FileInputStream.
            zis.close();
        }
    }

    // 压缩文件的方法
    public static void addFileToZip(String path, String srcFile, ZipOutputStream zip) throws Exception {
        // path must end with a separator, as it is joined to srcFile by plain concatenation; the
        // recursion keeps this by passing path + srcFile + "/". The .protected skip compares only
        // the entry's own name, case-insensitively, at every depth.
        String log = "folderString:" + path + "\n" +
                "fileString:" + srcFile + "\n" +
                "==========================";
        // 如果压缩文件输出流为空或者该文件需要被保护，则无需进行压缩操作，直接返回
        if (zip == null || ".protected".equalsIgnoreCase(srcFile)) return;

        // 获取源文件的完整路径
        File folder = new File(path + srcFile);

        if (folder.isFile()) {
            // 创建 ZipEntry 对象，并将组装好的 ZIP 条目添加到 ZIP 输出流中
            ZipEntry zipEntry = new ZipEntry(folder.getAbsolutePath());
            FileInputStream fileInputStream = new FileInputStream(folder);
            try {
            zip.putNextEntry(zipEntry);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
            } finally {
                fileInputStream.close();
            }
            zip.closeEntry();
        } else {
            String fileList[] = folder.list();
            // 如果子文件列表为空，则说明当前文件夹是空目录，需要单独处理
            if (fileList.length <= 0) {
                // 创建空目录的 ZipEntry 对象，并将组装好的 ZIP 条目添加到 ZIP 输出流中
                zip.putNextEntry(new ZipEntry(folder.getAbsolutePath() + File.separator));
                zip.closeEntry();
            }

            // 对子文件列表进行递归操作，逐个进行压缩操作
            for (String fileName : fileList) {
                // File.list gives no guaranteed order, so entry order in the archive may vary
                // between runs.
                addFileToZip(path + srcFile + "/", fileName, zip);
            }
        }
    }

    // 压缩文件夹的方法
    public static void zipFolder(String srcFolderPath, String destZipPath) throws Exception {
        // 创建 ZIP 输出流对象
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(destZipPath));

        // 获取源文件夹对象
        File folder = new File(srcFolderPath);

        String fileString = "---->" + folder.getParent() + "===" + folder.getAbsolutePath();
        // 调用 addFileToZip() 方法对文件夹进行处理

        try {
            // Passing the parent plus a separator and the folder's own name makes the first call
            // handle the folder itself: /data/user/0/pkg/files gives /data/user/0/pkg/ and files.
            addFileToZip(folder.getParent() + File.separator, folder.getName(), zipOut);

            // 关闭输出流
            zipOut.finish();
        } finally {
            // close also runs when zipping throws, leaving a partial archive at destZipPath.
            zipOut.close();
        }
    }
}
