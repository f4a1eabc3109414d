package com.dravibex.carmanual.entity;

/**
 * Signed-in user's uid, nick, token and avatar. CarEditActivity treats a uid above 0 as signed in
 * and anything else as a guest whose cars are kept only locally.
 */
public class UserInfoEntity {

    private int uid;
    private String nick;
    private String token;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }
}
