/*
 * Holds one schedule entry of a search hit: where and when a title airs or streams, its provider
 * ids and a display price. Each field has a plain getter and setter, except setPrice, which stores
 * ready-to-show text instead of the raw value.
 */
package com.welrirel.sc2015.cloud.model;

public class RelevantSchedules {
    private String hostName;
    private  String prgSvcId;
    private  String name;
    private  String id;
    private  String providerUid;
    private  String providerCid;
    private  String price;
    /**
     * startTime and endTime are stored as given; nothing here checks that endTime comes after
     * startTime.
     */
    private  long startTime;
    private  long endTime;
    private String ovdType;

    
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPrgSvcId() {
        return prgSvcId;
    }

    public void setPrgSvcId(String prgSvcId) {
        this.prgSvcId = prgSvcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProviderUid() {
        return providerUid;
    }

    public void setProviderUid(String providerUid) {
        this.providerUid = providerUid;
    }

    public String getProviderCid() {
        return providerCid;
    }

    public void setProviderCid(String providerCid) {
        this.providerCid = providerCid;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Turns the raw price into display text: "0" becomes "Free" and "4.99" becomes "Starting At:
     * $4.99", so getPrice returns that text rather than the number. Only the exact string "0"
     * counts as free, so "0.00" reads "Starting At: $0.00", and a null price throws
     * NullPointerException.
     */
    public void setPrice(String price) {
        if(price.equalsIgnoreCase("0")){
            this.price = "Free";
        }else{
            this.price = "Starting At: $" + price;
        }
    }
    public String getHostName() {
        return hostName;
    }
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOvdType() {
        return ovdType;
    }
    public void setOvdType(String ovdType){
        this.ovdType = ovdType;
    }
   
}
