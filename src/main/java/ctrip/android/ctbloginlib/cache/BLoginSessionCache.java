/*
 * Process-wide key/value store for login session data, with the login status kept under the key
 * "loginStatusFrag". getInstance lazily creates the single instance and seeds that status as
 * logged out. Every map access locks on the map itself. getLoginStatus and setLoginStatus go
 * through the static instance rather than this.
 */
package ctrip.android.ctbloginlib.cache;

import java.util.HashMap;

public class BLoginSessionCache {

    private HashMap<String, Object> loginInfoMap = null;

    private static BLoginSessionCache instance;

    private BLoginSessionCache() {
        loginInfoMap = new HashMap<>();
    }

    /**
     * 获取单例对象
     *
     * @return BLoginSessionCache 单例对象
     */
    public static BLoginSessionCache getInstance() {
        if (instance == null) {
            instance = new BLoginSessionCache();
            instance.put("loginStatusFrag", LoginStatusEnum.STATUS_LOGOUT);
        }
        return instance;
    }

    public enum LoginStatusEnum {
        STATUS_LOGGING, STATUS_LOGIN, STATUS_LOGOUT
    }

    /**
     * This also removes the status entry, after which getLoginStatus falls back to STATUS_LOGOUT.
     */
    public void clear() {
        synchronized (loginInfoMap) {
            loginInfoMap.clear();
        }
    }

    /**
     * 判断缓存中是否含此Key
     *
     * @param key 插入的Key
     */
    public boolean contains(String key) {
        synchronized (loginInfoMap) {
            return loginInfoMap.containsKey(key);
        }
    }

    /**
     * 获取缓存的对象
     *
     * @param key 插入的Key
     * @return 缓存的对象，若没有则返回null
     */
    public Object get(String key) {
        synchronized (loginInfoMap) {
            // A key stored with a null value and a missing key both yield null here; use contains
            // to tell them apart.
            if (loginInfoMap.containsKey(key)) {
                return loginInfoMap.get(key);
            } else {
                return null;
            }
        }
    }

    public LoginStatusEnum getLoginStatus() {
        // The cast requires that only LoginStatusEnum values are put under this key; put accepts
        // any Object, and another type would throw ClassCastException.
        if (instance != null && instance.contains("loginStatusFrag")) {
            return (LoginStatusEnum) instance.get("loginStatusFrag");
        }
        return LoginStatusEnum.STATUS_LOGOUT;
    }

    /**
     * 插入对象
     *
     * @param key 插入的Key
     * @param Obj 插入的Object
     */
    public void put(String key, Object Obj) {
        synchronized (loginInfoMap) {
            loginInfoMap.put(key, Obj);
        }
    }

    /**
     * 移除插入的对象
     *
     * @param key 插入的Key
     */
    public void remove(String key) {
        synchronized (loginInfoMap) {
            if (loginInfoMap.containsKey(key)) {
                loginInfoMap.remove(key);
            }
        }
    }

    public void setLoginStatus(LoginStatusEnum loginStatus) {
        if (instance != null) {
            instance.put("loginStatusFrag", loginStatus);
        }
    }
}
