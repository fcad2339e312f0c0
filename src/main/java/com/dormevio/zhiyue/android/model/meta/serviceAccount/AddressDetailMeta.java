/*
 * Holds one delivery address of the user: id, recipient name, phone, zone, city, region and street
 * address, plus a flag for the default one. Fields use underscore names, and every string has a
 * setter, so an address can be filled in field by field.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class AddressDetailMeta implements Serializable {

    String address_id;
    String fullname;
    String shipping_telephone;
    String zone;
    String city;
    String region;
    String address;

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setShipping_telephone(String shipping_telephone) {
        this.shipping_telephone = shipping_telephone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getShipping_telephone() {
        return shipping_telephone;
    }

    public String getZone() {
        return zone;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The JSON key is the Java keyword default, which cannot be a field name, so the annotation
     * binds that key to isDefault.
     */
    @JsonProperty("default")
    boolean isDefault;

    /**
     * There is no setter for it, so an address built here keeps false unless read from JSON.
     */
    public boolean isDefault() {
        return isDefault;
    }
}
