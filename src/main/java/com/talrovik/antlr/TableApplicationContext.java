/*
 * Runs expressions against one row of one table. It maps action names to handlers and hands out
 * the current user, table and row map. It also loads other tables and rows by id through the
 * storage service, which is how ColumnNode follows pointer columns into other tables.
 */
package com.talrovik.antlr;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.service.StorageService;
import com.talrovik.antlr.actions.ActionHandler;
import com.talrovik.antlr.actions.NowActionHandler;
import com.talrovik.antlr.actions.SetColorActionHandler;
import com.talrovik.antlr.actions.SetValueActionHandler;

import java.util.HashMap;
import java.util.Map;

public class TableApplicationContext implements ApplicationContext {

    /**
     * The three handlers are built once for each context, inside an instance initializer of an
     * anonymous HashMap subclass, so the set of action names is fixed at construction.
     */
    private final Map<String, ActionHandler> actionHandlers = new HashMap<String, ActionHandler>() {
        {
            put("now", new NowActionHandler());
            put("setColor", new SetColorActionHandler());
            put("setValue", new SetValueActionHandler());
        }
    };

    private AgUser user;
    private StorageService storageService;
    private Table table;
    private Map<String, Object> entry;

    public TableApplicationContext(AgUser user, StorageService storageService, Table table, Map<String, Object> entry) {
        this.user = user;
        this.storageService = storageService;
        this.table = table;
        this.entry = entry;
    }

    @Override
    public ActionHandler getActionHandler(String actionName) {
        // The name must match a key exactly: "setValue" finds a handler, while "setvalue" gives
        // null.
        return actionHandlers.get(actionName);
    }

    @Override
    public AgUser getUser() {
        return user;
    }

    /**
     * The row's own table, which is the starting point of every column path.
     */
    public Table getTable() {
        return table;
    }

    /**
     * Queries the storage service on each call; nothing is cached here.
     */
    public Table getTable(String tableId) {
        return storageService.getTableById(tableId);
    }

    /**
     * Returns the same map object that was passed in, so SetValueActionHandler's writes land in
     * the caller's row.
     */
    public Map<String, Object> getEntry() {
        return entry;
    }

    /**
     * Loads a row by id on each call; ColumnNode uses it to follow a pointer cell.
     */
    public Map<String, Object> getEntry(String entryId) {
        return storageService.getEntryById(entryId);
    }

}
