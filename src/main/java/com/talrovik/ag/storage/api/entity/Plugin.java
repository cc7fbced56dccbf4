package com.talrovik.ag.storage.api.entity;

/**
 * A plugin, owned by a company.
 */
public class Plugin extends DbDocument {

    private String company;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
