// Stand-in for the kerchin widgets (com.kerchin.widget.Model): one icon of the paged grid, a title and an
// image URL.
package com.kerchin.widget;

public class Model {

    private final String title;
    private final String thumb;

    public Model(String title, String thumb) {
        this.title = title;
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public String toString() {
        return "Model{title=" + title + ", thumb=" + thumb + "}";
    }
}
