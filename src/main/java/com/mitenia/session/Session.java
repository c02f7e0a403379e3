/*
 * Process-wide holder for the logged-in user, the login token and the chosen city. Each is cached
 * in memory and saved in the private "session" SharedPreferences, the user and city as JSON. While
 * a field is null, its getter loads it from preferences. Writers set the field and commit to
 * preferences together. logout clears user and token in both places and fires "KVOLogout".
 * Preference access goes through IDLApplication's instance, which must exist before any call.
 */
package com.mitenia.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitenia.framework.IDLApplication;
import com.mitenia.util.JsonUtil;

public class Session {
    public static final String SESSION_PREFERENCE_NAME = "session";
    public static final String SESSION_USER_KEY = "current_user";
    public static final String SESSION_CITY_KEY = "current_city";
    public static final String TOKEN_KEY = "current_login_token";

    private static Session instance = new Session();
    private User currentUser;
    private City city;
    private String token;

    private Session(){
    }

    synchronized public static Session getInstance(){
        return instance;
    }

    public void login(User user, String token){
        // A null user or a null token leaves both memory and preferences unchanged.
        if(user == null || token == null){
            return;
        }
        this.currentUser = user;
        this.token = token;
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSION_USER_KEY, JsonUtil.writeValueAsString(this.currentUser));
        editor.putString(TOKEN_KEY, token);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public void saveUser(User user){
        if(user == null){
            return;
        }
        this.currentUser = user;

        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSION_USER_KEY, JsonUtil.writeValueAsString(this.currentUser));
        editor.commit();
    }

    public void logout(){
        // city is kept, so the chosen city survives logout.
        currentUser = null;
        token = null;

        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(SESSION_USER_KEY);
        editor.remove(TOKEN_KEY);
        editor.commit();

        IDLApplication.getInstance()
                .getKvo().fire("KVOLogout");
    }

    public User getCurrentUser() {
        if(currentUser == null){
            SharedPreferences sp = getSharedPreferences();
            String userJson = sp.getString(SESSION_USER_KEY, null);
            if(userJson != null){
                currentUser = JsonUtil.deSerialize(userJson, User.class);
            }
        }
        return currentUser;
    }

    public City getCity(){
        if(city == null){
            SharedPreferences sp = getSharedPreferences();
            String userCity = sp.getString(SESSION_CITY_KEY, null);
            if(userCity != null){
                city = JsonUtil.deSerialize(userCity, City.class);
            }
            // When nothing is stored, the default city is cached in memory but not written to
            // preferences.
            if(city == null) city = City.getDefault();
        }
        return city;
    }
    public void setCity(City city){
        // Setting null makes the next getCity load again from preferences or fall back to the
        // default.
        this.city = city;
        SharedPreferences sp = getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSION_CITY_KEY, JsonUtil.writeValueAsString(this.city));
        editor.commit();
    }

    public String getToken() {
        // When no token is stored the field stays null, so preferences are read again on each call
        // until login sets it.
        if(token == null){
            SharedPreferences sp = getSharedPreferences();
            token = sp.getString(TOKEN_KEY, null);
        }
        return token;
    }

    private SharedPreferences getSharedPreferences(){
        return IDLApplication.getInstance()
                .getSharedPreferences(SESSION_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
