/*
 * Holds a user's name, password, profile, language and options, all set once in the constructor
 * and read through getters. equals compares all five strings. hashCode returns one constant from
 * the Hashcode enum for every instance, which stays consistent with equals.
 */
package cz.garbevio.wmsclient.shareable;

import cz.garbevio.wmsclient.enums.Hashcode;

public class UserData {
    private String profile;
    private String userName;
    private String language;
    private String password;
    private String options;

    public String getProfile() {
        return this.profile;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getPassword() {
        return this.password;
    }

    public String getOptions() {
        return this.options;
    }

    public UserData(String userName, String password, String profile, String language, String options) {
        this.language = language;
        this.password = password;
        this.userName = userName;
        this.profile = profile;
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        UserData data = (UserData) obj;
        // Each field of this instance must be non-null, since equals is called on it; the other
        // object's fields may be null and then simply don't match.
        if (this.language.equals(data.language) &&
                this.password.equals(data.password) &&
                this.userName.equals(data.userName) &&
                this.profile.equals(data.profile) &&
                this.options.equals(data.options)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Hashcode.USERDATA.getValue();
    }
}
