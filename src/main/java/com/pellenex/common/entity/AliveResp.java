/*
 * Heartbeat reply holding an alive flag, a client IP address and an md5 key, all read-only from
 * outside.
 */
package com.pellenex.common.entity;

import java.io.Serializable;

/**
 * 心跳包
 */
public class AliveResp implements Serializable{
   /**
    * Starts true and has no setter here, so only deserialization or reflection can change it.
    */
   private boolean isAlive = true;
    private String clientAddressIp;
    private String md5Key;

    public String getClientAddressIp() {
        return clientAddressIp;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public boolean isAlive() {
        return isAlive;
    }

    @Override
    public String toString() {
        return "AliveResp{" +
                "isAlive=" + isAlive +
                ", clientAddressIp='" + clientAddressIp + '\'' +
                ", md5Key='" + md5Key + '\'' +
                '}';
    }
}
