// Stand-in for the Baidu OCR SDK's ID-card result (never produced here: recognition always fails).
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private Word idNumber, name, address, signDate, expiryDate;

    public Word getIdNumber() { return idNumber; }
    public Word getName() { return name; }
    public Word getAddress() { return address; }
    public Word getSignDate() { return signDate; }
    public Word getExpiryDate() { return expiryDate; }
}
