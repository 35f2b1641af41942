/*
 * Wraps each SDK backend call as one static method that builds a single GET or POST through
 * AtdsApi, sets a tag, adds form parameters and hands the reply to the caller's ApiCallback. Most
 * calls read the session token from TianYL.INSTANCE preferences and send it as the Authorization
 * header. Guest registration, third-party login, account login, the product list and password
 * reset send no token. googleOrder is the only one that signs its parameters. logout is the only
 * one that changes shared state, by clearing the stored token.
 */
package sdk.core.network.api;

import com.android.billingclient.api.Purchase;
import com.welritor.sdk.http.bean.BindEmailDate;
import com.welritor.sdk.http.bean.LoginResult;
import com.welritor.sdk.http.bean.PayBtMsgBean;
import com.welritor.sdk.http.bean.PayOrderBean;
import com.welritor.sdk.http.bean.ProIdListBean;
import com.welritor.sdk.http.bean.ResBBean;
import com.welritor.sdk.http.bean.Status;
import com.welritor.sdk.http.bean.YKResult;
import com.welritor.sdk.nomal.TianYL;

import java.util.TreeMap;

import sdk.app.data.store.api.ApiCallback;
import sdk.app.support.util.SdkUtils;
import sdk.http.client.AtdsApi;
import sdk.http.client.cache.CacheMode;
import sdk.http.client.model.RequestParams;

public class HttpApi {

    // 忽略结果的空回调
    public static final ApiCallback<ResBBean> EMPTY_CALLBACK = new ApiCallback<ResBBean>() {
        @Override
        public void onSuccess(ResBBean response) {

        }

        @Override
        public void onError(String message, int errorCode) {
        }
    };

    /**
     * The email goes out under the "username" key, together with the game id from preferences.
     */
    public static void checkResetEmail(String email, ApiCallback<BindEmailDate> callback) {
        String tag = "https://api.account-service.example/reset/email_check_gid";
        AtdsApi.<BindEmailDate>post("https://api.account-service.example/reset/email_check_gid")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("username", email)
                .params("game_id", TianYL.INSTANCE.getPreferences().getGameId())
                .execute(callback);
    }

    /**
     * Sends no header and no parameters; the server reply alone decides the YKResult.
     */
    public static void ykUserRegister(ApiCallback<YKResult> ykResultApiCallback) {
        String tag = "http://api.game-sdk.example/sdk/ykUserReg";
        AtdsApi.<YKResult>get("https://api.game-sdk.example/sdk/ykUserReg")
                .tag(tag)
                .execute(ykResultApiCallback);
    }

    /**
     * Unlike its neighbours this request gets no tag.
     */
    public static void getMonthlySet(String gameSlug, ApiCallback<PayBtMsgBean> callback) {
        AtdsApi.<PayBtMsgBean>get("https://api.game-sdk.example/sdk/getMonSet")
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("game_slug", gameSlug)
                .execute(callback);
    }

    /**
     * Only the first SKU of the purchase is sent; an empty SKU list makes get(0) throw
     * IndexOutOfBoundsException before any request is built.
     */
    public static void queryGooglePayState(Purchase purchase, String orderNumber, ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/googlePayState";
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/googlePayState")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("package_name", TianYL.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSkus().get(0))
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .execute(callback);

    }

    public static void helloWorld(String message,ApiCallback<Status> callback) {
        String tag = "http://api.game-sdk.example/sdk/helloWorld";
        AtdsApi.<Status>post("https://api.game-sdk.example/sdk/helloWorld")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("param",message)
                .execute(callback);
    }

    /**
     * Uses CacheMode.REQUEST_FAILED_READ_CACHE with a cache time of 86400000, which is 24 × 60 ×
     * 60 × 1000.
     */
    public static void getGoogleProducts(ApiCallback<ProIdListBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/googleProduct";
        AtdsApi.<ProIdListBean>get("https://api.game-sdk.example/sdk/googleProduct")
                .tag(tag)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(86400000L)
                .execute(callback);
    }

    /**
     * Sends the same four purchase fields as queryGooglePayState, but to a different endpoint; the
     * same first-SKU rule and empty-list exception apply.
     */
    public static void googleOrderStep(Purchase purchase, String orderNumber, ApiCallback<ResBBean> resultCallBack) {
        String tag = "http://api.game-sdk.example/sdk/googleOrderSte";
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/googleOrderSte")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("package_name", TianYL.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSkus().get(0))
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .execute(resultCallBack);
    }

    /**
     * loginType is unboxed with intValue(), so a null value throws NullPointerException.
     */
    public static void thirdLogin(Integer loginType,String accountId,ApiCallback<LoginResult> callback) {
        String tag = "http://api.game-sdk.example/sdk/thirdLogin";
        AtdsApi.<LoginResult>post("https://api.game-sdk.example/sdk/thirdLogin")
                .tag(tag)
                .params("login_type", loginType.intValue())
                .params("game_center_id", accountId)
                .execute(callback);
    }

