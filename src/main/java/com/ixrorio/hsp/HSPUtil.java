package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.ui.view.TopBarViewToast;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;
import com.ixrorio.hspls.api.AuthDataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Utility Class for Helper
 */
public final class HSPUtil {

    private static final String TAG = "HSPUtil";
    public static final String IS_RUN_FROM_PUSH = "isRunFromPush";

    // Language code that requires the ad push agreement
    public static String lANGUAGE_CODE_KOREA = "ko";

    /**
     * HSP Hacking tool type constant
     */
    public class HSPHackingToolType {
        /**
         * ROOTING to BLUESTACKS are the single bits 1, 2, 4 and 8. AVD, ADB and INTEGRITY are
         * plain numbers, not single bits. ALL (0xffff = 65535) has every bit of every value here
         * set.
         */
        public static final int ROOTING       = (1 << 0);
        public static final int CHEATING      = (1 << 1);
        public static final int MOBIZEN       = (1 << 2);
        public static final int BLUESTACKS    = (1 << 3);
        public static final int AVD           = 22;
        public static final int ADB           = 50;
        public static final int NONE          = 0x00;
        public static final int INTEGRITY     = 100;
        public static final int ALL           = 0xffff;
    }

    /**
     * Youth Payment Prevention report information with age requirement
     * - field is related to "HSPUtil.alertViewWithAgeRequirement()"
     */
    public enum HSPAgeRequirement {
        /**
         * getVal gives 0 to 3 in declaration order.
         */
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0),               // Original HSP_KID
        HSP_KID_PERMITTED_BY_PARENTS(1),                   // HSP Kid Has Parent's permission for paying the money.
        HSP_ADULT(2),                                      // Adult user
        HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);             // Already authenticated as Adult user.

        private int value ;

        HSPAgeRequirement(int val)
        {
            this.value = val ;
        }

        public int getVal()
        {
            return this.value;
        }
    };

    /**
     * HSP JogaWebViewCB callback result information of Enum type
     */
    public enum HSPJogaResult {
        // 조아 약관 동의 상태
        HSP_JOGA_AGREE (0),
        /**
         * getVal gives 0 for agree, 1 for canceled and 2 for already agreed.
         */
        HSP_JOGA_CANCELED (1),
        HSP_JOGA_ALREADY_AGREED (2);

        private int value ;

        private HSPJogaResult (int val)
        {
            this.value = val ;
        }

        public int getVal()
        {
            return this.value;
        }
    }

    /**
     * HSP Alert Result of the Result type with Age Requirement
     */
    private enum CheckAdultResult {
        /**
         * Same names and values as HSPAgeRequirement, but private to this class.
         */
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0),               // Original HSP_KID
        HSP_KID_PERMITTED_BY_PARENTS(1),                   // HSP Kid Has Parent's permission for paying the money.
        HSP_ADULT(2),                                      // Adult user
        HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);             // Already authenticated as Adult user.

        private int value ;

        CheckAdultResult(int val)
        {
            this.value = val ;
        }

        public int getVal()
        {
            return this.value;
        }
    };

    /**
     * Ixrorio/Toast RE_AUTHENTICATION type
     */
    public enum HSPUserAuthValidType {
        /**
         * toastUserAuthValidUrl compares by getVal, so these numbers must stay distinct.
         */
        HSP_TOAST_REAUTH_PAYMENT_TYPE (0),
        HSP_TOAST_REAUTH_TYPE (1);

        private int value ;

        private HSPUserAuthValidType (int val)
        {
            this.value = val ;
        }

        public int getVal()
        {
            return this.value;
        }
    }

    /**
     * Callback interface of  getting Image from Local Gallery.
     */
    public interface HSPDownloadImageCB {
        /**
         * image is null whenever result is a failure.
         */
        public void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * Callback interface of showTermsView.
     */
    public interface HSPShowTermsViewCB {
        public void onCheckResult(Boolean result);
    }

    /**
     * Callback interface of alertViewWithToastTerms.
     */
    public interface HSPAlertViewWithToastTermsCB {
        public void onCheckResult(Boolean result);
    }

    /**
     * Callback interface of alertViewWithAgeRequirement.
     */
    public interface HSPAlertViewWithAgeRequirementCB {
        public void onCheckResult(HSPAgeRequirement result);
    }

    /**
     * Callback interface of jogaWebView.
     */
    public interface HSPJogaWebViewCB {
        public void onResult(HSPJogaResult result);
    }

    /**
     * Callback interface of checkIxrorioUserAuthValid.
     */
    public interface HSPIxrorioCheckUserAuthValidCB {
        /**
         * Callback method when HSPUtil.checkIxrorioUserAuthValid finished.
         *
         * @param result : HSPResult of authentication request
         *           - when the authentication request is success, result code will be 0.
         *             otherwise HSPResult would be a error code from server.
         * @param lastAuthDt : 최근 인증일자
         * @param isAuthTarget : 대상여부
         */
        public void onCheckResult(HSPResult result, String lastAuthDt, boolean isAuthTarget);
    }

    /**
     * Callback interface of checkToastUserAuthValid.
     */
    public interface HSPToastCheckUserAuthValidCB {
        /**
         * Callback method when HSPUtil.checkToastUserAuthValid finished.
         *
         * @param result : HSPResult of authentication request
         *           - when the authentication request is success, result code will be 0.
         *             otherwise HSPResult would be a error code from server.
         * @param finalCertifDate : 최종 인증일자
         * @param certifTargetYn : 대상여부
         */
        public void onCheckResult(HSPResult result, String finalCertifDate, boolean certifTargetYn);
    }

    /**
     * Callback interface of queryAddressBookInfos.
     */
    public interface HSPAddressBookInfoCB {
        /**
         * Callback method when HSPUtil.queryAddressBookInfos() finished.
         *
         * @param list : AddressBookPersonalInfo array list (name, telephone number)
         * @param result : HSPResult of the contact loading
         */
        public void onReceive(List<AddressBookPersonalInfo> list, HSPResult result);
    }

    private HSPUtil() {}

    /**
     * Return HSP Version.
     *
     * @return HSP version. Return null if HSP is not initialized.
     */
    public static String getHSPVersion() {
        // Returns null, not an empty string, before initialization.
        if (HSPCore.isInitialized()) {
            return HSPVersion.getHSPVersion();
        } else {
            Log.e(TAG, "HSP is not initialized");
            return null;
        }
    }

    /**
     * This method may be used to obtain unique device id.
     *
     * @return Unique device id. Return null if HSP is not initialized.
     */
    public static String getUniqueDeviceID() {
        Log.i(TAG, "getUniqueDeviceID()");
        if (HSPCore.isInitialized()) {
            return DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        } else {
            Log.e(TAG, "HSP is not initialized");
            return null;
        }
    }

    /**
     * This method may be used to download image from server.
     *
     * @param url : The address of domain to request an image
     * @param callback : Callback when the image request process finished.
     */
    public static void downloadImage(String url, final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage(url=" + url + ")");

        HSPHttpResHandler resHandler = new HSPUiHttpResHandler() {
            @Override
            @SuppressWarnings("rawtypes")
            public void onReceive(Object context, HSPResult result, int statusCode, Object param) {
                // callback may be null. The result is reissued under "ICONSERVICE"; on failure it
                // keeps the server's code and the bitmap is null.
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onImageDownload((Bitmap)param, HSPResult.getSuccessResult("ICONSERVICE"));
                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                    }
                }
            };
        };
        HSPImageService.downloadImage(url, resHandler);
    }

    /**
     * Return country code
     *
     * @return ISO 3166-1 alpha-2 country code in upper case.  Return a "ZZ" if HSP was not also initialized
     * {@link java.util.Locale#getCountry()}
     */
    public static String getCountryCode() {
        // "ZZ" is user-assigned in ISO 3166-1 and belongs to no country, so it cannot be mistaken
        // for a real code.
        return HSPCore.isInitialized() ? LocaleUtil.getCountry() : "ZZ";
    }

    /**
     * Return carrier information
     *
     * @return the service provider's MCC MNC. Return "" if HSP was not also initialized
     * {@link android.telephony.TelephonyManager#getSimOperator()}
     */
    public static String getCarrierCode() {
        String carrier = "";
        if (HSPCore.isInitialized()) {
            TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // MCC then MNC: three digits followed by two or three, so five or six characters. A
            // null is normalized to "".
            carrier = telManager.getSimOperator();
            if(carrier == null) {
                carrier = "";
            }
        }
        return carrier;
    }

    /**
     * Return service provider name.
     *
     * @return the service provider name for the GSM service. Return "" if HSP was not also initialized
     * {@link android.telephony.TelephonyManager#getSimOperatorName()}
     */
    public static String getCarrierName() {
        String result = "";
        if (HSPCore.isInitialized()) {
            TelephonyManager telManager = (TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            result = telManager.getSimOperatorName();
            if(result == null) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Get selected image from Gallery
     *
     * @param callback : Callback when selecting image from gallery finished
     */
    public static void getSelectedImageFromGallery(final HSPDownloadImageCB callback) {
        // callback must not be null. It is called once, when the picker view closes.
        HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile.photopick");
        uri.setParameter("_gnbShow", "false");

        // Set before launch and cleared on close, so "_util_call" is set only while this picker is
        // open.
        AppBundle.setBundle("_util_call", true);

        HSPUiLauncher.HSPUiEventListener uiListener = new HSPUiLauncher.HSPUiEventListener() {
            @Override
            public void onShow() {
            }
            @Override
            public void onHide() {
            }
            @Override
            public void onClose() {
                HSPUiLauncher.getInstance().removeUiEventListener(this);
                AppBundle.setBundle("_util_call", null);

                // The cropped bitmap is cleared after delivery so a later pick cannot return it
                // again. With no crop, the bitmap passed is null and the result carries code 1.
                if(AppBundle.getBundle("_crop_image") != null) {
                    callback.onImageDownload((Bitmap)AppBundle.getBundle("_crop_image"), HSPResult.getSuccessResult("PHOTOSERVICE"));
                    AppBundle.setBundle("_crop_image", null);
                } else {
                    callback.onImageDownload((Bitmap)AppBundle.getBundle("_crop_image"), HSPResult.getResult("PHOTOSERVICE", 1, null));
                }
            }
            @Override
            public void onUserInteraction() {
            }
            @Override
            public void onRotate(int deviceOrientation) {
            }
        };

        HSPUiLauncher.getInstance().addUiEventListener(uiListener);
        HSPUiLauncher.getInstance().launch(uri);
    }

    /**
     * Return whether or not the "userType" string exists in the public string variable of the "className" class
     *
     * @param className : Name of class to be searched for
     * @param userType : The string to be searched
     * @return true if the userType has the same string as one of the class variable, otherwise return false
     */
    public static boolean containsStringInClass(String className, String userType) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "ClassNotFoundException : " + className);
            return false;
        }

        Object classObj;
        try {
            // The class needs an accessible no-argument constructor, even for static fields,
            // because values are read through an instance. Interfaces and abstract classes return
            // false here.
            classObj = c.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in instantiating new class instance.");
            return false;
        }
        // getFields lists public fields, inherited ones included; fields that are not Strings are
        // skipped.
        Field[] f = c.getFields();

        for (int i = 0; i < f.length; i++) {
            if (f[i].getType() == String.class) {
                try {
                    String fVal = (String) c.getField(f[i].getName()).get(classObj);

                    // A null field value throws here and is logged and skipped. A null userType
                    // never matches.
                    if (fVal.equals(userType)) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred casting field to String.");
                }
            }
        }
        return false;
    }


    /**
     * Invoke Joga WebView to process Korean law issue.
     * If the user agreed joga contract before, he or she may not need to do any further job.(return the result immediately)
     *
     * @param callback : callback interface of HSPJogaWebViewCB.
     */
    public static void jogaWebView(final HSPJogaWebViewCB callback) {
        // The agreement flag lives under "auth.agreement" in the package-named preferences. When
        // it is set, the callback fires synchronously and nothing is loaded or shown.
        SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
        boolean alreadyAgreed = pref.getBoolean("auth.agreement", false);
        if(alreadyAgreed){
            callback.onResult(HSPJogaResult.HSP_JOGA_ALREADY_AGREED);
        } else {
            HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
            // The agreement page is launched once service properties have loaded, whatever the
            // load result.
            properties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB(){
                @Override
                public void onServicePropertiesLoad(HSPResult result) {
                    HSPUiUri uri = HSPUiFactory.getUiUri("webview");
                    // Toast games use the generic webview; all others use auth.welcome. Both are
                    // given the agreement page URL.
                    if(HSPServiceDomain.isToastGame()){
                        uri = HSPUiFactory.getUiUri("webview");
                    }else{
                        uri = HSPUiFactory.getUiUri("auth.welcome");
                    }
                    String profileWebView = AuthPageUrlUtil.getAgreementPageUrl();

                    uri.setParameter("weburl", profileWebView);
                    uri.setParameter("_topbarShow", "true");
                    uri.setParameter("_topbarCloseShow", "false");

                    HSPUiLauncher.getInstance().launch(uri);

                    HSPUiLauncher.HSPUiEventListener jogaListener = new HSPUiLauncher.HSPUiEventListener() {
                        @Override
                        public void onShow() {
                        }
                        @Override
                        public void onHide() {
                        }
                        @Override
                        public void onClose() {
                            // The listener removes itself on the first close. The outcome comes
                            // only from the stored flag, so AGREE needs the shown page to have
                            // saved "auth.agreement".
                            HSPUiLauncher.getInstance().removeUiEventListener(this);

                            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity());
                            boolean agree = pref.getBoolean("auth.agreement", false);
                            if(agree) {
                                callback.onResult(HSPJogaResult.HSP_JOGA_AGREE);
                            } else {
                                callback.onResult(HSPJogaResult.HSP_JOGA_CANCELED);
                            }
                        }
                        @Override
                        public void onUserInteraction() {
                        }
                        @Override
                        public void onRotate(int deviceOrientation) {
                        }
                    };
                    HSPUiLauncher.getInstance().addUiEventListener(jogaListener);
                }
            });
        }
    }
    /**
     * Return whether the given intent was started from a push notification.
     *
     * @param intent Intent
     * @return  true if the application started by marketing push. false otherwise.
     */
    public static boolean isLaunchFromPush(Intent intent) {
        // intent must not be null. A missing extra reads as false.
        return intent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
    }

    /**
     * Return whether the game activity was started from a push notification.
     *
     * @return  true if the application started by marketing push.
     */
    public static boolean isLaunchFromPush() {
        Intent intent = HSPCore.getInstance().getGameActivity().getIntent();
        return intent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
    }


    /**
     * Check whether the device language requires the ad push agreement.
     * @return True if the device language is Korean
     */
    public static boolean isCountryThatNeedsAdPushAgreement() {
        // This reads the non-final public field on every call, so reassigning it changes the
        // target language. The test is on language, not country: a Korean-language device in any
        // region returns true.
        boolean result = true;
        String targetLanguageCode = lANGUAGE_CODE_KOREA;
        if(!(targetLanguageCode.equalsIgnoreCase(LocaleUtil.getLanguage()))) {
            Log.i(TAG, "The Language Code is not " + targetLanguageCode + "!");
            result = false;
        }
        return result;
    }

    /**
     * Popup an HSP TOS (Term of Service) view with ToS of the server if user set the devices as Korean, then show ToS View
     * otherwise, break ToS view process.
     *
     * @param activity : Current activity context of Application
     * @param showAdPush : Show the ad push agreement or not.
     * @param callback : Return status of the ToS result.
     */
    public static void showTermsView(final Activity activity, final boolean showAdPush, final HSPShowTermsViewCB callback) {
        Log.i(TAG, "showTermsView()");
        // For any language other than Korean, the callback gets true synchronously and no view is
        // shown.
        if(!isCountryThatNeedsAdPushAgreement()) {
            Log.d(TAG, "HSPUtil.showTermsView.callback.onCheckResult + true");
            Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
            if (callback == null) {
                Log.e(TAG, "showTermsView callback is null!");
            } else {
                callback.onCheckResult(true);
            }
        } else {
            // topbar and gnb are mapped to TopBarViewToast on every Korean-language call, before
            // the terms view is launched.
            HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
            HSPUiFactory.registerUiUri("gnb", TopBarViewToast.class.getName());

            // This must be registered before getUiUri below so the lookup resolves to
            // TermsOfUseView.
            HSPUiFactory.registerUiUri("supports.terms.alert.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
            final HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.alert.view");

            termsUrl.setParameter("_gnbShow", "false");
            termsUrl.setParameter("_closecurrentview", "true");
            termsUrl.setParameter("_topbarShow", "false");
            termsUrl.setParameter("_history", "true");
            termsUrl.setParameter(ContentViewContainer.FORCE_ACTIVATE_CALLBACK_AND_CLEAR_HISTORY, "true");

            if(showAdPush) {
                termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "true");
            } else {
                termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");
            }

            HSPUiLauncher.getInstance().launch(termsUrl);
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uiUri) {
                    // Only this exact HSPUiUri object, or a close event with a null uri, ends the
                    // wait. The listener removes itself, so it answers at most once.
                    if (uiUri == null || uiUri == termsUrl) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + uiUri);
                        Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                        ViewEventManager.removeCloseViewEventListener(this);

                        // An absent result counts as false.
                        Object returnObj = AppBundle.getBundle(TermsOfUseView.RETURN_PARAM);
                        if(returnObj == null){
                            // Every outcome from the terms view is delivered on the UI thread,
                            // unlike the immediate true given for other languages.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d(TAG, "HSPUtil.showTermsView.onCloseView().callback.onCheckResult + false");
                                    Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                    if (callback == null) {
                                        Log.e(TAG, "showTermsView callback is null!");
                                    } else {
                                        callback.onCheckResult(false);
                                    }
                                }
                            });
                        } else {
                            boolean returnVal = (Boolean)returnObj;
                            // The result is removed after reading so a later terms view does not
                            // see a stale answer.
                            AppBundle.removeBundle(TermsOfUseView.RETURN_PARAM);
                            if(returnVal){
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.d(TAG, "HSPUtil.showTermsView.onCloseView().callback.onCheckResult + true");
                                        Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                        if (callback == null) {
                                            Log.e(TAG, "showTermsView callback is null!");
                                        } else {
                                            callback.onCheckResult(true);
                                        }
                                    }
                                });
                            } else {
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.d(TAG, "HSPUtil.showTermsView.onCloseView().callback.onCheckResult + false");
                                        Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                                        if (callback == null) {
                                            Log.e(TAG, "showTermsView callback is null!");
                                        } else {
                                            callback.onCheckResult(false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Popup an HSP TOS (Term of Service) view with ToS of the server if user set the devices as Korean, then show ToS View
     * otherwise, break ToS view process.
     * Deprecated: use showTermsView() instead.
     *
     * @param activity : Current activity context of Application
     * @param callback : Return status of the ToS result.
     */
    public static void alertViewWithToastTerms(final Activity activity, final HSPAlertViewWithToastTermsCB callback) {
        // Same flow as showTermsView, but always without the ad-push option and without the
        // _history and force-activate parameters. Here callback must not be null.
        Log.i(TAG, "DEPRECATED::alertViewWithToastTerms()");
        Log.i(TAG, "Please use showTermsView() instead.");

        if(!isCountryThatNeedsAdPushAgreement()) {
            callback.onCheckResult(true);
        } else {
            HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
            HSPUiFactory.registerUiUri("gnb", TopBarViewToast.class.getName());

            HSPUiFactory.registerUiUri("supports.terms.alert.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
            final HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.alert.view");

            termsUrl.setParameter("_gnbShow", "false");
            termsUrl.setParameter("_closecurrentview", "true");
            termsUrl.setParameter("_topbarShow", "false");
            termsUrl.setParameter(TermsOfUseView.AD_PUSH_PARAM, "false");

            HSPUiLauncher.getInstance().launch(termsUrl);
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uiUri) {
                    if (uiUri == null || uiUri == termsUrl) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + uiUri);
                        ViewEventManager.removeCloseViewEventListener(this);

                        Object returnObj = AppBundle.getBundle(TermsOfUseView.RETURN_PARAM);
                        if(returnObj == null){
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                public void run() {
                                    callback.onCheckResult(false);
                                }
                            });
                        } else {
                            boolean returnVal = (Boolean)returnObj;
                            AppBundle.removeBundle(TermsOfUseView.RETURN_PARAM);
                            if(returnVal){
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    public void run() {
                                        callback.onCheckResult(true);
                                    }
                                });
                            } else {
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    public void run() {
                                        callback.onCheckResult(false);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Check the Ixrorio user's authentication state with the check-auth url of the launching info.
     * A callback is invoked with the processing result, the last authentication date and whether the user is an authentication target.
     *
     * @param callback : callback interface implementation
     */
    public static void checkIxrorioUserAuthValid(final HSPUtil.HSPIxrorioCheckUserAuthValidCB callback){
        Log.i(TAG, "checkIxrorioUserAuthValid() :  ");
        int ERROR_CODE = 4109;

        // A null launching-info map is reported as not logged in. Every check up to the progress
        // dialog answers through the callback and returns before any request is made.
        if(LncInfoManager.getLaunchingInfoMap() == null){
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "you must login before this action"), "", false);
            return;
        }

        if(LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())){
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "we don't allow you use this api in this domain"), "", false);
            return;
        }
        boolean isCheckableDomain = false;
        // Only the Ixrorio domain, or the NeGame domain with a Ixrorio IdP login, may use this
        // check.
        if(HSPServiceDomain.isIxrorio() || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("ixrorio"))){
            isCheckableDomain = true;
        }

        if(isCheckableDomain == false){
            Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "we don't allow you use this api in this domain"), "", false);
            return;
        }
        // An empty member ID gets its own error code, distinct from the login and domain errors
        // above.
        if(StringUtil.isEmpty(HSPCore.getInstance().getMemberID())){
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have ixrorio ID"), "", false);
            return;
        }

        DialogManager.showProgressDialog();

        // Failures found before this point call back synchronously on the caller's thread, with no
        // dialog shown. From here on, network failures call back on the pool thread and parsed
        // replies call back on the UI thread, so the callback must not assume any one thread.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HttpUtil.HttpResult result;
                List<NameValuePair> header = new ArrayList<NameValuePair>();
                header.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                try{
                    result = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?memberId=" + HSPCore.getInstance().getMemberID(), header, HttpUtil.ResponseType.STRING);
                } catch (Exception e){
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }
                if (result == null || result.getStatusCode() != 200) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                } else {
                    String responseJson = (String) result.getContent();

                    int startIdx = responseJson.indexOf("{");
                    if (startIdx < 0) {
                        Log.d(TAG, "there is no Data");
                        DialogManager.closeAllProgressDialog();
                        callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                        return;
                    }
                    // The reply must hold one JSON object. The slice runs from the first "{"
                    // to the last "}" inclusive, so 'ok{"statusCode":0,"isAuthTarget":"Y"}\n'
                    // becomes '{"statusCode":0,"isAuthTarget":"Y"}', and any text around it is
                    // dropped; with no "}" after the "{" it is empty and reported as 4103.
                    final String responseJsonData = (String) responseJson.subSequence(responseJson.indexOf("{"), Math.max(startIdx, responseJson.lastIndexOf("}") + 1));
                    Log.d(TAG, "getAuth result: " + responseJson);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                JSONObject json = new JSONObject(responseJsonData);
                                int resultCode = json.getInt("statusCode");
                                if (resultCode == 0) {
                                    String lastAuthDt = "";
                                    // A missing or null lastAuthDt is tolerated and reported as
                                    // "".
                                    try{
                                        lastAuthDt = json.getString("lastAuthDt");
                                        if (lastAuthDt == null) {
                                            lastAuthDt = "";
                                        }
                                    }catch(Exception e){
                                    }
                                    boolean isAuthTarget = false;
                                    // getString throws when "isAuthTarget" is missing, which lands
                                    // in the catch below and reports 4103 even though statusCode
                                    // was 0. Any value other than "Y" (in any case) means false.
                                    if ("Y".equalsIgnoreCase(json.getString("isAuthTarget"))) {
                                        isAuthTarget = true;
                                    }
                                    callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), lastAuthDt, isAuthTarget);
                                } else {
                                    String statusMsg = json.getString("statusMsg");
                                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", resultCode, statusMsg), "", false);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "json error : " + e.getMessage());
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                            }
                        }
                    });
                }
                // This runs on the pool thread right after the parse is posted, so the progress
                // dialog can close before the UI-thread callback has run.
                DialogManager.closeAllProgressDialog();
            }
        });
    }

    /**
     * Return the Ixrorio re-authentication page url built from the launching info and the current login state.
     *
     * @return Ixrorio re-authentication url. If the user is not logged in, return null.
     */
    public static String ixrorioUserAuthValidUrl(){
        Log.i(TAG, "ixrorioUserAuthValidUrl()");
        if(LncInfoManager.getLaunchingInfoMap() == null){
            Log.d(TAG, "you must login before this action");
            return null;
        }
        // KAKAOGAME maps to "real", REAL-KR to "real-old" and ALPHA-KR to "alpha". Anything else,
        // including null, becomes "dev", because equalsIgnoreCase(null) is false.
        String zone = HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone();
        if ("KAKAOGAME".equalsIgnoreCase(zone)) {
            zone = "real";
        } else if ("REAL-KR".equalsIgnoreCase(zone)) {
            zone = "real-old";
        } else if ("ALPHA-KR".equalsIgnoreCase(zone)) {
            zone = "alpha";
        } else {
            zone = "dev";
        }

        // Values are concatenated as HSPCore returns them. For example, gameNo 1, ticket "T",
        // memberNo 2 and zone "alpha" give reAuthUrl +
        // "?gameNo=1&authTicket=T&memberNo=2&hspZone=alpha".
        String target = LncInfoManager.getReAuthUrl() + "?gameNo=" + HSPCore.getInstance().getGameNo() + "&authTicket=" + HSPCore.getInstance().getTicket() + "&memberNo=" + HSPCore.getInstance().getMemberNo() + "&hspZone=" + zone;

        return target;
    }

    /**
     * Check the Toast user's authentication state with the check-auth url of the launching info.
     * A callback is invoked with the processing result, the final certification date and whether the user is a certification target.
     *
     * @param callback : callback interface implementation
     */
    public static void checkToastUserAuthValid(final HSPToastCheckUserAuthValidCB callback){
        Log.i(TAG, "checkToastUserAuthValid() :  ");
        int ERROR_CODE = 4109;

        if(LncInfoManager.getLaunchingInfoMap() == null){
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "you must log in before this action"), "", false);
            return;
        }

        if(LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())){
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "we don't allow you use this api in this domain"), "", false);
            return;
        }
        // Only the Toast domain may use this check; the Ixrorio domain goes through
        // checkIxrorioUserAuthValid.
        if(HSPServiceDomain.isToastGame() == false){
            Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", ERROR_CODE, "we don't allow you use this api in this domain"), "", false);
            return;
        }
        if(StringUtil.isEmpty(HSPCore.getInstance().getMemberID())){
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have been logged in toastgame"), "", false);
            return;
        }

        DialogManager.showProgressDialog();

        // Thread rules match checkIxrorioUserAuthValid. Precondition failures call back on the
        // caller's thread, network failures on the pool thread, and parsed replies on the UI
        // thread.
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HttpUtil.HttpResult result;
                List<NameValuePair> header = new ArrayList<NameValuePair>();
                header.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
                try{
                    result = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?idNo=" + HSPCore.getInstance().getMemberID(), header, HttpUtil.ResponseType.STRING);
                } catch (Exception e){
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }
                if (result == null || result.getStatusCode() != 200) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                } else {
                    final String responseJson = (String) result.getContent();
                    int startIdx = responseJson.indexOf("{");
                    if (startIdx < 0) {
                        Log.d(TAG, "there is no Data");
                        DialogManager.closeAllProgressDialog();
                        callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                        return;
                    }

                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                Log.i(TAG, "responseJson : " + responseJson);
                                // Unlike the Ixrorio check, the whole body is parsed, so it must
                                // be nothing but a JSON object. The "{" test above only rejects
                                // bodies that contain no object at all.
                                JSONObject json = new JSONObject(responseJson);
                                JSONObject headerJson = (JSONObject)json.get("header");
                                // The status sits under "header". The cast needs resultCode to be
                                // a JSON integer; a string or a long value throws into the catch
                                // below.
                                int resultCode = (Integer)(headerJson.get("resultCode"));
                                if (resultCode == 0) {
                                    String finalCertifDate = "";
                                    try{
                                        // finalCertifDate and certifTargetYn are read from the top
                                        // level of the reply, beside "header", not inside it.
                                        finalCertifDate = json.getString("finalCertifDate");
                                        if (finalCertifDate == null) {
                                            finalCertifDate = "";
                                        }
                                    }catch(Exception e){
                                    }
                                    boolean certifTargetYn = false;
                                    if ("Y".equalsIgnoreCase(json.getString("certifTargetYn"))) {
                                        certifTargetYn = true;
                                    }
                                    callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), finalCertifDate, certifTargetYn);
                                } else {
                                    String statusMsg = (String)(headerJson.get("resultMessage"));
                                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", resultCode, statusMsg), "", false);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "json error : " + e.getMessage());
                                // The raw response is appended straight after "json data error",
                                // with no separator.
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130657280, "json data error" + responseJson), "", false);
                            }
                        }
                    });

                }
                // This can close the dialog before the posted UI-thread callback has run.
                DialogManager.closeAllProgressDialog();
            }
        });
    }

    /**
     * Return the Toast re-authentication page url built from the launching info and the auto login token.
     * The guest login is not supported.
     * @param type : HSP_TOAST_REAUTH_PAYMENT_TYPE (0), HSP_TOAST_REAUTH_TYPE (1)
     * @return Toast re-authentication url. If error occured, return null.
     */
    public static String toastUserAuthValidUrl(HSPUserAuthValidType type){
        Log.i(TAG, "toastUserAuthValidUrl()");
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            Log.e(TAG, "You must login before this action");
            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "LncInfoManager.getLaunchingInfoMap() == null");
            return null;
        }

        String target = null;
        // Every exit without a URL returns null and reports a stability index first.
        String token = AuthDataManager.getAutoLoginTokenWithoutObject();
        if (!StringUtil.isEmpty(token)) {
            // Only the token is URL-encoded; clientId and reAuthUrl go in as stored.
            token = StringUtil.getUrlEncodedString(token);

            Context context = ResourceUtil.getContext();
            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(context);
            String lastLoginOAuthProvider = pref.getString("last.login.oauthprovider", null);
            // The guest check is case-insensitive. A null or empty provider falls through to the
            // last branch.
            if (!StringUtil.isEmpty(lastLoginOAuthProvider) && !lastLoginOAuthProvider.equalsIgnoreCase("guest")) {

                String hspClientId = LncInfoManager.getIdpClientId();
                if (hspClientId.isEmpty()) {
                    Log.e(TAG, "The LncInfoManager.getIdpClientId() is empty");
                    HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getIdpClientId() is empty");
                    return null;
                }

                if (LncInfoManager.getReAuthUrl().isEmpty()) {
                    Log.e(TAG, "The LncInfoManager.getReAuthUrl() is empty");
                    HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getReAuthUrl() is empty");
                    return null;
                }

                target = LncInfoManager.getReAuthUrl() + "?clientId=" + hspClientId + "&nextUrl=hsp://closeView" + "&access_token=" + token;
                // Any type other than HSP_TOAST_REAUTH_TYPE, which here means
                // HSP_TOAST_REAUTH_PAYMENT_TYPE, asks for "Identification".
                if (type.getVal() == HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE.getVal()) {
                    target += "&certifReason=reauth";
                } else {
                    target += "&certifReason=Identification";
                }
            } else if (lastLoginOAuthProvider != null && lastLoginOAuthProvider.equalsIgnoreCase("guest")) {
                Log.e(TAG, "The lastLoginOAuthProvider shoud not be the OAuthProvider.GUEST.");
                HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The lastLoginOAuthProvider shoud not be the OAuthProvider.GUEST.");
            } else {
                Log.e(TAG, "The lastLoginOAuthProvider is not valid.");
                HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The LastLoginOAuthProvider is:" + lastLoginOAuthProvider);
            }
        } else {
            Log.e(TAG, "The auto login token is not exist.");
            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The auto login token is:" + token + ", HSPState:" + HSPCore.getInstance().getState());
        }

        return target;
    }

    /**
     * Build the token login url and store the access token.
     *
     * @param authType : Login type (idp code)
     * @param data : parameter list
     * @return token login url. If error occured, return empty.
     */
    public static String getTokenUrl(String authType, Map<String, String> data) {
        // This overload always stores the access token.
        return getTokenUrl(authType, data, true);
    }

    /**
     * Build the token login url.
     * Missing "snsCd", "clientId", "snsClientId" and "snsClientSecret" entries are filled from the idp info,
     * and the "accessToken" entry is passed as "snsToken".
     *
     * @param authType : Login type (idp code)
     * @param data : parameter list
     * @param storeAccessToken : AccessToken store control
     * @return token login url. If error occured, return empty.
     */
    public static String getTokenUrl(String authType, Map<String, String> data, boolean storeAccessToken) {
        // data is changed in place, so it must be a non-null, mutable map. The caller sees the
        // added snsCd, clientId, snsClientId and snsClientSecret entries and the accessToken
        // rename.
        LncIdpInfo mLncIdpInfo;
        try{
            mLncIdpInfo = LncInfoManager.getIdpInfo(authType);
        }catch(Exception e){
            Log.e(TAG, "getTokenUrl : LncInfoManager.getIdpInfo(" + authType +") ERROR!");
            return "";
        }
        // An authType without IdP info yields "" rather than null.
        if(mLncIdpInfo == null) {
            Log.d(TAG, "getTokenUrl : \"\"");
            return "";
        }

        // Entries already in data win. IdP values only fill gaps, and only when they are
        // non-empty.
        if(!data.containsKey("snsCd")){
            data.put("snsCd", authType);
        }
        if(!data.containsKey("clientId") && !mLncIdpInfo.getClientId().isEmpty()){
            data.put("clientId", mLncIdpInfo.getClientId());
        }
        if(!data.containsKey("snsClientId") && !mLncIdpInfo.getId().isEmpty()){
            data.put("snsClientId", mLncIdpInfo.getId());
        }
        if(!data.containsKey("snsClientSecret") && !mLncIdpInfo.getSecret().isEmpty()){
            data.put("snsClientSecret", mLncIdpInfo.getSecret());
        }

        String tokenKey = "snsToken";
        String snsToken = data.get("accessToken");
        Log.d(TAG, "input token exists : " + (snsToken != null));

        // accessToken is renamed to snsToken and overwrites any snsToken already given. When
        // accessToken is absent, a caller-supplied snsToken is kept.
        if(data.containsKey("accessToken")){
            data.remove("accessToken");
            data.put(tokenKey, snsToken);
        }
        // The value stored is whatever ends up under snsToken. It is saved before the login URL
        // map is checked, so it is stored even when "" is returned below.
        if(storeAccessToken){
            SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
            PreferenceUtil.savePreference(pref, "silos.login.accesstoken", data.get(tokenKey));
        }

        Map<String, Object> loginUrl;
        try{
            loginUrl = LncInfoManager.getLoginUrlMap();
        }catch(Exception e){
            Log.e(TAG, "getTokenUrl : LncInfoManager.getLoginUrlMap() ERROR!");
            return "";
        }
        if(loginUrl == null) {
            Log.d(TAG, "getTokenUrl : \"\"");
            return "";
        }

        // toastLoginUrl is joined directly to "tokenLogin.nhn", so the stored base must end with
        // "/". Extra parameters follow the map's iteration order.
        String tokenUrl = (String) loginUrl.get("toastLoginUrl") + "tokenLogin.nhn?agreeYn=N&returnType=JSON";
        for(Map.Entry<String, String> entry : data.entrySet()) {
            tokenUrl += "&" + StringUtil.getUrlEncodedString(entry.getKey()) + "=" + StringUtil.getUrlEncodedString(entry.getValue());
        }

        // Only the base path is logged; the query carrying the token and client secret is left
        // out.
        Log.d(TAG, "token url = " + loginUrl.get("toastLoginUrl") + "tokenLogin.nhn");
        return tokenUrl;
    }

    /**
     * Verify that the user is a child or adult by a popup window.
     * Return user's age status (HSP_KID, HSP_KID_PERMITTED_BY_PARENTS or HSP_ADULT).
     *
     * @param activity : Current activity context of Application
     * @param callback : Return the age status of the user.
     */
    public static void alertViewWithAgeRequirement(final Activity activity, final HSPAlertViewWithAgeRequirementCB callback) {
        Log.i(TAG, "alertViewWithAgeRequirement()");
        final SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo();
        final SharedPreferences.Editor editor = pref.edit();

        // A saved adult answer skips both dialogs and calls back synchronously on the caller's
        // thread. Preferences are kept per game number.
        if(pref.getBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false)) {
            callback.onCheckResult(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT);
        } else {
            AlertDialog.Builder builderTmp;
            // The Builder constructor that takes a theme argument exists only from API level 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builderTmp = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            } else {
                builderTmp = new AlertDialog.Builder(activity);
            }
            final AlertDialog.Builder builder = builderTmp;

            // Not cancelable, so the callback fires only through a button; the back key does not
            // dismiss the dialog.
            builder.setCancelable(false);
            builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult"));
            // On the first question, the positive button leads to the child branch and the
            // negative button to HSP_ADULT. Only the adult answer is remembered, so a child is
            // asked again on every call.
            builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(editor != null){
                        // A child answer clears any earlier adult flag.
                        editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
                        editor.commit();
                    }
                    // The same builder is rewritten and shown again, producing a second dialog for
                    // the parental-permission question. The first dialog is dismissed by its own
                    // button click.
                    builder.setMessage(ResourceUtil.getString("hsp.auth.check.adult.permit"));
                    builder.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCheckResult(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS);
                        }
                    });
                    builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
                        }
                    });
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            builder.show();
                        }
                    });
                }
            });
            builder.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before the adult flag is committed.
                    callback.onCheckResult(HSPAgeRequirement.HSP_ADULT);
                    if(editor != null){
                        editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", true);
                        editor.commit();
                    }
                }
            });
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    builder.show();
                }
            });
        }
    }

    /**
     * address book info (name, phone number) method
     *
     * @param callback : callback interface implementation
     */
    public static void queryAddressBookInfos(final HSPUtil.HSPAddressBookInfoCB callback) {
        Log.i(TAG, "queryAddressBookInfos()");
        // A new wrapper implementation is installed on every call, before contacts are loaded.
        ContactsWrapper.setImpl(new ContactsWrapperImpl());

        ContactProvider.loadAllContacts(new ContactProvider.LoadContactsCB() {
            @Override
            public void onLoadContacts(List<Contact> contacts, HSPResult result) {
                if (result.isSuccess()) {
                    List<AddressBookPersonalInfo> resultList = new ArrayList<AddressBookPersonalInfo>();
                    for(Contact contact : contacts){
                        AddressBookPersonalInfo resultObj = new AddressBookPersonalInfo();
                        resultObj.setName(contact.getName());
                        resultObj.setPhoneNo(contact.getPhoneNum());
                        resultList.add(resultObj);
                        Log.i(TAG, "resultObj : " + resultObj);
                    }
                    callback.onReceive(resultList, result);
                } else {
                    // On failure the list is null. On success it is non-null but may be empty.
                    callback.onReceive(null, result);
                }
            }
        });
    }
}
