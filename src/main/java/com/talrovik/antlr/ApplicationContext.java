package com.talrovik.antlr;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.antlr.actions.ActionHandler;

/**
 * Application context interface
 */
public interface ApplicationContext {

    /**
     * @return authenticated user
     */
    AgUser getUser();

    /**
     * @param actionName name of the action
     * @return action handler
     */
    ActionHandler getActionHandler(String actionName);

}
