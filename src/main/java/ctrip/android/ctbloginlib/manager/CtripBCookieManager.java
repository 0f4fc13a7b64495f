/*
 * Wraps the WebView cookie store for the whole process. instance() lazily builds one object, and
 * its constructor registers CookieSyncManager against the application. clearCookie removes every
 * cookie and then persists the change through syncCookie. The domain constants name
 * per-environment cookie domains, and CtripBLoginManager.getCookieDomain returns the PRO_DOMAIN
 * and FAT_DOMAIN values as literals.
 */
package ctrip.android.ctbloginlib.manager;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ctrip.foundation.FoundationContextHolder;

public class CtripBCookieManager {
    public static final String FAT_DOMAIN = ".corp-fat.example";
    public static final String FAT_DOMAIN_ = ".qa-fat.example";
    public static final String PRO_DOMAIN = ".prod-site.example";
    public static final String TDS_FAT_DOMAIN = ".tds-fat.example";
    public static final String TDS_FAT_DOMAIN_ = ".tds-fat-alt.example";
    public static final String TDS_PRD_DOMAIN = ".tds-prod.example";
    private static CtripBCookieManager instance;

    private CtripBCookieManager() {
        // CookieSyncManager.getInstance, which syncCookie uses below API 21, throws unless
        // createInstance has already run.
        CookieSyncManager.createInstance(FoundationContextHolder.getApplication());
    }

    public static synchronized CtripBCookieManager instance() {
        if (instance == null) {
            instance = new CtripBCookieManager();
        }
        return instance;
    }

    public void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
        instance().syncCookie();
    }

    public void setCookie(String url, String cookieValue) {
        CookieManager.getInstance().setCookie(url, cookieValue);
    }

    public void syncCookie() {
        // From API 21 onward, CookieManager.flush writes cookies to storage; older releases need
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
