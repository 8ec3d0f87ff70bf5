/*
 * Callback receiving either a parsed JSON response or an error message.
 */
package com.welrirel.sc2015.cloud;

import org.json.JSONObject;

public interface SCCloudHelperInterface {

    public void response(JSONObject result);
    public void errorResponce(String errorMessage);
}
