// Stand-in for Facebook's account server: the user who signs in is the one given by the setting quanenix.facebook.account.
package com.facebook.internal;

/** The account of the system property {@code quanenix.facebook.account} = "id|name|email" (e-mail may be empty). */
public final class FacebookAccount {

    public static final String SETTING = "quanenix.facebook.account";

    public final String id;
    public final String name;
    public final String email;

    private FacebookAccount(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    /** The configured account, or null when none is set (the user backs out of the login). */
    public static FacebookAccount fromSetting() {
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.isEmpty()) {
            return null;
        }
        String[] parts = setting.split("\\|", -1);
        return new FacebookAccount(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
