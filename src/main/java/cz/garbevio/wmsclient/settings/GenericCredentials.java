/*
 * Holds the four strings a connection authenticates with (user name, password, domain and
 * workspace) as public fields that callers read and write directly. Equality compares those four
 * fields one by one, and the hash is one fixed value, so equal objects always share it. The two
 * nested subclasses add only constructors that fill the fields, so the kind of credentials is told
 * apart by the runtime class and not by any extra state.
 */
package cz.garbevio.wmsclient.settings;

import cz.garbevio.wmsclient.enums.Hashcode;

public class GenericCredentials
{
    public String username;
    public String password;
    public String domain;
    public String workspace;

    public GenericCredentials()
    {
        username = null;
        password = null;
        domain = null;
        workspace = null;
    }

    /**
     * Compares username, password, domain and workspace in that order and returns false at the
     * first difference. For each field two nulls count as equal, exactly one null as different,
     * and otherwise String.equals decides, case-sensitively. A null argument passes the cast and
     * returns false. Only the fields are compared, so a BasicCredentials and an NTLMCredentials
     * holding the same four strings are equal.
     */
    @Override
	public boolean equals(Object o)
    {
        GenericCredentials other = (GenericCredentials)o;

        if (other == null)
        {
            return false;
        }

        if (this.username == null && other.username == null)
        {

        }
        else
        {
            if (this.username == null)
            {
                return false;
            }

            if (other.username == null)
            {
                return false;
            }

            if(!this.username.equals(other.username))
            {
                return false;
            }
        }

        if (this.password == null && other.password == null)
        {

        }
        else
        {
            if (this.password == null)
            {
                return false;
            }

            if (other.password == null)
            {
                return false;
            }

            if(!this.password.equals(other.password))
            {
                return false;
            }
        }

        if (this.domain == null && other.domain == null)
        {

        }
        else
        {
            if (this.domain == null)
            {
                return false;
            }

            if (other.domain == null)
            {
                return false;
            }

            if(!this.domain.equals(other.domain))
            {
                return false;
            }
        }

        if (this.workspace == null && other.workspace == null)
        {

        }
        else
        {
            if (this.workspace == null)
            {
                return false;
            }

            if (other.workspace == null)
            {
                return false;
            }

            if(!this.workspace.equals(other.workspace))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Every instance returns the same value, which stays consistent with equals whatever the
     * fields hold; hash-based collections then tell entries apart by equals alone.
     */
    @Override
    public int hashCode()
    {
        return Hashcode.CREDENTIALS.getValue();
    }
    public static class BasicCredentials extends GenericCredentials
    {
        public BasicCredentials()
        {
            username = null;
            password = null;
            domain = null;
            workspace = null;
        }
        public BasicCredentials(String username, String password, String domain, String workspace)
        {
            this.username = username;
            this.password = password;
            this.domain = domain;
            this.workspace = workspace;
        }
    }

    /**
     * Has no no-argument constructor, so all four values must be passed, though any of them may be
     * null.
     */
    public static class NTLMCredentials extends GenericCredentials
    {
        public NTLMCredentials(String username, String password, String domain, String workspace)
        {
            this.username = username;
            this.password = password;
            this.domain = domain;
            this.workspace = workspace;
        }
    }
}
