/*
 * Indexes camera info records by camera id so that image links can be looked up.
 */
package com.evtaren.app.trafficcam.sg.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SgCamInfoList {
    public Map<String, SgCamInfo> camInfos;

    public SgCamInfoList() {
        camInfos = new HashMap<>();
    }

    public void add(SgCamInfo camInfo) {
        // A later record with the same id replaces the earlier one.
        camInfos.put(camInfo.camId, camInfo);
    }

    public List<SgCamInfo> allInfo() {
        // Returns a new list on each call, in HashMap order, which is unspecified.
        return new ArrayList<>(camInfos.values());
    }

    public String getCamUrl(String camId) {
        SgCamInfo camInfo = camInfos.get(camId);
        // An unknown id gives an empty string, not null.
        if (camInfo == null) {
            return "";
        } else {
            return camInfo.url;
        }
    }
}
