/*
 * Central constants for the handwriting plugin, in three kinds. The request codes and method names
 * match SignPadOperationAction's router parameters. The keys under the folder-path group name
 * PrefUtils entries or intent extras. The trailing keys label results. A writer and its reader
 * must use the same constant, because a mismatched key silently reads as absent.
 */
package com.quaralia.epointhandwrite.util;

public class SignPad {
    /**
     * These are the request codes used when the caller supplies no requestcode.
     */
    public static int CODE_SIGNPAD = 1235;//调用手写板返回的源码
    public static int CODE_SIGNMENU = 1234;//调用手写入口菜单

    public static String SIGN_EJS_DATA = "resultData";//手写板返回的手写文件结构的信息
    public static String METHOD_SIGNPAD = "goHandWritePage";//手写板的调用方式
    public static String METHOD_SIGNMENU = "goEntrancePage";//手写入口调用方式
    public static String INFO_LIST = "infolist ";//返回json数据当中的key值，手写板和手写入口都是这个key。

    public static String SIGN_FILE_PATH = "ejs_SignFilePath";//返回的成品手写文件路径
    public static String SIGN_RECORD_TIME = "SignRecordTime";//文件生成的时间

    /**
     * SignPadOperationAction writes these either to PrefUtils or to intent extras. CommonUtils and
     * PaintMenuAdapter read the preference keys back.
     */
    public static String SIGN_FOLDER_PATH = "directory";//手写板文件路径
    public static String SIGN_PAINT_COLOR = "penColor";//设置手写画笔颜色
    public static String SIGN_PAINT_WIDTH = "strokewidth";//设置手写画笔宽度
    public static String SIGN_ERASER_WIDTH = "eraserwidth";//设置橡皮擦宽度
    public static String SIGN_FOLEDR_NAME = "SignPad";//默认手写板的文件夹名称
    public static String SIGN_ORITATION = "signorientation";//横竖屏配置
    public static String SIGN_ORIENTATION_MODE = "orientationMode";//横竖屏配置
    public static String SIGN_REMIND_INFO = "remindInfo";//弹出提示框
    public static String SIGN_ISOPAQE = "isopaque";//是否透明
    public static String SIGN_WHITEBOARD_FIRST = "show_whiteboard";//是否是白板模式
    public static String SIGN_ISPAGING = "ispaging";//是否分页手写
    public static String SIGN_ISONLYHANDWRITE = "isonlyhandwrite";//是否仅手写
    public static String SIGN_ISGUIDEOPEN = "isGuideOpen";//是否引导文字开启
    public static String SIGN_CANSCALE = "canScale";//是否手写缩放
    public static String SIGN_ISSHOWHELP = "isShowHelp";//是否显示帮助
    public static String SIGN_ISSHOWGUIDE = "isShowGuide";//是否显示引导菜单

    public static String SIGN_TYPE_IMG = "opinion_image";//图片意见
    public static String SIGN_TYPE_VOICE = "opinion_voice";//语音意见
    public static String SIGN_TYPE_SIGN = "opinion_sign";//手写意见
    public static String PATH = "path";//分页手写多页文件路劲
}
