/*
 * Member profile returned inside AccountInfo. Every field except id has both a getter and a
 * setter, so the profile can be edited locally while id stays as parsed.
 */
package com.solvitor.www.entities;

/**
 * 会员信息
 */
public class MemberInfo {

    /**
     * id is a String, unlike the int ids in the other entities, so compare it with equals, not ==.
     */
    private String id;
    private String loginAccount;
    private String mobile;
    private String email;
    /**
     * sex, level and isLock are int codes; their meanings come from the payload, not from this
     * class.
     */
    private int sex;
    private int level;
    private String name;
    private int isLock;
    /**
     * addressCount and memberCollectCount are settable, so a screen can update them locally
     * without refetching the profile.
     */
    private int addressCount;
    private int memberCollectCount;
    private String memberHeaderLogo;
    /**
     * balance and points are floats, so show them with fixed decimals to hide float rounding.
     */
    private float balance;
    private float points;
    private String memberCard;
    /**
     * isCardActive is a String, not a boolean, so test it with equals against the value the
     * payload uses.
     */
    private String isCardActive;

    public String getId() {
        return id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getAddressCount() {
        return addressCount;
    }

    public void setAddressCount(int addressCount) {
        this.addressCount = addressCount;
    }

    public int getMemberCollectCount() {
        return memberCollectCount;
    }

    public void setMemberCollectCount(int memberCollectCount) {
        this.memberCollectCount = memberCollectCount;
    }

    public String getMemberHeaderLogo() {
        return memberHeaderLogo;
    }

    public void setMemberHeaderLogo(String memberHeaderLogo) {
        this.memberHeaderLogo = memberHeaderLogo;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public String getMemberCard() {
        return memberCard;
    }

    public void setMemberCard(String memberCard) {
        this.memberCard = memberCard;
    }

    public String getIsCardActive() {
        return isCardActive;
    }

    public void setIsCardActive(String isCardActive) {
        this.isCardActive = isCardActive;
    }
}
