/*
 * Records who made a change and from where: the user's name and last IP are read once here, so
 * later changes to the user object are not reflected.
 */
package com.talrovik.ag.storage.api;

import com.talrovik.ag.storage.api.entity.AgUser;

public class AuditContext {

    private final String userName;
    private final String userIp;
    private final String source;

    /**
     * A null user leaves both name and IP null; the source is stored as given.
     */
    public AuditContext(AgUser user, String source) {
        this.userName = user != null ? user.getUserName() : null;
        this.userIp = user != null ? user.getLastUserIp() : null;
        this.source = source;
    }

    public String getUserName() {
        return userName;
    }

    public String getSource() {
        return source;
    }
}
