/*
 * Realm row for a saved take. Its primary key is filePath, which saveRecord builds from the name,
 * so saving one name twice updates a single row. name is not unique, and lookups by name act on
 * the first match. The empty constructor serves Realm; duration is kept as text.
 */
package com.lanvetor.voiceshifter.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

@SuppressWarnings("unused") public class Record extends RealmObject {
    @PrimaryKey
    @Required
    private String filePath;

    @Required
    private String name;
    @Required
    private Date date;
    @Required
    private String duration;

    public Record() {
    }

    public Record(String name, String filePath, Date date, String duration) {
        this.name = name;
        this.filePath = filePath;
        this.date = date;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
