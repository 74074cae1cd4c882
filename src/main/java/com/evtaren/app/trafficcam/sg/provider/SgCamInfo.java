/*
 * Unchangeable record of one camera from the web list: its id, its coordinates kept as the strings
 * read from JSON, and its image link.
 */
package com.evtaren.app.trafficcam.sg.provider;

public class SgCamInfo {
    public final String camId;
    public final String latitude;
    public final String longitude;
    public final String url;

    public SgCamInfo(String camId, String latitude, String longitude, String url) {
        this.camId = camId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.url = url;
    }
}
