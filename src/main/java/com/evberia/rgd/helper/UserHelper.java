/*
 * Stores the login token and two account flags in the private "user" preferences file. Being
 * logged in means only that a non-blank token is stored.
 */
package com.evberia.rgd.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evberia.rgd.RgdApplication;
import com.evberia.rgd.utils.StringUtil;

/**
 * 当前用户的登录令牌、银行存管激活状态和风险测评状态
 */
public class UserHelper {
    private static final String TOKEN = "token";
    private static final String BOSC_BANK_ACTIVED = "boscBankActived";
    private static final String RISK_ACCESS = "riskAccess";

    private static SharedPreferences getPreferences() {
        return RgdApplication.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getCurrentToken() {
        // Returns null, not an empty string, when no token has been saved.
        return getPreferences().getString(TOKEN, null);
    }

    public static void saveCurrentToken(String token) {
        getPreferences().edit().putString(TOKEN, token).apply();
    }

    public static void saveCurrentBoscBankActived(String boscBankActived) {
        getPreferences().edit().putString(BOSC_BANK_ACTIVED, boscBankActived).apply();
    }

    public static void saveCurrentRiskAccess(String riskAccess) {
        getPreferences().edit().putString(RISK_ACCESS, riskAccess).apply();
    }

    public static boolean isLogin() {
        return StringUtil.isNotBlank(getCurrentToken());
    }

    public static void loginOut() {
        // All three removals go through one editor, so they are applied together and no flag
        // outlives the token.
        getPreferences().edit().remove(TOKEN).remove(BOSC_BANK_ACTIVED).remove(RISK_ACCESS).apply();
    }

    //银行存管帐户是否已激活
    public static boolean checkCurrentBoscBankActived() {
        // Only the exact string "1" counts as activated; a missing value, "0" or any other text
        // gives false.
        return "1".equals(getPreferences().getString(BOSC_BANK_ACTIVED, null));
    }

    //是否已通过风险测评
    public static boolean checkCurrentRiskAccess() {
        // Same rule as the bank flag: only a stored "1" means the assessment was passed.
        return "1".equals(getPreferences().getString(RISK_ACCESS, null));
    }
}
