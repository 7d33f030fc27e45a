/*
 * Carries one quote between the JSON parser and the screens, with every field kept as the raw
 * string taken from the reply. Serializable lets a whole item travel as an Intent extra, which is
 * how ShareQuotes reads it back under "data".
 */
package com.alretix.dquotes.AllQuotes;

import java.io.Serializable;

public class Quotes_GetSet implements Serializable {
    /**
     * Package-private and null until a setter runs. Saved_quotes fills all seven with optString,
     * which yields an empty string rather than null for a missing key. Category has a setter but
     * no getter.
     */
    String id,text,author,category,background_color,text_color,saved;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getSaved() {
        return saved;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }
}
