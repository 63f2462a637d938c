package com.cylavia.core.download.domain;

/**
 * The app's own record of a download: keyed by the hashCode of the download URL, with the local
 * file path, the course picture and the URL.
 */
public class MyBusinessInfLocal {

    private final int id;
    private final String name;
    private final String icon;
    private final String url;

    /**
     * @param id   hashCode of the download URL
     * @param name path of the downloaded file
     * @param icon picture of the course the file belongs to
     * @param url  download URL
     */
    public MyBusinessInfLocal(int id, String name, String icon, String url) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
