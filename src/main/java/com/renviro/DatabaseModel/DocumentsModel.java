/*
 * Holds one row of the documents table: a display name, a url, and a flag kept in the in_app
 * column.
 */
package com.renviro.DatabaseModel;

/**
 * A document of the logged-in affiliate: its name and where to get it.
 */
public class DocumentsModel {
    private String name;
    private String url;
    /**
     * A boolean here, while the in_app column is an INTEGER defaulting to 0, so loading must map
     * 0/1.
     */
    private boolean in_app;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIn_app() {
        return in_app;
    }

    public void setIn_app(boolean in_app) {
        this.in_app = in_app;
    }
}
