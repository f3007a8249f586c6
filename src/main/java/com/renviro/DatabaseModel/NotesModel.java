/*
 * Holds one row of the notes table in notes.db. The fields match the table's columns one to one.
 */
package com.renviro.DatabaseModel;

/**
 * A user's note, optionally about one abstract. A null note_id is a note not yet saved.
 */
public class NotesModel {
    private Integer note_id;
    /**
     * Boxed so that a note not tied to any abstract can hold null, which a primitive int could
     * not.
     */
    private Integer abstract_id;
    private String abstract_title;
    /**
     * Goes into the INTEGER date_added column; a long keeps the full 64-bit range that SQLite
     * INTEGER allows.
     */
    private long date_added;
    /**
     * The note text, stored in the message TEXT column.
     */
    private String message;

    public Integer getNote_id() {
        return note_id;
    }

    public void setNote_id(Integer note_id) {
        this.note_id = note_id;
    }

    public Integer getAbstract_id() {
        return abstract_id;
    }

    public void setAbstract_id(Integer abstract_id) {
        this.abstract_id = abstract_id;
    }

    public String getAbstract_title() {
        return abstract_title;
    }

    public void setAbstract_title(String abstract_title) {
        this.abstract_title = abstract_title;
    }

    public long getDate_added() {
        return date_added;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