    /**
     * Parameters are gathered in a TreeMap so that signing and sending both see the keys in
     * ascending order, for example callback_url, extend_data, fs_value, game_fs_num and so on.
     */
    public static void googleOrder(String gamePayOrderNum,String price,String priceCurrencyCode,String roleName,String server,String productName, String callbackurl, String extendData, String google_product_id,ApiCallback<PayOrderBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/googleOrder";
        // TreeMap 按键排序，签名后作为请求参数提交
        TreeMap<String,String> sign = new TreeMap<>();
        sign.put("game_fs_num",gamePayOrderNum);
        sign.put("fs_value",price);
        sign.put("role_name",roleName);
        sign.put("server",server);
        sign.put("props_name",productName);
        sign.put("callback_url",callbackurl);
        sign.put("extend_data",extendData);
        // The currency key is added only when the value has a non-whitespace character; for "  "
        // it is left out, so it is also absent from the signature.
        if(priceCurrencyCode != null && !priceCurrencyCode.isEmpty() && !priceCurrencyCode.trim().isEmpty()) {
            sign.put("price_currency_code",priceCurrencyCode);
        }
        // A null product id is stored as an empty string, so the key is always present in both the
        // signature and the request.
        sign.put("google_product_id",google_product_id == null ? "":google_product_id);
        // The signature is computed before "sign" is put into the map, so it covers every other
        // entry but not itself; putting anything into the map after this line would send a value
        // the signature does not cover.
        sign.put("sign",SdkUtils.signWithSecret(sign));
        RequestParams requestParams = new RequestParams();

        // Copies every entry, including sign, into RequestParams in the TreeMap's key order.
        for(String key : sign.keySet()){
            requestParams.put(key,sign.get(key));
        }

        AtdsApi.<PayOrderBean>post("https://api.game-sdk.example/sdk/googleOrder")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params(requestParams)
                .execute(callback);
    }

    /**
     * Reports a newly created role; all four values are sent as strings under the token.
     */
    public static void createRoleInfo(String roleName,String server,String roleId,String serverId, ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/createRoleInfo";
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/createRoleInfo")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("role_name", roleName)
                .params("server", server)
                .params("role_id", roleId)
                .params("server_id", serverId)
                .execute(callback);
    }

    /**
     * The level is passed as a string exactly as the caller gives it.
     */
    public static void levelUp(String roleName,String server,String level, ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/levelUp";
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/levelUp")
                .tag(tag)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params("role_name", roleName)
                .params("server", server)
                .params("level", level)
                .execute(callback);
    }

    /**
     * Sends the credentials with no Authorization header, as this call runs before a token exists.
     */
    public static void userRegLogin(String username,String password, ApiCallback<LoginResult> callback) {
        String tag = "http://api.game-sdk.example/sdk/userRegLogin";
        AtdsApi.<LoginResult>post("https://api.game-sdk.example/sdk/userRegLogin")
                .tag(tag)
                .params("username", username)
                .params("password", password)
                .execute(callback);
    }
    // 绑定邮箱
    public static void bindEmail(String emailAdress, ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/bindEmail";
        String authorization = TianYL.INSTANCE.getPreferences().getToken();
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/bindEmail")
                .tag(tag)
                .headers("Authorization", authorization)
                .params("email", emailAdress)
                .execute(callback);
    }

    /**
     * The caller supplies both the parameters and the endpoint; the URL also serves as the tag.
     */
    public static void postWithParams(RequestParams params, String url, ApiCallback<ResBBean> callback) {
        AtdsApi.<ResBBean>post(url)
                .tag(url)
                .headers("Authorization", TianYL.INSTANCE.getPreferences().getToken())
                .params(params)
                .execute(callback);
    }

    public static void logout(ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/logout";
        // The token is read into a local before the request is built, so the header carries the
        // old value.
        String authorization = TianYL.INSTANCE.getPreferences().getToken();
        AtdsApi.<ResBBean>get("https://api.game-sdk.example/sdk/logout")
                .tag(tag)
                .headers("Authorization", authorization)
                .execute(callback);
        // Runs right after execute returns, so the stored token is replaced with an empty string
        // whatever the server answers.
        TianYL.INSTANCE.getPreferences().setToken("");
    }

    /**
     * Sends only the email, with no Authorization header.
     */
    public static void resetPassword(String emailAdress, ApiCallback<ResBBean> callback) {
        String tag = "http://api.game-sdk.example/sdk/email/resetPassword";
        AtdsApi.<ResBBean>post("https://api.game-sdk.example/sdk/email/resetPassword")
                .tag(tag)
                .params("email", emailAdress)
                .execute(callback);
    }
}
