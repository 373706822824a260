package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

/**
 * A LitePal table of QR-code photos still to be sent; the app only clears it when the user's data
 * is cleaned (DataCleanManager).
 */
public class NeedCommitPhotoWallBean extends DataSupport {
    /**
     * This is LitePal's row id; the table has no other column.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
