/*
 * Appends tagged log lines to a daily file and prunes old daily files, doing all file work on a
 * new background thread per call. The default directory is ccitLogs under the app's Documents
 * folder, resolved from the static currentActivity, so setCurrentActivity must run before
 * cleanOldLogs or before writeLog with a null dir. Files are named by date as yyyy_MM_dd with a
 * suffix. cleanOldLogs builds its keep list from that same pattern, so the two formats must stay
 * in step.
 */
package app.sof.params;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogWriter {

    /**
     * Shared by every thread started here; it is read when the thread runs, not when the call is
     * made.
     */
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        LogWriter.currentActivity = currentActivity;
    }

    //获取调用处行号
    public static int getLineNumber2() {
        // Adds one frame between writeLog and getCallerLineNumber; the fixed depth read there
        // counts this frame, so adding or removing a wrapper changes which line is reported.
        return getCallerLineNumber();
    }
    public static String getTimestamp()
    {
        String timestamp = getFormattedTime();

        return timestamp;
    }

    public static void cleanOldLogs(int logDate) {
        //通过一个线程来清理日志文件，logDate为0时删除整个日志目录

        new Thread(new Runnable() {
            @Override
            public void run() {
                // logDate 0 deletes the whole ccitLogs tree; a positive value keeps that many days
                // of files, counting today.
                if (logDate == 0) {
                    String path;
                    // Android 10 and above resolve the app-specific Documents directory through
                    // the API; older versions build the path by hand from external storage and the
                    // package name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android 10 Q
                        path = getCurrentActivity().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
                    } else { // 小于android 10
                        String SDCardPath = Environment.getExternalStorageDirectory().getPath();
                        path = SDCardPath + "/Android/data/" + getCurrentActivity().getPackageName() + "/files/Documents";
                    }
                    String logPath = path + "/ccitLogs";
                    if (new File(logPath).exists()) {
                        FileUtil.deleteDirectory(logPath);
                    }
                    return;
                }

                List<String> logList = new ArrayList<>();
                // A negative logDate skips this loop and leaves the keep list empty, so every file
                // directly in ccitLogs is deleted below.
                for (int i = 1; i <= logDate; i++) {
                    Calendar theCa = Calendar.getInstance();
                    theCa.setTime(new java.util.Date());
                    // The offset 1 - i walks back from today: with logDate 3 the keep list holds
                    // today, yesterday and the day before, six names in all with the _mkey.log and
                    // _SO.log suffixes.
                    theCa.add(theCa.DATE, (1 - i));
                    java.util.Date endTime = theCa.getTime();
                    // 日期
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                    String time = sdf.format(endTime);
                    LogUtil.logInfo("日期：", time);
                    // 保留的日志文件名
                    logList.add(time + "_mkey.log");
                    logList.add(time + "_SO.log");
                }
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android 10 Q
                    path = getCurrentActivity().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
                } else { // 小于android 10
                    String SDCardPath = Environment.getExternalStorageDirectory().getPath();
                    path = SDCardPath + "/Android/data/" + getCurrentActivity().getPackageName() + "/files/Documents";
                }
                String logPath = path + "/ccitLogs";
                File file = new File(logPath);
                String[] arr;
                if(file.exists() && (arr = file.list()).length != 0) {
                    for(int i = 0; i < arr.length; i++) {
                        String fileName = arr[i];
                        LogUtil.logInfo("文件名：", fileName);
                        // Any name not on the keep list is removed; File.delete removes only files
                        // and empty subdirectories.
                        if (!logList.contains(fileName)) {
                            String deletePath = logPath + "/" + fileName;
                            File filex = new File(deletePath);
                            if (filex.exists()) {
                                LogUtil.logInfo("删除的文件路径：", deletePath);
                                filex.delete();
                            }
                        }
                    }
                }
            }
        }).start();

    }
    public static String getFormattedTime() {
        Time now = new Time();
        now.setToNow();
        String timestamp = now.format(now.format3339(false));
        return timestamp;
    }
    public static int getCallerLineNumber()
    {
        // The frame depth differs between VMs (Android has an extra VMStack frame); a shorter
        // stack gives the deepest frame there is.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Index 5 counts down from the top of the stack, past the frames of getStackTrace, this
        // method, getLineNumber2 and writeLog, so the reported line belongs to a frame further up
        // the logging call chain.
        return stack[Math.min(5, stack.length - 1)].getLineNumber();
    }

    /*
     *  向文件中写入日志
     *
     *  参数1：日志标签
     *  参数2：日志目录
     * 				1.如果传一个具体目录，则写入该目录下的日志文件
     * 				2.如果传null，则写入应用Documents目录下的ccitLogs目录
     *  参数3：写入的内容
     *  参数4：boolean，true删除旧的日志目录后再写入，false直接追加写入
     */
    public static void writeLog(String t,String dir,String lg,boolean dL)
    {
        //通过一个线程来写入日志数据到文件，
        final boolean deleteOldLog = dL;
        final String tag = t;
        final String dirPath = dir;
        final String logInfo = lg;
        //获取调用处行号
        final String ln2 = String.valueOf(getLineNumber2());

        // Each call starts its own thread, so lines from calls made close together may land in the
        // file in any order.
        new Thread(new Runnable(){

            @Override
            public void run()
            {
                String tempPath = null;
                try
                {
                    //判断写入数据是否为空
                    if(logInfo == null)
                        return;

                    if(dirPath != null)
                        tempPath = dirPath;
                    else  //如果没有指定存储路径，则使用默认的ccitLogs目录
                    {
                        String path;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // android 10 Q
                            path = getCurrentActivity().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
                        } else { // 小于android 10
                            String SDCardPath = Environment.getExternalStorageDirectory().getPath();
                            path = SDCardPath + "/Android/data/" + getCurrentActivity().getPackageName() + "/files/Documents";
                        }
                        tempPath = path + "/ccitLogs";
                    }


                    ////根据路径创建目录及文件
                    //获取当前时间 yyyy_MM_dd
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                    // One file per local calendar day; writes on a later day go to a new file.
                    String time = sdf.format(new Date(System.currentTimeMillis()));
                    String fileName = time + "_mkey.log";

                    File locationFileDir = new File(tempPath);

                    if(!locationFileDir.exists())
                        locationFileDir.mkdirs();

                    //获取当前时间
                    String ltt = LogWriter.getTimestamp();

                    //如果存在，删除旧的日志文件
                    if(deleteOldLog)
                    {
                        // With dL true the whole directory, including earlier days' files, is
                        // deleted and recreated before this line is appended.
                        if (locationFileDir.exists())
                        {
                            FileUtil.deleteDirectory(tempPath);
                        }
                        //创建存放日志文件的目录
                        locationFileDir.mkdirs();
                    }
                    else
                    {
                        //创建存放日志文件的目录
                        if(!locationFileDir.exists())
                            locationFileDir.mkdirs();
                    }


                    //当天的日志文件
                    File file = new File(tempPath +File.separator+fileName);


                    //将数据写入文件
                    FileOutputStream fos = new FileOutputStream(file, true);

                    try {
                        // Each line is tag, Time, Line and Data joined by two spaces and ended by
                        // CRLF, encoded in the platform default charset; the stream is opened in
                        // append mode and closed after every line.
                        fos.write((tag + "  Time:"+ltt+"  Line:"+ ln2 + "  Data:"+logInfo+"\r\n").getBytes());
                    } finally {
                        fos.close();
                    }

                }
                catch(Exception ex)
                {
                    // Any failure while resolving the path or writing is printed and the line is
                    // lost; the caller is not told.
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
