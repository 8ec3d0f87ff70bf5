package com.lanletix.upnp.services;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TV found on the network. toString() writes it as JSON text and setData() reads that text
 * back, so models travel in broadcasts, preferences and intent extras. Two models are the same TV
 * when their ids match; port and login do not count.
 */
public class TVModel {
    private String id;
    private String name;
    private String ipAddress;
    private String modelNumber;
    private String loginId;
    private String password;
    private int portNumber;
    private int portNumberFromXml;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * One of the TVModelManager.MODEL_TYPE_* values.
     */
    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortNumberFromXml() {
        return portNumberFromXml;
    }

    public void setPortNumberFromXml(int portNumberFromXml) {
        this.portNumberFromXml = portNumberFromXml;
    }

    /**
     * Reads the text written by toString(); text that is not such JSON leaves the model as it is.
     */
    public void setData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            id = json.optString("id", null);
            name = json.optString("name", null);
            ipAddress = json.optString("ipAddress", null);
            modelNumber = json.optString("modelNumber", null);
            loginId = json.optString("loginId", null);
            password = json.optString("password", null);
            portNumber = json.optInt("portNumber");
            portNumberFromXml = json.optInt("portNumberFromXml");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("ipAddress", ipAddress);
            json.put("modelNumber", modelNumber);
            json.put("loginId", loginId);
            json.put("password", password);
            json.put("portNumber", portNumber);
            json.put("portNumberFromXml", portNumberFromXml);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TVModel && id != null && id.equalsIgnoreCase(((TVModel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.toLowerCase().hashCode();
    }
}
