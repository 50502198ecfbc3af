/*
 * Fills the router's path table. loadInto maps each route path to the fully qualified name of the
 * activity or fragment class that opens for it. Paths fall into /activity/, /fragment/ and /func/
 * groups, and several paths share one target class. The values are plain strings, so nothing
 * checks at compile time that a class exists or kept its name. The method only adds entries, so
 * the caller's other paths stay.
 */
package app.main.route;

import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.Map;

/**
 * The app's route table: every {@code @Route(path = ...)} page, by class name (a page whose class is not in
 * the app yet is skipped at navigation time). Where two classes claim a path, the one the program uses is
 * listed: /activity/initstatus is the Bzt subclass, /activity/guideActivity/new the project.view guide,
 * /fragment/bztmodule3 BztModuleFragment.
 */
public class AppRouteRoot implements IRouteRoot {
    /**
     * Map.put replaces the value under an existing path, so a path written twice keeps the later
     * class. Each path therefore appears once here, and calling the method again changes nothing.
     */
    @Override
    public void loadInto(Map<String, String> routes) {
        routes.put("/activity/ContactDetailActivity", "com.quaralia.app.view.ContactDetailActivity");
        routes.put("/activity/bindPhoneActivity", "com.quaralia.app.v820.main.bind_phone.BindPhoneActivity");
        // The byt package's main page. /fragment/home below uses the bjm package instead.
        routes.put("/activity/bytmainActivity", "com.quaralia.app.project.byt.view.BytMainActivity");
        routes.put("/activity/bztBindWx", "com.quaralia.app.project.view.BztBindWxActivity");
        // BztAppApplication names the main page class of this route; the page is written elsewhere.
        routes.put("/activity/mainActivity", "com.quaralia.app.project.view.BztMainActivity");
        routes.put("/activity/bztNewLogin", "com.quaralia.app.project.view.BztLoginActivity");
        routes.put("/activity/changeenv", "com.quaralia.app.view.ChangeEnvironmentActivity");
        routes.put("/activity/chatgroup", "com.quaralia.app.view.ChatGroupActivity");
        routes.put("/activity/checkPwdActivity", "com.quaralia.app.v820.main.bind_phone.CheckPwdActivity");
        routes.put("/activity/choosePlatform", "com.quaralia.app.project.view.BztChoosePlatformActivity");
        routes.put("/activity/aboutActivity", "com.quaralia.app.project.view.BztAboutActivity");
        // The path spelling and the class name differ. Callers use the path, and the value must
        // match the class name exactly as it is spelled in code.
        routes.put("/activity/commingcallsetting", "com.quaralia.app.view.ComingCallSettingActivity");
        routes.put("/activity/contact", "com.quaralia.app.view.ContactActivity");
        routes.put("/activity/editPassword", "com.quaralia.app.project.view.BztEditPasswordActivity");
        // The value must match the class exactly as spelled, so any rename has to change this
        // string too.
        routes.put("/activity/forgetpwdinput", "com.quaralia.app.view.FrogetPwdInputActivity");
        routes.put("/activity/fingerLoginActivity", "com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity");
        routes.put("/activity/gestureLoginActivity", "com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity");
        routes.put("/activity/guideActivity/new", "com.quaralia.app.project.view.BztGuideActivity");
        routes.put("/activity/initstatus", "com.quaralia.app.project.view.BztInitStatusActivity");
        routes.put("/activity/intro", "com.quaralia.app.view.IntroActivity");
        routes.put("/activity/languages", "com.quaralia.workplatform.setting.view.LanguageSettingActivity");
        routes.put("/activity/loginaccount", "com.quaralia.app.view.LoginAccountActivity");
        routes.put("/activity/logindevicecheck", "com.quaralia.app.view.LoginDeviceCheckActivity");
        routes.put("/activity/notice_setting", "com.quaralia.app.view.NotificationSettingActivity");
        routes.put("/activity/othersetting", "com.quaralia.app.view.OtherSettingActivity");
        routes.put("/activity/personalinfo", "com.quaralia.app.view.PersonalInfoActivity");
        routes.put("/activity/personalinfoedit", "com.quaralia.app.view.PersonalInfoEditActivity");
        // /func/search opens this same class.
        routes.put("/activity/search", "com.quaralia.app.view.SearchActivity");
        routes.put("/activity/secret", "com.quaralia.app.project.view.BztSecretActivity");
        routes.put("/activity/securityCreateGestureActivity", "com.quaralia.app.view.SecurityCreateGestureActivity");
        routes.put("/activity/securityGestureLoginActivity", "com.quaralia.app.view.SecurityGestureLoginActivity");
        routes.put("/activity/securitysetting", "com.quaralia.app.project.view.BztSecuritySettingActivity");
        // Together with the next path, two distinct paths go to two different classes. Which one
        // opens depends only on the path the caller asks for.
        routes.put("/activity/setPassword", "com.quaralia.app.project.view.BztSetPasswordActivity");
        routes.put("/activity/setPasswordActivity", "com.quaralia.app.v820.main.set_password.SetPasswordActivity");
        routes.put("/activity/setplatform", "com.quaralia.app.project.view.BztSetPlatformActivity");
        routes.put("/activity/systemsetting", "com.quaralia.app.v820.main.usercenter.SystemSettingActivity");
        routes.put("/activity/verificationCode", "com.quaralia.app.project.view.BztVerificationCodeActivity");
        routes.put("/fragment/bzt/service", "app.bzt.module.BztServiceFragment");
        // The path without a suffix opens the class whose name ends in 2.
        routes.put("/fragment/bztmodule", "app.bzt.module.BztModuleFragment2");
        routes.put("/fragment/bztmodule3", "app.bzt.module.BztModuleFragment");
        routes.put("/fragment/contact", "app.contact.ContactFragment");
        routes.put("/fragment/contactMineGroupCommonFragment", "app.contact.group.mine.ContactMineGroupCommonFragment");
        routes.put("/fragment/group", "app.contact.GroupFragment");
        routes.put("/fragment/home", "com.quaralia.app.project.bjm.view.BjmMainFragment");
        routes.put("/fragment/maincontact", "app.contact.MainContactFragment");
        routes.put("/fragment/mainmodule", "app.contact.MainPortalFragment");
        routes.put("/fragment/mainsetting", "app.contact.MainSettingFragment");
        routes.put("/fragment/mainstatus", "app.contact.MainStatusFragment");
        routes.put("/fragment/message", "app.bzt.module.MessageTabFragment");
        routes.put("/fragment/messagehistory2", "app.contact.MessageHistory2Fragment");
        routes.put("/fragment/mine", "app.bzt.module.MineTabFragment");
        // Both this fragment and the one under /fragment/refactor_msg_im are registered. The
        // caller's path decides which one opens.
        routes.put("/fragment/msg_im", "app.message.im.MessageFragment");
        routes.put("/fragment/msg_notice", "app.message.notice.MsgNoticeFragment");
        routes.put("/fragment/offlinechatgroup", "app.contact.OfflineChatGroupFragment");
        routes.put("/fragment/refactor_msg_im", "app.message.tab.im.MessageImFragment");
        // Same as the notice fragment under /fragment/msg_notice: both are registered, and the
        // caller's path decides which opens.
        routes.put("/fragment/refactor_msg_notice", "app.notice.refactor.RefactorMsgNoticeFragment");
        routes.put("/fragment/region", "app.bzt.module.RegionTabFragment");
        routes.put("/fragment/separateMessage", "app.message.separate.SeparateMessageFragment");
        routes.put("/fragment/usercenter", "app.usercenter.UserCenterFragment");
        // Routes with no class of their own, pointed at the page of the build that does the step.
        routes.put("/func/search", "com.quaralia.app.view.SearchActivity");
        // Opens the scan screen of the shared UI component.
        routes.put("/func/scan", "com.quaralia.ui.component.scan.ScanCaptureActivity");
        // Opens the same class as /activity/bztNewLogin.
        routes.put("/activity/loginsmsinput", "com.quaralia.app.project.view.BztLoginActivity");
        // This path and the next two share LoginSmsCodeActivity. A change to that class affects
        // the device-code, SMS-validation and SMS-tip routes together.
        routes.put("/activity/logindevicecode", "com.quaralia.app.view.LoginSmsCodeActivity");
        routes.put("/activity/loginsmsvalidate", "com.quaralia.app.view.LoginSmsCodeActivity");
        routes.put("/activity/loginsmstip", "com.quaralia.app.view.LoginSmsCodeActivity");
    }
}
