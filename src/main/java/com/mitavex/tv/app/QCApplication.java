package com.mitavex.tv.app;

import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.dataservice.service.ApiService;
import com.mitavex.tv.dataservice.service.HttpService;
import com.mitavex.tv.dataservice.service.ImageService;

/**
 * The app's Application. Hands out one shared instance of each data service by name; each is
 * created on first use.
 */
public class QCApplication extends BaseApplication {

    private HttpService httpService;
    private ApiService apiService;
    private ImageService imageService;

    public static QCApplication getInstance() {
        return (QCApplication) BaseApplication.getInstance();
    }

    /**
     * "http", "api" or "image" give the shared HttpService, ApiService or ImageService; any other
     * name gives null.
     */
    public synchronized Object getService(String name) {
        if ("http".equals(name)) {
            if (httpService == null) {
                httpService = new HttpService();
            }
            return httpService;
        } else if ("api".equals(name)) {
            if (apiService == null) {
                apiService = new ApiService();
            }
            return apiService;
        } else if ("image".equals(name)) {
            if (imageService == null) {
                imageService = new ImageService();
            }
            return imageService;
        }
        return null;
    }

    public ImageService getImageService() {
        return (ImageService) getService("image");
    }
}
