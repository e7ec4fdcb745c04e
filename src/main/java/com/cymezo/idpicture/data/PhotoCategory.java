package com.cymezo.idpicture.data;

/**
 * A photo category on the home grid, from GET categories.
 */
public class PhotoCategory {

    private String name;
    private String url;
    private int id;

    /**
     * Whether the icon has been saved for offline use.
     */
    private boolean loaded;

    public PhotoCategory(String name, String iconUrl, int id) {
        this.name = name;
        // getUrl returns this icon URL.
        this.url = iconUrl;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    /**
     * False until setLoaded(true) is called, since the field starts at Java's default of false.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
