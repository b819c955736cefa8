/*
 * Gson fills these plain classes from the login answer in SopCast.login; field names must match
 * the JSON keys, so renaming one breaks the mapping.
 */
package app.settings.data;

/** The sign-in server's answer for this session. */
public class UserSession {
    public static AuthInfo authInfo;

    public static class AuthInfo {
        public int code;
        public long time;
        public Service service;
        public User user;
    }

    public static class Service {
        public String name, reseller, telephone, website;
        public int type;
    }

    public static class User {
        public String user_name;
        public int user_status;
        public long EndTime;
    }
}
