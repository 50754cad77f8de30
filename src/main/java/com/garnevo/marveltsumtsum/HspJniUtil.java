/*
 * Static bridge that native game code calls to drive the HSP SDK: it creates the HSPCore
 * singleton, logs in, maps and transfers accounts, reads platform state, and queries or buys store
 * products. Slow calls take a JavaNativeListener and answer through onSuccess or onFailure,
 * usually with the SDK result code, once the SDK callback fires. The core is created in
 * initHSPCore, and many methods return early or give a default when HSPCore.getInstance() is null.
 * Two static fields carry results from an async call to a later getter: the mapping member number
 * and the transfer key. Product lists reach native code through UpdatePaymentProduct as five
 * parallel arrays.
 */
package com.garnevo.marveltsumtsum;

import android.util.Log;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class HspJniUtil {

    /**
     * Member number kept from the last mapping attempt. mapping and mappingOverWrite reset it to 0
     * when they start, and only a mapping failure with code 1310829 sets it, so 0 means nothing
     * was recorded.
     */
    private static long _mappingMemberno = 0;
    /**
     * Transfer key from the last requestTransferKey callback. It is cleared to null when
     * requestTransferKey or transferAccount starts, and the callback stores whatever key it gets
     * even when the result is a failure.
     */
    private static String _transfreKey = null;

    // 直接指定を行う場合
    public static void initLaunchingZone(String launchingZone) {
        // Writes the zone into the HSPConfiguration obtained for the current game activity.
        HSPConfiguration configuration = HSPConfiguration.getInstance(AppActivity.getActivity());
        configuration.setLaunchingZone(launchingZone);
    }

    public static void initHSPCore(String appVersion, int gameCode, String gameKey) {

        HSPCore mHSPCore = HSPCore.getInstance();
        // Creates the core only once. A later call finds the existing instance and ignores its new
        // version, code and key.
        if (mHSPCore == null) {
            HSPCore.createInstance(AppActivity.getActivity(), gameCode, gameKey, appVersion);
            mHSPCore = HSPCore.getInstance();
        }
    }

    // 自動ログイン
    public static void loginAuto(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start loginAuto");
        HSPCore core = HSPCore.getInstance();
        if (core != null) {
            // The callback either reports success, starts a fallback login, or reports failure, so
            // the listener gets exactly one answer.
            core.login(core.getGameActivity(), false, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult hspResult, boolean bOpenUI) {
                    if (hspResult.isSuccess()) {
                        Log.d("HSP LOG", "loginAuto success");

                        HSPCore core = HSPCore.getInstance();
                        // A Google login also calls GameJniUtil.connect before success is
                        // reported, so native code handles onSuccess only after connect has been
                        // called.
                        if( core.loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE ) {
                            GameJniUtil.connect();
                        }
                        listener.onSuccess();
                    }
                    else {
                        final int HSP_ERR_CODE_LOGIN_GUEST_NOT_EXIST = 65537;
                        final int HSP_ERR_CODE_USER_FORECASE_CANCEL_LOGIN = 4105;
                        final int HSP_ERR_CODE_GOOGLEPLAY_NEED_DRIVEN = 73735;

                        Log.d("HSP LOG", "loginAuto error:"+hspResult.getCode());
                        // A fallback passes the same listener on, so native code receives the
                        // result of whichever login runs last. For example, code 65537
                        // (HSP_ERR_CODE_LOGIN_GUEST_NOT_EXIST) runs loginGuest, and the guest
                        // login's outcome is what the listener sees.
                        if (hspResult.getCode() == HSP_ERR_CODE_LOGIN_GUEST_NOT_EXIST ||
                                hspResult.getCode() == HSP_ERR_CODE_USER_FORECASE_CANCEL_LOGIN) {
                            loginGuest(listener);
                        } else if (hspResult.getCode() == HSP_ERR_CODE_GOOGLEPLAY_NEED_DRIVEN) {
                            loginGoogle(listener);
                        }
                        else {
                            // Any other code goes to native code unchanged.
                            listener.onFailure(hspResult.getCode());
                        }
                    }
                }
            });
        }
    }

    // Googleログイン(Google OAuth)
    public static void loginGoogle(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start loginGoogle");
        HSPCore core = HSPCore.getInstance();
        if (core != null) {
            // Explicit Google OAuth login. Unlike loginAuto and resumeLogin, it does not call
            // GameJniUtil.connect on success.
            core.login(core.getGameActivity(), HSPOAuthProvider.GOOGLE, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult hspResult, boolean isPlayeable) {
                    if (hspResult.isSuccess()) {
                        Log.d("HSP LOG", "loginGameIDP success");
                        listener.onSuccess();
                    } else {
                        Log.d("HSP LOG", "loginGameIDP error : " + hspResult);
                        Log.d("HSP LOG", "Detail Error code = " + hspResult.getCode() + " domain=" + hspResult.getDomain());
                        listener.onFailure(hspResult.getCode());
                    }
                }
            });

        }
    }

    // ゲストログイン
    public static void loginGuest(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start loginGuest");
        HSPCore core = HSPCore.getInstance();
        if (core != null) {
            // Guest login. A failure passes the SDK code to the listener with no retry.
            core.login(core.getGameActivity(), HSPOAuthProvider.GUEST, new HSPCore.HSPLoginCB() {
                public void onLogin(HSPResult hspResult, boolean isPlayeable) {
                    if (hspResult.isSuccess()) {
                        Log.d("HSP LOG", "loginGuset success"); //コンソールにログを出力します。
                        listener.onSuccess();
                    } else {
                        Log.d("HSP LOG", "loginGuset error");
                        listener.onFailure(hspResult.getCode());
                    }
                }
            });

        }
    }

    // 復旧する場合
    public static void resumeLogin(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start resumeLogin");
        HSPCore core = HSPCore.getInstance();
        if (core != null) {
            // Sends the same request as loginAuto but has no fallback. Every failure code,
            // including the ones loginAuto retries as a guest or Google login, goes straight to
            // the listener.
            core.login(core.getGameActivity(), false, new HSPCore.HSPLoginCB() {
                @Override
                public void onLogin(HSPResult hspResult, boolean bOpenUI) {
                    if(hspResult.isSuccess()) {
                        Log.d("HSP LOG", "resumeLogin success");
                        HSPCore core = HSPCore.getInstance();
                        if( core.loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE ) {
                            GameJniUtil.connect();
                        }
                        listener.onSuccess();
                    }
                    else {
                        Log.d("HSP LOG", "resumeLogin error:"+hspResult.getCode());
                        listener.onFailure(hspResult.getCode());
                    }
                }
            });
        }
    }

    // ログアウト
    public static void logout() {

        Log.d("HSP LOG", "logout");
        HSPCore core = HSPCore.getInstance();
        if (core != null) {
            // The logout result is ignored and nothing is reported to native code. The resulting
            // state can be read through isLogin.
            core.logout(new HSPCore.HSPLogoutCB() {
                @Override
                public void onLogout(HSPResult hspResult) {
                }
            });
        }
    }

    // Googleマッピング
    public static void mapping(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start mapping");
        HSPCore core = HSPCore.getInstance();
        // Cleared before the request, so a number from an earlier attempt cannot be read back
        // after this one.
        _mappingMemberno = 0;

        if (core != null) {
            // false asks for a mapping that does not overwrite an existing one; mappingOverWrite
            // sends true.
            Boolean isOverWriteMapping = false;
            HSPCore.getInstance().requestMappingToAccount(
                    HSPMappingType.GOOGLE,
                    isOverWriteMapping,
                    new HSPCore.HSPReMappingAndMemberNoCB() {
                        @Override
                        public void onIdpIDMap(HSPResult hspResult, long idpMemberno) {
                            // Remapping Result
                            if (hspResult.isSuccess()) {
                                Toast.makeText(HSPCore.getInstance().getGameActivity(), "Remapping Success", Toast.LENGTH_LONG).show();
                                // Remapping Success
                                // End Remapping
                                listener.onSuccess();
                            } else {
                                Log.d("", "HSP Remapping Failed - error = " + hspResult);

                                // Only for this code is the callback's member number kept. It is
                                // stored before onFailure queues the native call, so
                                // getMappingMemberNo already returns it when native code handles
                                // the failure.
                                if( hspResult.getCode() == 1310829 )
                                {
                                    _mappingMemberno = idpMemberno;
                                }

                                listener.onFailure(hspResult.getCode());
                                Log.d("", "Detail Error code = " + hspResult.getCode() + ", domain = " + hspResult.getDomain() + ", detail = " + hspResult.getDetail());
                            }
                            Log.d("", "END - HSPRequestMappingToAccountCB ");
                        }
                    });
        } else { //HSPCore 없음
            Log.d("", "HSPCore.getInstance() is NULL");
        }

    }

    // Google　マッピング強制オーバーライド
    public static void mappingOverWrite(final JavaNativeListener listener) {

        Log.d("HSP LOG", "start mappingOverWrite");
        HSPCore core = HSPCore.getInstance();
        _mappingMemberno = 0;

        if (core != null) {
            // true requests the overriding mapping. A failure here never records a member number,
            // so getMappingMemberNo stays 0 after this call.
            Boolean isOverWriteMapping = true;
            HSPCore.getInstance().requestMappingToAccount(
                    HSPMappingType.GOOGLE,
                    isOverWriteMapping,
                    new HSPCore.HSPReMappingAndMemberNoCB() {
                        @Override
                        public void onIdpIDMap(HSPResult hspResult, long idpMemberno) {
                            // Remapping Result
                            if (hspResult.isSuccess()) {
                                Toast.makeText(HSPCore.getInstance().getGameActivity(), "RemappingOverWrite Success", Toast.LENGTH_LONG).show();
                                // Remapping Success
                                // End Remapping
                                listener.onSuccess();
                            } else {
                                Log.d("", "HSP RemappingOverWrite Failed - error = " +hspResult);

                                listener.onFailure(hspResult.getCode());
                                Log.d("", "Detail Error code = " + hspResult.getCode() + ", domain = " + hspResult.getDomain() + ", detail = " + hspResult.getDetail());
                            }
                            Log.d("", "END - HSPRequestMappingToAccountCB ");
                        }
                    });
        } else { //HSPCore 없음
            Log.d("", "HSPCore.getInstance() is NULL");
        }

    }

    //ログインチェック
    public static boolean isLogin() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return false;
        }

        // True only in the online state. Any other state, or no core at all, counts as not logged
        // in.
        return (core.getState() == HSPState.HSP_STATE_ONLINE);
    }

    //ログイン失敗状態
    public static boolean isLoginFailure() {
        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            Log.d("HSP LOG", "core null");
            return false;
        }

        // Only HSP_STATE_UNAVAILABLE counts as a failure. A missing core gives false, the same
        // answer as "not failed".
        return (core.getState() == HSPState.HSP_STATE_UNAVAILABLE);

    }

    //メンテナンスチェックリクエスト
    public static void isMaintenanceRequest(final JavaNativeListener listener) {

        // Loads the service properties that isMaintenance reads. isMaintenance returns false while
        // the properties map is null, so run this and wait for onSuccess before checking.
        HSPServiceProperties serviceProperties = HSPCore.getInstance().getServiceProperties();
        serviceProperties.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {

            @Override
            public void onServicePropertiesLoad(HSPResult hspResult) {
                if (hspResult.isSuccess() == true) {
                    // Success to load Service Properties
                    listener.onSuccess();
                } else {
                    listener.onFailure(hspResult.getCode());
                }
            }
        });
    }

    //メンテナンスチェック
    public static boolean isMaintenance() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return false;
        }

        HSPServiceProperties serviceProperties = HSPCore.getInstance().getServiceProperties();
        // If no properties are loaded, no maintenance is reported.
        if (serviceProperties.getServicePropertiesMap() == null) {
            return false;
        }

        HSPServiceProperties.HSPLaunchingState launchingState = serviceProperties.getLaunchingState();
        // Any of the three inspection states means maintenance. Every other launching state
        // returns false.
        switch (launchingState) {
            case HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION:
            case HSP_LAUNCHINGSTATE_GAME_INSPECTION:
            case HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION:
                return true;
            default:
                return false;
        }
    }

    //初期化状態
    public static boolean isInitState() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return false;
        }

        // True only while the core is in its init state.
        return (core.getState() == HSPState.HSP_STATE_INIT);
    }

    //ログインタイプ取得
    public static int getLoginType() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return 0;
        }

        // Native code receives the enum ordinal, so it must follow HSPLoginType's declaration
        // order. A missing core returns 0, which is also the first login type's ordinal.
        return core.loginType().ordinal();
    }

    //Googleログインチェック
    public static boolean isIDPLogin() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return false;
        }

        // Only a Google login counts; a guest or any other type returns false.
        return (core.loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE);
    }

    //メンバーナンバー所得
    public static long getMemberNo() {

        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return 0;
        }
        // 0 when no core exists.
        return core.getMemberNo();
    }

    //マッピングメンバーナンバー所得
    public static long getMappingMemberNo(){
        // Non-zero only after a mapping failed with code 1310829, and only until the next mapping
        // call resets it.
        return _mappingMemberno;
    }

    public static void requestTransferKey(final JavaNativeListener listener){
        // 引き継ぎキー要求

        _transfreKey = null;
        HSPCore core = HSPCore.getInstance();
        // The callback stores the key before it notifies the listener, so getTransferKey is ready
        // when native code handles the result.
        core.getTransferkey( new HSPCore.HSPTransferkeyCB() {
            @Override
            public void onTransferkeyResult(HSPResult hspResult, String transferKey) {
                _transfreKey = transferKey;
                if ( hspResult.isSuccess() ) {
                    Log.d("transferkey", "received");
                    listener.onSuccess();
                } else {
                    Log.d("transferkey","failed");
                    listener.onFailure(hspResult.getCode());
                }
            }
        });
    }

    /**
     * Implemented in native code. Each call passes five arrays of equal length, and index i of
     * every array describes the same product.
     */
    public static native  void UpdatePaymentProduct(String[] strProductId, String[] strProductName, String[] strCurrency, String[] strPrice, String[] strFormatPrice);

    // アデータ引き継キー所得
    public static String getTransferKey() {
        // Null until requestTransferKey's callback has run, and null again once transferAccount
        // starts.
        return _transfreKey;
    }

    // 既存アカウント引き継ぎ
    public static void transferAccount(String marveltsumtsumTransferKey, final JavaNativeListener listener){

        _transfreKey = null;
        HSPCore core = HSPCore.getInstance();
        // The key from native code is passed after the callback. The transferKey the callback
        // receives is not used.
        core.transferAccount(new HSPCore.HSPTransferkeyCB() {
            @Override
            public void onTransferkeyResult(HSPResult hspResult, String transferKey) {
                if (hspResult.isSuccess()) {
                    Log.d("transferkey success", "transferred");
                    listener.onSuccess();
                } else {
                    // This code adds only an extra log line; it reaches the listener like any
                    // other failure.
                    if(hspResult.getCode() == 2162691)
                    {
                        Log.d("transferkey failure", "引き継ぎコードが無効になりました。再度発行して下さい。");
                    }
                    Log.d("transferkey failure", "code = " + hspResult.getCode());
                    listener.onFailure(hspResult.getCode());
                }
            }
        }, marveltsumtsumTransferKey);
    }

    /**
     * Returns null when no core exists, whereas getToken returns an empty string in that case.
     */
    public static String getTicket() {
        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return null;
        }

        return core.getTicket();
    }

    //OAuthアクセストークン取得
    public static String getToken() {
        HSPCore core = HSPCore.getInstance();
        if (core == null) {
            return "";
        }
        // Never returns null: a missing core and a missing token both become an empty string.
        return core.getOAuthAccessToken() != null ? core.getOAuthAccessToken() : "";
    }

    public static void updatePaymentProductsData(final JavaNativeListener listener) {

        Log.d("HSP LOG", "receivePaymentProductsData");

        //전체 상품 정보를 가져옵니다.
        HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {
            @Override
            public void onProductInfos(List<HSPPaymentProductInfo> productInfos, HSPResult hspResult) {
                // The arrays are sized from the list before the result is checked, one slot per
                // product.
                String[] strProductId = new String[productInfos.size()];
                String[] strProductName = new String[productInfos.size()];
                String[] strCurrency = new String[productInfos.size()];
                String[] strPrice = new String[productInfos.size()];
                String[] strFormatPrice = new String[productInfos.size()];

                if (hspResult.isSuccess() == true) {
                    for (int ii = 0 ; ii < productInfos.size(); ii++) {
                        HSPPaymentProductInfo productInfo = productInfos.get(ii);

                        strProductId[ii] = productInfo.getProductID();
                        strProductName[ii] = productInfo.getProductName();
                        strCurrency[ii] = productInfo.getCurrency();
                        // The cast to int drops any fraction, so a price of 1.99 becomes "1". The
                        // formatted-price array gets the same truncated string.
                        strPrice[ii] = String.valueOf((int)productInfo.getPrice());
                        strFormatPrice[ii] = String.valueOf((int)productInfo.getPrice());

                        Log.d("HspJniUtil" , "productInfo toString : " + productInfo.toString() );
                        Log.d("HspJniUtil" , "ProductID : " + productInfo.getProductID() );
                        Log.d("HspJniUtil" , "ProductName : " + productInfo.getProductName() );
                        Log.d("HspJniUtil" , "Currency : " + productInfo.getCurrency() );
                        Log.d("HspJniUtil" , "Price : " + strPrice[ii] );
                        Log.d("HspJniUtil" , "priceStr : " + strFormatPrice[ii] );

                    }

                    // Logs the first three prices only when at least three exist, so indexing
                    // stays in range.
                    if (strPrice.length >= 3) {
                        Log.d("HspJniUtil", "Price : " + strPrice[ 0 ] + " " +strPrice[ 1 ] + " " + strPrice[ 2 ]);
                    }

                    // The native arrays are updated before success is reported, so native code can
                    // read them in its onSuccess handler.
                    UpdatePaymentProduct(strProductId, strProductName, strCurrency, strPrice, strFormatPrice);
                    listener.onSuccess();

                } else {
                    Log.e("HspJniUtil" , "requestProductInfos fail : " + hspResult );
                    listener.onFailure(hspResult.getCode());
                }

            }
        });

    }

    // 특정 상품 정보를 가져옵니다.
    public static void updatePaymentProductsDataInfo(String strProductIdList, final JavaNativeListener listener) {
        List<String> productIdList = new ArrayList<String>();

        // 쉼표로 분리해서 리스트에 집어넣기
        String[] proList = strProductIdList.split(",", -1);
        for (int ii=0; ii<proList.length; ii++) {
            if( !proList[ii].isEmpty() ) {
                productIdList.add(proList[ii]);
            }
        }

        Log.d("HspJniUtil", "updatePaymentProductsDataInfo : " + productIdList.size());

        HSPPayment.requestGoogleIabProductInfos(productIdList, new GooglePlayPurchase.GoogleProductInfoCB() {
            @Override
            public void onProductInfos(List<SkuDetails> skuDetailResultList) {

                // A null list is reported as failure with code 0, because no SDK result code is
                // available here.
                if( skuDetailResultList == null ) {
                    listener.onFailure(0);
                }else {
                    StringBuilder productIdBuf = new StringBuilder();
                    // 獲得成功
                    String[] strProductId = new String[skuDetailResultList.size()];
                    String[] strProductName = new String[skuDetailResultList.size()];
                    String[] strCurrency = new String[skuDetailResultList.size()];
                    String[] strPrice = new String[skuDetailResultList.size()];
                    String[] strFormatPrice = new String[skuDetailResultList.size()];

                    int nCnt = 0;

                    for (SkuDetails skuDetails : skuDetailResultList) {

                        strProductId[nCnt] = skuDetails.getSku();
                        // The product name slot is filled with the SKU id as well.
                        strProductName[nCnt] = skuDetails.getSku();
                        strCurrency[nCnt] = skuDetails.getCurrencyCode();
                        // Micro-units are turned into whole units with integer division. For
                        // example, "1990000" gives "1" and "120000000" gives "120".
                        strPrice[nCnt] = String.valueOf( Long.parseLong(skuDetails.getPriceAmountMicro()) / 1000000 );
                        // The display string is taken directly from the store.
                        strFormatPrice[nCnt] = skuDetails.getPrice();

                        Log.d("HspJniUtil" , "ProductID : " + strProductId[nCnt] );
                        Log.d("HspJniUtil" , "ProductName : " + strProductName[nCnt] );
                        Log.d("HspJniUtil" , "Currency : " + strCurrency[nCnt] );
                        Log.d("HspJniUtil" , "Price : " + strPrice[nCnt] );
                        Log.d("HspJniUtil" , "PriceString : " + strFormatPrice[nCnt] );

                        nCnt++;
                    }
                    // An empty list is also reported as failure with code 0, so the native arrays
                    // are replaced only when at least one product came back.
                    if( skuDetailResultList.size() > 0) {
                        UpdatePaymentProduct(strProductId, strProductName, strCurrency, strPrice, strFormatPrice);
                        listener.onSuccess();
                    }else {
                        listener.onFailure(0);
                    }
                }
            }
        });

    }

    public static boolean purchase(String productId, final JavaNativeListener listener) {
        HSPCore core = HSPCore.getInstance();

        if (core == null) {
            Log.d("HSP LOG", "purchase:core null");
            return false;
        }

        Log.d("purchase", "purchase:"+productId);
        // Returns whatever HSPPayment.purchase returns; false also means no core exists. The
        // purchase outcome arrives later through PurchaseCBImpl, which is handed the listener.
        return HSPPayment.purchase(core.getGameActivity(), productId, new PurchaseCBImpl(listener));

    }

    public static void openWebView(String url) {
        // Opens the SDK web view screen, passing the url as its weburl parameter.
        HSPUiUri uri= HSPUiFactory.getUiUri("webview");
        uri.setParameter("weburl", url);
        HSPUiLauncher.getInstance().launch(uri);
    }

    // 以下のストアエラーコード以外ならタイトルへ戻す
    public static boolean isStoreErrorToTitle(final int hspErrorCode) {
        // Exactly three codes give false. Every other code, including 0, gives true.
        return
                hspErrorCode != 524296 &&
                hspErrorCode != 524310 &&
                hspErrorCode != 524308;
    }

    public static void sendPushNotification(final long memberNo, final String strMessege , final JavaNativeListener listener) {
        // The map stays empty, so no custom data is sent with the push.
        Map<String, String> customDataList = new LinkedHashMap<String, String>();

        HSPMessage.sendPushNotification(memberNo, strMessege, customDataList, new HSPMessage.HSPSendPushNotificationCB() {
            public void onPushNotificationSend(HSPResult hspResult) {
                // A failure always reports code 0 rather than the SDK's code.
                if (hspResult.isSuccess() == true) {
                    // 送信成功
                    listener.onSuccess();
                }
                else {
                    // 送信失敗
                    listener.onFailure(0);
                }
            }
        });
    }
}
