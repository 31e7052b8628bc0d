/*
 * Local holder for one balance-record row as four display strings in public fields.
 */
package com.solvitor.www.entities;

/**
 * 余额记录的一行(本地使用)
 */
public class PayRecord {

    public String recordName;
    public String recordCurMoney;
    public String recordYuE;
    public String recordDateAndTime;
}
